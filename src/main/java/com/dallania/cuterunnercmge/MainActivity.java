/*
 * Connects the Unity player's ad, order and pay bridge to two SDKs: TGSDK for rewarded video and
 * interstitial ads, and CmgeSdkManager for launch login, payment and quit. onCreate first lets the
 * base class install agents through the overridden initAgent, then starts TGSDK, and on success
 * preloads ads and routes reward results into onAdComplete or onAdClose. The inited flag is set
 * only by a successful login in initSdk, and it gates doPay: without it the user sees a toast and
 * login is retried; with it the price is converted from fen to yuan and passed to the SDK's pay
 * call. requestOrder feeds straight into doPay with an empty order id. onStart, onStop, onPause,
 * onResume, onDestroy, onActivityResult and onRequestPermissionsResult each hand their event to
 * TGSDK before calling the superclass.
 */
package com.dallania.cuterunnercmge;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.dallania.sdkbridge.BasePlayerActivity;
import com.dallania.sdkbridge.ad.BaseAdAgent;
import com.dallania.sdkbridge.order.BaseOrderAgent;
import com.dallania.sdkbridge.pay.BasePayAgent;
import com.peldevik.sdk.CmgeSdkManager;
import com.peldevik.sdk.ICmgeGameQuitCallBack;
import com.peldevik.sdk.ILoginCallback;
import com.peldevik.sdk.LoginResult;
import com.peldevik.sdk.pay.CmgePayListener;
import com.peldevik.sdk.pay.common.entity.PayCallbackInfo;
import com.soulgame.sgsdk.tgsdklib.TGSDK;
import com.soulgame.sgsdk.tgsdklib.TGSDKServiceResultCallBack;
import com.soulgame.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;

import java.util.Map;

public class MainActivity extends BasePlayerActivity {

