// Stand-in for cocos2d-android (org.cocos2d): a plain engine with no rendering (see nodes/CCDirector).
package org.cocos2d.nodes;

import org.cocos2d.types.CGRect;

/** A named rectangle of a sprite sheet (or a whole image file). */
public class CCSpriteFrame {
    private final String name;
    private final CGRect rect;

    public CCSpriteFrame(String name, CGRect rect) {
        this.name = name;
        this.rect = rect;
    }

    public String getName() {
        return name;
    }

    public CGRect getRect() {
        return rect;
    }

    @Override
    public String toString() {
        return name;
    }
}
