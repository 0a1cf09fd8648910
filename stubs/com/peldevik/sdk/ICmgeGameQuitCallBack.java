// Stand-in for the login/pay SDK's quit callback, as MainActivity implements it.
package com.peldevik.sdk;

public interface ICmgeGameQuitCallBack {
    void callback();
}
