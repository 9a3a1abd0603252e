/*
 * Pairs the goods id being bought with the callback that hears its outcome.
 */
package com.games.gp.sdks.pay;

public class BuyInfo {
	public String goodsId;
	public PayCallback callback;
}
