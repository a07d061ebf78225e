// Stand-in for cocos2d-android (org.cocos2d): a plain engine with no rendering (see nodes/CCDirector).
package org.cocos2d.actions.base;

/** An action that lasts duration seconds (0 for an instant one). */
public abstract class CCFiniteTimeAction extends CCAction {
    protected float duration;

    public float getDuration() {
        return duration;
    }

    public abstract CCFiniteTimeAction reverse();
}
