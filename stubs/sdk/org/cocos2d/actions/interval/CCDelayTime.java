// Stand-in for cocos2d-android (org.cocos2d): a plain engine with no rendering (see nodes/CCDirector).
package org.cocos2d.actions.interval;

/** Waits its duration. */
public class CCDelayTime extends CCIntervalAction {
    protected CCDelayTime(float d) {
        super(d);
    }

    public static CCDelayTime action(float d) {
        return new CCDelayTime(d);
    }

    @Override
    public void update(float t) {
        // waiting is all this action does
    }

    @Override
    public CCIntervalAction copy() {
        return new CCDelayTime(duration);
    }

    @Override
    public CCIntervalAction reverse() {
        return new CCDelayTime(duration);
    }
}
