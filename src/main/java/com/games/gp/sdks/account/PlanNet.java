/*
 * Builds and sends the SDK's HTTP POST requests. Each method starts from BaseNet's base
 * parameters, adds its own fields, posts them with HttpClientUtil.postJSON to a URLConfig address,
 * and catches every exception. Methods returning String give the response JSON as text or "" on
 * failure. Methods returning JSONObject give null instead, which PlaneBiz turns into "".
 */
package com.games.gp.sdks.account;

import android.content.Context;

import com.games.gp.sdks.Logger;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PlanNet extends BaseNet{
	
	public PlanNet(Context context){
		super(context);
	}
	
	public String getLogInit(){
		String result = "";
		List<BasicNameValuePair> params = getBasicParams();
		JSONObject resJson;
		try {
			resJson = HttpClientUtil.postJSON(URLConfig.URL_GET_LOG_INIT, params);
			// A null response also ends in the catch, because toString is called on it, so the
			// result stays "".
			result = resJson.toString();
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return result;
	}
	
	public String getPacksList() {
		String result = "";
		// Unlike the other requests, the base parameters here are built with the target URL passed
		// in.
		List<BasicNameValuePair> params = getBasicParams(URLConfig.URL_GET_PACKS_LIST);

		JSONObject resJson;
		try {
			resJson = HttpClientUtil.postJSON(URLConfig.URL_GET_PACKS_LIST, params);
			result = resJson.toString();
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return result;
	}
	
	public String addRechargeLog(String token, String score) {
		String result = "";
		List<BasicNameValuePair> params = getBasicParams();
		// token and score are appended after the base parameters, as given.
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("score", score));
		JSONObject resJson;
		try {
			resJson = HttpClientUtil.postJSON(URLConfig.URL_ADD_RECHARGE_LOG, params);
			result = resJson.toString();
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return result;
	}
	
	public String getCDKey(String token, String cdkey){
		String result = "";
		List<BasicNameValuePair> params = getBasicParams();
		// The server's answer is passed on unparsed, as text.
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("cdkey", cdkey));
		JSONObject resJson;
		try {
			resJson = HttpClientUtil.postJSON(URLConfig.URL_GET_CDKEY_GOODS, params);
			result = resJson.toString();
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return result;
	}
	
	public JSONObject getMailList(String token) {
		JSONObject result = null;
		try{
			// Returns the raw JSONObject, or null if building the parameters or the request
			// throws.
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("token", token));
			result = HttpClientUtil.postJSON(URLConfig.URL_GET_MAIL_LIST, param);
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	public JSONObject uploadRankScore(int score) {
		JSONObject result = null;
		try{
			List<BasicNameValuePair> param = getBasicParams();
			// The int score is sent as decimal text, e.g. 250 becomes "250".
			param.add(new BasicNameValuePair("score", ""+score));
			result = HttpClientUtil.postJSON(URLConfig.URL_UPLOAD_RANK_SCORE, param);
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	public JSONObject getRanksData() {
		JSONObject result = null;
		try{
			List<BasicNameValuePair> param = getBasicParams();
			result = HttpClientUtil.postJSON(URLConfig.URL_GET_RANK_DATA, param);
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	public JSONObject uploadUserRankData() {
		JSONObject result = null;
		try{
			List<BasicNameValuePair> param = getBasicParams();
			result = HttpClientUtil.postJSON(URLConfig.URL_UPLOAD_USER_RANK_INFO, param);
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	
}
