// Stand-in for cocos2d-android (org.cocos2d): a plain engine with no rendering (see nodes/CCDirector).
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/** Moves the node by an offset. */
public class CCMoveBy extends CCMoveTo {
    private final CGPoint by;

    protected CCMoveBy(float d, CGPoint p) {
        super(d, p);
        by = CGPoint.make(p.x, p.y);
    }

    public static CCMoveBy action(float d, CGPoint p) {
        return new CCMoveBy(d, p);
    }

    @Override
    public void start(CCNode node) {
        super.start(node);
        delta.set(by);
    }

    @Override
    public CCIntervalAction copy() {
        return new CCMoveBy(duration, by);
    }

    @Override
    public CCIntervalAction reverse() {
        return new CCMoveBy(duration, CGPoint.make(-by.x, -by.y));
    }
}
