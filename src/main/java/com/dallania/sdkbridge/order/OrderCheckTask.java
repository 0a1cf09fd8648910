package com.dallania.sdkbridge.order;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.dallania.sdkbridge.pay.IPayAgent;
import com.unity3d.player.UnityPlayer;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AsyncTask that asks the order service whether an order is paid. A paid order is marked paid in
 * history and reported through the current activity's pay agent.
 */
public class OrderCheckTask extends AsyncTask<String, Void, String> {
	static String _api = "check_order";
	private ProgressDialog dialog;
	private int code;
	String orderId;

	public OrderCheckTask(ProgressDialog dialog, int code) {
		this.dialog = dialog;
		this.code = code;
	}

	public static void StartTaskOnMainThread(ProgressDialog dialog, String orderId, int code) {
		OrderRequestTask.RunOnMainThreadLater(new Runnable() {
			@Override
			public void run() {
				new OrderCheckTask(dialog, code).execute(orderId);
			}
		});
	}

	@Override
	protected String doInBackground(String... params) {
		orderId = params[0];
		Map<String, String> map = OrderParams(orderId);
		map.put("code", "" + code);
		return OrderRequestTask.Request(_api, map);
	}

	@Override
	protected void onPostExecute(String result) {
		if (dialog != null) {
			dialog.dismiss();
		}
		JSONObject answer = ParseAnswer(result);
		if (IsPaid(answer)) {
			HistoryOrderManager.getInstance().saveOrder(orderId, true);
			if (UnityPlayer.currentActivity instanceof IPayAgent) {
				((IPayAgent) UnityPlayer.currentActivity).getPayAgent().onPayCheckSuccess(orderId,
						answer.optString("item_id"), answer.optString("item_name"),
						answer.optInt("total_price") / 100.0, result);
			}
		} else {
			Toast.makeText(UnityPlayer.currentActivity, answer.optString("msg"), Toast.LENGTH_SHORT).show();
		}
	}

	static Map<String, String> OrderParams(String orderId) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("order_id", OrderRequestInfo.Encode(orderId));
		return map;
	}

	/**
	 * The service's answer; no answer or malformed JSON gives one with only the network failure
	 * message.
	 */
	static JSONObject ParseAnswer(String json) {
		Log.i(OrderRequestTask.TAG, "Json String: " + json);
		try {
			if (json != null) {
				return new JSONObject(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new JSONObject(Collections.singletonMap("msg", "连接订单服务失败,请检查网络"));
	}

	/**
	 * retcode 0 means paid; the answer then holds the order's item_id, item_name and total_price.
	 */
	static boolean IsPaid(JSONObject answer) {
		return answer.optInt("retcode", -1) == 0;
	}
}
