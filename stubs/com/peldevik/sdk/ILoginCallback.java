// Stand-in for the login/pay SDK's login callback, as MainActivity implements it.
package com.peldevik.sdk;

public interface ILoginCallback {
    void callback(int code, String info, LoginResult result);
}
