/*
 * Base payment agent that sends payment outcomes to OrderManager and reports checked payments to
 * statistics and to Unity. pay runs doPay only when isPayable holds. Subclasses supply initPay,
 * doPay, isPayable and onUnPayable.
 */
package com.dallania.sdkbridge.pay;

import com.dallania.sdkbridge.config.SdkConfig;
import com.dallania.sdkbridge.order.OrderManager;
import com.dallania.sdkbridge.statistic.IStatisticsAgent;
import com.dallania.sdkbridge.util.UnityCaller;
import com.unity3d.player.UnityPlayer;

public abstract class BasePayAgent implements IPayAgent {
	
	public static int GOOGLE_PLAY = 1;
	public static int ALIPAY = 2;
	public static int E_BANK = 3;
	public static int TENCENT = 4;
	public static int CHINA_MOBILE = 5;
	public static int CHINA_UNICOM = 6;
	public static int CHINA_TELECOM = 7;
	public static int PAYPAL = 8;
	
	
	@Override 
	public IPayAgent getPayAgent(){
		return this;
	}
	
	@Override 
	public void pay(String orderId, String itemId, String itemName, String price, String extra){
		// When isPayable is false the call does nothing; onUnPayable is not called from here.
		if(isPayable()){
			doPay(orderId,itemId,itemName,price,extra);
		}
	}
	@Override
	public void onPaySuccess(String orderId, String msg){
		OrderManager.checkOrder(orderId, false);
	}
	@Override
	public void onPayUnknown(String orderId, String msg){		
		OrderManager.checkOrder(orderId, 2, false);
	}
	@Override
	public void onPayFail(String orderId, String msg){		
		// 支付失败就取消挂起的订单
		OrderManager.RemoveOrderFromPending(orderId);
	}
	@Override
	public void onPayCancel(String orderId, String msg){
		OrderManager.onOrderCancel(orderId, msg);
		// A cancel first notifies OrderManager and then takes the failure path, so the order also
		// leaves the pending set; an override of onPayFail changes cancel as well.
		onPayFail(orderId, msg);
	}
	@Override
	 public void onPayCheckSuccess(String orderId, String item_id, String item_name, double CNY, String extra){
		// Statistics are logged only when the current activity implements IStatisticsAgent.
		if(UnityPlayer.currentActivity instanceof IStatisticsAgent){
			String chl_id = SdkConfig.getInstance().channelId;
			((IStatisticsAgent)UnityPlayer.currentActivity).getStatisticsAgent().logPay(orderId, item_id, item_name, CNY, chl_id, extra);
		}
		// Unity gets orderId and itemId joined by ';', e.g. order "A123" and item "5" give
		// "A123;5".
		String p = orderId + ";"+item_id;
		UnityCaller.sendMessage("onPayCheckSuccess", p);
	}

}
