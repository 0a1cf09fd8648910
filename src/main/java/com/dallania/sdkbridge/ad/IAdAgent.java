package com.dallania.sdkbridge.ad;

/**
 * Ad bridge. initAd, loadAd, showAd and canShowAd drive the channel's ad SDK by ad tag, and the
 * onAd* callbacks report what happened to an ad.
 */
public interface IAdAgent {
    IAdAgent getAdAgent();

    void initAd(String args);

    void loadAd(String adTag, String extra);

    void showAd(String adTag, String extra);

    boolean canShowAd(String adTag, String extra);

    void onAdShow(String adTag);

    void onAdClick(String adTag);

    void onAdClose(String adTag);

    void onAdComplete(String adTag);
}
