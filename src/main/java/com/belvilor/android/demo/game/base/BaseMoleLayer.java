package com.belvilor.android.demo.game.base;

import com.belvilor.android.demo.WaquApplication;
import com.belvilor.android.demo.game.sprite.MoleSprite;
import com.belvilor.android.demo.game.tool.GameController;
import com.belvilor.android.demo.game.tool.GameUtil;
import com.belvilor.android.demo.game.tool.OnGameStatusChangeListener;
import com.belvilor.android.demo.ui.activities.BaseActivity;

import org.cocos2d.sound.SoundEngineFile;

public class BaseMoleLayer extends BaseLayer implements Runnable {

	/**
	 * Set at class load from the game selected then, and updated when a layer is created for a
	 * different selected game.
	 */
	public static String gameDir = GameUtil.getGameSourceDir(GameController.getInstance().getSelectGame()) + "/";

	static {
		preloadSounds();
	}

	// Preloads these sounds for the current gameDir; called again only when the game folder changes.
	private static void preloadSounds() {
		SoundEngineFile.sharedEngine().preloadEffect(gameDir + "music_dadishu_Right.mp3");
		SoundEngineFile.sharedEngine().preloadEffect(gameDir + "music_dadishu_Wrong.mp3");
		SoundEngineFile.sharedEngine().preloadEffect(gameDir + "music_dadishu_over.mp3");
		SoundEngineFile.sharedEngine().preloadEffect(gameDir + "music_dadishu_blast.mp3");
		SoundEngineFile.sharedEngine().preloadEffect(gameDir + "music_dadishu_countdown.mp3");
		SoundEngineFile.sharedEngine().preloadSound(WaquApplication.getInstance(), gameDir + "music_dadishu_BG.mp3");
	}

	public BaseMoleLayer(BaseActivity context, OnGameStatusChangeListener gameListener) {
		super(context, gameListener);
		String dir = GameUtil.getGameSourceDir(GameController.getInstance().getSelectGame()) + "/";
		if (!dir.equals(gameDir)) {
			gameDir = dir;
			preloadSounds();
		}
	}

	public void addMole(MoleSprite mole, int zOrder) {
	}

	@Override
	public void run() {
		// Only calls runOnUiThread; nothing here changes threads.
		runOnUiThread();
	}

	protected void runOnUiThread() {
	}

}
