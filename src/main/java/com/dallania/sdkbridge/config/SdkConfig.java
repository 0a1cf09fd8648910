/*
 * Holds one shared, lazily created configuration object that the static sync calls fill with
 * channel, package and statistics values plus free-form key/value parameters, which other code
 * then reads through getInstance(). getAppName resolves the display label of the app that owns the
 * current Unity activity.
 */
package com.dallania.sdkbridge.config;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class SdkConfig {
	public String channelName;
	public String channelId;
	public String packageName;
	public String statisticsId;
	/**
	 * Filled one pair at a time by syncConfigPair; a repeated key replaces the earlier value.
	 */
	public Map<String, String> appParams = new HashMap<String, String>();

	/**
	 * Not synchronized; whichever caller arrives first creates the instance.
	 */
	public static SdkConfig getInstance() {
		if (_instance == null) {
			_instance = new SdkConfig();
		}
		return _instance;
	}

	public static void syncConfig(String channelName, String channelId,
			String packageName, String statisticsId) {
		Log.i("Unity","syncConfig:" + channelName + ", " + channelId + ", " + packageName + ", " + statisticsId + ", ");
		SdkConfig.getInstance().channelName = channelName;
		SdkConfig.getInstance().channelId = channelId;
		SdkConfig.getInstance().packageName = packageName;
		SdkConfig.getInstance().statisticsId = statisticsId;
	}

	public static void syncConfigPair(String key, String value) {
		SdkConfig.getInstance().appParams.put(key, value);
	}

	public String getAppName() {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = UnityPlayer.currentActivity.getApplicationContext().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(
					UnityPlayer.currentActivity.getPackageName(), 0);
		} catch (final PackageManager.NameNotFoundException e) {
		}
		// The label is read from the application info looked up above for the current activity's
		// package.
		return (String) packageManager.getApplicationLabel(applicationInfo);
	}

	private static SdkConfig _instance;
}
