// Stand-in for the login/pay SDK's pay result: status 0 means paid.
package com.peldevik.sdk.pay.common.entity;

public class PayCallbackInfo {
    public int statusCode;
}
