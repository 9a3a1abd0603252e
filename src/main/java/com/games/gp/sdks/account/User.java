/*
 * Account from a login; its token object exists from construction, with its value starting as "".
 */
package com.games.gp.sdks.account;

public class User {
	public long uid;
	public String nickname;
	public Token token = new Token();

	public static class Token {
		public String value = "";
	}
}
