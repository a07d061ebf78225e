// Stand-in for cocos2d-android (org.cocos2d): a plain engine with no rendering (see nodes/CCDirector).
package org.cocos2d.actions.instant;

import java.lang.reflect.InvocationTargetException;

import org.cocos2d.actions.base.CCFiniteTimeAction;

/** Calls target.selector() (a public method without arguments) once, at once. */
public class CCCallFunc extends CCFiniteTimeAction {
    private final Object callTarget;
    private final String selector;
    private boolean done;

    protected CCCallFunc(Object target, String selector) {
        callTarget = target;
        this.selector = selector;
    }

    public static CCCallFunc action(Object target, String selector) {
        return new CCCallFunc(target, selector);
    }

    @Override
    public void start(org.cocos2d.nodes.CCNode node) {
        super.start(node);
        done = false;
    }

    @Override
    public boolean isDone() {
        return done;
    }

    @Override
    public void step(float dt) {
        update(1);
    }

    @Override
    public void update(float t) {
        if (done) {
            return;
        }
        done = true;
        try {
            callTarget.getClass().getMethod(selector).invoke(callTarget);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("no public method " + selector + "() in " + callTarget.getClass(), e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new RuntimeException(cause);
        }
    }

    @Override
    public CCFiniteTimeAction reverse() {
        return new CCCallFunc(callTarget, selector);
    }
}
