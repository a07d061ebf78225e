/*
 * A ThreadPoolExecutor whose submitted work is wrapped in PriorityFutureTask so it can sit in a
 * PriorityBlockingQueue. The four constructors only pass their arguments to ThreadPoolExecutor.
 * The ordering comes from overriding newTaskFor, which submit calls, and from newPriorityPool,
 * which pairs the pool with a priority queue.
 */
package unnamed;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 一个可以按照优先级排序的线程池
 */
public class PriorityThreadPool extends ThreadPoolExecutor {

	public PriorityThreadPool(int corePoolSize, int maximumPoolSize,
			long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
	}

    public PriorityThreadPool(int corePoolSize,
                              int maximumPoolSize,
                              long keepAliveTime,
                              TimeUnit unit,
                              BlockingQueue<Runnable> workQueue,
                              ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    public PriorityThreadPool(int corePoolSize,
                              int maximumPoolSize,
                              long keepAliveTime,
                              TimeUnit unit,
                              BlockingQueue<Runnable> workQueue,
                              RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
    }

    public PriorityThreadPool(int corePoolSize,
                              int maximumPoolSize,
                              long keepAliveTime,
                              TimeUnit unit,
                              BlockingQueue<Runnable> workQueue,
                              ThreadFactory threadFactory,
                              RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }

    /**
     * A plain FutureTask is not Comparable, so a PriorityBlockingQueue would throw
     * ClassCastException when adding it, and this wrapper makes each submitted task comparable.
     * Runnables passed to execute directly skip this wrapping.
     */
    @Override
	protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
		return new PriorityFutureTask<T>(callable);
	}

	@Override
	protected  <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
		return new PriorityFutureTask<T>(runnable, value);
	}

	/**
	 * Builds a fixed-size pool in which core and max are equal, keep-alive is 0 ms and the queue
	 * is unbounded. No thread beyond the core count is ever created, and tasks are never rejected
	 * for lack of queue space.
	 */
	public static ExecutorService newPriorityPool(int core){
		return new PriorityThreadPool(core, core, 0, TimeUnit.MILLISECONDS,
				new PriorityBlockingQueue());
	}

}
