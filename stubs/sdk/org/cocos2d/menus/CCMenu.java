// Stand-in for cocos2d-android (org.cocos2d): a plain engine with no rendering (see nodes/CCDirector).
package org.cocos2d.menus;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.types.CGSize;

/** A layer of menu items; placed at the window's centre like cocos2d's menu. */
public class CCMenu extends CCLayer {
    protected CCMenu(CCMenuItem... items) {
        CGSize s = getContentSize();
        setPosition(s.width / 2, s.height / 2);
        if (items != null) {
            for (CCMenuItem item : items) {
                if (item != null) {
                    addChild(item);
                }
            }
        }
    }

    public static CCMenu menu(CCMenuItem... items) {
        return new CCMenu(items);
    }
}
