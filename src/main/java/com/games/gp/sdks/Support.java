package com.games.gp.sdks;

import java.util.Iterator;

import org.json.JSONObject;

public class Support {
	static{
		// The native methods declared below are usable only after this library loads; loading
		// fails with UnsatisfiedLinkError if it is not packaged.
		System.loadLibrary("support");
	}
	public native String post2(String surl, JSONObject jparams);
	public native String post3(String surl, String crypt, JSONObject jparams);
	public native static void printI(String tag, String msg);
	public native static void printE(String tag, String msg);
	
	/**
	 * Copies every key of jsonTmp into jsonAll as a string, overwriting equal keys; a null jsonTmp
	 * does nothing, and a key whose value fails getString is logged and skipped.
	 */
	public static void concatJson(JSONObject jsonAll , JSONObject jsonTmp){
		if(jsonTmp != null){
			Iterator<String> keys = jsonTmp.keys();
			while (keys.hasNext()) {
				try {
					String key = keys.next();
					String value = jsonTmp.getString(key);
					jsonAll.put(key, value);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
