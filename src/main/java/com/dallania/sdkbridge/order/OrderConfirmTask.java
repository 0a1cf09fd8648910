/*
 * Sends an order id to the service's confirm_order api in the background and only logs the reply's
 * msg, or the network failure message when nothing parses.
 */
package com.dallania.sdkbridge.order;

import android.os.AsyncTask;
import android.util.Log;

/**
 * AsyncTask that tells the order service an order was delivered.
 */
public class OrderConfirmTask extends AsyncTask<String, Void, String> {
	static String _api = "confirm_order";

	@Override
	protected String doInBackground(String... params) {
		return OrderRequestTask.Request(_api, OrderCheckTask.OrderParams(params[0]));
	}

	@Override
	protected void onPostExecute(String result) {
		Log.i(OrderRequestTask.TAG, "confirm: " + OrderCheckTask.ParseAnswer(result).optString("msg"));
	}
}
