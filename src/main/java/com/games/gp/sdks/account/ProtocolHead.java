/*
 * Status and message of a reply; UserBiz treats status 1 as success.
 */
package com.games.gp.sdks.account;

public class ProtocolHead {
	public int status = 0;
	public String msg = "";
}
