// Stand-in for cocos2d-android (org.cocos2d): a plain engine with no rendering (see nodes/CCDirector).
package org.cocos2d.actions;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

/** Steps the running actions of running nodes once a frame and drops the finished ones. */
public class CCActionManager {
    private static final CCActionManager shared = new CCActionManager();

    private static class Entry {
        CCAction action;
        CCNode target;
        boolean removed;
    }

    private final ArrayList<Entry> entries = new ArrayList<Entry>();

    public static CCActionManager sharedManager() {
        return shared;
    }

    public void addAction(CCAction action, CCNode target) {
        Entry e = new Entry();
        e.action = action;
        e.target = target;
        entries.add(e);
        action.start(target);
    }

    public void removeAllActions(CCNode target) {
        for (Entry e : entries) {
            if (e.target == target) {
                e.removed = true;
            }
        }
    }

    public void tick(float dt) {
        ArrayList<Entry> snapshot = new ArrayList<Entry>(entries);
        for (Entry e : snapshot) {
            if (e.removed || !e.target.isRunning()) {
                continue;
            }
            e.action.step(dt);
            if (!e.removed && e.action.isDone()) {
                e.removed = true;
                e.action.stop();
            }
        }
        for (int i = entries.size() - 1; i >= 0; i--) {
            if (entries.get(i).removed) {
                entries.remove(i);
            }
        }
    }
}
