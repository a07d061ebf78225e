// Stand-in for cocos2d-android (org.cocos2d): a plain engine with no rendering (see nodes/CCDirector).
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/** Runs its actions one after another. */
public class CCSequence extends CCIntervalAction {
    private final CCFiniteTimeAction[] actions;
    private int current;
    private boolean currentStarted;

    protected CCSequence(CCFiniteTimeAction[] list) {
        super(total(list));
        actions = list;
    }

    private static float total(CCFiniteTimeAction[] list) {
        float d = 0;
        for (CCFiniteTimeAction a : list) {
            d += a.getDuration();
        }
        return d;
    }

    public static CCSequence actions(CCFiniteTimeAction first, CCFiniteTimeAction... rest) {
        CCFiniteTimeAction[] list = new CCFiniteTimeAction[rest.length + 1];
        list[0] = first;
        System.arraycopy(rest, 0, list, 1, rest.length);
        return new CCSequence(list);
    }

    @Override
    public void start(CCNode node) {
        super.start(node);
        current = 0;
        currentStarted = false;
    }

    @Override
    public void update(float t) {
        float time = t * duration;
        float begin = 0;
        for (int i = 0; i < current; i++) {
            begin += actions[i].getDuration();
        }
        while (current < actions.length) {
            CCFiniteTimeAction a = actions[current];
            if (!currentStarted) {
                a.start(target);
                currentStarted = true;
            }
            float end = begin + a.getDuration();
            if (time >= end) {
                a.update(1);
                a.stop();
                current++;
                currentStarted = false;
                begin = end;
            } else {
                a.update(a.getDuration() <= 0 ? 1 : (time - begin) / a.getDuration());
                return;
            }
        }
    }

    @Override
    public CCIntervalAction copy() {
        return new CCSequence(actions);
    }

    @Override
    public CCIntervalAction reverse() {
        CCFiniteTimeAction[] rev = new CCFiniteTimeAction[actions.length];
        for (int i = 0; i < actions.length; i++) {
            rev[i] = actions[actions.length - 1 - i].reverse();
        }
        return new CCSequence(rev);
    }
}
