package com.dallania.sdkbridge.order;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stored as JSON by HistoryOrderManager. timeTick is epoch milliseconds, the creation time unless
 * ParseOrderJson overwrites it.
 */
public class HistoryOrderInfo {
    public String orderId;
    public String productName;
    public long timeTick;
    public boolean isPayed;
    public boolean isCanceled;

    public HistoryOrderInfo(){
        Date date = new Date();
        timeTick = date.getTime();
    }

    public boolean withinWeek(){
        Date date = new Date();
        long now = date.getTime();
        long past = now - timeTick;
        Double val = past/1000.0;
        Double dval = val/3600.0/24.0/7.0;
        Long lval = dval.longValue();
        return lval < 1L;
    }

    public String getDate(){
        // Formatted in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String s = format.format(timeTick);
        return s;
    }

    public String getStatus(){
        // Canceled takes precedence over paid.
        return isCanceled? "支付取消" : (isPayed ? "支付成功" : "支付失败");
    }
}
