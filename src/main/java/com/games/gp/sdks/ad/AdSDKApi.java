/*
 * Loads the house-ad game list once and shows the house-ad wall. initAd keeps the activity and
 * fetches the list on a background thread. Work queued through runAfterLoad before the load
 * finishes is held under the afterLoad lock and released to the UI thread when the load ends;
 * later work runs there at once. Show opens an ExitMoreDialog and keeps
 * BaseChannel.hasVideoOrAdViewShowing set while it is open.
 */
package com.games.gp.sdks.ad;

import android.app.Activity;
import android.content.DialogInterface;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.NetChecker;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.HttpClientUtil;
import com.games.gp.sdks.account.URLConfig;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.mobigame.GameShowData;
import com.games.gp.sdks.ad.inf.AdResultCallback;
import com.games.gp.sdks.exit.ExitMoreDialog;
import com.games.gp.sdks.share.OnResultListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AdSDKApi {
    public static String mGMGWallRewardTipFormat = "+%d";
    public static int mGMGWallRwardBasicNum = 10;

    private static Activity mAct = null;
    private static List<GameShowData> pushDatas = new ArrayList<GameShowData>();
    /**
     * loaded and afterLoad are read and written only under the afterLoad lock, which keeps a
     * Runnable from being queued after the queue was drained.
     */
    private static boolean loaded = false;
    private static final List<Runnable> afterLoad = new ArrayList<Runnable>();
    private static final List<OnResultListener> installListeners = new ArrayList<OnResultListener>();

    /** Keeps the game's activity and loads the house-ad games off the main thread. */
    public static void initAd(Activity act) {
        mAct = act;
        new Thread() {
            @Override
            public void run() {
                loadPushDatas();
            }
        }.start();
    }

    private static void loadPushDatas() {
        List<GameShowData> list = new ArrayList<GameShowData>();
        // ok stays false on any failure, and the list then holds the games parsed before it; a bad
        // third item leaves two.
        boolean ok = false;
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("app_id", String.valueOf(Global.appId)));
            params.add(new BasicNameValuePair("package_name", mAct.getPackageName()));
            JSONArray data = HttpClientUtil.postJSON(URLConfig.URL_PUSH_DATA, params).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                GameShowData game = new GameShowData();
                game.packageName = item.getString("packageName");
                // A missing downloadUrl falls back to the package name and a missing rewardMul to
                // 0, while a missing packageName throws and ends parsing.
                game.downloadUrl = item.optString("downloadUrl", game.packageName);
                game.title = item.optString("title");
                game.description = item.optString("description");
                game.rewardMul = (float) item.optDouble("rewardMul", 0);
                game.icon = item.optString("icon");
                list.add(game);
            }
            ok = true;
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        NetChecker.SendAdConfigResult(ok);
        // loaded is set even when the fetch failed, so waiting work still runs with whatever list
        // was built.
        synchronized (afterLoad) {
            pushDatas = list;
            loaded = true;
            for (Runnable r : afterLoad) {
                mAct.runOnUiThread(r);
            }
            afterLoad.clear();
        }
    }

    /** Runs r on the UI thread once the house-ad list has loaded. */
    public static void runAfterLoad(Runnable r) {
        synchronized (afterLoad) {
            if (loaded) {
                // mAct must already be set by initAd, since the Runnable is posted through it.
                mAct.runOnUiThread(r);
            } else {
                afterLoad.add(r);
            }
        }
    }

    public static Activity GetContext() {
        // Falls back to the game context when initAd has not run and that context is an Activity.
        if (mAct == null && Global.gameContext instanceof Activity) {
            return (Activity) Global.gameContext;
        }
        return mAct;
    }

    public static List<GameShowData> getAllPushDatas() {
        return pushDatas;
    }

    /** Opens the house-ad wall on the UI thread; hasVideoOrAdViewShowing stays true while it is open. */
    public static void Show(int position, final AdResultCallback callback) {
        Logger.d("AdSDKApi Show " + position);
        // Show can be called from any thread; the dialog is built and shown inside runOnUiThread.
        final Activity act = GetContext();
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ExitMoreDialog dialog = new ExitMoreDialog(act, callback);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        BaseChannel.hasVideoOrAdViewShowing = false;
                    }
                });
                // The flag is set before show and cleared by the dismiss listener, so it stays
                // true for as long as this wall is open.
                BaseChannel.hasVideoOrAdViewShowing = true;
                dialog.show();
            }
        });
    }

    public static void removeInstallPkgListener(OnResultListener listener) {
        installListeners.remove(listener);
    }
}
