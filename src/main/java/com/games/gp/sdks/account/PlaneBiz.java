/*
 * Thin layer over PlanNet that turns failed ranking requests into empty strings. It also works out
 * a login type by comparing the app id, version code and channel id stored in SharedPreferences
 * with the current ones, and stores the current set whenever they differ.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONObject;

public class PlaneBiz{
	
	/**
	 * Login types returned by getLoginType. 0 means the stored values match the running app.
	 */
	private static final int NORMAL_LOGIN_TYPE = 0;
	private static final int SAME_CHANNELID_UPDATE_TYPE = 1;
	private static final int DIFFERENT_CHANNELID_UPDATE_TYPE = 2;
	private static final int FIRST_LOGIN_TYPE = 3;
	
	public Context mContext = null;
	public PlanNet net = null;

	public PlaneBiz(Context context) {
		mContext = context;
		net = new PlanNet(context);
	}

	public String getLogInit(){		
		return net.getLogInit();
	}
	
	public String getPacksList() {
		return net.getPacksList();
	}
	
	
	public String getCDKey(String token, String cdkey){
		return net.getCDKey(token, cdkey);
	}
	
	public String addRechargeLog(String token, String score) {
		return net.addRechargeLog(token, score);
	}
	
	public String uploadRankScore(int score) {
		JSONObject result = net.uploadRankScore(score);
		// A null result from PlanNet becomes "", so the Unity callbacks always receive a string.
		return result == null ? "" : result.toString();
	}
	
	public String getRanksData() {
		JSONObject result = net.getRanksData();
		return result == null ? "" : result.toString();
	}
	
	public String uploadUserRankData() {
		JSONObject result = net.uploadUserRankData();
		return result == null ? "" : result.toString();
	}
	
	/**
	 * 根据上次记录的appId、版本号和channelid判断登录类型，
	 * 类型不是正常登录时写回当前数据
	 * @return
	 */
	public int getLoginType() {
		// Stays 0, the normal type, if anything below throws, e.g. a failed package lookup.
		int curType = 0;
		try {
			SharedPreferences sp = mContext.getSharedPreferences("login_type_file", Context.MODE_PRIVATE);
			int appId = sp.getInt("login_appid_key", 0);
			int versionCode = sp.getInt("login_versioncode_key", 0);
			String channelId = sp.getString("login_channelid_key", "");
			
			PackageManager manager = mContext.getPackageManager();
			PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
			int curVersionCode = info.versionCode;
			String curChannelId = Utils.getChannelId(mContext);
			int curAppId = Global.appId;
			
			// Any missing stored value counts as a first login. Example: stored 5, a, 10 and
			// current appId 5, channel a, version 11 give type 1 and a write-back. A current appId
			// of 6 gives 3 whatever the rest is.
			if(0 == appId || "".equals(channelId) || 0 == versionCode) {
				curType = FIRST_LOGIN_TYPE;
			} else {
				if(appId != curAppId) {
					curType = FIRST_LOGIN_TYPE;//need write file
				} else {
					if(curChannelId.equals(channelId)){
						if(curVersionCode == versionCode) {
							curType = NORMAL_LOGIN_TYPE;
						} else {
							curType = SAME_CHANNELID_UPDATE_TYPE;//need write file
						}
					} else {
						curType = DIFFERENT_CHANNELID_UPDATE_TYPE;//need write file
					}					
				}
			}
			
			// Writing only on change keeps the stored set equal to the last run, so the next
			// launch of the same build reads as normal.
			if(NORMAL_LOGIN_TYPE != curType) {
				writeSharedPreferences(sp, curAppId, curVersionCode, curChannelId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return curType;
	}
	
	private void writeSharedPreferences(SharedPreferences sp, int appId,  int versionCode, String channelId) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("login_appid_key", appId);
		editor.putInt("login_versioncode_key", versionCode);
		editor.putString("login_channelid_key", channelId);
		// commit writes synchronously and returns only after the values are saved.
		editor.commit();
	}
}
