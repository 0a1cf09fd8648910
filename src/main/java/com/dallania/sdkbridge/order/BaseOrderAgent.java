/*
 * Shared order flow for a payment channel: each request shows a progress dialog titled with the
 * app name, then hands off to a task started on the main thread. Requests build their order data
 * from SdkConfig, so syncConfig and syncConfigPair must run first. Restoring and confirming also
 * go through OrderManager's pending-order list.
 */
package com.dallania.sdkbridge.order;

import android.app.Activity;
import android.app.ProgressDialog;

import com.dallania.sdkbridge.config.SdkConfig;
import com.dallania.sdkbridge.util.UnityCaller;
import com.unity3d.player.UnityPlayer;

public abstract class BaseOrderAgent implements IOrderAgent {
    @Override
    public IOrderAgent getOrderAgent() {
        return this;
    }

    @Override
    public void restoreAllOrders(String tag) {
        // Reloads pending orders from storage before checking the list, so orders left from an
        // earlier run are seen.
        OrderManager.LoadPendingOrdersFromFile();
        if(OrderManager.pendingOrders.size() > 0)
        {
        	ProgressDialog dialog = ProgressDialog.show(UnityPlayer.currentActivity,SdkConfig.getInstance().getAppName(), "正在尝试恢复未到账订单");
        	// Only the first pending order is handed to the restore task, with the flag set to
        	// true.
        	OrderRestoreTask.StartTaskOnMainThread(UnityPlayer.currentActivity, dialog,
                    OrderManager.pendingOrders.get(0), true);
        }
    }

    @Override
    public void requestOrder(String productId, String productName, String price, String extra) {
        String pf_id = SdkConfig.getInstance().channelName;
        String app_id = SdkConfig.getInstance().appParams.get("appId");
        String packageId = SdkConfig.getInstance().appParams.get("packageId");
        // Throws NumberFormatException if "payId" was never synced or is not an integer, since
        // Integer.parseInt rejects null as well.
        int pay_id = Integer.parseInt(SdkConfig.getInstance().appParams.get("payId"));
        String pay_channel = SdkConfig.getInstance().channelId;

        OrderRequestInfo orderInfo = new OrderRequestInfo(pf_id, pay_id, app_id, productId, productName, price,
                packageId, pay_channel);
        ProgressDialog orderProgressDialog = ProgressDialog.show(UnityPlayer.currentActivity,
        		SdkConfig.getInstance().getAppName(), "正在获取订单号");
        OrderRequestTask.StartTaskOnMainThread(orderProgressDialog, orderInfo);
    }

    @Override
    public void checkOrder(String orderId, String payCallbackInfo) {
        ProgressDialog checkPayProgressDialog = ProgressDialog.show(UnityPlayer.currentActivity,
        		SdkConfig.getInstance().getAppName(), "正在检查支付结果");
        // operation code expected by OrderCheckTask
        OrderCheckTask.StartTaskOnMainThread(checkPayProgressDialog, orderId, 4);
    }

    @Override
    public void restoreOrder(Activity context, String orderId, String extra) {
		ProgressDialog dialog = ProgressDialog.show(context, SdkConfig.getInstance().getAppName(), "正在尝试恢复未到账订单");
		OrderRestoreTask.StartTaskOnMainThread(context, dialog, orderId, false);
    }

    @Override
    public void confirmOrder(String orderId, String msg) {
        // Drops the order from the pending list before the confirm task runs.
        OrderManager.RemoveOrderFromPending(orderId);
        new OrderConfirmTask().execute(orderId);
    }

    public void onRestoreOrder(String result) {
		UnityCaller.sendMessage("onRestoreOrder", result);
    }
}
