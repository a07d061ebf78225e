// Stand-in for cocos2d-android (org.cocos2d): a plain engine with no rendering (see nodes/CCDirector).
package org.cocos2d.actions;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.cocos2d.nodes.CCNode;

/** Calls nodes' selectors (public void name(float dt)) by their interval, and update(float) every frame. */
public class CCScheduler {
    private static final CCScheduler shared = new CCScheduler();

    private static class Timer {
        CCNode target;
        String selector;
        Method method;
        float interval;
        float elapsed;
        boolean removed;
    }

    private final ArrayList<Timer> timers = new ArrayList<Timer>();

    public static CCScheduler sharedScheduler() {
        return shared;
    }

    public void schedule(CCNode target, String selector, float interval) {
        Timer t = null;
        for (Timer old : timers) {
            if (!old.removed && old.target == target && selector.equals(old.selector)) {
                t = old;
            }
        }
        if (t == null) {
            t = new Timer();
            t.target = target;
            t.selector = selector;
            timers.add(t);
        }
        t.interval = interval;
        if (t.method == null && (!"update".equals(selector) || interval > 0)) {
            try {
                t.method = target.getClass().getMethod(selector, float.class);
            } catch (NoSuchMethodException e) {
                throw new IllegalArgumentException("no public method " + selector + "(float) in " + target.getClass(), e);
            }
        }
    }

    public void scheduleUpdate(CCNode target) {
        schedule(target, "update", 0);
    }

    public void unschedule(CCNode target, String selector) {
        for (Timer t : timers) {
            if (t.target == target && selector.equals(t.selector)) {
                t.removed = true;
            }
        }
    }

    public void unscheduleAll(CCNode target) {
        for (Timer t : timers) {
            if (t.target == target) {
                t.removed = true;
            }
        }
    }

    /** One frame: timers of nodes that are not running (not yet entered, or exited) wait. */
    public void tick(float dt) {
        ArrayList<Timer> snapshot = new ArrayList<Timer>(timers);
        for (Timer t : snapshot) {
            if (t.removed || !t.target.isRunning()) {
                continue;
            }
            if (t.method == null) {
                t.target.update(dt);
                continue;
            }
            t.elapsed += dt;
            if (t.elapsed >= t.interval) {
                float fire = t.elapsed;
                t.elapsed = 0;
                try {
                    t.method.invoke(t.target, fire);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    throw new RuntimeException(cause);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        for (int i = timers.size() - 1; i >= 0; i--) {
            if (timers.get(i).removed) {
                timers.remove(i);
            }
        }
    }
}
