// Stand-in for the login/pay SDK's pay listener, as MainActivity implements it.
package com.peldevik.sdk.pay;

import com.peldevik.sdk.pay.common.entity.PayCallbackInfo;

public interface CmgePayListener {
    void onPayFinish(PayCallbackInfo payCallbackInfo);
}
