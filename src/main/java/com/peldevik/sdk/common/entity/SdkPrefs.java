/*
 * Static helpers that read and write one private SharedPreferences file named by PREF_NAME, so
 * every key here shares that store. Readers accept a null context and fall back to defaults: ""
 * for strings, Integer.MIN_VALUE for ints and true for booleans. Writers need a non-null context
 * and commit each value at once. LoginCommonConfig.parseJson writes the "z", USER_CENTER_URL_KEY
 * and GAME_ZONE_URL_KEY entries. clearExtPrefs resets those three entries and the message entries
 * together.
 */
package com.peldevik.sdk.common.entity;

import android.content.Context;
import android.content.SharedPreferences;

public class SdkPrefs {
	public final static String COUPON_NOTICE_ID_KEY = "SDK_EXT_COUPON_NOTICE_ID";
	public final static String COUPON_NOTICE_OPEN_KEY = "SDK_EXT_COUPON_NOTICE_OPEN";
	public final static String LAST_LOGIN_TYPE_KEY = "SDK_EXT_LAST_LOGIN_TYPE";
	public final static String LAST_LOGIN_THIRD_ID_KEY = "SDK_EXT_LAST_LOGIN_FOR_THIRD_ID";
	public final static String USER_CENTER_URL_KEY = "SDK_EXT_USER_CENTRY_URL_ADDRESS";
	public final static String GAME_ZONE_URL_KEY = "SDK_EXT_GAME_ZONE_URL_ADDRESS";
	public final static String MESSAGE_URL_KEY = "SDK_EXT_MESSAGE_URL";
	public final static String MESSAGE_NOT_READ_KEY = "SDK_EXT_MESSAAGE_IS_NOT_READ";

	public final static String PREF_NAME = "csdkbaseinfo";
	private final static String EXT_KEY_PREFIX = "SDK_EXT_";
	public static int sdkCounter = 0;
	public static int sdkFlag = 41225;

	/**
	 * The single-letter getters below read keys of the same name and give "" when the key was
	 * never stored or the context is null.
	 */
	public static String getPrefA(Context context) {
		return getPrefString(context, "a");
	}
	

	public static String getPrefB(Context context) {
		return getPrefString(context, "b");
	}
	

	public static String getPrefC(Context context) {
		return getPrefString(context, "c");
	}

	public static String getPrefD(Context context) {
		return getPrefString(context, "d");
	}
	
	public static String getPrefE(Context context) {
		return getPrefString(context, "e");
	}
	
	public static String getPrefF(Context context) {
		return getPrefString(context, "f");
	}
	
	public static String getPrefG(Context context) {
		return getPrefString(context, "g");
	}

	/**
	 * The int reader returns Integer.MIN_VALUE when the key is absent, so a stored 0 can be told
	 * apart from no value.
	 */
	public static int getPrefH(Context context) {
		return getPrefInt(context, "h");	
	}

	public static String getPrefM(Context context) {
		return getPrefString(context, "m");
	}

	public static String getPrefN(Context context) {
		return getPrefString(context, "n");
	}

	public static String getPrefO(Context context) {
		return getPrefString(context, "o");
	}


	public static String getPrefS(Context context) {
		return getPrefString(context, "s");
	}


	/**
	 * "z" is the key LoginCommonConfig.parseJson stores the service URL under, and clearExtPrefs
	 * blanks it.
	 */
	public static String getPrefZ(Context context) {
		return getPrefString(context, "z");

	}

	public static String getUserCenterUrl(Context context) {
		return getPrefString(context, USER_CENTER_URL_KEY);
	}

	public static String getGameZoneUrl(Context context) {
		return getPrefString(context, GAME_ZONE_URL_KEY);
	}

	public static String getMessageUrl(Context context) {
		return getPrefString(context, MESSAGE_URL_KEY);
	}

	/**
	 * This gives Integer.MIN_VALUE if the count was never written, but 0 after clearExtPrefs has
	 * run.
	 */
	public static int getMessageNotReadCount(Context context) {
		return getPrefInt(context, MESSAGE_NOT_READ_KEY);
	}

	public static String getCouponNoticeId(Context context) {
		return getPrefString(context, COUPON_NOTICE_ID_KEY);
	}

	/**
	 * An unset key reads as true, so the notice counts as open until setCouponNoticeOpen stores
	 * false.
	 */
	public static boolean isCouponNoticeOpen(Context context) {

		return getPrefBoolean(context, COUPON_NOTICE_OPEN_KEY);
	}

	public static int getLastLoginType(Context context) {
		return getPrefInt(context, LAST_LOGIN_TYPE_KEY);
	}

	public static String getLastLoginThirdId(Context context) {

		return getPrefString(context, LAST_LOGIN_THIRD_ID_KEY);
	}

	/**
	 * A null context makes this a no-op. It writes empty values rather than removing keys. Login
	 * type, third id and coupon entries are left as they are.
	 */
	public static void clearExtPrefs(Context context) {
		if (context != null) {
			setPrefString(context, GAME_ZONE_URL_KEY, "");
			setPrefString(context, "z", "");
			setPrefString(context, USER_CENTER_URL_KEY, "");
			setPrefString(context, MESSAGE_URL_KEY, "");
			setPrefInt(context, MESSAGE_NOT_READ_KEY, 0);
		}
	}

	/**
	 * Each setter opens its own editor and commits synchronously, so three calls in a row are
	 * three separate writes. A null context is not checked here.
	 */
	public static void setPrefString(Context context, String prefKey, String value) {
		SharedPreferences infos = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = infos.edit();
		edit.putString(prefKey, value);
		edit.commit();
	}

	public static String getPrefString(Context context, String prefKey) {
		String result = "";
		if (context != null) {
			SharedPreferences infos = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			if (infos != null) {
				result = infos.getString(prefKey, "");

			}
		}
		return result;
	}

	public static void setPrefInt(Context context, String prefKey, int value) {
		SharedPreferences infos = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = infos.edit();
		edit.putInt(prefKey, value);
		edit.commit();
	}

	public static int getPrefInt(Context context, String prefKey) {
		// The same sentinel is used whether the context is null or the key is absent.
		int result = Integer.MIN_VALUE;

		if (context != null) {
			SharedPreferences infos = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			if (infos != null) {
				result = infos.getInt(prefKey, Integer.MIN_VALUE);

			}
		}
		return result;
	}

	public static void setPrefBoolean(Context context, String prefKey, boolean value) {
		SharedPreferences infos = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = infos.edit();
		edit.putBoolean(prefKey, value);
		edit.commit();
	}

	public static boolean getPrefBoolean(Context context, String prefKey) {
		boolean result = true;
		if (context != null) {
			SharedPreferences infos = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			if (infos != null) {
				result = infos.getBoolean(prefKey, true);

			}
		}
		return result;

	}

	public static void setLastLoginThirdId(Context context, String value) {
		setPrefString(context, LAST_LOGIN_THIRD_ID_KEY, value);

	}

	public static void setLastLoginType(Context context, int value) {
	 setPrefInt(context, LAST_LOGIN_TYPE_KEY, value);

	}

	public static void setCouponNoticeOpen(Context context, boolean value) {
		setPrefBoolean(context, COUPON_NOTICE_OPEN_KEY, value);

	}

	public static void setCouponNoticeId(Context context, String value) {
		setPrefString(context, COUPON_NOTICE_ID_KEY, value);

	}

}
