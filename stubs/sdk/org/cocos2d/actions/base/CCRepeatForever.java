// Stand-in for cocos2d-android (org.cocos2d): a plain engine with no rendering (see nodes/CCDirector).
package org.cocos2d.actions.base;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

/** Restarts its action each time it ends; never done. */
public class CCRepeatForever extends CCAction {
    private final CCIntervalAction other;

    protected CCRepeatForever(CCIntervalAction action) {
        other = action;
    }

    public static CCRepeatForever action(CCIntervalAction action) {
        return new CCRepeatForever(action);
    }

    @Override
    public void start(CCNode node) {
        super.start(node);
        other.start(node);
    }

    @Override
    public void step(float dt) {
        other.step(dt);
        if (other.isDone()) {
            float over = other.getElapsed() - other.getDuration();
            other.start(target);
            other.step(0);
            other.step(over);
        }
    }

    @Override
    public boolean isDone() {
        return false;
    }

    @Override
    public void update(float t) {
        other.update(t);
    }
}
