// Stand-in for cocos2d-android (org.cocos2d): a plain engine with no rendering (see nodes/CCDirector).
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

/** An action run on a node by the action manager: start, then step(dt) every frame until done, then stop. */
public abstract class CCAction {
    protected CCNode target;
    private int tag = -1;

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void start(CCNode node) {
        target = node;
    }

    public void stop() {
    }

    public abstract boolean isDone();

    public abstract void step(float dt);

    /** t: progress 0..1. */
    public abstract void update(float t);
}
