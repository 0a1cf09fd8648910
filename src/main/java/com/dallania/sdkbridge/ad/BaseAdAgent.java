package com.dallania.sdkbridge.ad;

import com.dallania.sdkbridge.util.UnityCaller;

/**
 * Forwards the ad callbacks to Unity under callback names matching the method names. Subclasses
 * drive the channel's ad SDK.
 */
public abstract class BaseAdAgent implements IAdAgent {
    @Override
    public IAdAgent getAdAgent() {
        return this;
    }

    public void onAdShow(String adTag) {
        UnityCaller.sendMessage("onAdShow", adTag);
    }

    public void onAdClick(String adTag) {
        UnityCaller.sendMessage("onAdClick", adTag);
    }

    public void onAdClose(String adTag) {
        UnityCaller.sendMessage("onAdClose", adTag);
    }

    public void onAdComplete(String adTag) {
        UnityCaller.sendMessage("onAdComplete", adTag);
    }
}
