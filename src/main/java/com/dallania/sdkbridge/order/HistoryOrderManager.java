/*
 * Keeps the order history in a lazily created singleton, loaded from a "historyOrders" JSON file
 * in the app's data directory on first access and rewritten whole after each change. Changes go
 * through saveOrder or cancelOrder, which update the in-memory record, tell the registered adapter
 * to refresh, then save. It also tracks which orders were checked since launch, limiting each
 * order to one restore check per run, and answers the status queries the list adapter uses.
 */
package com.dallania.sdkbridge.order;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.dallania.sdkbridge.config.SdkConfig;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryOrderManager{
    ArrayList<HistoryOrderInfo> m_orders;
    /**
     * Lives only in memory, so the one-check-per-order limit resets on each launch.
     */
    ArrayList<String> m_checkedOrders = new ArrayList<String>();
    private static HistoryOrderManager m_Instance;
    /**
     * Set and cleared by HistoryOrderActivity's lifecycle hooks; null while no list is shown.
     */
    public BaseAdapter currentAdapter;
    public static HistoryOrderManager getInstance(){
        if(m_Instance == null)
        {
            m_Instance = new HistoryOrderManager();
            // Loading here means the first getInstance call needs UnityPlayer.currentActivity set,
            // since the file path comes from it.
            m_Instance.loadHistoryOrder();
        }
        return  m_Instance;
    }

    public void showHistoryOrders(){
        Intent intent = new Intent();
        intent.setClass(UnityPlayer.currentActivity, HistoryOrderActivity.class);
        UnityPlayer.currentActivity.startActivity(intent);
    }

    public void flushHistoryList(){
        if (currentAdapter !=null) {
            currentAdapter.notifyDataSetChanged();
        }
    }


    void loadHistoryOrder(){
        // Starts empty so a missing or unreadable file leaves an empty history rather than null.
        m_orders = new ArrayList<HistoryOrderInfo>();
        String fs = UnityPlayer.currentActivity.getApplicationInfo().dataDir;

        try {
            //打开文件输入流
            FileInputStream inStream = new FileInputStream(fs + "/historyOrders");
            if(inStream != null)
            {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();

                byte[] buffer = new byte[1024];
                int length = -1;
                //按照长度读取
                while((length = inStream.read(buffer)) != -1) {
                    //写入到ByteArrayOutputStream中
                    stream.write(buffer, 0, length);
                }
                byte[] data = stream.toByteArray();
                // Decodes with the platform default charset, matching getBytes in SaveAll.
                String result = new String(data);
                // An empty file keeps the empty list; a parse error is caught below and also keeps
                // it.
                if(result != null && result.length() > 0) {
                    m_orders = ParseOrderJson(result);
                }
                inStream.close();
            }
            }catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * For an unknown id the data is unchanged, yet the list still refreshes and the file is
     * rewritten.
     */
    public void cancelOrder(String orderId){
        HistoryOrderInfo order = GetOrder(orderId);
        if (order!=null){
            order.orderId = orderId;
            order.isCanceled = true;
        }
        flushHistoryList();
        SaveAll();
    }

    public void saveOrder(String orderId,boolean isPayed){
        HistoryOrderInfo order = GetOrder(orderId);
        if (order!=null){
            order.orderId = orderId;
            order.isPayed = isPayed;
        }
        flushHistoryList();
        SaveAll();
    }

    /**
     * Adds a new record, stamped now, when the id is unknown; otherwise updates name and paid
     * flag, keeping the original time and canceled flag.
     */
    public void saveOrder(String orderId,String productName,boolean isPayed){
        HistoryOrderInfo order = GetOrder(orderId);
        if (order == null) {
            order = new HistoryOrderInfo();
            order.orderId = orderId;
            order.productName = productName;
            order.isPayed = isPayed;
            m_orders.add(order);
        }else {
            order.productName = productName;
            order.isPayed = isPayed;
        }
        flushHistoryList();
        SaveAll();
    }

    /**
     * Overwrites the file with the full list each time; write errors are printed and dropped.
     */
    public void SaveAll(){
        String fs = UnityPlayer.currentActivity.getApplicationInfo().dataDir;
        try {
            if (m_orders!=null) {
                FileOutputStream fout = new FileOutputStream(fs + "/historyOrders");
                fout.write(ToOrderJson(m_orders).getBytes());
                fout.flush();
                fout.close();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects {"orders":[{orderId, productName, timeTick, isPayed, isCanceled}, ...]}; any missing
     * field throws JSONException, so loadHistoryOrder keeps an empty list.
     */
    ArrayList<HistoryOrderInfo> ParseOrderJson(String msg) throws JSONException {
        ArrayList<HistoryOrderInfo> result = new ArrayList<HistoryOrderInfo>();
        JSONArray orders = new JSONObject(msg).getJSONArray("orders");
        for (int i=0;i<orders.length();i++){
            JSONObject order = orders.getJSONObject(i);
            String orderId = order.getString("orderId");
            String productName = order.getString("productName");
            long timeTick = order.getLong("timeTick");
            boolean isPayed = order.getBoolean("isPayed");
            boolean isCanceled = order.getBoolean("isCanceled");
            HistoryOrderInfo data = new HistoryOrderInfo();
            data.orderId = orderId;
            data.productName = productName;
            data.timeTick = timeTick;
            data.isPayed = isPayed;
            data.isCanceled = isCanceled;
            result.add(data);
        }
        return result;
    }

    String ToOrderJson(ArrayList<HistoryOrderInfo> orders) throws JSONException {
        JSONObject result = new JSONObject();
        JSONArray array = new JSONArray();
        JSONObject item;
        result.put("orders",array);
        for (int i=0;i<orders.size();i++){
            HistoryOrderInfo order = orders.get(i);
            item = new JSONObject();
            item.put("orderId",order.orderId);
            item.put("productName",order.productName);
            item.put("timeTick",order.timeTick);
            item.put("isPayed",order.isPayed);
            item.put("isCanceled",order.isCanceled);
            array.put(item);
        }

        return result.toString();
    }

    /**
     * Scans the whole list and returns the last match, or null when none matches or the list is
     * unset.
     */
    public HistoryOrderInfo GetOrder(String orderId){
        HistoryOrderInfo result = null;
        if (m_orders!=null) {
            for (int i = 0; i < m_orders.size(); i++) {
                HistoryOrderInfo order = m_orders.get(i);
                if (orderId.equals(order.orderId)) {
                    result = order;
                }
            }
        }
        return result;
    }

    public ArrayList<HistoryOrderInfo> getOrders()
    {
        return m_orders;
    }

    private static String TAG = "HISTORY_ORDER";
    public void checkHistoryOrder(Context context, String orderId) {
        // The id is recorded as checked after the restore task starts; a second call in the same
        // run only shows a toast.
        if (!m_checkedOrders.contains(orderId)) {
            ProgressDialog dialog = ProgressDialog.show(context, SdkConfig.getInstance().getAppName(), "正在尝试恢复未到账订单");
            Log.i(TAG, "check history order: %s"+orderId);
            // The context is cast to Activity, so callers must pass an activity.
            OrderRestoreTask.StartTaskOnMainThread((Activity) context, dialog, orderId, false);
            m_checkedOrders.add(orderId);
        } else {
            Toast.makeText(UnityPlayer.currentActivity, "每个订单每次启动只能检查一次", Toast.LENGTH_SHORT).show();
        }
    }

    public boolean isOrderChecked(String orderId){
        return m_checkedOrders.contains(orderId);
    }

    /**
     * Returns the first match's flag, and false for an unknown id.
     */
    public boolean isOrderPayed(String orderId) {
        for (int i=0;i<m_orders.size();i++){
            if(m_orders.get(i).orderId.equals(orderId)){
                return m_orders.get(i).isPayed;
            }
        }
        return false;
    }

    public boolean isOrderCanceled(String orderId) {
        for (int i=0;i<m_orders.size();i++){
            if(m_orders.get(i).orderId.equals(orderId)){
                return m_orders.get(i).isCanceled;
            }
        }
        return false;
    }

    boolean isOrderWithinWeek(String orderId){
        HistoryOrderInfo order = GetOrder(orderId);
        // Unknown ids count as within a week.
        return order!=null? order.withinWeek() : true;
    }
}
