// Stand-in for the channel's ad SDK (an ad service is not rebuilt here): initialisation always
// succeeds, preloading makes ads ready, a shown ad grants its reward at once, and the lifecycle
// and result hooks are only logged.
package com.soulgame.sgsdk.tgsdklib;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.soulgame.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;

import java.util.HashMap;

public class TGSDK {
    static final String TAG = "TGSDK";
    static boolean adsReady;
    static ITGRewardVideoADListener rewardListener;

    public static void initialize(Activity activity, String appId, TGSDKServiceResultCallBack callBack) {
        adsReady = false;
        Log.d(TAG, "initialize " + appId);
        callBack.onSuccess(appId, new HashMap<String, String>());
    }

    public static void preloadAd(Activity activity) {
        adsReady = true;
    }

    public static void setRewardVideoADListener(ITGRewardVideoADListener listener) {
        rewardListener = listener;
    }

    public static boolean couldShowAd(String scene) {
        return adsReady;
    }

    public static void showAd(Activity activity, String scene) {
        Log.d(TAG, "showAd " + scene);
        // Unlike a real ad SDK, which plays an ad before reporting, this stub reports the reward
        // at once and never calls onADAwardFailed.
        if (rewardListener != null) {
            rewardListener.onADAwardSuccess(scene);
        }
    }

    public static void onStart(Activity activity) {
        Log.d(TAG, "onStart");
    }

    public static void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public static void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult " + requestCode);
    }
}
