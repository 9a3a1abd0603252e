/*
 * Held in SDKCallbacks.mInf; MailDialog reports its new unread count through onMailCountChanged,
 * on top of the getters.
 */
package com.games.gp.sdks.account;

/** What the SDK tells the game. */
public interface SDKCallbackInf extends SDKGetterInf {
	void onMailCountChanged(int count);

	void giveUserReward(String reward);

	void reduceUserItems(String items);

	void commonMethod(String method, String param);

	void onGotPackListData(String data);

	void onGotCDKey(String data);

	void jumpPage(String data);

	void UseUIMode(int modeId);
}
