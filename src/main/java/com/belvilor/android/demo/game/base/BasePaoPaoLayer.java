/*
 * Base layer for the bubble game, which preloads its music and sound effects as soon as it is
 * built. initMusic resolves the selected game's resource folder through GameController and
 * GameUtil. It then loads four background tracks, plus the explosion, countdown and game over
 * effects, from that folder.
 */
package com.belvilor.android.demo.game.base;

import com.belvilor.android.demo.WaquApplication;
import com.belvilor.android.demo.game.tool.GameController;
import com.belvilor.android.demo.game.tool.GameUtil;
import com.belvilor.android.demo.game.tool.OnGameStatusChangeListener;
import com.belvilor.android.demo.ui.activities.BaseActivity;

import org.cocos2d.sound.SoundEngineFile;

public class BasePaoPaoLayer extends BaseLayer {

	public String gameDir;

	/**
	 * Also resets the static engine shared with BaseLayer. It keeps the folder in gameDir, so
	 * paths to play these files can be built from it later.
	 */
	public void initMusic() {
		engine = SoundEngineFile.sharedEngine();
		// The folder is resolved on every construction, so a new layer picks up a changed game
		// selection.
		gameDir = GameUtil.getGameSourceDir(GameController.getInstance().getSelectGame()) + "/";
		engine.preloadSound(WaquApplication.getInstance(), gameDir + "music_ninjia_very_easy.mp3");
		engine.preloadSound(WaquApplication.getInstance(), gameDir + "music_ninjia_easy.mp3");
		engine.preloadSound(WaquApplication.getInstance(), gameDir + "music_ninjia_hard.mp3");
		engine.preloadSound(WaquApplication.getInstance(), gameDir + "music_ninjia_normal.mp3");
		// 释放泡泡的音乐
		engine.preloadEffect(gameDir + "music_ninjia_explode_normal.mp3");
		// Effects use preloadEffect, while the background tracks above use preloadSound, which
		// also takes the application context.
		engine.preloadEffect(gameDir + "music_ninjia_explode_special.mp3");
		engine.preloadEffect(gameDir + "music_ninjia_countdown.mp3");

		engine.preloadEffect(gameDir + "music_ninjia_over.mp3");
	}

	public BasePaoPaoLayer(BaseActivity context, OnGameStatusChangeListener gameListener) {
		super(context, gameListener);
		initMusic();
	}
}
