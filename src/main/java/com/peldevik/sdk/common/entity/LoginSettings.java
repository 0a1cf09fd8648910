package com.peldevik.sdk.common.entity;

import org.json.JSONObject;

/**
 * The login block's extra settings ("d"), kept as they were given.
 */
public class LoginSettings {
	public JSONObject settings = new JSONObject();

	public void parseJson(JSONObject jsonObj) {
		settings = jsonObj;
	}
}
