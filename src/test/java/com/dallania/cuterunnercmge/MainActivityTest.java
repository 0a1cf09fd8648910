/*
 * Checks MainActivity under Robolectric on top of AppTestSupport, which resets the bridge's
 * singletons, the pending orders and the paid answer and starts the order service before each
 * test. Tests observe effects through logs, toasts and dialogs: ad SDK messages under TGSDK,
 * payment SDK messages under CmgeSdk and Unity messages under Unity.
 */
package com.dallania.cuterunnercmge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.dallania.sdkbridge.AppTestSupport;
import com.dallania.sdkbridge.TestAcitivity;
import com.peldevik.sdk.CmgeSdkManager;
import com.unity3d.player.UnityPlayer;

import java.security.Permission;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestSupport {

    /**
     * The messages logged under the TGSDK tag, in logging order.
     */
    static List<String> adSdkLog() {
        return ShadowLog.getLogsForTag("TGSDK").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void startInitialisesAndPreloadsAdsAndForwardsLifecycle() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Setting the activity up makes it Unity's current activity, which the bridge's callbacks
        // use.
        assertSame(controller.get(), UnityPlayer.currentActivity);
        assertTrue(adSdkLog().containsAll(List.of("init success", "onStart", "onResume")));
        assertTrue(controller.get().canShowAd("VIDEO", ""));
        controller.pause().stop();
        assertTrue(adSdkLog().containsAll(List.of("onPause", "onStop")));

        // A second launched activity takes over as current activity.
        TestAcitivity test = launch(TestAcitivity.class);
        assertSame(test, UnityPlayer.currentActivity);
        test.showAd("VIDEO", "");
        assertEquals("showAd", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void initSdkLogsIn() {
        MainActivity activity = launch(MainActivity.class);
        // Launching alone does not initialise the SDK; initSdk does.
        assertFalse(activity.inited);
        activity.initSdk();
        assertTrue(activity.inited);
    }

    @Test
    public void payBeforeInitSdkToastsAndLogsIn() {
        MainActivity activity = launch(MainActivity.class);
        // Paying before initSdk shows the toast once the main looper runs, initialises the SDK and
        // never reaches the payment SDK.
        activity.requestOrder("gold", "金币", "600", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("插件未初始化,请重新支付", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.inited);
        assertTrue(ShadowLog.getLogsForTag("CmgeSdk").stream().noneMatch(log -> log.msg.startsWith("pay")));
    }

    @Test
    public void unpaidPayFails() {
        MainActivity activity = launch(MainActivity.class);
        activity.initSdk();
        activity.requestOrder("gold", "金币", "1000", "");
        // 1000 fen is logged as 10 yuan; the answer stays unpaid, so Unity hears onPayFail and no
        // check success.
        assertTrue(ShadowLog.getLogsForTag("CmgeSdk").stream().anyMatch(log -> log.msg.startsWith("pay 10 yuan for gold")));
        assertTrue(ShadowLog.getLogsForTag("Unity").stream().anyMatch(log -> log.msg.equals("onPayFail")));
        assertFalse(unityGot("onPayCheckSuccess", ";gold"));
    }

    @Test
    public void paidPayReachesUnityWithProductIdAndWholeYuan() {
        MainActivity activity = launch(MainActivity.class);
        activity.initSdk();
        // AppTestSupport resets this to false before each test, so only here is the payment
        // answered as paid.
        CmgeSdkManager.getInstance().setAnswerPaid(true);
        activity.requestOrder("gold", "金币", "650", "");
        // 650 fen is logged as 6 yuan, the fraction dropped.
        assertTrue(ShadowLog.getLogsForTag("CmgeSdk").stream().anyMatch(log -> log.msg.startsWith("pay 6 yuan for gold")));
        assertTrue(unityGot("onPayCheckSuccess", ";gold"));
    }

    @Test
    public void adsShowForVideoAndInterstitialOnly() {
        MainActivity activity = launch(MainActivity.class);
        assertTrue(activity.canShowAd("INTERSTITIAL", ""));
        // Only VIDEO and INTERSTITIAL may show; a BANNER request never reaches the ad SDK's log.
        assertFalse(activity.canShowAd("BANNER", ""));
        activity.showAd("BANNER", "");
        assertFalse(adSdkLog().stream().anyMatch(msg -> msg.startsWith("showAd")));
        activity.showAd("VIDEO", "");
        // A video show is logged with its scene id and completes back to Unity.
        assertTrue(adSdkLog().contains("showAd YOUR_VIDEO_SCENE_ID"));
        assertTrue(unityGot("onAdComplete", "VIDEO"));
    }

    @Test
    public void destroyAsksToQuitAndExitsOnConfirm() {
        // Destroying the activity leaves a quit confirmation showing.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(quit.isShowing());
        SecurityManager previous = System.getSecurityManager();
        // Turns System.exit into a SecurityException carrying the status, so the exit is seen
        // without ending the test JVM; every other permission check passes.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Reached only when confirming did not exit.
            throw new AssertionError("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restores the previous manager whether or not the exit happened.
            System.setSecurityManager(previous);
        }
    }
}
