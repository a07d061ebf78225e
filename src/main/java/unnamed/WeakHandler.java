/*
 * Handler that holds its target only through a weak reference. get returns null once the target
 * has been garbage-collected, so callers must check.
 */
package unnamed;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * 弱引用避免泄漏。
 */
public abstract class WeakHandler<T> extends Handler {

    private WeakReference<T> referent;

    public WeakHandler(T object) {
        this.referent = new WeakReference<T>(object);
    }

    public T get() {
        return referent.get();
    }
}
