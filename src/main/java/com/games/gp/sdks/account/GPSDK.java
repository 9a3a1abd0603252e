/*
 * Static bridge between a Unity game and the SDK's account, ad, payment, share and mail services.
 * initAPI stores the callback bridge and the game Activity in shared globals, reads the app id and
 * login type, then starts login, parameter fetch, pack list, ad page and a server ping, several of
 * them on new threads. Background results reach the game either through SDKCallbacks or directly
 * through UnityPlayer.UnitySendMessage to a named Unity object. Work that touches UI is queued to
 * a per-Activity Handler on the main looper. Many methods read Global.gameContext, so initAPI has
 * to run first.
 */
package com.games.gp.sdks.account;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.NetChecker;
import com.games.gp.sdks.OnShareResult;
import com.games.gp.sdks.ShortCutUtil;
import com.games.gp.sdks.account.log.LogCache;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.analysis.Analystics;
import com.games.gp.sdks.exit.ExitPushManager;
import com.games.gp.sdks.pay.Payment;
import com.games.gp.sdks.share.FacebookShareManager;
import com.games.gp.sdks.share.TwitterShareManager;
import com.games.gp.sdks.ui.ComplaintDialog;
import com.unity3d.player.UnityPlayer;

import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

public class GPSDK {

	/**
	 * Message codes for the Handler built in getHandler; for MSG_SHOW_TOAST the toast text travels
	 * in msg.obj.
	 */
	private static final int MSG_CREATE_SHORT_CUT = 32;
	private static final int MSG_SHOW_FULL_PAGE = 31;
	private static final int MSG_SHOW_INIT_AD = 8;
	private static final int MSG_SHOW_EXIT = 11;
	private static final int MSG_SHOW_MAIL = 12;
	public static final int MSG_SHOW_TOAST = 100;

	/**
	 * Set on the first getAdPage call, so the init ad and the full page are queued at most once
	 * while this class stays loaded.
	 */
	private static boolean hasRequestedAdPage = false;
	private static OnExitGameListener mListener = null;

	/**
	 * True while a fastLogin is running. It is volatile so the reset in fastLogin's finally block
	 * is seen by other threads, and a caller arriving meanwhile gets null instead of starting a
	 * second login.
	 */
	private static volatile boolean isLoging = false;

	/**
	 * Caches for gethelpstr and getaboutstr. An empty value means not yet loaded, so an empty
	 * parse result is parsed again on every call.
	 */
	private static String helpstr = "";
	private static String aboutstr = "";

	/**
	 * Unity-facing overload. Each callback becomes a UnitySendMessage to the game object named
	 * infImplName, with ints sent as decimal text. Data requests are forwarded to getter, which
	 * answers "" or null when getter is null.
	 */
	public static void initAPI(final Activity context,
			final boolean _isHorizontal, final SDKGetterInf getter,
			final String infImplName) {
		SDKCallbackInf impl = new SDKCallbackInf() {

			@Override
			public void onMailCountChanged(int count) {
				UnityPlayer.UnitySendMessage(infImplName,
						"onMailCountChanged", "" + count);
			}

			@Override
			public void giveUserReward(String reward) {
				UnityPlayer.UnitySendMessage(infImplName, "giveUserReward",
						reward);
			}

			@Override
			public void reduceUserItems(String items) {
				UnityPlayer.UnitySendMessage(infImplName, "reduceUserItems",
						items);
			}

			@Override
			public void commonMethod(String method, String param) {
				// UnitySendMessage carries a single string, so both arguments are packed into one
				// JSON object, e.g. method "m" and param "p" give {"method":"m","param":"p"}. A
				// put failure is ignored and whatever JSON was built is still sent.
				JSONObject json = new JSONObject();
				try {
					json.put("method", method);
					json.put("param", param);
				} catch (Exception e) {
				}

				UnityPlayer.UnitySendMessage(infImplName, "commonMethod",
						json.toString());
			}

			@Override
			public void onGotPackListData(String data) {
				UnityPlayer.UnitySendMessage(infImplName, "onGotPackListData",
						data);
			}

			@Override
			public void onGotCDKey(String data) {
				UnityPlayer.UnitySendMessage(infImplName, "onGotCDKey", data);
			}

			@Override
			public void jumpPage(String data) {
				UnityPlayer.UnitySendMessage(infImplName, "jumpPage", data);
			}

			@Override
			public String getUserData() {
				if (getter == null) {
					return "";
				} else {
					return getter.getUserData();
				}
			}

			@Override
			public ActivityData GetActivityNeedData() {
				if (getter == null) {
					return null;
				} else {
					return getter.GetActivityNeedData();
				}
			}

			@Override
			public String GetActivityNeedDataJson() {
				if (getter == null) {
					return "";
				} else {
					return getter.GetActivityNeedDataJson();
				}
			}
			
			@Override
			public void UseUIMode(int modeId) {
				UnityPlayer.UnitySendMessage(infImplName, "UseUIMode",""+modeId);
				
			}
		};
		initAPI(context, _isHorizontal, impl);
	}

