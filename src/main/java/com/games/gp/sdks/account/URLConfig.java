/*
 * Holds the server root and each endpoint address, each formed by appending a path to SERVER_ROOT,
 * plus getFlag, which extracts a short marker from that root.
 */
package com.games.gp.sdks.account;

public class URLConfig {

	/**
	 * 获取服务器地址特征
	 * 
	 * @return
	 */
	public static final String getFlag() {
		String protocolFlag = SERVER_ROOT;
		int start = (protocolFlag.indexOf("//") + "//".length());
		int end = (protocolFlag.indexOf(".") + 1);
		return protocolFlag.substring(start, end);
	}

	public static final String SERVER_ROOT = "https://api.service-host.example:8100/";
	/**
	 * Path prefixes joined to SERVER_ROOT: the first for log-init, pack, cdkey and recharge calls,
	 * the second for login, quick registration and user updates.
	 */
	private static final String BIG_BEAR_CONTROL = "bigbear/";
	private static final String ACCOUNT_CONTROL = "user/";
	
	public static final String URL_GMG_GAME_INFO = SERVER_ROOT
			+ "apporder/getGmginfo"; //***GMG广告游戏信息服务器地址

	public static final String URL_GET_LOG_INIT = SERVER_ROOT + BIG_BEAR_CONTROL
			+ "getLogInit";
	public static final String URL_GET_PACKS_LIST = SERVER_ROOT + BIG_BEAR_CONTROL
			+ "getPacksList";
	public static final String URL_GET_CDKEY_GOODS = SERVER_ROOT + BIG_BEAR_CONTROL
			+ "getCDKey";
	public static final String URL_ADD_RECHARGE_LOG = SERVER_ROOT + BIG_BEAR_CONTROL
			+ "addRechargeLog";
	/**
	 * These are compile-time constants copied into callers when compiled, so a change to
	 * SERVER_ROOT needs those classes recompiled as well.
	 */
	public static final String URL_GET_ALL_PARAM = SERVER_ROOT
			+ "game/getAllParam";
	
	public static final String URL_USER_LOGIN = SERVER_ROOT+ACCOUNT_CONTROL+"login";
	public static final String URL_QUICK_REG = SERVER_ROOT+ACCOUNT_CONTROL+"quickReg";
	public static final String URL_UPDATE_USER = SERVER_ROOT+ACCOUNT_CONTROL+"updateUser";
	
	//邮件服务器
	public static final String URL_GET_MAIL_LIST = SERVER_ROOT+"game/getMailList";
		
	//排行榜、个人信息服务器地址
	public static final String URL_UPLOAD_RANK_SCORE = SERVER_ROOT+"ranks/setRanks";
	/**
	 * Used by PlanNet.getRanksData; the next address serves PlanNet.uploadUserRankData.
	 */
	public static final String URL_GET_RANK_DATA = SERVER_ROOT+"ranks/getRanks";
	public static final String URL_UPLOAD_USER_RANK_INFO = SERVER_ROOT+"ranks/uploadUserInfo";
	
	public static final String URL_EXIT_DATA = SERVER_ROOT+"apporder/gmgADIssue3";  //***退出ICON信息服务器地址
	public static final String URL_SHELL_DATA = SERVER_ROOT+"apporder/gmgADIssue2"; //***中间ICON信息服务器地址
	public static final String URL_PUSH_DATA = SERVER_ROOT+"apporder/IosAdnew";     //***推送广告信息服务器地址
	public static final String URL_GMA_AD = SERVER_ROOT+"apporder/gmgadissue";      //***GMA广告信息服务器地址
	public static final String URL_LOGGER = SERVER_ROOT+"apporder/addIosLog";        //***埋点信息服务器地址
	
}
