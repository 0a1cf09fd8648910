package com.dallania.sdkbridge.order;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

/**
 * AsyncTask that asks the order service for an order not yet delivered. A paid order is marked
 * paid in history and reaches Unity as "orderId;itemId" through the current activity's
 * onRestoreOrder. With all set it goes on to the next pending order, and the dialog closes after
 * the last one.
 */
public class OrderRestoreTask extends AsyncTask<String, Void, String> {
	static String _api = "restore_order";
	private Activity activity;
	private ProgressDialog dialog;
	private boolean all;
	String orderId;

	public OrderRestoreTask(Activity activity, ProgressDialog dialog, boolean all) {
		this.activity = activity;
		this.dialog = dialog;
		this.all = all;
	}

	public static void StartTaskOnMainThread(Activity activity, ProgressDialog dialog, String orderId, boolean all) {
		OrderRequestTask.RunOnMainThreadLater(new Runnable() {
			@Override
			public void run() {
				new OrderRestoreTask(activity, dialog, all).execute(orderId);
			}
		});
	}

	@Override
	protected String doInBackground(String... params) {
		orderId = params[0];
		return OrderRequestTask.Request(_api, OrderCheckTask.OrderParams(orderId));
	}

	@Override
	protected void onPostExecute(String result) {
		JSONObject answer = OrderCheckTask.ParseAnswer(result);
		if (OrderCheckTask.IsPaid(answer)) {
			HistoryOrderManager.getInstance().saveOrder(orderId, true);
			if (UnityPlayer.currentActivity instanceof IOrderAgent) {
				((IOrderAgent) UnityPlayer.currentActivity).onRestoreOrder(orderId + ";" + answer.optString("item_id"));
			}
		} else {
			Toast.makeText(activity, answer.optString("msg"), Toast.LENGTH_SHORT).show();
		}
		int next = OrderManager.pendingOrders.indexOf(orderId) + 1;
		if (all && next > 0 && next < OrderManager.pendingOrders.size()) {
			StartTaskOnMainThread(activity, dialog, OrderManager.pendingOrders.get(next), true);
		} else if (dialog != null) {
			dialog.dismiss();
		}
	}
}
