/*
 * Main game activity built on the Unity player activity. On creation it publishes itself through
 * the static mainAct, requests permissions, registers a home-key watcher and initialises the
 * exit-push and share managers. Share managers may hand back listeners, which are collected in
 * mActivityResultCallbacks. onActivityResult passes each activity result to every one of them
 * before routing it to Payment or to super. A home press sets isBackForHome, which onResume reads
 * and clears to decide whether to call AdSDKApi.Show.
 */
package com.games.gp.sdks;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.HomeWatcher;
import com.games.gp.sdks.account.log.LogCache;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.analysis.Analystics;
import com.games.gp.sdks.exit.ExitPushManager;
import com.games.gp.sdks.pay.Payment;
import com.games.gp.sdks.share.FacebookShareManager;
import com.games.gp.sdks.share.OnResultListener;
import com.games.gp.sdks.share.TwitterShareManager;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;

public class SDKMainActivity extends UnityPlayerActivity {
    /**
     * Holds the most recently created instance and is not cleared on destroy in this class.
     */
    public static SDKMainActivity mainAct = null;

    /**
     * Set only by the home-press callback and reset on every onResume.
     */
    private boolean isBackForHome = false;
    private ArrayList<OnResultListener> mActivityResultCallbacks = new ArrayList<OnResultListener>();
    /*******************权限处理**********************/
    public PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            Logger.d("onPermissionGranted:" + requestCode);
            switch (requestCode) {
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before the permission request and init calls, so mainAct is already set while
        // they run.
        mainAct = this;
        PermissionUtils.requestMultiPermissions(this, mPermissionGrant);
        DoInit();
        ExitPushManager.getInstance().Initialize(this);

        // Init may return null, and only non-null listeners are added, so the list can stay empty.
        OnResultListener cb = TwitterShareManager.Init(this);
        if(cb != null) {
            mActivityResultCallbacks.add(cb);
        }

        cb = FacebookShareManager.Init(this);
        if(cb != null) {
            mActivityResultCallbacks.add(cb);
        }

    }

    private void DoInit() {
        // Global.gameContext is pointed at this activity before the home watcher starts.
        Global.gameContext = this;

        Log.e("Unity", "DoInit");

        HomeWatcher mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
                                                  @Override
                                                  public void onHomePressed() {
                                                      // Both press kinds flush LogCache, but only a short
                                                      // press marks the return for onResume.
                                                      isBackForHome = true;
                                                      LogCache.flush();
                                                  }

                                                  @Override
                                                  public void onHomeLongPressed() {
                                                      LogCache.flush();
                                                  }
                                              }
        );
        mHomeWatcher.startWatch();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // AdSDKApi.Show is called only when the resume follows a home press and BaseChannel
        // reports no video or ad view showing. The flag is cleared either way, so the next resume
        // does not repeat the call.
        if(isBackForHome && !BaseChannel.hasVideoOrAdViewShowing) {
            AdSDKApi.Show(0, null);
        }
        isBackForHome = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Analystics.StopActivity runs after super.onDestroy.
        Analystics.StopActivity(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.d("onRequestPermissionsResult");
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every listener gets the same ActivityResultData with success passed as true, whatever
        // resultCode holds.
        if(mActivityResultCallbacks != null && mActivityResultCallbacks.size() > 0) {
            ActivityResultData _data = new ActivityResultData();
            _data.requestCode = requestCode;
            _data.resultCode = resultCode;
            _data.intent = data;

            for(int i = 0; i < mActivityResultCallbacks.size(); ++i) {
                OnResultListener listener = mActivityResultCallbacks.get(i);
                if(listener != null) {
                    listener.OnResult(true, _data);
                }
            }
        }

        // REQUEST_BUY results go only to Payment and skip super; all other request codes go to
        // super after the listeners.
        if(requestCode == Payment.REQUEST_BUY)
            Payment.HandleActivityResult(requestCode, resultCode, data);
        else
            super.onActivityResult(requestCode, resultCode, data);
    }
}
