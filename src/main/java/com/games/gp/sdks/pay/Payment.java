/*
 * Connects Unity game calls to Google Play in-app billing through IabHelper. The static entry
 * points wrap a Unity callback object name in a PayCallback and check that setup has run. They
 * then post a message carrying a BuyInfo to the single Instance, and OnHandlerMessage sends it on
 * to DoInit, DoBuy, DoBuyMonth or DoCheckMonthValidate. InitPay must run first, and the host
 * activity must forward activity results through HandleActivityResult. Results reach Unity as
 * "OnSuccess" with the SKU, or as "OnFail" with a JSON object of goodsId and msg. SKUs bought are
 * recorded in preferences so that, after setup, an owned non-subscription purchase among them is
 * consumed.
 */
package com.games.gp.sdks.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;

import com.games.gp.sdks.HandlerAble;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.analysis.Analystics;
import com.games.gp.sdks.pay.util.IabHelper;
import com.games.gp.sdks.pay.util.IabResult;
import com.games.gp.sdks.pay.util.Inventory;
import com.games.gp.sdks.pay.util.Purchase;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Payment extends HandlerAble {
	
	/**
	 * Message codes that OnHandlerMessage switches on; every code except MSG_INIT carries a
	 * BuyInfo in msg.obj.
	 */
	private static final int MSG_INIT = 1;
	private static final int MSG_BUY = 2;
	private static final int MSG_BUY_MONTH = 3;
	private static final int MSG_CHECK_MONTH = 4;
	/**
	 * Request code passed to both purchase flows; IabHelper matches it against results forwarded
	 * through HandleActivityResult.
	 */
	public static final int REQUEST_BUY = 7901;
	
	/**
	 * Static state shared by all paths: InitPay sets mAct, and DoInit creates mHelper or resets it
	 * to null when startSetup throws.
	 */
	private static Activity mAct;
	private static IabHelper mHelper;
	/**
	 * The single handler instance that every static entry point posts to.
	 */
	private static Payment Instance = new Payment();
	private Payment(){};
	private static String base64EncodedPublicKey = "";
	
	/**
	 * An empty configured key logs an error and returns before MSG_INIT is queued, so mHelper
	 * stays null and each later buy or check fails at once with the init-failure message.
	 */
	public static void InitPay(Activity act){
		Logger.d("InitPay:"+act);
		mAct = act;
		base64EncodedPublicKey = DataCenter.GetStringFromConfig("googlePayId", "");
		if("".equals(base64EncodedPublicKey)){
			Logger.e("你需要在cha.chg中配置谷歌计费的ID----googlePayId");
			return;
		}
		Instance.SendEmptyMessage(MSG_INIT);
	}
	
	public static void checkIsMonthValidate(String goodsId,String callbackName){
		CheckMonthValidate(goodsId,callbackName);
	}
	
	static boolean verifyDeveloperPayload(Purchase p) {
	    return true;
	}
	
	/**
	 * Here callbackName is the Unity object that receives "OnSuccess" with the SKU or "OnFail"
	 * with JSON such as {"goodsId":"gem_10","msg":"1"}. An exception from put is swallowed, so
	 * fields may be missing.
	 */
	public static void CheckMonthValidate(String goodsId,final String callbackName){
		Logger.i("CheckMonthValidate : " +  goodsId);
		PayCallback pc = new PayCallback() {
			
			@Override
			public void OnSuccess(String goodsId) {
				Logger.d("CheckMonthValidate OnSuccess " + goodsId);
				UnityPlayer.UnitySendMessage(callbackName, "OnSuccess", goodsId);
			}
			
			@Override
			public void OnFail(String goodsId,String msg) {
				Logger.d("CheckMonthValidate OnFail " + goodsId + "__" + msg);
				JSONObject json = new JSONObject();
				try {
					json.put("goodsId", goodsId);
					json.put("msg", msg);
				} catch (Exception e) {
				}
				UnityPlayer.UnitySendMessage(callbackName, "OnFail", json.toString());
			}
		};
		CheckMonthValidate(goodsId,pc);
	}
	
	public static void Buy(String goodsId,final String callbackName){
		Buy(goodsId,false,callbackName);
	}
	
	/**
	 * isMonth picks the subscription flow over the one-time flow, and both flows share the same
	 * Unity-forwarding callback.
	 */
	public static void Buy(String goodsId,boolean isMonth,final String callbackName){
		Logger.i("Buy : " + goodsId);
		PayCallback pc = new PayCallback() {
			
			@Override
			public void OnSuccess(String goodsId) {
				Logger.d("Buy OnSuccess " + goodsId);
				UnityPlayer.UnitySendMessage(callbackName, "OnSuccess", goodsId);
			}
			
			@Override
			public void OnFail(String goodsId,String msg) {
				Logger.d("Buy OnFail " + goodsId + "__" + msg);
				JSONObject json = new JSONObject();
				try {
					json.put("goodsId", goodsId);
					json.put("msg", msg);
				} catch (Exception e) {
				}
				UnityPlayer.UnitySendMessage(callbackName, "OnFail", json.toString());
			}
		};
		if(isMonth){
			BuyMonth(goodsId,pc);
		}else {
			Buy(goodsId, pc);
		}
		
	}

	/**
	 * When the helper is missing or setup is not done, this fails synchronously through the
	 * callback. Otherwise it queues MSG_BUY so that DoBuy runs from the handler. BuyMonth and the
	 * private CheckMonthValidate follow the same pattern with their own codes.
	 */
	private static void Buy(String goodsId,PayCallback callback){
		if(mHelper == null || !mHelper.mSetupDone){
			Logger.i("计费模块初始化失败");
			if(callback != null){
				callback.OnFail(goodsId,"初始化失败");
			}
			return;
		}
		Message msg = new Message();
		msg.what = MSG_BUY;
		BuyInfo data = new BuyInfo();
		data.goodsId = goodsId;
		data.callback = callback;
		msg.obj = data;
		Instance.SendMessage(msg);
	}
	
	private static void BuyMonth(String goodsId,PayCallback callback){
		if(mHelper == null || !mHelper.mSetupDone){
			Logger.i("计费模块初始化失败");
			if(callback != null){
				callback.OnFail(goodsId,"初始化失败");
			}
			return;
		}
		Message msg = new Message();
		msg.what = MSG_BUY_MONTH;
		BuyInfo data = new BuyInfo();
		data.goodsId = goodsId;
		data.callback = callback;
		msg.obj = data;
		Instance.SendMessage(msg);
	}

	private static void CheckMonthValidate(String goodsId,PayCallback callback){
		if(mHelper == null || !mHelper.mSetupDone){
			Logger.i("计费模块初始化失败");
			if(callback != null){
				callback.OnFail(goodsId,"初始化失败");
			}
			return;
		}
		Message msg = new Message();
		msg.what = MSG_CHECK_MONTH;
		BuyInfo data = new BuyInfo();
		data.goodsId = goodsId;
		data.callback = callback;
		msg.obj = data;
		Instance.SendMessage(msg);
	}
	
	/**
	 * Queries the inventory synchronously with details for goodsId and reads that SKU's purchase
	 * state. state starts at -1, so a missing inventory or purchase gives OnFail(goodsId,"-1").
	 * Only state 0 gives OnSuccess; any other value is sent as the message text, so state 1 gives
	 * OnFail(goodsId,"1").
	 */
	private static void DoCheckMonthValidate(BuyInfo data){
		Logger.d("checkMonthValidate:"+data.goodsId);
		int state = -1;
		if(mHelper == null || mHelper.mService == null){
			if(data.callback != null){
				data.callback.OnFail(data.goodsId,"初始化失败");
			}
			return;
		}
		try {
			List<String> moreSkus = new ArrayList<String>();
			moreSkus.add(data.goodsId);
			Inventory inv = mHelper.queryInventory(true, moreSkus);
			if(inv == null){
				Logger.e("inventory null");
			}
			Purchase purchase = null;
			if(inv == null){
				Logger.e("purchase null");
			}else {
				purchase = inv.getPurchase(data.goodsId);
			}
			if(purchase != null){
				Logger.e("purchase.getItemType()=" +purchase.getItemType());
				Logger.e("purchase.getDeveloperPayload()=" +purchase.getDeveloperPayload());
				Logger.e("purchase.getOrderId()=" +purchase.getOrderId());
				Logger.e("purchase.getOriginalJson()=" +purchase.getOriginalJson());
				Logger.e("purchase.getToken()=" +purchase.getToken());
				Logger.e("purchase.getPurchaseState()=" +purchase.getPurchaseState());
				Logger.e("purchase.getPurchaseTime()="+purchase.getPurchaseTime());
				state = purchase.getPurchaseState();
			}
			Logger.e("checkMonthValidate state : " + state);
			
			if(state==0){
				//成功
				data.callback.OnSuccess(data.goodsId);
			}else {
				//fail 
				data.callback.OnFail(data!=null?data.goodsId:"", state + "");
			}
		}catch (Exception e) {
			// An exception from the query becomes the generic billing-exception failure instead of
			// leaving the handler.
			if(data.callback != null){
				data.callback.OnFail(data!=null?data.goodsId:"","调用计费发生异常");
			}
		}
	}
	
	/**
	 * Meant to be called from the host's onActivityResult. It returns false when no helper exists,
	 * and otherwise returns whatever IabHelper reports for the request code.
	 */
	public static boolean HandleActivityResult(int requestCode, int resultCode, Intent data){
		Logger.d("onActivityResult(" + requestCode + "," + resultCode + "," + data);
		if (mHelper == null) return false;
		return mHelper.handleActivityResult(requestCode, resultCode, data);

	}
	
	/**
	 * Creates the helper and starts setup asynchronously. On success it queries the inventory so
	 * that mGotInventoryListener can consume purchases recorded earlier; on failure it shows an
	 * alert on mAct.
	 */
	private static void DoInit(){
		Logger.d("Creating IAB helper.");
		mHelper = new IabHelper(mAct,base64EncodedPublicKey);
		if(mHelper == null) return;
		mHelper.enableDebugLogging(true, "GPSDK");
		Logger.d("Starting setup.");

		try{
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					Logger.d("Setup finished.");

					if (!result.isSuccess()) {
						// Oh noes, there was a problem.
						Utils.Alert(mAct,"onIabSetupFinished Fail: " + result);
						return;
					}
					// mHelper can be cleared to null by the catch below, so it is checked again
					// before querying.
					if(mHelper == null || !mHelper.mSetupDone)return;
					Logger.d("Setup successful. Querying inventory.");
					mHelper.queryInventoryAsync(mGotInventoryListener);
				}
			});
		}catch (Exception e) {
			// With the helper cleared, every later entry point fails through its null check.
			mHelper = null;
			Logger.printStackTrace(e);
		}

	}
	
	/**
	 * Adds a SKU to the comma-joined list in the activity's preferences. Wrapping both sides in
	 * commas matches whole items: with ",gem_10" stored, ",,gem_10,".contains(",gem_1,") is false,
	 * so "gem_1" is appended. Duplicates are skipped and errors are swallowed.
	 */
	private static void AddBuyItem(String goods){
		try {
			SharedPreferences sp = mAct.getPreferences(0);
			String g = sp.getString("_buy_goods", "");
			if(!("," + g + ",").contains("," + goods + ",")){
				g += "," + goods;
				sp.edit().putString("_buy_goods", g).commit();	
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Splits the stored list and drops blank pieces, so the leading comma from AddBuyItem adds no
	 * empty entry; ",a,b" gives [a, b]. It returns an empty list, not null, on error.
	 */
	private static ArrayList<String> GetGoods(){
		ArrayList<String> goods = null;
		try {
			String g = mAct.getPreferences(0).getString("_buy_goods", "");
			goods = new ArrayList<String>();
			String[] strGoods = g.split(",");
			if(strGoods != null){
				for(int i=0;i<strGoods.length; i++){
					if(!"".equals(strGoods[i].trim())){
						goods.add(strGoods[i].trim());
					}
				}
			}
		} catch (Exception e) {
			goods = new ArrayList<String>();
		}
		
		return goods;
		
		
	}
	
	/**
	 * Sends "Start" analytics and launches the one-time purchase flow. The listener sends Success
	 * or Fail analytics and reports to the callback, then consumes non-subscription purchases so
	 * they can be bought again. It also records the SKU for the consume pass after setup.
	 */
	private void DoBuy(final BuyInfo data){
		Logger.d("Buy:"+data.goodsId);
		// Checks mService instead of mSetupDone; if either the helper or the service is missing,
		// it fails with the init-failure message.
		if(mHelper == null || mHelper.mService == null){
			if(data.callback != null){
				data.callback.OnFail(data.goodsId,"初始化失败");
			}
			return;
		}
		try {
			Analystics.Send(Global.getChannelName(), data.goodsId,"Start");
			mHelper.launchPurchaseFlow(mAct, data.goodsId, REQUEST_BUY, new IabHelper.OnIabPurchaseFinishedListener() {
				@Override
				public void onIabPurchaseFinished(IabResult result, Purchase info) {
					Logger.d("onIabPurchaseFinished:"+result.isSuccess());
					if(result.isSuccess()){
						Analystics.Send(Global.getChannelName(), data.goodsId,"Success");
					}else {
						Analystics.Send(Global.getChannelName(), data.goodsId,"Fail");
					}
					if(data.callback != null){
						if(result.isSuccess()){
							// Prefers the SKU from the returned purchase and falls back to the
							// requested goodsId.
							data.callback.OnSuccess(info==null?data.goodsId:info.getSku());
							if(!"ITEM_TYPE_SUBS".equals(info.getItemType())){
							
								mHelper.consumeAsync(info, mConsumeFinishedListener);
							}
							// Recorded only on success, so later inventory passes look only at
							// SKUs bought successfully.
							AddBuyItem(data.goodsId);
						}else {
							data.callback.OnFail(info==null?data.goodsId:info.getSku(), result.getMessage());
						}
						
					}
				}
			});
		}catch (Exception e){
			if(data.callback != null){
				data.callback.OnFail(data!=null?data.goodsId:"","调用计费发生异常");
			}
		}
		
	}
	
	/**
	 * Same sequence as DoBuy but launches the subscription purchase flow, with the same
	 * REQUEST_BUY code.
	 */
	private void DoBuyMonth(final BuyInfo data){
		Logger.d("Buy:" + data.goodsId);
		if (mHelper == null || mHelper.mService == null) {
			if (data.callback != null) {
				data.callback.OnFail(data.goodsId, "初始化失败");
			}
			return;
		}
		try {
			Analystics.Send(Global.getChannelName(), data.goodsId, "Start");
			mHelper.launchSubscriptionPurchaseFlow(mAct, data.goodsId,REQUEST_BUY, new IabHelper.OnIabPurchaseFinishedListener() {
				@Override
				public void onIabPurchaseFinished(IabResult result,Purchase info) {
					Logger.d("onIabPurchaseFinished:"+ result.isSuccess());
					if(result.isSuccess()){
						Analystics.Send(Global.getChannelName(), data.goodsId,"Success");
					}else {
						Analystics.Send(Global.getChannelName(), data.goodsId,"Fail");
					}
					if(data.callback != null){
						if(result.isSuccess()){
							data.callback.OnSuccess(info==null?data.goodsId:info.getSku());
							if(!"ITEM_TYPE_SUBS".equals(info.getItemType())){
							
								mHelper.consumeAsync(info, mConsumeFinishedListener);
							}
							AddBuyItem(data.goodsId);
						}else {
							data.callback.OnFail(info==null?data.goodsId:info.getSku(), result.getMessage());
						}
						
					}
				}
			});
		} catch (Exception e) {
			if(data.callback != null){
				data.callback.OnFail(data!=null?data.goodsId:"","调用计费发生异常");
			}
		}
		
	}
	
	
	
	// Listener that's called when we finish querying the items and subscriptions we own
	static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Walks the SKUs saved by AddBuyItem and consumes the first owned non-subscription
		// purchase that passes verifyDeveloperPayload, then returns. At most one consume therefore
		// starts per inventory query.
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Logger.d("Query inventory finished.");

			if (mHelper == null || result.isFailure()) {
				return;
			}

			Logger.d("Query inventory was successful.");
			ArrayList<String> goods = GetGoods();
			if(goods == null || goods.size()<=0)return;
			for(int i=0;i<goods.size();i++){
				String g = goods.get(i).trim();
				if("".equals(g))continue;
				Purchase p = inventory.getPurchase(g);
				if(p != null && !"ITEM_TYPE_SUBS".equals(p.getItemType())&& verifyDeveloperPayload(p)){
					
					mHelper.consumeAsync(inventory.getPurchase(g), mConsumeFinishedListener);
					return;
				}
			}
		
			
		}
	};

	// Called when consumption is complete
	static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		// Only logs the outcome; a failed consume is not retried here.
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			// if we were disposed of in the meantime, quit.
			if (mHelper == null) return;

			if (result.isSuccess()) {
				Logger.d("Consumption successful. Provisioning.");
			}

			Logger.d("End consumption flow.");
		}
	};
	
	@Override
	protected void OnHandlerMessage(Message msg) {
		// MSG_BUY, MSG_BUY_MONTH and MSG_CHECK_MONTH cast msg.obj to BuyInfo, so those messages
		// must carry one; unknown codes are ignored.
		switch (msg.what) {
		case MSG_INIT:
			DoInit();
			break;
			
		case MSG_BUY:
			DoBuy((BuyInfo)msg.obj);
			break;
		case MSG_BUY_MONTH:
			DoBuyMonth((BuyInfo)msg.obj);
			break;
		case MSG_CHECK_MONTH:
			DoCheckMonthValidate((BuyInfo)msg.obj);
			break;
		default:
			break;
		}
	}

}
