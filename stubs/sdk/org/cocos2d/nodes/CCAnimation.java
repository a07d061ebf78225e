// Stand-in for cocos2d-android (org.cocos2d): a plain engine with no rendering (see nodes/CCDirector).
package org.cocos2d.nodes;

import java.util.ArrayList;

/** Frames shown one after another, each for delay seconds. */
public class CCAnimation {
    private final String name;
    private final float delay;
    private final ArrayList<CCSpriteFrame> frames;

    protected CCAnimation(String name, float delay, ArrayList<CCSpriteFrame> frames) {
        this.name = name;
        this.delay = delay;
        this.frames = frames == null ? new ArrayList<CCSpriteFrame>() : frames;
    }

    public static CCAnimation animation(String name, float delay, ArrayList<CCSpriteFrame> frames) {
        return new CCAnimation(name, delay, frames);
    }

    public float delay() {
        return delay;
    }

    public ArrayList<CCSpriteFrame> frames() {
        return frames;
    }
}
