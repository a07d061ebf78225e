/*
 * Holds one shared fixed pool of ten threads; execute hands tasks to it, and tasks beyond ten wait
 * in its queue until a thread frees up.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {

	/** 线程池中线程的最大个数 */
	private static final int THREAD_COUNT = 10;
	/** 初始化一个线程池 */
	public static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(THREAD_COUNT);
	
	private ThreadPool(){
	}
	
	/**
	 * 把任务放入线程池中执行。
	 */
	public static void execute(Runnable task){
		EXECUTOR.execute(task);
	}
}
