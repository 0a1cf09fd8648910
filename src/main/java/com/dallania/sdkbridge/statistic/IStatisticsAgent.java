package com.dallania.sdkbridge.statistic;

/**
 * Statistics bridge: payments, virtual goods and custom events reported to the channel's
 * statistics SDK.
 */
public interface IStatisticsAgent {
    IStatisticsAgent getStatisticsAgent();

    void initStatistics(String statisticId, String extra);

    void logPay(String orderId, String productId, String productName, double CNY, String channel, String extra);

    void logBuyVirtualProduct(String productId, String productName, String value);

    void logConsumnVirtualProduct(String productId, String productName, String value);

    void logEvent(String categoryId, String actionId, String label, long value);
}
