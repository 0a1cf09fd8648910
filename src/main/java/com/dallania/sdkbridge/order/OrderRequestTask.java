/*
 * Gets an order id from the order service on a background thread, records it as pending, and then
 * starts payment through the current activity. StartTaskOnMainThread waits about a second and
 * creates and runs the task on the UI thread. doInBackground keeps the request info and sends a
 * GET through Request, which builds its query with GetParamString. onPostExecute runs on the UI
 * thread: it dismisses the dialog, gets the id from the JSON body with ParseOrderId, stores it in
 * HistoryOrderManager and OrderManager, and calls doPay if the activity implements IPayAgent.
 */
package com.dallania.sdkbridge.order;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.dallania.sdkbridge.pay.IPayAgent;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderRequestTask extends AsyncTask<OrderRequestInfo, Void, String> {
	/**
	 * Request reads this on every call, so changing it affects only requests sent afterwards.
	 */
	public static String _domain = "order-api.example";
	static String _api = "pre_buy_request";
	static String TAG = "ORDER";
	private ProgressDialog dialog;
	/**
	 * Set in doInBackground and read in onPostExecute, which AsyncTask runs only after
	 * doInBackground has returned.
	 */
	OrderRequestInfo requestInfo;

    public OrderRequestTask(ProgressDialog dialog) {
        this.dialog = dialog;
	}
    

    public static void StartTaskOnMainThread(ProgressDialog dialog, OrderRequestInfo info){
    	RunOnMainThreadLater(new Runnable(){
                	    @Override
                	    public void run() {
                   			// execute is called inside the runnable, so the task starts on the UI
                   			// thread after the delay; dialog and info are captured from the
                   			// caller.
                   			new OrderRequestTask(dialog).execute(info);
                	    }});
	}

    /**
     * The one-second Timer and UI-thread hop shared by all order tasks.
     */
    static void RunOnMainThreadLater(Runnable task){
    	// Each call gets its own Timer.
    	Timer t = new Timer();    
        t.schedule(new TimerTask() {    
                @Override    
                public void run() {
					// Cancelling from inside the single task lets this Timer's thread end once the
					// task has run.
					t.cancel();
					// currentActivity is read when the timer fires, not when the task is
					// scheduled.
					UnityPlayer.currentActivity.runOnUiThread(task);
                }}, 1000);
	}
    
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(OrderRequestInfo... params) {
    	requestInfo = params[0];
    	// Only the first argument is used; any others passed to execute are ignored.
    	return Request(_api, params[0].getMap());
    }

    /**
     * GETs https://_domain/api with the given parameters and returns the body, or null. Every
     * order task asks the service through this.
     */
    static String Request(String api, Map<String, String> map) {
    	String strUrl = "https://"+_domain+"/"+api;
    	String paramString = GetParamString(map);
    	Log.i(TAG, strUrl + "?"+paramString);
    	HttpsURLConnection conn = null;
        try {
        	
        	// GetParamString does no encoding, so map values go into the query exactly as they are
        	// held.
        	URL url = new URL(strUrl + "?"+paramString);
            conn = (HttpsURLConnection) url.openConnection();
            if(conn == null)
            	return null;
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Charset", "UTF-8");
            // Connect and read each time out after 9000 ms, raising an IOException that ends in a
            // null return.
            conn.setConnectTimeout(9000);
            conn.setReadTimeout(9000);
            conn.setUseCaches(false); 

            int responseCode = conn.getResponseCode();
            // Any status other than 200 falls through to null, which onPostExecute reports as a
            // network failure; the connection is let go either way.
            if (responseCode == 200) {
                InputStreamReader isReader = new InputStreamReader(conn
                        .getInputStream());
                BufferedReader reader = new BufferedReader(isReader);
                StringBuffer buffer = new StringBuffer();
                String line = null;
                // readLine drops line breaks, so a body spread over several lines is joined into
                // one string.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                isReader.close();
                reader.close();
                return buffer.toString();
            }
        } catch (MalformedURLException e) {
            Toast.makeText(UnityPlayer.currentActivity, "获取订单号失败,请检查网络", Toast.LENGTH_SHORT).show();
        	e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null)
                conn.disconnect();
        }
        return null;
    }
    
    /**
     * Joins entries as key=value with '&' in the map's iteration order, e.g. {a=1, b=2} gives
     * "a=1&b=2"; an empty map gives "", which leaves a bare trailing '?' on the URL.
     */
    static String GetParamString(Map<String, String> params) {
		StringBuffer sb = new StringBuffer();
		Iterator<Map.Entry<String, String>> ir = params.entrySet().iterator();
		while (ir.hasNext()) {
			Map.Entry<String, String> param = ir.next();
			sb.append(param.getKey()).append("=").append(param.getValue()).append("&");
		}
		if (sb.length() != 0)
			sb.deleteCharAt(sb.length() - 1); // 删除末尾多余的&符号
		return sb.toString();
	}




    /**
     * Returns order_id only when retcode is 0. For any other retcode it logs msg and returns null.
     * Input that is not JSON, or that lacks a key this method reads, ends in the catch and also
     * returns null.
     */
    String ParseOrderId(String json){
    	Log.i(TAG, "Json String: " + json);
    	JSONObject jsonObj;
    	String orderId = null;
		try {
			jsonObj = new JSONObject(json);
			int retcode = jsonObj.getInt("retcode");
	    	if(retcode == 0){
	        	orderId = jsonObj.getString("order_id");
	    		Log.i(TAG, "Order ID: " +orderId);
	    	} else {
	    		String msg = jsonObj.getString("msg");
	    		Log.i(TAG, "error, msg:" +msg);
	    	}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return orderId;		
	}
    

    @Override
    protected void onPostExecute(String result) {
        // The dialog is dismissed before any outcome is handled, so it closes on failure as well
        // as success; a null dialog is allowed.
        if (dialog != null) {
            dialog.dismiss();
        }
    	if(result == null || "".equals(result))
        {
        	Toast.makeText(UnityPlayer.currentActivity, "获取订单号失败,请检查网络", Toast.LENGTH_SHORT).show();
        }
        else//解析
        {
        	String orderId = ParseOrderId(result);
        	if(orderId != null && !"".equals(orderId))
        	{	//缓存
        		// The order is recorded and written to file before payment starts, so the id stays
        		// pending even if doPay never reports back.
        		HistoryOrderManager.getInstance().saveOrder(orderId, requestInfo.item_name, false);
        		OrderManager.pendingOrders.add(orderId);
        		Log.i(TAG, "Add Order:"+orderId);
            	OrderManager.SavePendingOrdersToFile();
            	OrderManager.LoadPendingOrdersFromFile();
        		//pay
            	if(UnityPlayer.currentActivity instanceof IPayAgent){
            		((IPayAgent) UnityPlayer.currentActivity).doPay(orderId,""+requestInfo.item_id, requestInfo.item_name, ""+requestInfo.total_price, result);
            	}
        	} else {
        		Toast.makeText(UnityPlayer.currentActivity, "获取订单号失败,请检查网络", Toast.LENGTH_SHORT).show();
        	}
        }
    }
}
