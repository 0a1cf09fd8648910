/*
 * Contract for a payment channel's order agent: requesting, checking, restoring and confirming
 * orders, setup with an app key, and a callback for restore results.
 */
package com.dallania.sdkbridge.order;

import android.app.Activity;

public interface IOrderAgent {
	IOrderAgent getOrderAgent();

    void restoreAllOrders(String tag);

    void requestOrder(String productId, String productName, String price, String extra);

    void checkOrder(String orderId, String payCallbackInfo);

    void restoreOrder(Activity context, String orderId, String extra);

    void confirmOrder(String orderId, String msg);

    void initOrder(String appKey);

	void onRestoreOrder(String result);
}
