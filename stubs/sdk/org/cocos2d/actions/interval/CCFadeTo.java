// Stand-in for cocos2d-android (org.cocos2d): a plain engine with no rendering (see nodes/CCDirector).
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

/** Fades a sprite to an opacity (0..255). */
public class CCFadeTo extends CCIntervalAction {
    private final int toOpacity;
    private int fromOpacity;

    protected CCFadeTo(float d, int opacity) {
        super(d);
        toOpacity = opacity;
    }

    public static CCFadeTo action(float d, int opacity) {
        return new CCFadeTo(d, opacity);
    }

    @Override
    public void start(CCNode node) {
        super.start(node);
        fromOpacity = node instanceof CCSprite ? ((CCSprite) node).getOpacity() : 255;
    }

    @Override
    public void update(float t) {
        if (target instanceof CCSprite) {
            ((CCSprite) target).setOpacity((int) (fromOpacity + (toOpacity - fromOpacity) * t));
        }
    }

    @Override
    public CCIntervalAction copy() {
        return new CCFadeTo(duration, toOpacity);
    }
}
