package com.dallania.sdkbridge.order;

import android.app.ProgressDialog;
import android.util.Log;

import com.dallania.sdkbridge.config.SdkConfig;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Order ids that are paid for or being paid but not yet confirmed as delivered, mirrored to
 * "pendingOrders" (one id a line) in the app data directory, beside HistoryOrderManager's file.
 */
public class OrderManager {
	public static ArrayList<String> pendingOrders = new ArrayList<String>();

	static String PendingOrdersFile() {
		return UnityPlayer.currentActivity.getApplicationInfo().dataDir + "/pendingOrders";
	}

	/**
	 * A missing or unreadable file leaves the list empty.
	 */
	public static void LoadPendingOrdersFromFile() {
		pendingOrders.clear();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(PendingOrdersFile()));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.length() > 0) {
					pendingOrders.add(line);
				}
			}
			reader.close();
		} catch (IOException e) {
			Log.i(OrderRequestTask.TAG, "no pending orders: " + e.getMessage());
		}
	}

	public static void SavePendingOrdersToFile() {
		try {
			FileWriter writer = new FileWriter(PendingOrdersFile());
			for (String orderId : pendingOrders) {
				writer.write(orderId + "\n");
			}
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void RemoveOrderFromPending(String orderId) {
		pendingOrders.remove(orderId);
		SavePendingOrdersToFile();
	}

	public static void checkOrder(String orderId, boolean showDialog) {
		checkOrder(orderId, 1, showDialog);
	}

	/**
	 * The code travels to the service with the check: 1 after a reported payment, 2 after an
	 * unknown result, 4 when the game asks.
	 */
	public static void checkOrder(String orderId, int code, boolean showDialog) {
		ProgressDialog dialog = showDialog ? ProgressDialog.show(UnityPlayer.currentActivity,
				SdkConfig.getInstance().getAppName(), "正在检查支付结果") : null;
		OrderCheckTask.StartTaskOnMainThread(dialog, orderId, code);
	}

	public static void onOrderCancel(String orderId, String msg) {
		Log.i(OrderRequestTask.TAG, "Cancel Order:" + orderId + " " + msg);
		HistoryOrderManager.getInstance().cancelOrder(orderId);
	}
}
