// Stand-in for cocos2d-android (org.cocos2d): a plain engine with no rendering (see nodes/CCDirector).
package org.cocos2d.actions;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

/** A progress bar over an image: keeps its type and percentage (0..100). */
public class CCProgressTimer extends CCNode {
    private final CCSprite sprite;
    private int type;
    private float percentage;

    protected CCProgressTimer(String filename) {
        sprite = CCSprite.sprite(filename);
        setContentSize(sprite.getContentSize());
        setAnchorPoint(0.5f, 0.5f);
    }

    public static CCProgressTimer progress(String filename) {
        return new CCProgressTimer(filename);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPercentage(float p) {
        percentage = Math.max(0, Math.min(100, p));
    }

    public float getPercentage() {
        return percentage;
    }
}
