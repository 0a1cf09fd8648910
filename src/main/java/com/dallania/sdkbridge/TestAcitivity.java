/*
 * Replaces every agent with a stub that shows and logs the name of the method called, so the
 * bridge's entry points can be exercised without any SDK. Each stub implements its interface
 * directly instead of extending a base agent, and its getter returns the stub itself. initSdk
 * prints the values read from SdkConfig, including every custom channel parameter. All feedback
 * goes through the toast helper, which reuses one Toast.
 */
package com.dallania.sdkbridge;

import android.app.Activity;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.widget.Toast;

import com.dallania.sdkbridge.ad.IAdAgent;
import com.dallania.sdkbridge.config.SdkConfig;
import com.dallania.sdkbridge.login.ILoginAgent;
import com.dallania.sdkbridge.order.IOrderAgent;
import com.dallania.sdkbridge.pay.IPayAgent;
import com.dallania.sdkbridge.statistic.IStatisticsAgent;

import java.util.Map;

public class TestAcitivity extends BasePlayerActivity {

    /**
     * Log tag shared by every message from toast and initSdk.
     */
    static String Tag = "Unity";

    /**
     * Only forwards both bundles; initAgent is still called from the base class's single-argument
     * onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);

    }

    /**
     * Does not call super.initAgent: all five fields are set here, so none is left null or left as
     * a default agent.
     */
    @Override
    public void initAgent(){
        adAgent = new IAdAgent() {
            @Override
            public IAdAgent getAdAgent() { return this; }

            @Override
            public void initAd(String args) { toast("initAd"); }

            @Override
            public void loadAd(String adTag, String extra) { toast("loadAd"); }

            @Override
            public void showAd(String adTag, String extra) { toast("showAd"); }

            // Reports no ad as showable, so a caller that checks first never reaches showAd.
            @Override
            public boolean canShowAd(String adTag, String extra) { return false; }

            @Override
            public void onAdShow(String adTag) {
                toast("onAdShow");
            }

            @Override
            public void onAdClick(String adTag) { toast("onAdClick"); }

            @Override
            public void onAdClose(String adTag) { toast("onAdClose"); }

            @Override
            public void onAdComplete(String adTag) { toast("onAdComplete");}
        };

        payAgent = new IPayAgent() {
            @Override
            public IPayAgent getPayAgent() { return this; }

            @Override
            public void initPay(String args) { toast("initPay"); }

            @Override
            public void pay(String orderId, String productId, String productName, String price, String extra) { toast("pay"); }

            @Override
            public void doPay(String orderId, String productId, String productName, String price, String extra) { toast("doPay"); }

            // Always false, so callers that gate on isPayable see payment as unavailable.
            @Override
            public boolean isPayable() { return false; }

            @Override
            public void onUnPayable() { toast("isPayable");}

            @Override
            public void onPaySuccess(String orderId, String extra) { toast("onPaySuccess"); }

            @Override
            public void onPayUnknown(String orderId, String extra) { toast("onPayUnknown"); }

            @Override
            public void onPayFail(String orderId, String extra) { toast("onPayFail"); }

            @Override
            public void onPayCancel(String orderId, String extra) { toast("onPayCancel"); }

            @Override
            public void onPayCheckSuccess(String orderId, String itemId, String itemName, double CNY, String extra) { toast("onPayCheckSuccess"); }
        };

        orderAgent = new IOrderAgent() {
            @Override
            public IOrderAgent getOrderAgent() { return this; }

            @Override
            public void initOrder(String args) { toast("initOrder"); }

            @Override
            public void restoreAllOrders(String args) { toast("restoreAllOrders"); }

            // Only toasts; unlike MainActivity, a request here does not go on to doPay.
            @Override
            public void requestOrder(String productId, String productName, String price, String extra) { toast("requestOrder"); }

            @Override
            public void checkOrder(String orderId, String extra) { toast("checkOrder"); }

            @Override
            public void restoreOrder(Activity activity, String orderId, String extra) { toast("restoreOrder"); }

            @Override
            public void confirmOrder(String orderId, String extra) { toast("confirmOrder"); }

            @Override
            public void onRestoreOrder(String orderId) { toast("onRestoreOrder"); }
        };

        statisticsAgent = new IStatisticsAgent() {
            @Override
            public IStatisticsAgent getStatisticsAgent() { return this; }

            @Override
            public void initStatistics(String statisticId, String extra) { toast("initStatistics"); }

            @Override
            public void logPay(String orderId, String productId, String productName, double CNY, String channel, String extra) { toast("logPay"); }

            @Override
            public void logBuyVirtualProduct(String productId, String productName, String value) { toast("logBuyVirtualProduct"); }

            @Override
            public void logConsumnVirtualProduct(String productId, String productName, String value) { toast("logConsumnVirtualProduct"); }

            @Override
            public void logEvent(String categoryId, String actionId, String label, long value) { toast("logEvent"); }
        };

        loginAgent = new ILoginAgent() {
            @Override
            public ILoginAgent getLoginAgent() { return this; }

            @Override
            public void initLogin(String args) { toast("initLogin"); }

            @Override
            public void login(String extra) { toast("login"); }

            @Override
            public void onLogin(String args) { toast("onLogin"); }

            @Override
            public void logout(String uid) { toast("logout"); }

            @Override
            public void onLogout(String uid) { toast("onLogout"); }

            @Override
            public void switchUser(String extra) { toast("switchUser"); }

            @Override
            public void onSwitchUser(String args) { toast("onSwitchUser"); }
        };

    };

    /**
     * Dumps the configuration to the log so channel setup can be checked; nothing is toasted and
     * no SDK starts.
     */
    @Override
    public void initSdk(){
        Log.i(Tag, "channelid:"+SdkConfig.getInstance().channelId);
        Log.i(Tag, "statisticsId:"+SdkConfig.getInstance().statisticsId);
        Log.i(Tag, "channelName:"+SdkConfig.getInstance().channelName);
        Log.i(Tag, "packageName:"+SdkConfig.getInstance().packageName);
        Log.i(Tag, "getAppName:"+SdkConfig.getInstance().getAppName());

        // 渠道定制参数
       Map<String ,String> param =   SdkConfig.getInstance().appParams;

        // 打印所有注册过的渠道参数
        for (Map.Entry<String, String> entry : param.entrySet()) {
            // One log line per registered channel parameter; an empty map logs nothing.
            Log.i(Tag, "channel id:"+entry.getKey()+"  value:"+entry.getValue());
        }
    }

    /**
     * Created lazily on first use and then reused, so a new message replaces the text of the one
     * Toast instead of queuing another.
     */
    Toast toast;
    void toast(String msg){

        if (toast == null){
            toast = Toast.makeText(this,msg, Toast.LENGTH_SHORT);
        }

        // setText runs even right after creation, which just sets the same text; show then
        // redisplays the shared toast.
        toast.setText(msg);
        toast.show();

        // Every message is also logged under Tag, so it stays visible after the toast disappears.
        Log.i(Tag, msg);
    }
}
