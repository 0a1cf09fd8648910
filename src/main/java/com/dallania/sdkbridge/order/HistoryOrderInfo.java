/*
 * One saved order record, stamped with the creation time in milliseconds, with helpers for the
 * one-week age check, a formatted date and a status label where canceled outranks paid.
 */
package com.dallania.sdkbridge.order;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HistoryOrderInfo {
    public String orderId;
    public String productName;
    public long timeTick;
    public boolean isPayed;
    public boolean isCanceled;

    public HistoryOrderInfo(){
        timeTick = new Date().getTime();
    }

    public boolean withinWeek(){
        long past = new Date().getTime() - timeTick;
        // Truncates to whole weeks: 6.9 days gives 0 and passes, 7 days gives 1 and fails.
        return (long) (past/1000.0/3600.0/24.0/7.0) < 1L;
    }

    public String getDate(){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(timeTick);
    }

    public String getStatus(){
        return isCanceled? "支付取消" : (isPayed ? "支付成功" : "支付失败");
    }
}
