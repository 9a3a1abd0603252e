/*
 * Tells the buyer whether buying a goods id worked, with a message on failure.
 */
package com.games.gp.sdks.pay;

public interface PayCallback {
	void OnSuccess(String goodsId);

	void OnFail(String goodsId, String msg);
}
