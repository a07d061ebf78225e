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
	 * Fixed once at class load from the game selected then; picking another game later does not
	 * change it.
	 */
	public static final String gameDir = GameUtil.getGameSourceDir(GameController.getInstance().getSelectGame()) + "/";

	static {
		// Preloads these sounds once, on first use of this class, not per layer.
		SoundEngineFile.sharedEngine().preloadEffect(gameDir + "music_dadishu_Right.mp3");
		SoundEngineFile.sharedEngine().preloadEffect(gameDir + "music_dadishu_Wrong.mp3");
		SoundEngineFile.sharedEngine().preloadEffect(gameDir + "music_dadishu_over.mp3");
		SoundEngineFile.sharedEngine().preloadEffect(gameDir + "music_dadishu_blast.mp3");
		SoundEngineFile.sharedEngine().preloadEffect(gameDir + "music_dadishu_countdown.mp3");
		SoundEngineFile.sharedEngine().preloadSound(WaquApplication.getInstance(), gameDir + "music_dadishu_BG.mp3");
	}

	public BaseMoleLayer(BaseActivity context, OnGameStatusChangeListener gameListener) {
		super(context, gameListener);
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
