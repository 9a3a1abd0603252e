package com.games.gp.sdks.account;

public class UserAPI {
	/** The user logged in by the last fast login, or null. */
	public static User getCurrent() {
		// Returns the same object, so changes to it show in Global.curAccount.
		return Global.curAccount;
	}
}
