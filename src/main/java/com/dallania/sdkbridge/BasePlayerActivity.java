/*
 * Serves as the Unity player activity that exposes ad, order, pay, login and statistics calls by
 * implementing all five agent interfaces and forwarding each call to an agent object held in a
 * protected field. onCreate calls initAgent after the superclass has run, and subclasses override
 * initAgent to install their own agents; the default installs agents that do nothing and report
 * nothing available. The getters return the fields as they stand, so a call routed before
 * initAgent finds every field except payAgent still null. Callbacks such as onAdComplete or
 * onPaySuccess go through the same fields, so whichever agent is in place when a callback arrives
 * is the one that handles it.
 */
package com.dallania.sdkbridge;

import android.app.Activity;
import android.os.Bundle;

import com.dallania.sdkbridge.ad.BaseAdAgent;
import com.dallania.sdkbridge.ad.IAdAgent;
import com.dallania.sdkbridge.login.DefaultLoginAgent;
import com.dallania.sdkbridge.login.ILoginAgent;
import com.dallania.sdkbridge.order.BaseOrderAgent;
import com.dallania.sdkbridge.order.IOrderAgent;
import com.dallania.sdkbridge.pay.BasePayAgent;
import com.dallania.sdkbridge.pay.IPayAgent;
import com.dallania.sdkbridge.statistic.BaseStatisticsAgent;
import com.dallania.sdkbridge.statistic.IStatisticsAgent;
import com.dallania.sdkbridge.util.PermissionUtil;
import com.unity3d.player.UnityPlayerActivity;

public class BasePlayerActivity extends UnityPlayerActivity implements IAdAgent, IOrderAgent, IPayAgent, ILoginAgent, IStatisticsAgent {

    /**
     * initAgent runs only after the superclass's onCreate; before this point only payAgent is
     * non-null.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initAgent();
    }

    /**
     * Permission results reach PermissionUtil after the superclass has seen them; a subclass
     * overriding this must call super to keep that forwarding.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Empty hook for subclasses to start their SDK; nothing in this class calls it.
     */
    public void initSdk(){

    }

    /**
     * Default agents: every method is empty, and isPayable and canShowAd return false. A subclass
     * may call this first and then replace only the agents it needs; each call assigns fresh
     * instances to all five fields.
     */
    public void initAgent(){
        payAgent = new BasePayAgent() {
            @Override
            public void initPay(String args) {

            }

            @Override
            public boolean isPayable() {
                return false;
            }

            @Override
            public void onUnPayable() {

            }

            @Override
            public void doPay(String orderId, String productId, String productName, String price, String extra) {

            }
        };

        // Only initOrder is overridden here; requestOrder, checkOrder and the other order calls
        // fall through to BaseOrderAgent's own code.
        orderAgent = new BaseOrderAgent() {
            @Override
            public void initOrder(String args) {

            }
        };

        statisticsAgent = new BaseStatisticsAgent() {
            @Override
            public void initStatistics(String statisticId, String extra) {

            }

            @Override
            public void logPay(String orderId, String productId, String productName, double CNY, String channel, String extra) {

            }

            @Override
            public void logBuyVirtualProduct(String productId, String productName, String value) {

            }

            @Override
            public void logConsumnVirtualProduct(String productId, String productName, String value) {

            }

            @Override
            public void logEvent(String categoryId, String actionId, String label, long value) {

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

            }

            @Override
            public boolean canShowAd(String adTag, String extra) {
                return false;
            }
        };

        // onLogin, onLogout and onSwitchUser are not overridden, so they come from
        // DefaultLoginAgent.
        loginAgent = new DefaultLoginAgent() {
            @Override
            public void initLogin(String args) {

            }

            @Override
            public void login(String extra) {

            }

            @Override
            public void logout(String uid) {

            }

            @Override
            public void switchUser(String extra) {

            }
        };

    }

    /**
     * Null until initAgent runs; getAdAgent returns it unchecked, so an ad call made before then
     * throws NullPointerException.
     */
    protected IAdAgent adAgent;
    protected IOrderAgent orderAgent;
    /**
     * Unlike the other agents this field has an initializer, so it already holds a no-op agent
     * reporting isPayable false at construction; initAgent replaces it with a new instance.
     */
    protected IPayAgent payAgent = new BasePayAgent() {
        @Override
        public void initPay(String args) {

        }

        @Override
        public boolean isPayable() {
            return false;
        }

        @Override
        public void onUnPayable() {

        }

        @Override
        public void doPay(String orderId, String productId, String productName, String price, String extra) {

        }
    };
    /**
     * Like adAgent and orderAgent, null until initAgent; a subclass that skips super.initAgent
     * must set these itself.
     */
    protected ILoginAgent loginAgent;
    protected IStatisticsAgent statisticsAgent;

    /**
     * adapter 接口
     */

    public IAdAgent getAdAgent() { return adAgent; }

    /**
     * Each ad method reads the field through getAdAgent at call time, so an agent swapped in later
     * takes effect for every subsequent call.
     */
    @Override
    public void initAd(String args) { getAdAgent().initAd(args); }

    @Override
    public void loadAd(String adTag, String extra) { getAdAgent().loadAd(adTag, extra); }

    @Override
    public void showAd(String adTag, String extra) { getAdAgent().showAd(adTag, extra);}

    @Override
    public boolean canShowAd(String adTag, String extra) { return getAdAgent().canShowAd(adTag, extra);}

