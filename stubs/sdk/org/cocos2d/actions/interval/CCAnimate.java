// Stand-in for cocos2d-android (org.cocos2d): a plain engine with no rendering (see nodes/CCDirector).
package org.cocos2d.actions.interval;

import java.util.ArrayList;

import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;

/** Shows an animation's frames on a sprite, one after another. */
public class CCAnimate extends CCIntervalAction {
    private final CCAnimation animation;
    private final boolean restoreOriginalFrame;
    private CCSpriteFrame origFrame;

    protected CCAnimate(CCAnimation anim, boolean restore) {
        super(anim.frames().size() * anim.delay());
        animation = anim;
        restoreOriginalFrame = restore;
    }

    public static CCAnimate action(CCAnimation anim) {
        return new CCAnimate(anim, true);
    }

    public static CCAnimate action(CCAnimation anim, boolean restoreOriginalFrame) {
        return new CCAnimate(anim, restoreOriginalFrame);
    }

    @Override
    public void start(CCNode node) {
        super.start(node);
        origFrame = ((CCSprite) node).displayedFrame();
    }

    @Override
    public void stop() {
        if (restoreOriginalFrame && target instanceof CCSprite) {
            ((CCSprite) target).setDisplayFrame(origFrame);
        }
        super.stop();
    }

    @Override
    public void update(float t) {
        ArrayList<CCSpriteFrame> frames = animation.frames();
        if (frames.isEmpty()) {
            return;
        }
        int idx = Math.min(frames.size() - 1, (int) (t * frames.size()));
        CCSprite sprite = (CCSprite) target;
        if (sprite.displayedFrame() != frames.get(idx)) {
            sprite.setDisplayFrame(frames.get(idx));
        }
    }

    @Override
    public CCIntervalAction copy() {
        return new CCAnimate(animation, restoreOriginalFrame);
    }
}
