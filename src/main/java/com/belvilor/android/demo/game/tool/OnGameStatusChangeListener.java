/*
 * Game lifecycle callbacks. GameView implements them and forwards all of them except onGameLoading
 * to an optional listener; onGameOver reasons use the two constants below.
 */
package com.belvilor.android.demo.game.tool;

import com.android.duipai.presenter.store.model.SelectGame;

public interface OnGameStatusChangeListener {
	public static final int GAME_CLOSE_NORMAL = 1;
	public static final int GAME_CLOSE_ERROR = 0;
	public void onGameReady();
	public void onGameStart(SelectGame game);
	public void onGameLoading();
	public void onGamePk(SelectGame game);
	public void onGameRestart();
	public void onGameOver(int reason);
}
