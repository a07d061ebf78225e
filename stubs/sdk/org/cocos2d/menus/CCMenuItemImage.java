// Stand-in for cocos2d-android (org.cocos2d): a plain engine with no rendering (see nodes/CCDirector).
package org.cocos2d.menus;

import org.cocos2d.nodes.CCNode;

/** A menu entry shown by a sprite (normal, selected, disabled). */
public class CCMenuItemImage extends CCMenuItem {
    private final CCNode normalImage;
    private final CCNode selectedImage;
    private final CCNode disabledImage;

    protected CCMenuItemImage(CCNode normal, CCNode selected, CCNode disabled, Object target, String selector) {
        super(target, selector);
        normalImage = normal;
        selectedImage = selected;
        disabledImage = disabled;
        if (normal != null) {
            setContentSize(normal.getContentSize());
        }
    }

    public static CCMenuItemImage itemWithSprite(CCNode normal, CCNode selected, CCNode disabled, Object target, String selector) {
        return new CCMenuItemImage(normal, selected, disabled, target, selector);
    }
}
