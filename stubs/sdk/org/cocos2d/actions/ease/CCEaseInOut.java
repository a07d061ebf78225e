// Stand-in for cocos2d-android (org.cocos2d): a plain engine with no rendering (see nodes/CCDirector).
package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

/** Runs an action with its progress eased in and out by rate. */
public class CCEaseInOut extends CCIntervalAction {
    private final CCIntervalAction other;
    private final float rate;

    protected CCEaseInOut(CCIntervalAction action, float rate) {
        super(action.getDuration());
        other = action;
        this.rate = rate;
    }

    public static CCEaseInOut action(CCIntervalAction action, float rate) {
        return new CCEaseInOut(action, rate);
    }

    @Override
    public void start(CCNode node) {
        super.start(node);
        other.start(node);
    }

    @Override
    public void stop() {
        other.stop();
        super.stop();
    }

    @Override
    public void update(float t) {
        float r = t * 2;
        if (r < 1) {
            other.update(0.5f * (float) Math.pow(r, rate));
        } else {
            other.update(1.0f - 0.5f * (float) Math.pow(2 - r, rate));
        }
    }

    @Override
    public CCIntervalAction copy() {
        return new CCEaseInOut(other.copy(), rate);
    }

    @Override
    public CCIntervalAction reverse() {
        return new CCEaseInOut(other.reverse(), rate);
    }
}
