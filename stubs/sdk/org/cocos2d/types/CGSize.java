// Stand-in for cocos2d-android (org.cocos2d): a plain engine with no rendering (see nodes/CCDirector).
package org.cocos2d.types;

public class CGSize {
    public float width;
    public float height;

    public CGSize() {
    }

    public static CGSize make(float width, float height) {
        CGSize s = new CGSize();
        s.width = width;
        s.height = height;
        return s;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
