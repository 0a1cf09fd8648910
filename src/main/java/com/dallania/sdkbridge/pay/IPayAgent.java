/*
 * Payment contract for the activity: OrderRequestTask calls doPay on a currentActivity that
 * implements this, and BasePayAgent handles the outcome callbacks and the pay gate.
 */
package com.dallania.sdkbridge.pay;

public interface IPayAgent {	
	public IPayAgent getPayAgent();
	public void initPay(String userId);
	public void doPay(String orderId, String itemId, String itemName, String price, String extra);
	public boolean isPayable();
	public void onUnPayable();
	
	public void pay(String orderId, String itemId, String itemName, String price, String extra);
	public void onPaySuccess(String orderId, String extra);
	public void onPayUnknown(String orderId, String extra);
	public void onPayFail(String orderId, String extra);
	public void onPayCancel(String orderId, String extra);
	public void onPayCheckSuccess(String orderId, String itemId, String itemName, double CNY, String extra);
}
