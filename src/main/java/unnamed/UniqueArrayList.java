/*
 * ArrayList whose add and addAll overrides skip any element already present, judged by contains
 * and so by equals. Both addAll overloads return true even when nothing was added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 唯一列表
 */
public class UniqueArrayList<E> extends ArrayList<E> {

	@Override
	public boolean addAll(int index, Collection<? extends E> collection) {
		int count = 0;
		for (E e : collection) {
			if (!contains(e)) {
				// Offsetting by count keeps accepted items in their iteration order: adding [a, b]
				// at index 0 to [x] gives [a, b, x].
				super.add(index + count, e);
				count++;
			}
		}
		return true;
	}

	@Override
	public boolean addAll(Collection<? extends E> c) {
		for (E e : c) {
			if (!contains(e)) {
				super.add(e);
			}
		}
		return true;
	}

	@Override
	public void add(int index, E e) {
		if (!contains(e)) {
			super.add(index, e);
		}
	}

	@Override
	public boolean add(E e) {
		if (contains(e)) {
			return false;
		}
		return super.add(e);
	}
}
