package com.games.gp.sdks.account;

/**
 * Holds values that are filled in from server answers at run time.
 */
public class Constants {
	/** The log-init part of the last getAllParam answer, "" until one arrived. */
	public static String logInitJson = "";
}
