// Stand-in for the ad SDK's reward listener, as MainActivity implements it.
package com.soulgame.sgsdk.tgsdklib.ad;

public interface ITGRewardVideoADListener {
    void onADAwardSuccess(String scene);

    void onADAwardFailed(String scene, String error);
}