	/**
	 * 初始化SDK：快速登录、广告、支付、统计
	 * 
	 * @param context
	 */
	public static void initAPI(Activity context, boolean _isHorizontal,
			SDKCallbackInf infImpl) {
		// The order below matters. The callback bridge must be set before the threads start
		// because their results go through SDKCallbacks, and Global.appId must be set before
		// getLoginType reads it.
		Log.e("Unity", "initAPI " + _isHorizontal);
		staIshorizontal = _isHorizontal;
		Logger.initLog(context);
		SDKCallbacks.mInf = infImpl;
		// Only the first Activity passed is kept. Later handler lookups through Global.gameContext
		// therefore use that first Activity, not necessarily the one passed now.
		if (Global.gameContext == null) {
			Global.gameContext = context;
		}
		// If the app id can't be parsed, Global.appId keeps its previous value, and gameId copies
		// whatever value it holds.
		try {
			Global.appId = Integer.parseInt(Utils.getAppId(context));
		} catch (Exception e) {
		}
		Global.gameId = Global.appId;
		
		// Computed only once. PlaneBiz.getLoginType compares against Global.appId and writes the
		// current values back.
		if(Global.loginType==-1)
		{
			Global.loginType = new PlaneBiz(context).getLoginType();
		}

		PathConfig.init(context);

		// Creates this Activity's Handler on its main looper before any message is posted.
		getHandler(context);

		// getAllParam runs after login in the same thread, so it receives a token from the
		// finished login. If there is still no user, getToken attempts fastLogin once more.
		new Thread() {
			@Override
			public void run() {
				fastLogin();
				AllParamBiz.getInstance(Global.gameContext).getAllParam(
						getToken());
			}
		}.start();

		AdSDKApi.initAd(context);
		Payment.InitPay(context);
		Analystics.Init(context);
		Analystics.StartActivity(context);
		getPacksList();
		getAdPage();

		// The shortcut prompt is queued on the main thread after all the services above have been
		// started.
		getHandler((Activity) Global.gameContext).sendEmptyMessage(
				MSG_CREATE_SHORT_CUT);
		new Thread(new Runnable() {

			@Override
			public void run() {
				NetChecker.pingServer();
			}
		}).start();
	}

	/**
	 * 获取用户昵称
	 * 
	 * @return
	 */
	public static String getNickName() {
		Logger.i("getNickNameT()");
		// Falls back to the last stored login record when no account is active. A null nickname
		// comes back as the text "null" through String.valueOf, and no record at all gives "".
		User account = Global.curAccount;
		if (account == null) {
			account = new UserBiz(Global.gameContext).getLastLoginRecord();
		}
		return account != null ? String.valueOf(account.nickname) : "";
	}

	public static String getChannelId() {
		Logger.i("getChannelId()");
		return Utils.getChannelId(Global.gameContext);
	}

