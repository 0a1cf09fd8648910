/*
 * Tests LoginCommonConfig.parseJson on a "UserLoginCommon" block with single-letter keys, and the
 * SdkPrefs getters, setters and clearExtPrefs. Before each test, setContext gives both the test
 * and LoginSdkContext the Robolectric application.
 */
package com.peldevik.sdk.common.entity;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.peldevik.sdk.login.core.LoginSdkContext;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginCommonConfigTest {
    Context context;

    @Before
    public void setContext() {
        context = RuntimeEnvironment.getApplication();
        LoginSdkContext.context = context;
    }

    /**
     * Wraps the JSON under "UserLoginCommon". org.json accepts the unquoted keys and single-quoted
     * strings used in these tests.
     */
    static JSONObject block(String json) throws Exception {
        return new JSONObject().put("UserLoginCommon", new JSONObject(json));
    }

    @Test
    public void fullBlockFillsTheConfigAndThePreferences() throws Exception {
        LoginCommonConfig config = new LoginCommonConfig();
        // b carries spaces, trimmed in serviceUrl and PrefZ. d, g and i are strings that hold
        // JSON, each parsed into a settings object. e and f land only in the prefs.
        config.parseJson(block("{b:' https://svc.example ', c:3, d:'{\"x\":1}', e:'https://uc.example', f:'https://zone.example',"
                + " g:'{\"on\":1}', h:2, i:'{\"reward\":5}'}"));
        assertEquals("https://svc.example", config.serviceUrl);
        assertEquals(3, config.configCode);
        assertEquals(2, config.serverFlag);
        assertEquals(1, config.extraConfig.settings.getInt("x"));
        assertEquals(1, config.realNameSwitch.settings.getInt("on"));
        assertEquals(5, config.rewardConfig.settings.getInt("reward"));
        assertEquals("{\"on\":1}", SdkPrefs.getPrefG(context));
        assertEquals("https://svc.example", SdkPrefs.getPrefZ(context));
        assertEquals("https://uc.example", SdkPrefs.getUserCenterUrl(context));
        assertEquals("https://zone.example", SdkPrefs.getGameZoneUrl(context));
    }

    @Test
    public void nonHttpUrlIsDroppedAndAMissingRewardKeepsWhatCameBefore() throws Exception {
        LoginCommonConfig config = new LoginCommonConfig();
        // An ftp URL leaves serviceUrl and PrefZ empty, while the https user-center URL is still
        // stored. g is absent and PrefG reads empty.
        config.parseJson(block("{b:'ftp://svc.example', c:4, e:'https://uc.example', h:7}"));
        assertEquals("", config.serviceUrl);
        assertEquals(4, config.configCode);
        assertEquals(7, config.serverFlag);
        assertEquals("", SdkPrefs.getPrefZ(context));
        assertEquals("https://uc.example", SdkPrefs.getUserCenterUrl(context));
        assertEquals("", SdkPrefs.getPrefG(context));

        // An empty object leaves the stored user-center URL as it was.
        config.parseJson(new JSONObject());
        assertEquals("https://uc.example", SdkPrefs.getUserCenterUrl(context));
    }

    @Test
    public void prefsDefaultWithoutAContextAndClearExtPrefsEmptiesTheUrls() {
        // With a null context the getters give defaults: "", Integer.MIN_VALUE and true.
        assertEquals("", SdkPrefs.getPrefA(null));
        assertEquals(Integer.MIN_VALUE, SdkPrefs.getLastLoginType(null));
        assertEquals(true, SdkPrefs.isCouponNoticeOpen(null));
        SdkPrefs.setLastLoginType(context, 2);
        SdkPrefs.setCouponNoticeOpen(context, false);
        SdkPrefs.setPrefString(context, SdkPrefs.MESSAGE_URL_KEY, "https://msg.example");
        SdkPrefs.setPrefInt(context, SdkPrefs.MESSAGE_NOT_READ_KEY, 4);
        // clearExtPrefs empties the message URL and unread count but keeps the last login type and
        // the coupon notice flag.
        SdkPrefs.clearExtPrefs(context);
        assertEquals("", SdkPrefs.getMessageUrl(context));
        assertEquals(0, SdkPrefs.getMessageNotReadCount(context));
        assertEquals(2, SdkPrefs.getLastLoginType(context));
        assertEquals(false, SdkPrefs.isCouponNoticeOpen(context));
    }
}
