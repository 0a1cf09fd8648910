package com.peldevik.sdk.common.entity;

import org.json.JSONObject;

/**
 * A config block that reads itself from the JSON object under its short name.
 */
public interface JsonParsable {
	String getShortName();

	void parseJson(JSONObject jsonObj);

	JSONObject buildJson();
}
