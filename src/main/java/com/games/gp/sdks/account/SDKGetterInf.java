package com.games.gp.sdks.account;

/** What the SDK asks the game for. */
public interface SDKGetterInf {
	/**
	 * Called by the SDK to read data that only the game holds.
	 */
	String getUserData();

	ActivityData GetActivityNeedData();

	String GetActivityNeedDataJson();
}