    /**
     * Ad callbacks route the same way as requests, so a listener calling onAdShow or onAdComplete
     * on the activity reaches whatever agent is current.
     */
    @Override
    public void onAdShow(String adTag) { getAdAgent().onAdShow(adTag); }

    @Override
    public void onAdClose(String adTag) { getAdAgent().onAdClose(adTag); }

    @Override
    public void onAdComplete(String adTag) { getAdAgent().onAdComplete(adTag); }

    @Override
    public void onAdClick(String adTag) { getAdAgent().onAdClick(adTag); }

    /**
     * Login
     */

    public ILoginAgent getLoginAgent(){ return loginAgent; }

    /**
     * Login calls follow the same pattern: they are resolved through getLoginAgent on each call
     * and fail while the field is still null.
     */
    @Override
    public void initLogin(String args) { getLoginAgent().initLogin(args); }

    @Override
    public void login(String args) { getLoginAgent().login(args); }

    @Override
    public void onLogin(String args) {
        getLoginAgent().onLogin(args);
    }

    @Override
    public void logout(String args) { getLoginAgent().logout(args); }

    @Override
    public void onLogout(String args) {
        getLoginAgent().onLogout(args);
    }

    @Override
    public void switchUser(String args) {
        getLoginAgent().switchUser(args);
    }

    @Override
    public void onSwitchUser(String args) {
        getLoginAgent().onSwitchUser(args);
    }

    /**
     * Order
     */

    public IOrderAgent getOrderAgent(){ return this.orderAgent;}

    /**
     * Order calls delegate to orderAgent; restoreOrder passes its activity argument through
     * unchanged and does not substitute this activity.
     */
    @Override
    public void initOrder(String args) { getOrderAgent().initOrder(args); }

    @Override
    public void restoreAllOrders(String args) { getOrderAgent().restoreAllOrders(args); }

    @Override
    public void requestOrder(String productId, String productName, String price, String extra){
        getOrderAgent().requestOrder(productId, productName, price, extra);
    }

    @Override
    public void checkOrder(String orderId, String extra){
        getOrderAgent().checkOrder(orderId, extra);
    }

    @Override
    public void restoreOrder(Activity activity, String orderId, String extra){
        getOrderAgent().restoreOrder(activity, orderId, extra);
    }

    @Override
    public void confirmOrder(String orderId, String extra){
        getOrderAgent().confirmOrder(orderId, extra);
    }

    @Override
    public void onRestoreOrder(String orderId) {
        getOrderAgent().onRestoreOrder(orderId);
    }

    /**
     * Pay
     */

    public IPayAgent getPayAgent(){return this.payAgent;}

    /**
     * Pay calls go to payAgent, which the field initializer keeps non-null from construction
     * unless a subclass assigns null.
     */
    @Override
    public void initPay(String args) { getPayAgent().initPay(args); }

    @Override
    public boolean isPayable() {
        return getPayAgent().isPayable();
    }

    @Override
    public void onUnPayable() {
        getPayAgent().onUnPayable();
    }

    /**
     * pay and doPay are separate entry points on the agent; this class forwards each to the method
     * of the same name and never calls one from the other.
     */
    @Override
    public void pay(String orderId, String productId, String productName, String price, String extra) {
        getPayAgent().pay(orderId, productId, productName, price, extra);
    }

    @Override
    public void doPay(String orderId, String productId, String productName, String price, String extra) {
        getPayAgent().doPay(orderId, productId, productName, price, extra);
    }

    @Override
    public void onPaySuccess(String orderId, String extra) {
        getPayAgent().onPaySuccess(orderId, extra);
    }

    @Override
    public void onPayUnknown(String orderId, String extra) {
        getPayAgent().onPayUnknown(orderId, extra);
    }

    @Override
    public void onPayFail(String orderId, String extra) {
        getPayAgent().onPayFail(orderId, extra);
    }

    @Override
    public void onPayCancel(String orderId, String extra) {
        getPayAgent().onPayCancel(orderId, extra);
    }

    /**
     * The amount arrives as a double (MainActivity passes whole yuan here), and all five arguments
     * are forwarded unchanged.
     */
    @Override
    public void onPayCheckSuccess(String orderId, String itemId, String itemName, double CNY, String extra) {
        getPayAgent().onPayCheckSuccess(orderId, itemId, itemName, CNY, extra);
    }


    /**
     * Statistics
     */

    public IStatisticsAgent getStatisticsAgent(){ return statisticsAgent; }

    /**
     * Statistics calls resolve through getStatisticsAgent on each call and fail until initAgent
     * has set the field.
     */
    @Override
    public void initStatistics(String statisticId, String extra) {
        getStatisticsAgent().initStatistics(statisticId, extra);
    }

    @Override
    public void logPay(String orderId, String productId, String productName, double CNY, String channel, String extra) {
        getStatisticsAgent().logPay(orderId, productId, productName, CNY, channel, extra);
    }

    @Override
    public void logBuyVirtualProduct(String productId, String productName, String value) {
        getStatisticsAgent().logBuyVirtualProduct(productId, productName, value);
    }

    @Override
    public void logConsumnVirtualProduct(String productId, String productName, String value) {
        getStatisticsAgent().logConsumnVirtualProduct(productId, productName, value);
    }

    @Override
    public void logEvent(String categoryId, String actionId, String label, long value) {
        getStatisticsAgent().logEvent(categoryId, actionId, label, value);
    }
}
