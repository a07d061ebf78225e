/*
 * Orders FutureTasks by delegating the comparison to the wrapped Callable or Runnable when both
 * are of the same Comparable class.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * 可以按优先级排序的FutureTask
 */
public class PriorityFutureTask<V> extends FutureTask<V> implements Comparable {

	/**
	 * The wrapped Callable or Runnable is kept only so that comparisons can delegate to it.
	 */
	private Object task;

	/**
	 * This class never reads the field; subclasses set it and compare it.
	 */
	protected Integer priority;

	/**
	 * 初始化一个可以按优先级排序的FutureTask
	 */
	public PriorityFutureTask(Callable<V> callable) {
		super(callable);
		this.task = callable;
	}

	public PriorityFutureTask(Runnable runnable, V result) {
		super(runnable, result);
		this.task = runnable;
	}

	@SuppressWarnings({ "unchecked" })
	public int compareTo(Object another) {
        return compareWithTask((PriorityFutureTask) another);
	}

	public int compareWithTask(final PriorityFutureTask another) {
		if (this == another) {
			return 0;
		} else {
			// A null other task orders this one first, and unrelated or non-Comparable tasks
			// compare as equal (0).
			if (another == null) {
				return -1;
			}
			if (task != null && another.task != null
					&& task.getClass().equals(another.task.getClass())
					&& task instanceof Comparable) {
	            // 都是相同的Comparable类型
	            return ((Comparable) task).compareTo(another.task);
			}
		}
		return 0;
	}
}
