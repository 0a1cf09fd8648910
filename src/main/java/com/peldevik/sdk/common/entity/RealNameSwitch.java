package com.peldevik.sdk.common.entity;

import android.content.Context;

import org.json.JSONObject;

/**
 * The login block's real-name settings ("g"), kept as they were given and saved to SdkPrefs under
 * the same key, where getPrefG reads them back.
 */
public class RealNameSwitch {
	public JSONObject settings = new JSONObject();

	public void parseJson(JSONObject jsonObj) {
		settings = jsonObj;
	}

	public void save(Context context) {
		SdkPrefs.setPrefString(context, "g", settings.toString());
	}
}
