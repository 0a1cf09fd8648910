/*
 * Tests BasePlayerActivity against its neighbours. SDK callbacks are checked through the inherited
 * unityGot under the callback's own method name. SdkConfig is filled from plain strings, the way
 * the game syncs it. A permission request runs through PermissionUtil.checkPermissions and then
 * onRequestPermissionsResult to a warning dialog, whose positive button opens the app's system
 * settings page. Each test starts its activity with the inherited launch before touching anything
 * that needs a current activity.
 */
package com.dallania.sdkbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.dallania.sdkbridge.config.SdkConfig;
import com.dallania.sdkbridge.util.PermissionUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class BasePlayerActivityTest extends AppTestSupport {

    @Test
    public void callbacksReachUnityUnderTheirOwnNames() {
        BasePlayerActivity activity = launch(BasePlayerActivity.class);
        activity.onAdShow("VIDEO");
        activity.onAdClick("VIDEO");
        activity.onAdClose("VIDEO");
        activity.onAdComplete("VIDEO");
        activity.onLogin("u1");
        activity.onLogout("u1");
        activity.onSwitchUser("u2");
        activity.onRestoreOrder("o1;gold");
        // onPayCheckSuccess takes five arguments, but the check below expects only order id and
        // product id joined by ';': ("o1", "gold", "金币", 6, "") gives "o1;gold".
        activity.onPayCheckSuccess("o1", "gold", "金币", 6, "");
        for (String method : new String[] {"onAdShow", "onAdClick", "onAdClose", "onAdComplete"}) {
            // The method name is the assertion message, so a failure names the callback that did
            // not arrive.
            assertTrue(method, unityGot(method, "VIDEO"));
        }
        assertTrue(unityGot("onLogin", "u1"));
        assertTrue(unityGot("onLogout", "u1"));
        assertTrue(unityGot("onSwitchUser", "u2"));
        assertTrue(unityGot("onRestoreOrder", "o1;gold"));
        assertTrue(unityGot("onPayCheckSuccess", "o1;gold"));
    }

    @Test
    public void configSyncsFromUnity() {
        launch(TestAcitivity.class);
        SdkConfig.syncConfig("cmge", "1001", "com.dallania.cuterunner", "stat42");
        SdkConfig.syncConfigPair("payId", "3");
        // The same key is synced twice, and the assertion on appParams expects "4", so a later
        // pair replaces an earlier one.
        SdkConfig.syncConfigPair("payId", "4");
        SdkConfig config = SdkConfig.getInstance();
        assertEquals("cmge", config.channelName);
        assertEquals("1001", config.channelId);
        assertEquals("com.dallania.cuterunner", config.packageName);
        assertEquals("stat42", config.statisticsId);
        assertEquals("4", config.appParams.get("payId"));
        assertEquals("方块大冒险", config.getAppName());
    }

    @Test
    public void deniedPermissionsShowTheirGroupsOnceAndLeadToSettings() {
        BasePlayerActivity activity = launch(BasePlayerActivity.class);
        // "x.UNKNOWN" is passed on purpose; the request checked below holds only the three known
        // permissions, in the order they were asked.
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS, "x.UNKNOWN"};
        assertFalse(PermissionUtil.checkPermissions(activity, asked));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        String[] known = {Manifest.permission.CAMERA, Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS};
        assertEquals(String.join(",", known), String.join(",", request.requestedPermissions));

        int denied = PackageManager.PERMISSION_DENIED;
        // CAMERA is granted and both SMS permissions are denied. The message expects the SMS group
        // name once, not once per permission, and no line for CAMERA.
        activity.onRequestPermissionsResult(request.requestCode, known, new int[] {PackageManager.PERMISSION_GRANTED, denied, denied});
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("以下权限被禁止:\n使用短信与彩信\n可能会导致游戏崩溃，请在权限管理中开启相关权限",
                shadowOf(warning).getMessage().toString());

        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper, so the settings activity has been
        // started before the queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The started-activity queue can hold earlier intents, so they are read and dropped until
        // the app-details settings intent comes up.
        while (!Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.getAction())) {
            settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // The settings page is opened for this app's own package, as a "package:" URI.
        assertEquals("package:com.dallania.sdkbridge", settings.getDataString());
        assertFalse(warning.isShowing());
    }

    @Test
    public void grantedOrUnknownPermissionsAndOtherRequestCodesAskNothing() {
        BasePlayerActivity activity = launch(BasePlayerActivity.class);
        // With CAMERA granted and the other permission unknown, checkPermissions returns true and
        // makes no request at all.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(PermissionUtil.checkPermissions(activity, new String[] {Manifest.permission.CAMERA, "x.UNKNOWN"}));
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // Request code 2 is not handled, so a denied READ_SMS there shows no dialog.
        activity.onRequestPermissionsResult(2, new String[] {Manifest.permission.READ_SMS}, new int[] {PackageManager.PERMISSION_DENIED});
        // Under code 1 a denied permission that is not known also shows no dialog.
        activity.onRequestPermissionsResult(1, new String[] {"x.UNKNOWN"}, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
