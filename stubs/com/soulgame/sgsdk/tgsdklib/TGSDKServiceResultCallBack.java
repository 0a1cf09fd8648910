// Stand-in for the ad SDK's init result callback, as MainActivity implements it.
package com.soulgame.sgsdk.tgsdklib;

import java.util.Map;

public interface TGSDKServiceResultCallBack {
    void onFailure(Object result, String message);

    void onSuccess(Object result, Map<String, String> info);
}