	/**
	 * 获取UID
	 * 
	 * @return
	 */
	public static String getUid() {
		Logger.i("getUid()");
		// Uses the same fallback as getNickName. Any exception while reading the stored record is
		// printed and turns into "".
		try {
			User account = Global.curAccount;
			if (account == null) {
				account = new UserBiz(Global.gameContext)
						.getLastLoginRecord();
			}
			if (account != null) {
				return String.valueOf(account.uid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 
	 * @param cdkey
	 *            (SDKCallbacks.onGotCDKey(data))
	 */
	public static void getCDKey(final String cdkey) {
		Logger.i("getCDKeyT cdkey=" + cdkey);
		// The request runs on a new thread, where getToken may itself call fastLogin. The answer,
		// "" on failure, reaches the game through SDKCallbacks.onGotCDKey.
		new Thread() {
			public void run() {
				String token = getToken();
				PlaneBiz biz = new PlaneBiz(Global.gameContext);
				String ret = biz.getCDKey(token, cdkey);
				SDKCallbacks.onGotCDKey(ret);
			};
		}.start();
	}

	public static void getAdPage() {
		// The flag is set before the network check, so a call made while offline uses up the
		// single attempt and the init ad is not queued later.
		if (!hasRequestedAdPage) {
			hasRequestedAdPage = true;
			Logger.i("getAdPage()");
			if (!Tools.isNetWorking(Global.gameContext)) {
				Logger.i("GameAd no net");
			} else {
				getHandler((Activity) Global.gameContext).sendEmptyMessage(
						MSG_SHOW_INIT_AD);
			}
			// The full page is queued whether or not the network is up.
			if (Global.isShowFullPage) {
				getHandler((Activity) Global.gameContext).sendEmptyMessage(
						MSG_SHOW_FULL_PAGE);
			}
		}
	}

	private static void getPacksList() {
		Logger.i("getPacksList");
		// The result is delivered through SDKCallbacks.onGotPackListData; a failed request
		// delivers "".
		new Thread() {
			@Override
			public void run() {
				PlaneBiz biz = new PlaneBiz(Global.gameContext);
				String ret = biz.getPacksList();
				SDKCallbacks.onGotPackListData(ret);
			}
		}.start();
	}

	/**
	 * 上传排行数据
	 * 
	 * @param score
	 *            分数
	 * @param callbackName
	 *            (SDKLinkUI.uploadRankScoreResult(data))
	 */
	public static void uploadRankScoreT(final int score,
			final String callbackName) {
		Logger.i("uploadRankScoreT:" + score + " , " + callbackName);
		// The answer goes to the Unity object SDKLinkUI, method callbackName, as JSON text, or ""
		// when the request failed.
		new Thread() {
			public void run() {
				PlaneBiz biz = new PlaneBiz(Global.gameContext);
				String ret = biz.uploadRankScore(score);
				Logger.i("uploadRankScoreT result:" + ret);
				UnityPlayer
						.UnitySendMessage("SDKLinkUI", callbackName, ret);
			};
		}.start();
	}

	/**
	 * 拉取排行榜数据
	 * 
	 * @param callbackName
	 *            (SDKLinkUI.getRanksDataResult(data))
	 */
	public static void getRanksDataT(final String callbackName) {
		Logger.i("getRanksDataT:" + callbackName);
		// Same threading and reply path as uploadRankScoreT: JSON text or "" to
		// SDKLinkUI.callbackName.
		new Thread() {
			public void run() {
				PlaneBiz biz = new PlaneBiz(Global.gameContext);
				String ret = biz.getRanksData();
				Logger.i("getRanksDataT result:" + ret);
				UnityPlayer
						.UnitySendMessage("SDKLinkUI", callbackName, ret);
			};
		}.start();
	}

	/**
	 * 主动上传个人排行数据
	 * 
	 * @param callbackName
	 *            (SDKLinkUI.uploadUserRankDataResult(data))
	 */
	public static void uploadUserRankDataT(final String callbackName) {
		Logger.i("uploadUserRankDataT:" + callbackName);
		new Thread() {
			public void run() {
				PlaneBiz biz = new PlaneBiz(Global.gameContext);
				String ret = biz.uploadUserRankData();
				Logger.i("uploadUserRankDataT result:" + ret);
				UnityPlayer.UnitySendMessage("SDKLinkUI",
						callbackName, ret);
			};
		}.start();
	}

	// region 退出
	private static void showExitGame(OnExitGameListener listener) {
		Logger.i("showExitGame");
		mListener = listener;
		Message msg = new Message();
		msg.what = MSG_SHOW_EXIT;
		Handler handler = getHandler((Activity) Global.gameContext);
		handler.sendMessage(msg);
	}

	// endregion

	/**
	 * 显示邮件窗口
	 * 
	 * @param listener
	 */
	public static void showMailDialog(MailCloseListener listener) {
		// The listener is stored before the message is queued, so it is already set when
		// MailDialog is created on the main thread.
		SDKCallbacks.mMailListener = listener;
		Message msg = new Message();
		msg.what = MSG_SHOW_MAIL;
		Handler handler = getHandler((Activity) Global.gameContext);
		handler.sendMessage(msg);
	}

	/**
	 * 获取未读邮件数
	 * 
	 * @return 未读邮件数
	 */
	public static int getNeverReadMailNum() {
		Logger.i("getNeverReadMailNum");
		return MailBiz.getInstance().getNeverReadMailNum();
	}

	/**
	 * 显示toast信息
	 * 
	 * @param strToast
	 */
	public static void showToastT(String strToast) {
		Logger.i("showToastT " + strToast);
		// Handler.sendMessage may be called from any thread; the toast itself is built on the main
		// thread from msg.obj.
		Message msg = new Message();
		msg.obj = strToast;
		msg.what = MSG_SHOW_TOAST;
		Handler handler = getHandler((Activity) Global.gameContext);
		handler.sendMessage(msg);
	}

	/**
	 * @deprecated
	 */
	@Deprecated
	public static String getLogInit() {
		String logInitJson = "";
		// Uses the cached Constants.logInitJson when it is non-empty. Otherwise it requests the
		// value on the calling thread, and the answer is not stored back.
		if (!("").equals(Constants.logInitJson)) {
			logInitJson = Constants.logInitJson;
		} else {
			PlaneBiz biz = new PlaneBiz(Global.gameContext);
			logInitJson = biz.getLogInit();
		}
		return logInitJson;
	}

	public static String getToken() {
		// Returns the current user's token. Without a user it runs fastLogin and, if that returned
		// data and a user is now current, uses that user's token. In every other case it returns
		// "".
		String token = "";
		User account = UserAPI.getCurrent();
		if (account != null) {
			token = account.token.value;
		} else if (fastLogin() != null && UserAPI.getCurrent() != null) {
			token = UserAPI.getCurrent().token.value;
		}
		return token;

	}

	/**
	 * 自动快速注册登录
	 */
	public static Protocol<User> fastLogin() {
		Protocol<User> data = null;
		boolean start;
		// The check-and-set under the class lock lets only one caller log in at a time. Others
		// return null at once without waiting, so callers must handle null.
		synchronized (GPSDK.class) {
			start = !isLoging;
			isLoging = true;
		}
		if (start) {
			try {
				if (checkIsInit()) {
					data = new UserBiz(Global.gameContext).fastLogin();
				}
			} finally {
				// The reset happens in finally so that an exception from the login can't leave
				// further logins blocked for good.
				isLoging = false;
			}
		}
		return data;
	}

	private static boolean checkIsInit() {
		return Global.gameContext != null;
	}

	/**
	 * 显示提示框
	 * 
	 * @param text
	 */
	public static void showDialog(String text) {
		ShowInfoDialog dialog = new ShowInfoDialog(Global.gameContext, text);
		dialog.show();
	}

	/**
	 * 获取好友信息列表
	 * 
	 * @param objectname
	 */
	public static void getFBFriends(String objectname) {
		FacebookShareManager.GetFirends(objectname);
	}

	/**
	 * 发送消息
	 * 
	 * @param imgName
	 *            图片名称
	 */
	public static void sendImageMessageToFB(String imgName) {
		FacebookShareManager.SendMessage(imgName);
	}

	/**
	 * 分享到FB
	 * 
	 * @param imgName
	 *            图片名称
	 */
	public static void shareFBWithCallback(final String objectname,
			final boolean slient, String imgName) {
		// Sends "1" or "0" to OnResult on objectname. It also logs an fb_share event whose numeric
		// value is 1 for silent sharing and 0 otherwise.
		OnShareResult callback = new OnShareResult() {
			@Override
			public void OnSuccess() {
				UnityPlayer.UnitySendMessage(objectname, "OnResult", "1");
				AdController
						.getInstance()
						.SendNotAdLog("fb_share",
								slient ? 1 : 0,
								"1");
			}

			@Override
			public void OnFailed() {
				UnityPlayer.UnitySendMessage(objectname, "OnResult", "0");
				AdController
						.getInstance()
						.SendNotAdLog("fb_share",
								slient ? 1 : 0,
								"0");
			}
		};
		if (slient) {
			ShareFBSlient(callback, imgName);
		} else {
			shareFB(callback, imgName);
		}
	}

	public static void shareFB(OnShareResult callback, String imgName) {
		FacebookShareManager.share(imgName, callback);
	}

	public static void ShareFBSlient(OnShareResult callback, String imgName) {
		FacebookShareManager.ShareSlient(callback, imgName);
	}

	public static void shareTwitterWithCallback(final String objectname,
			String title, String imgName) {
		// Reports like the Facebook variant, but the event is twitter_share and its numeric value
		// is always 0.
		OnShareResult callback = new OnShareResult() {

			@Override
			public void OnSuccess() {
				UnityPlayer.UnitySendMessage(objectname, "OnResult", "1");
				AdController.getInstance().SendNotAdLog("twitter_share", 0, "1");
			}

			@Override
			public void OnFailed() {
				UnityPlayer.UnitySendMessage(objectname, "OnResult", "0");
				AdController.getInstance().SendNotAdLog("twitter_share", 0, "0");
			}
		};
		shareTwitter(callback, title, imgName);
	}

	/**
	 * 分享到Twitter
	 * 
	 * @param callback
	 *            分享回调
	 * @param title
	 *            分享标题
	 * @param imgName
	 *            图片名称
	 */
	public static void shareTwitter(OnShareResult callback, String title,
			String imgName) {
		TwitterShareManager.ShareTwitter(imgName, title, callback);
	}

	/**
	 * 退出游戏
	 * 
	 */
	public static void exitGame() {
		// Cached log entries are flushed on the calling thread before the exit call is posted to
		// the main thread.
		LogCache.flush();
		Handler handler = getHandler((Activity) Global.gameContext);
		handler.post(new Runnable() {

			@Override
			public void run() {
				// 退出游戏接口
				ExitPushManager.getInstance().exitGame();
			}
		});
	}

	/**
	 * Orientation flag recorded by initAPI.
	 */
	public static boolean staIshorizontal = false;
	
	private static String gethelpabout() {
		// Reads the whole asset named helpabout as UTF-8, sizing the buffer from available() and
		// filling it with a single read. Any error is printed and null is returned.
		String Result = null;
		try {

			InputStream in = AdSDKApi.GetContext().getAssets()
					.open("helpabout");
			int lenght = in.available(); // 获取文件的字节数
			byte[] buffer = new byte[lenght]; // 创建byte数组
			in.read(buffer); // 将文件中的数据读到byte数组中
			in.close();
			Result = EncodingUtils.getString(buffer, "UTF-8");
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return Result;
	}
	
	public static String gethelpstr() {
		if (TextUtils.isEmpty(helpstr)) {
			// Takes the text between the end of "help=" and the first "about". For example,
			// help=Xabout=Yend gives X. The asset is read again for each of the three lookups.
			int starthelp = gethelpabout().indexOf("help=");
			int endabout = gethelpabout().indexOf("about");
			starthelp = starthelp + "help=".length();
			helpstr = gethelpabout().substring(starthelp, endabout);
		}
		return helpstr;
	}

	public static String getaboutstr() {
		if (TextUtils.isEmpty(aboutstr)) {
			// Uses the same scheme between "about=" and the first "end", so help=Xabout=Yend gives
			// Y.
			int startabout = gethelpabout().indexOf("about=");
			int endend = gethelpabout().indexOf("end");
			startabout = startabout + "about=".length();
			aboutstr = gethelpabout().substring(startabout, endend);
		}
		return aboutstr;
	}
	
	public static void showActivityDialog() {
		// Uses the ad SDK's Activity rather than Global.gameContext, and builds the dialog on that
		// Activity's UI thread so callers may be on any thread.
		AdSDKApi.GetContext().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				new ComplaintDialog(AdSDKApi.GetContext()).show();
			}
		});
	}

	public static void jumpToGP() {
		// Builds a market details URI for this app's package and passes the store app's package to
		// Tools.startIntent as the target.
		Uri uri = Uri.parse("market://details?id="
				+ AdSDKApi.GetContext().getPackageName());
		Tools.startIntent(AdSDKApi.GetContext(), uri, "com.android.vending");
	}

	/**
	 * One Handler per Activity, created lazily by getHandler and reused for every later message to
	 * that Activity.
	 */
	private static final HashMap<Activity, Handler> handlers = new HashMap<Activity, Handler>();

	public static Handler getHandler(Activity act) {
		Handler mHandler = handlers.get(act);
		if (mHandler == null) {
			// The Handler is bound to the Activity's main looper, so every case below runs on the
			// UI thread whichever thread posted the message. Codes without a case are ignored.
			mHandler = new Handler(act.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case MSG_CREATE_SHORT_CUT:
						new ShortCutUtil().installShortCut(Global.gameContext, "Add a shortcut to the home screen?");
						break;
					case MSG_SHOW_FULL_PAGE:
						new FullDialog(Global.gameContext).show();
						break;
					case MSG_SHOW_INIT_AD:
						GameAdBiz.getInstance(Global.gameContext).showInitAd();
						break;
					case MSG_SHOW_MAIL:
						new MailDialog(Global.gameContext).show();
						break;
					case MSG_SHOW_TOAST:
						// msg.obj holds the text set by showToastT.
						Toast.makeText(Global.gameContext,
								msg.obj.toString(), Toast.LENGTH_SHORT).show();
						break;

					default:
						break;
					}
				}
			};
			handlers.put(act, mHandler);
		}
		return mHandler;
	}
}
