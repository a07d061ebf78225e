/*
 * Static helpers for cocos2d scenes: they load a tiled map and its object points, test whether a
 * touch hits a node, and build frame animations. The animation builders number frames from 1,
 * passing each index to String.format on a pattern. They load frames either as sprite files or
 * from a sprite frame cache, then return a one-shot CCAnimate or wrap it in CCRepeatForever.
 */
package com.belvilor.android.demo.game.tool;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCTMXTiledMap;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

/**
 * 动画帮助类
 */
public class AnimationUtil {

	public static CCTMXTiledMap loadMap(String path) {
		CCTMXTiledMap tmap = CCTMXTiledMap.tiledMap(path);
		// A centred anchor placed at half the content size puts the map's lower-left corner at the
		// origin.
		tmap.setAnchorPoint(0.5f, 0.5f);
		CGSize size = tmap.getContentSize();
		tmap.setPosition(size.width / 2, size.height / 2);
		return tmap;
	}
	
	public static List<CGPoint> loadPoint(CCTMXTiledMap map, String objectName) {
		ArrayList<HashMap<String, String>>  pointlist = map.objectGroupNamed(objectName).objects;
		List<CGPoint> result = new ArrayList<CGPoint>();
		Iterator<HashMap<String, String>> iterator = pointlist.iterator();
		while (iterator.hasNext()) {
			HashMap<String, String> object = iterator.next();
			// Each object must carry numeric x and y entries; a missing or non-numeric value makes
			// parseFloat throw.
			CGPoint point = CGPoint.ccp(Float.parseFloat(object.get("x")),
					Float.parseFloat(object.get("y")));
			result.add(point);
		}
		return result;
	}
	
	public static boolean isClicke(MotionEvent event, CCLayer layer,
			CCNode node) {
		// The bounding box is in the node's parent space, so the test expects node to be a direct
		// child of layer.
		CGPoint p = layer.convertTouchToNodeSpace(event);
		if (CGRect.containsPoint(node.getBoundingBox(), p)) {
			return true;
		} else {
			return false;
		}

	}
	
	public static CCAnimate getAnimation(ArrayList<CCSpriteFrame> spriteFrames, int frames, String path) {
		// A non-null list is used as given and frames and path are ignored. Otherwise frames 1 to
		// frames are loaded, e.g. a_%02d.png with 3 gives a_01.png to a_03.png.
		if(spriteFrames == null) {
			spriteFrames = new ArrayList<CCSpriteFrame>();
			for (int i = 1; i <= frames; i++) {
				CCSprite sprite = CCSprite.sprite(String.format(path, i));
				spriteFrames.add(sprite.displayedFrame());
			}
		}
		// Each frame shows for 0.05 s; false leaves the last frame shown rather than restoring the
		// original one.
		return CCAnimate.action(CCAnimation.animation("", 0.05f, spriteFrames), false);
	}
	
	public static CCAnimate getAnimation(int duration, int frames, String path) {
		ArrayList<CCSpriteFrame> spriteFrames = new ArrayList<CCSpriteFrame>();
		for (int i = 1; i <= frames; i++) {
			CCSprite sprite = CCSprite.sprite(String.format(path, i));
			spriteFrames.add(sprite.displayedFrame());
		}
		// duration is the per-frame delay, in whole seconds because it is an int.
		return CCAnimate.action(CCAnimation.animation("", duration, spriteFrames), false);
	}

	public static CCAction getRepeatAnimation(ArrayList<CCSpriteFrame> spriteFrames, int frames, String path) {
		if(spriteFrames == null) {
			spriteFrames = new ArrayList<CCSpriteFrame>();
			for (int i = 1; i <= frames; i++) {
				CCSprite sprite = CCSprite.sprite(String.format(path, i));
				spriteFrames.add(sprite.displayedFrame());
			}
		}
		return CCRepeatForever.action(CCAnimate.action(CCAnimation.animation("", 0.05f, spriteFrames)));
	}
	
	public static CCAction getRepeatAnimationWithCache(CCSpriteFrameCache cache, int frames, String path) {
		ArrayList<CCSpriteFrame> spriteFrames = new ArrayList<CCSpriteFrame>();
		for (int i = 1; i <= frames; i++) {
			CCSpriteFrame sprite = cache.getSpriteFrame(String.format(path, i));
			spriteFrames.add(sprite);
		}
		// Cached frames run at 0.2 s each; a frames value of 0 gives an empty frame list.
		return CCRepeatForever.action(CCAnimate.action(CCAnimation.animation("", 0.2f, spriteFrames)));
	}
	
	public static CCAction getAnimationWithCache(CCSpriteFrameCache cache, int frames, String path) {
		ArrayList<CCSpriteFrame> spriteFrames = new ArrayList<CCSpriteFrame>();
		for (int i = 1; i <= frames; i++) {
			CCSpriteFrame sprite = cache.getSpriteFrame(String.format(path, i));
			spriteFrames.add(sprite);
		}
		return CCAnimate.action(CCAnimation.animation("", 0.2f, spriteFrames));
	}
	
	public static CCAction getRepeatDropAnimationWithCache(CCSpriteFrameCache cache, int frames, String name) {
		ArrayList<CCSpriteFrame> spriteFrames = new ArrayList<CCSpriteFrame>();
		for (int i = 1; i <= frames; i++) {
			// The same frame name is added frames times without formatting, so the result loops
			// one still image.
			CCSpriteFrame sprite = cache.getSpriteFrame(name);
			spriteFrames.add(sprite);
		}
		return CCRepeatForever.action(CCAnimate.action(CCAnimation.animation("", 0.05f, spriteFrames)));
	}
}
