package com.dallania.sdkbridge;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dallania.sdkbridge.config.SdkConfig;
import com.dallania.sdkbridge.order.HistoryOrderManager;
import com.dallania.sdkbridge.order.OrderManager;
import com.dallania.sdkbridge.order.OrderRequestTask;
import com.peldevik.sdk.CmgeSdkManager;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import orderservice.OrderService;

/**
 * Base of the tests: the bridge's process-wide state starts empty for each test, and the order
 * service stand-in runs with OrderRequestTask._domain pointing at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    protected OrderService service = new OrderService();

    @Before
    public void startApp() throws Exception {
        forget(SdkConfig.class, "_instance");
        forget(HistoryOrderManager.class, "m_Instance");
        OrderManager.pendingOrders.clear();
        CmgeSdkManager.getInstance().setAnswerPaid(false);
        OrderRequestTask._domain = service.start();
    }

    @After
    public void stopService() {
        service.stop();
    }

    /** Empties a singleton, as a new launch of the app would. */
    public static void forget(Class<?> type, String field) throws Exception {
        Field instance = type.getDeclaredField(field);
        instance.setAccessible(true);
        instance.set(null, null);
    }

    public static <T extends Activity> T launch(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Runs the main looper, the order tasks' timers and their background work until done holds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static boolean unityGot(String method, String message) {
        return ShadowLog.getLogsForTag("Unity").stream()
                .anyMatch(log -> log.msg.equals("UnitySendMessage SdkBridge." + method + "(" + message + ")"));
    }

    public static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
