package com.peldevik.sdk.common.entity;

import org.json.JSONObject;

/**
 * The login block's reward settings ("i"), kept as they were given.
 */
public class RewardSettings {
	public JSONObject settings = new JSONObject();

	public void parseJson(JSONObject jsonObj) {
		settings = jsonObj;
	}
}
