/*
 * Parses the JSON once in the constructor, which throws JSONException on bad input, and reads each
 * field on demand. The raw string is kept as given.
 */
package com.games.gp.sdks.pay.util;

import org.json.JSONException;
import org.json.JSONObject;

// One purchase as Play reports it (INAPP_PURCHASE_DATA), of type "inapp" or "subs".
public class Purchase {
	private final String mItemType;
	private final String mOriginalJson;
	private final JSONObject mJson;

	Purchase(String itemType, String json) throws JSONException {
		mItemType = itemType;
		mOriginalJson = json;
		mJson = new JSONObject(json);
	}

	public String getItemType() {
		return mItemType;
	}

	public String getOrderId() {
		// A missing string field reads as empty and a missing time as 0.
		return mJson.optString("orderId");
	}

	public String getSku() {
		return mJson.optString("productId");
	}

	public long getPurchaseTime() {
		return mJson.optLong("purchaseTime");
	}

	public int getPurchaseState() {
		// -1 stands for a missing purchaseState.
		return mJson.optInt("purchaseState", -1);
	}

	public String getDeveloperPayload() {
		return mJson.optString("developerPayload");
	}

	public String getToken() {
		return mJson.optString("purchaseToken");
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}
}
