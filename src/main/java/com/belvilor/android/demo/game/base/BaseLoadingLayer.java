/*
 * Base for loading screens that report progress through updateProgress. That method does nothing
 * here, so subclasses override it.
 */
package com.belvilor.android.demo.game.base;

import com.belvilor.android.demo.game.tool.OnGameStatusChangeListener;
import com.belvilor.android.demo.ui.activities.BaseActivity;

import org.cocos2d.actions.CCProgressTimer;

public class BaseLoadingLayer extends BaseLayer {

	public CCProgressTimer mProgress;
	/**
	 * The state codes callers pass as updateProgress's state argument: download, resource and
	 * success.
	 */
	public static int PROGRESS_DOWNLOAD = 1;
	public static int PROGRESS_RESOURCE = 2;
	public static int PROGRESS_SUCCESS = 3;

	public BaseLoadingLayer(BaseActivity context, OnGameStatusChangeListener gameListener) {
		super(context, gameListener);
	}

	public void updateProgress(float percentage, int state) {

	}
}
