/*
 * Keeps purchases keyed by product id. A second purchase of the same sku replaces the first, and
 * an sku that is not owned gives null.
 */
package com.games.gp.sdks.pay.util;

import java.util.HashMap;
import java.util.Map;

// The owned purchases, by sku.
public class Inventory {
	private final Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();

	void addPurchase(Purchase p) {
		mPurchases.put(p.getSku(), p);
	}

	public Purchase getPurchase(String sku) {
		return mPurchases.get(sku);
	}
}
