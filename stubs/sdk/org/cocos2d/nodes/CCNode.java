// Stand-in for cocos2d-android (org.cocos2d): a plain engine with no rendering (see nodes/CCDirector).
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.actions.CCScheduler;
import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

/**
 * A node of the scene tree. Its scheduled selectors and actions run only while it is running, i.e. between
 * onEnter and onExit (a node enters when it, or the parent it is added to, is in the running scene).
 */
public class CCNode {
    private ArrayList<CCNode> children;
    private CCNode parent;
    private final CGPoint position = CGPoint.zero();
    private final CGPoint anchorPoint = CGPoint.zero();
    private final CGSize contentSize = new CGSize();
    private float scale = 1f;
    private boolean visible = true;
    private boolean isRunning;
    private int zOrder;
    private int tag = -1;
    /** false for layers and scenes: their position is their lower-left corner whatever the anchor. */
    protected boolean isRelativeAnchorPoint = true;

    public CCNode addChild(CCNode child) {
        return addChild(child, child.zOrder, child.tag);
    }

    public CCNode addChild(CCNode child, int z) {
        return addChild(child, z, child.tag);
    }

    public CCNode addChild(CCNode child, int z, int tag) {
        if (child.parent != null) {
            throw new IllegalStateException("child already added");
        }
        if (children == null) {
            children = new ArrayList<CCNode>();
        }
        child.zOrder = z;
        child.tag = tag;
        int i = 0;
        while (i < children.size() && children.get(i).zOrder <= z) {
            i++;
        }
        children.add(i, child);
        child.parent = this;
        if (isRunning) {
            child.onEnter();
        }
        return this;
    }

    public void removeChild(CCNode child, boolean cleanup) {
        if (child == null || children == null || !children.contains(child)) {
            return;
        }
        if (isRunning) {
            child.onExit();
        }
        if (cleanup) {
            child.cleanup();
        }
        children.remove(child);
        child.parent = null;
    }

    public void removeAllChildren(boolean cleanup) {
        if (children == null) {
            return;
        }
        for (CCNode child : new ArrayList<CCNode>(children)) {
            removeChild(child, cleanup);
        }
    }

    public void removeSelf() {
        if (parent != null) {
            parent.removeChild(this, true);
        }
    }

    /** null when the node has no children. */
    public List<CCNode> getChildren() {
        return children == null || children.isEmpty() ? null : children;
    }

    public CCNode getChildByTag(int tag) {
        if (children != null) {
            for (CCNode c : children) {
                if (c.tag == tag) {
                    return c;
                }
            }
        }
        return null;
    }

    public CCNode getParent() {
        return parent;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setPosition(float x, float y) {
        position.set(x, y);
    }

    public void setPosition(CGPoint p) {
        position.set(p);
    }

    public CGPoint getPosition() {
        return CGPoint.make(position.x, position.y);
    }

    public CGPoint getPositionRef() {
        return position;
    }

    public void setAnchorPoint(float x, float y) {
        anchorPoint.set(x, y);
    }

    public void setAnchorPoint(CGPoint p) {
        anchorPoint.set(p);
    }

    public void setScale(float s) {
        scale = s;
    }

    public void setVisible(boolean v) {
        visible = v;
    }

    public boolean getVisible() {
        return visible;
    }

    public void setContentSize(CGSize size) {
        contentSize.width = size.width;
        contentSize.height = size.height;
    }

    public CGSize getContentSize() {
        return CGSize.make(contentSize.width, contentSize.height);
    }

    /** The node's rectangle in its parent's space. */
    public CGRect getBoundingBox() {
        float w = contentSize.width * scale;
        float h = contentSize.height * scale;
        float ax = isRelativeAnchorPoint ? anchorPoint.x * w : 0;
        float ay = isRelativeAnchorPoint ? anchorPoint.y * h : 0;
        return CGRect.make(position.x - ax, position.y - ay, w, h);
    }

    /** A point in this node's space to world (scene) space. */
    public CGPoint convertToWorldSpace(float x, float y) {
        CGRect box = getBoundingBox();
        float px = box.origin.x + x * scale;
        float py = box.origin.y + y * scale;
        return parent == null ? CGPoint.make(px, py) : parent.convertToWorldSpace(px, py);
    }

    /** A point in world (scene) space to this node's space. */
    public CGPoint convertToNodeSpace(float x, float y) {
        CGPoint origin = convertToWorldSpace(0, 0);
        float s = 1f;
        for (CCNode n = this; n != null; n = n.parent) {
            s *= n.scale;
        }
        return CGPoint.make((x - origin.x) / s, (y - origin.y) / s);
    }

    public CCAction runAction(CCAction action) {
        CCActionManager.sharedManager().addAction(action, this);
        return action;
    }

    public void stopAllActions() {
        CCActionManager.sharedManager().removeAllActions(this);
    }

    public void schedule(String selector, float interval) {
        CCScheduler.sharedScheduler().schedule(this, selector, interval);
    }

    public void scheduleUpdate() {
        CCScheduler.sharedScheduler().scheduleUpdate(this);
    }

    public void unschedule(String selector) {
        CCScheduler.sharedScheduler().unschedule(this, selector);
    }

    public void unscheduleAllSelectors() {
        CCScheduler.sharedScheduler().unscheduleAll(this);
    }

    /** Stops the node's actions and selectors, and its children's. */
    public void cleanup() {
        stopAllActions();
        unscheduleAllSelectors();
        if (children != null) {
            for (CCNode c : new ArrayList<CCNode>(children)) {
                c.cleanup();
            }
        }
    }

    public void onEnter() {
        isRunning = true;
        if (children != null) {
            for (CCNode c : new ArrayList<CCNode>(children)) {
                if (!c.isRunning) {
                    c.onEnter();
                }
            }
        }
    }

    public void onExit() {
        if (children != null) {
            for (CCNode c : new ArrayList<CCNode>(children)) {
                if (c.isRunning) {
                    c.onExit();
                }
            }
        }
        isRunning = false;
    }

    public boolean isRunning() {
        return isRunning;
    }

    /** Called every frame once scheduleUpdate() was called. */
    public void update(float dt) {
    }
}
