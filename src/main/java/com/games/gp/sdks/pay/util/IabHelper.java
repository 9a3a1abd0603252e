/*
 * Setup binds the billing service and only then sets mService and mSetupDone, so every other call
 * needs a finished setup. A purchase runs in two halves. launch stores the request code, item type
 * and listener, and handleActivityResult, fed from the activity's result, matches them, checks the
 * signed data and clears the listener. Inventory queries and consumes run on new threads and post
 * their results to the main looper, so those listeners run on the main thread. Response codes go
 * through code(), which maps a missing bundle to 6.
 */
package com.games.gp.sdks.pay.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

// Google Play in-app billing (API 3): binds to the Play billing service, buys, reads owned items and consumes.
// Every purchase must carry a valid signature from the configured public key.
public class IabHelper {
	public static final String ITEM_TYPE_INAPP = "inapp";
	public static final String ITEM_TYPE_SUBS = "subs";
	private static final String RESPONSE_CODE = "RESPONSE_CODE";

	/**
	 * Set only when isBillingSupported answers 0 for in-app items at API 3. It stays false after a
	 * bind failure, a null binder or a RemoteException.
	 */
	public boolean mSetupDone = false;
	public IInAppBillingService mService;

	private final Context mContext;
	private final String mPublicKey;
	/**
	 * The main-thread handler that queryInventoryAsync and consumeAsync post their results to.
	 */
	private final Handler mMain = new Handler(Looper.getMainLooper());
	private boolean mDebug = false;
	private String mTag = "IabHelper";
	/**
	 * These three fields hold the one purchase under way. A second launch before the first result
	 * overwrites them, so only one buy can be pending.
	 */
	private int mRequestCode;
	private String mPurchaseType;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx;
		mPublicKey = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable, String tag) {
		mDebug = enable;
		mTag = tag;
	}

	private void log(String msg) {
		if (mDebug) Log.d(mTag, msg);
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		ServiceConnection conn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				// Starts at 3, the code reported as "Billing unavailable.", so a null binder or a
				// RemoteException fails setup.
				int r = 3;
				try {
					if (mService != null) r = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
				} catch (RemoteException e) {
					log("isBillingSupported: " + e);
				}
				mSetupDone = r == 0;
				listener.onIabSetupFinished(new IabResult(r, mSetupDone ? "Setup successful." : "Billing unavailable."));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}
		};
		// A false return means there is no billing service to connect to and onServiceConnected
		// will not run, so the failure is reported here.
		if (!mContext.bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
			listener.onIabSetupFinished(new IabResult(3, "Billing service unavailable on device."));
		}
	}

	// No answer is an error (6); Play leaves out RESPONSE_CODE when it is OK and may send it as a Long.
	private static int code(Bundle b) {
		if (b == null) return 6;
		Object o = b.get(RESPONSE_CODE);
		// Example: a Long 7 gives 7. A bundle without the key, or with a non-number value, counts
		// as 0 (OK).
		return o instanceof Number ? ((Number) o).intValue() : 0;
	}

	/**
	 * Checks a SHA1withRSA signature over the exact UTF-8 bytes of the purchase JSON, using the
	 * X.509 key decoded from Base64. Any decoding, key or signature error gives false, so a bad
	 * key refuses every purchase.
	 */
	private boolean verify(String json, String signature) {
		try {
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mPublicKey, Base64.DEFAULT))));
			sig.update(json.getBytes(StandardCharsets.UTF_8));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			return false;
		}
	}

	// The owned items of both types, or null when the service answers an error.
	public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws RemoteException, JSONException {
		Inventory inv = new Inventory();
		// Reads in-app items and then subscriptions into one Inventory. Each type is paged by
		// continuation token until Play sends none or an empty one.
		for (String type : new String[]{ITEM_TYPE_INAPP, ITEM_TYPE_SUBS}) {
			String token = null;
			do {
				Bundle b = mService.getPurchases(3, mContext.getPackageName(), type, token);
				// One failed page drops everything found so far.
				if (code(b) != 0) return null;
				ArrayList<String> data = b.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> sigs = b.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				// The two lists run in parallel: entry i of the data is signed by entry i of the
				// signatures.
				for (int i = 0; i < data.size(); i++) {
					if (verify(data.get(i), sigs.get(i))) {
						inv.addPurchase(new Purchase(type, data.get(i)));
					} else {
						log("Refused, signature does not verify: " + data.get(i));
					}
				}
				token = b.getString("INAPP_CONTINUATION_TOKEN");
			} while (!TextUtils.isEmpty(token));
		}
		return inv;
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		new Thread() {
			@Override
			public void run() {
				Inventory inv = null;
				try {
					// An exception ends here as a null Inventory, the same as an error answer, and
					// both are reported as 6.
					inv = queryInventory(false, null);
				} catch (Exception e) {
					log("queryInventory: " + e);
				}
				final Inventory found = inv;
				mMain.post(new Runnable() {
					@Override
					public void run() {
						listener.onQueryInventoryFinished(found == null ? new IabResult(6, "Error refreshing inventory.")
								: new IabResult(0, "Inventory refresh successful."), found);
					}
				});
			}
		}.start();
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		launch(act, sku, ITEM_TYPE_INAPP, requestCode, listener);
	}

	public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		launch(act, sku, ITEM_TYPE_SUBS, requestCode, listener);
	}

	private void launch(Activity act, String sku, String type, int requestCode, OnIabPurchaseFinishedListener listener) {
		try {
			// Asks for a buy intent with an empty developer payload. On an error code the listener
			// hears at once and no state is stored.
			Bundle b = mService.getBuyIntent(3, mContext.getPackageName(), sku, type, "");
			int r = code(b);
			if (r != 0) {
				listener.onIabPurchaseFinished(new IabResult(r, "Unable to buy item, response " + r), null);
				return;
			}
			// Stored before the buy screen starts, because handleActivityResult needs them to
			// recognise the answer and type the Purchase.
			mRequestCode = requestCode;
			mPurchaseType = type;
			mPurchaseListener = listener;
			PendingIntent pi = b.getParcelable("BUY_INTENT");
			act.startIntentSenderForResult(pi.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (Exception e) {
			// Drops a listener that may have been stored before startIntentSenderForResult threw,
			// so a late result is not taken for this purchase.
			mPurchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(6, "Failed to start the purchase: " + e), null);
		}
	}

	// The buy screen's answer: true when it was for the purchase under way.
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning false lets the caller handle results of other requests, and answers that come
		// after the purchase is settled.
		if (requestCode != mRequestCode || mPurchaseListener == null) return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before anything else, so the listener hears at most once per launch.
		mPurchaseListener = null;
		Bundle b = data == null ? null : data.getExtras();
		int r = code(b);
		// Example: the user backs out with RESULT_CANCELED and no code, so r is 0 and the result
		// carries 1. A code of 7 from Play passes on as 7. With no intent data, code gives 6.
		if (resultCode != Activity.RESULT_OK || r != 0) {
			listener.onIabPurchaseFinished(new IabResult(r != 0 ? r : 1,
					"Purchase not completed, response " + r + ", result " + resultCode), null);
			return true;
		}
		Purchase p = null;
		String json = b.getString("INAPP_PURCHASE_DATA");
		try {
			// A bad signature or unparsable JSON leaves p null, which is reported as -1003 with no
			// purchase.
			if (verify(json, b.getString("INAPP_DATA_SIGNATURE"))) p = new Purchase(mPurchaseType, json);
		} catch (JSONException e) {
			log("Bad purchase data: " + json);
		}
		listener.onIabPurchaseFinished(p == null ? new IabResult(-1003, "Signature verification failed.")
				: new IabResult(0, "Success"), p);
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		new Thread() {
			@Override
			public void run() {
				// Stays 6 when the remote call throws, so the result is an error.
				int r = 6;
				try {
					// Consumes by the purchase token. The listener gets the same Purchase back on
					// the main thread.
					r = mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
				} catch (Exception e) {
					log("consumePurchase: " + e);
				}
				final IabResult result = new IabResult(r, r == 0 ? "Consumed " + purchase.getSku() : "Error consuming, response " + r);
				mMain.post(new Runnable() {
					@Override
					public void run() {
						listener.onConsumeFinished(purchase, result);
					}
				});
			}
		}.start();
	}
}
