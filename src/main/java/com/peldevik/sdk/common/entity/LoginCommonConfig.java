package com.peldevik.sdk.common.entity;

import com.peldevik.sdk.login.core.LoginSdkContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the object stored under "UserLoginCommon". Its fields use the single-letter keys declared
 * below.
 */
public class LoginCommonConfig implements JsonParsable {

	private final String keyA = "a";
	private final String keyServiceUrl = "b";
	private final String keyConfigCode = "c";
	private final String keyExtraConfig = "d";
	private final String keyUserCenterUrl = "e";
	private final String keyGameZoneUrl = "f";
	private final String keyRealNameSwitch = "g";
	private final String keyServerFlag = "h";
	private final String keyRewardConfig = "i";
	public String serviceUrl = "";
	public int configCode = 0;
	public LoginSettings extraConfig = new LoginSettings();
	private String userCenterUrl = "";
	private String gameZoneUrl = "";
	public RealNameSwitch realNameSwitch = new RealNameSwitch();
	public int serverFlag = 0;
	public RewardSettings rewardConfig = new RewardSettings();

	@Override
	public String getShortName() {
		return "UserLoginCommon";
	}

	@Override
	public void parseJson(JSONObject jsonObj) {
		if (jsonObj != null) {
			try {
				// A value here must be a JSONObject or absent. Any other type raises
				// ClassCastException, which the catch below does not handle.
				JSONObject loginCommon = (JSONObject) jsonObj.opt(getShortName());
				if (loginCommon != null) {
					configCode = loginCommon.optInt(keyConfigCode, 0);
					// "d" holds JSON encoded as a string. An empty value leaves extraConfig at its
					// current state.
					String extraConfigJson = loginCommon.optString(keyExtraConfig, "");

					if (extraConfigJson != null && extraConfigJson.length() > 0) {
						try {
							extraConfig.parseJson(new JSONObject(extraConfigJson));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					serviceUrl = loginCommon.optString(keyServiceUrl, "").trim();
					userCenterUrl = loginCommon.optString(keyUserCenterUrl, "").trim();
					gameZoneUrl = loginCommon.optString(keyGameZoneUrl, "").trim();
					// only keep values that look like URLs
					if (!serviceUrl.startsWith("http")) {
						serviceUrl = "";
					}
					if (!userCenterUrl.startsWith("http")) {
						userCenterUrl = "";
					}

					if (!gameZoneUrl.startsWith("http")) {
						gameZoneUrl = "";
					}

					serverFlag = loginCommon.optInt(keyServerFlag, 0);
					String realName = loginCommon.optString(keyRealNameSwitch, "");
					if (realName != null && realName.length() > 0) {
						try {
							realNameSwitch.parseJson(new JSONObject(realName));
							// The real-name settings are persisted only when "g" is present and
							// parses.
							realNameSwitch.save(LoginSdkContext.context);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// A missing "i" gives "", and new JSONObject("") throws JSONException, which
					// leaves rewardConfig as it was. A malformed "d" or "g" skips only that field.
					rewardConfig.parseJson(new JSONObject(loginCommon.optString(keyRewardConfig, "")));
				}

			} catch (JSONException e) {
			}
			// This runs even when the block is missing. In that case it stores the current field
			// values, which are "" by default or whatever an earlier parse left.
			SdkPrefs.setPrefString(LoginSdkContext.context, "z", serviceUrl);
			SdkPrefs.setPrefString(LoginSdkContext.context, SdkPrefs.USER_CENTER_URL_KEY,
					userCenterUrl);
			SdkPrefs.setPrefString(LoginSdkContext.context, SdkPrefs.GAME_ZONE_URL_KEY, gameZoneUrl);

		}

	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

}
