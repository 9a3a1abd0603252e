/*
 * One-method callback, onExitGame, for code that reports the game exiting.
 */
package com.games.gp.sdks.account;

public interface OnExitGameListener {
	void onExitGame();
}
