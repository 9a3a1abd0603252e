/*
 * Base for network helpers bound to an Android Context. It turns the shared device parameters from
 * BasicParams into name-value pairs for requests and reads a JSON response's status and message
 * into a ProtocolHead. It also reports the connection type and reads the serial number of the
 * app's first signing certificate. channelId and mmid are static, so every instance shares them.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.games.gp.sdks.Logger;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public abstract class BaseNet {
	protected Context mContext;
	public static String channelId = null;
	public static String mmid = null;

	public BaseNet(Context context) {
		mContext = context;
	}
	protected ArrayList<BasicNameValuePair> getBasicParams() {
		return getBasicParams(null);
	}
	/**
	 * Flattens the JSON from BasicParams.getBasicParams into pairs, in the order the object's keys
	 * iterate; optString gives each value as text.
	 */
	protected ArrayList<BasicNameValuePair> getBasicParams(String encryptStr) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		JSONObject basic = BasicParams.getBasicParams();
		for (java.util.Iterator<String> keys = basic.keys(); keys.hasNext();) {
			String key = keys.next();
			params.add(new BasicNameValuePair(key, basic.optString(key)));
		}
		return params;
	}
	/**
	 * Returns -1 when there is no active network or it is unavailable, 1 for Wi-Fi, and 2 for any
	 * other connection type such as mobile data.
	 */
	public static int getNetType(Context mContext) {
		int netType = 1;
		ConnectivityManager conn = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = conn.getActiveNetworkInfo();
		if (mNetworkInfo == null || !mNetworkInfo.isAvailable()) {
			netType = -1;
		} else {
			netType = (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) ? 1 : 2;
		}
		return netType;
	}
	/**
	 * Overwrites the shared static channelId only when Utils finds a channel, so a null lookup
	 * keeps the earlier value.
	 */
	public void getChannelId() {
		String channel = Utils.getChannelId(mContext);
		if (channel != null) {
			channelId = channel;
		}
	}
	private static final String PARAM_STATUS = "status";
	private static final String PARAM_MSG = "msg";
	/**
	 * Missing fields leave the ProtocolHead defaults in place. A null jsonObj, or a status that
	 * getInt cannot read as a number, makes the whole result null rather than a partial head.
	 */
	protected ProtocolHead parseProtocolHead(JSONObject jsonObj) {
		ProtocolHead head = null;

		try {
			head = new ProtocolHead();
			if (jsonObj.has(PARAM_STATUS)) {
				head.status = jsonObj.getInt(PARAM_STATUS);
			}

			if (jsonObj.has(PARAM_MSG)) {
				head.msg = jsonObj.getString(PARAM_MSG);
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
			head = null;
		}

		return head;
	}
	private String getSinging(){
		return getSingInfo(mContext);
	}
	  /**
     * 签名
     * @param context
     * @return 签名消息
     */

   public  static String getSingInfo(Context context){
       // Only the first signature is used; the empty string is returned when the package or
       // signature lookup fails.
       String singer="";
       try {
           PackageInfo pkgInfo=context.getPackageManager().getPackageInfo(
                   context.getPackageName(), PackageManager.GET_SIGNATURES);
           Signature[] signs = pkgInfo.signatures;
           Signature sign = signs[0];
           singer=parseSignature(sign.toByteArray());
       } catch (Exception e) {
           e.printStackTrace();
       }
       return singer;

   }
    /**
     * 取签名证书的序列号
     */
    public static String parseSignature(byte[] signature) {
        // Returns the serial number as a decimal string, or the empty string when the bytes do not
        // parse as an X.509 certificate.
        String certStr = "";
        try {
            CertificateFactory certFactory = CertificateFactory
                    .getInstance("X.509");
            X509Certificate cert = (X509Certificate) certFactory
                    .generateCertificate(new ByteArrayInputStream(signature));
            certStr = cert.getSerialNumber().toString();
            System.out.println("signNumber:" + certStr);
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        return certStr;
    }
}