    // 初始化标志
    boolean inited = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate calls initAgent, and dispatch reaches this class's override, so the
        // TGSDK-backed ad agent is in place before TGSDK starts and its callbacks can arrive.
        super.onCreate(savedInstanceState);
        // Initialization is asynchronous; on failure only the log line results, and preloading and
        // the reward listener are skipped.
        TGSDK.initialize(this,"YOUR_TGSDK_APP_ID", new TGSDKServiceResultCallBack() {

            @Override
            public void onFailure(Object arg0, String arg1) {
                Log.e("TGSDK", "init fail");
            }

            @Override
            public void onSuccess(Object arg0, Map<String, String> arg1) {
                Log.d("TGSDK", "init success");
                // runOnUiThread puts the preload and listener registration on the main thread,
                // whichever thread delivers onSuccess.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TGSDK.preloadAd(MainActivity.this);
                        // Maps the reward outcome onto the bridge's ad callbacks with the fixed
                        // tag VIDEO: a granted reward becomes onAdComplete and a failed one
                        // becomes onAdClose, and both reach the ad agent through the base class.
                        TGSDK.setRewardVideoADListener(new ITGRewardVideoADListener() {
                            @Override
                            public void onADAwardSuccess(String s) {
                                onAdComplete("VIDEO");
                            }

                            @Override
                            public void onADAwardFailed(String s, String s1) {
                                onAdClose("VIDEO");
                            }
                        });
                    }
                });

            }
        });
    }


    /**
     * Once a login has succeeded, later calls return at once; inited turns true only when the
     * callback reports code 0, so any other code leaves it false and the next doPay retries.
     */
    @Override
    public void initSdk() {
        // 已经初始化了
        if (inited) return;

        CmgeSdkManager.getInstance().singleGameLunchLogin(this, new ILoginCallback() {
            @Override
            public void callback(int code, String info, LoginResult result) {
                if (code == 0) {
                    inited = true;

                }
            }
        });
    }

    @Override
    public void initAgent(){
        // Calling super first installs the base no-op login and statistics agents; this override
        // then replaces only the pay, order and ad agents.
        super.initAgent();

        payAgent = new BasePayAgent() {
            @Override
            public void initPay(String args) {

            }

            @Override
            public boolean isPayable() {
                // Always reports payable; readiness is checked inside doPay instead.
                return true;
            }

            @Override
            public void onUnPayable() {

            }

            @Override
            public void doPay(final String orderId, final String productId, final String productName, final String price, final String extra) {
                // Before a successful login the payment is dropped, not queued: the user is told
                // to pay again and initSdk restarts the login, both on the UI thread.
                if (inited == false) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivity.this, "插件未初始化,请重新支付", Toast.LENGTH_SHORT).show();
                            MainActivity.this.initSdk();
                        }
                    });

                } else {
                    // 分
                    int fen = Integer.parseInt(price);
                    // 元
                    final int yuan = fen / 100;
                    // The price is parsed as whole fen and divided by 100 with integer division,
                    // so "600" gives 6 and "199" gives 1; a non-numeric price makes
                    // Integer.parseInt throw NumberFormatException before any SDK call. The SDK
                    // gets productId, the yuan amount and a fixed item description, not
                    // productName.
                    CmgeSdkManager.getInstance().singleGamePay(MainActivity.this, "", "", "", "", productId, yuan, "方块大冒险-充值", "",
                            1, new CmgePayListener() {
                                @Override
                                public void onPayFinish(PayCallbackInfo payCallbackInfo) {
                                    Log.i("Unity", "onPayFinish");

                                    int statusCode = payCallbackInfo.statusCode;

                                    // Only status code 0 counts as success, reported with an empty
                                    // order id and the yuan amount widened to double; any other
                                    // code reports failure with the same empty order id.
                                    if (statusCode == 0) {
                                        Log.i("Unity", "onPayCheckSuccess");
                                        onPayCheckSuccess("", productId, productName, yuan, extra);
                                    } else {
                                        Log.i("Unity", "onPayFail");
                                        onPayFail("", extra);
                                    }

                                }

                            });
                }
            }
        };

        orderAgent = new BaseOrderAgent() {
            @Override
            public void initOrder(String args) {

            }

            @Override
            public void requestOrder(String productId, String productName, String price, String extra) {
                // An order request becomes a payment directly, with an empty order id, through the
                // activity's doPay and so the pay agent above.
                MainActivity.this.doPay("", productId, productName, price, extra);
            }
        };

        adAgent = new BaseAdAgent() {
            @Override
            public void initAd(String args) {

            }

            @Override
            public void loadAd(String adTag, String extra) {

            }

            @Override
            public void showAd(String adTag, String extra) {
                // Only the tags VIDEO and INTERSTITIAL map to scene ids; any other tag does
                // nothing, and a failed ready check also returns silently with no ad callback.
                if (adTag.equals("VIDEO")){
                    if (TGSDK.couldShowAd("YOUR_VIDEO_SCENE_ID")){
                        TGSDK.showAd(MainActivity.this,"YOUR_VIDEO_SCENE_ID");
                    }
                }
                else if(adTag.equals("INTERSTITIAL")){
                    if(TGSDK.couldShowAd("YOUR_INTERSTITIAL_SCENE_ID")){
                        TGSDK.showAd(MainActivity.this,"YOUR_INTERSTITIAL_SCENE_ID");
                    }
                }
            }

            @Override
            public boolean canShowAd(String adTag, String extra) {
                // Mirrors showAd's tag mapping and returns false for any other tag.
                if (adTag.equals("VIDEO")){
                    return TGSDK.couldShowAd("YOUR_VIDEO_SCENE_ID");
                }
                else if(adTag.equals("INTERSTITIAL")){
                    return TGSDK.couldShowAd("YOUR_INTERSTITIAL_SCENE_ID");
                }

                return false;
            }
        };

    }

    @Override
    protected void onDestroy() {
        TGSDK.onDestroy(this);
        // TGSDK is torn down before the quit call; when the quit callback fires, System.exit(0)
        // ends the whole process, not just this activity.
        CmgeSdkManager.getInstance().singleGameQuit(this, new ICmgeGameQuitCallBack() {
            @Override
            public void callback() {
                System.exit(0);
            }
        });
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        // Each lifecycle hook below passes the event to TGSDK before the superclass handles it.
        TGSDK.onStart(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        TGSDK.onStop(this);
        super.onStop();
    }

    @Override
    protected void onPause() {
        TGSDK.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        TGSDK.onResume(this);
        super.onResume();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to TGSDK before the superclass, whatever the requestCode.
        TGSDK.onActivityResult(this,requestCode,resultCode,data);
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // TGSDK sees the result first; the superclass then also passes it to PermissionUtil.
        TGSDK.onRequestPermissionsResult(this,requestCode,permissions,grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
