package com.dallania.sdkbridge.statistic;

/**
 * Subclasses report to the channel's statistics SDK.
 */
public abstract class BaseStatisticsAgent implements IStatisticsAgent {
    @Override
    public IStatisticsAgent getStatisticsAgent() {
        return this;
    }
}
