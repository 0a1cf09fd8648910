package com.peldevik.sdk.login.core;

import android.content.Context;

/**
 * The context the login SDK's config writes its preferences with, set by whoever starts it.
 */
public class LoginSdkContext {
	public static Context context;
}
