// Stand-in for cocos2d-android (org.cocos2d): a plain engine with no rendering (see nodes/CCDirector).
package org.cocos2d.actions.interval;

import org.cocos2d.actions.CCProgressTimer;
import org.cocos2d.nodes.CCNode;

/** Tweens a progress timer's percentage to a value. */
public class CCProgressTo extends CCIntervalAction {
    private final float to;
    private float from;

    protected CCProgressTo(float d, float percent) {
        super(d);
        to = percent;
    }

    public static CCProgressTo action(float d, float percent) {
        return new CCProgressTo(d, percent);
    }

    @Override
    public void start(CCNode node) {
        super.start(node);
        from = ((CCProgressTimer) node).getPercentage();
        if (from == 100) {
            from = 0;
        }
    }

    @Override
    public void update(float t) {
        ((CCProgressTimer) target).setPercentage(from + (to - from) * t);
    }

    @Override
    public CCIntervalAction copy() {
        return new CCProgressTo(duration, to);
    }
}
