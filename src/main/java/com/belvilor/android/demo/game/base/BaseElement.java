/*
 * Base for game sprites built from an image file or a sprite frame. It centres the anchor, so a
 * sprite's position is its centre. destroy detaches it from its parent.
 */
package com.belvilor.android.demo.game.base;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;

public abstract class BaseElement extends CCSprite {
	/**
	 * 游戏要素的基类
	 */
	public BaseElement(String filename) {
		super(filename);
		setAnchorPoint(0.5f, 0.5f);
	}

	public BaseElement(CCSpriteFrame frame) {
		super(frame);
		setAnchorPoint(0.5f, 0.5f);
	}

	// 从父节点中移除本对象
	public void destroy() {
		removeSelf();
	}
}
