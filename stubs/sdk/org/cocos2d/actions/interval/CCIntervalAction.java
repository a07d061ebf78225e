// Stand-in for cocos2d-android (org.cocos2d): a plain engine with no rendering (see nodes/CCDirector).
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/** An action spread over its duration: each step hands update() the progress elapsed/duration (0..1). */
public abstract class CCIntervalAction extends CCFiniteTimeAction {
    protected float elapsed;
    private boolean firstTick;

    protected CCIntervalAction(float d) {
        duration = d;
    }

    public float getElapsed() {
        return elapsed;
    }

    @Override
    public void start(CCNode node) {
        super.start(node);
        elapsed = 0;
        firstTick = true;
    }

    @Override
    public boolean isDone() {
        return elapsed >= duration;
    }

    @Override
    public void step(float dt) {
        if (firstTick) {
            firstTick = false;
            elapsed = 0;
        } else {
            elapsed += dt;
        }
        update(Math.min(1, elapsed / Math.max(duration, 1e-6f)));
    }

    public abstract CCIntervalAction copy();

    @Override
    public CCIntervalAction reverse() {
        throw new UnsupportedOperationException("reverse() not supported by " + getClass().getSimpleName());
    }
}
