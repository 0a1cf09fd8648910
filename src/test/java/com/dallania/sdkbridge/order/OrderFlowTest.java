/*
 * Tests the order flow from BasePlayerActivity through OrderManager's pending list and its file,
 * HistoryOrderManager and the test order service held in service. The requestOrder helper syncs
 * config with a payId, asks the activity for an order, waits until the pending list grows and
 * returns the new id. Tests then mark orders paid on the service and assert what reaches unityGot,
 * the history, the pending file and toasts.
 */
package com.dallania.sdkbridge.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dallania.sdkbridge.AppTestSupport;
import com.dallania.sdkbridge.BasePlayerActivity;
import com.dallania.sdkbridge.config.SdkConfig;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class OrderFlowTest extends AppTestSupport {

    /** A Unity activity that records what the order service client hands to doPay. */
    public static class PayingActivity extends BasePlayerActivity {
        String paid;

        @Override
        public void doPay(String orderId, String productId, String productName, String price, String extra) {
            paid = orderId + "," + productId + "," + productName + "," + price;
        }
    }

    static String requestOrder(BasePlayerActivity activity, String productId, String productName, String price) throws Exception {
        SdkConfig.syncConfig("cmge", "1001", "com.dallania.cuterunner", "stat42");
        SdkConfig.syncConfigPair("payId", "3");
        // The size is read first, so the new id is read at that index even when earlier orders are
        // still pending; this holds only while new orders are appended at the end.
        int before = OrderManager.pendingOrders.size();
        activity.requestOrder(productId, productName, price, "");
        // The order arrives asynchronously, so the list is polled instead of read right after the
        // call.
        waitFor(() -> OrderManager.pendingOrders.size() > before);
        return OrderManager.pendingOrders.get(before);
    }

    @Test
    public void requestedOrderIsSavedAndPaid() throws Exception {
        PayingActivity activity = launch(PayingActivity.class);
        String orderId = requestOrder(activity, "gold", "金币 大包", "600");
        // The product name, space included, reaches doPay unchanged.
        assertEquals(orderId + ",gold,金币 大包,600", activity.paid);
        assertEquals("金币 大包", HistoryOrderManager.getInstance().GetOrder(orderId).productName);
        // The order is in the history but not yet paid.
        assertFalse(HistoryOrderManager.getInstance().isOrderPayed(orderId));
        // Clearing memory and reloading gives exactly this one id back, so requesting the order
        // also wrote it to the pending file.
        OrderManager.pendingOrders.clear();
        OrderManager.LoadPendingOrdersFromFile();
        assertEquals(List.of(orderId), OrderManager.pendingOrders);
    }

    @Test
    public void refusedRequestToastsAndKeepsNothing() throws Exception {
        BasePlayerActivity activity = launch(BasePlayerActivity.class);
        SdkConfig.syncConfigPair("payId", "3");
        // Here the price is empty: the request fails with a toast and leaves nothing in the
        // history or the pending file.
        activity.requestOrder("gold", "金币", "", "");
        waitForToast("获取订单号失败,请检查网络");
        assertTrue(HistoryOrderManager.getInstance().getOrders().isEmpty());
        OrderManager.LoadPendingOrdersFromFile();
        assertTrue(OrderManager.pendingOrders.isEmpty());
    }

    @Test(expected = NumberFormatException.class)
    public void requestWithoutPayIdThrows() {
        // No payId is synced in this test, and requestOrder is expected to throw
        // NumberFormatException straight away instead of toasting.
        launch(BasePlayerActivity.class).requestOrder("gold", "金币", "600", "");
    }

    @Test
    public void checkReportsOnlyPaidOrders() throws Exception {
        BasePlayerActivity activity = launch(BasePlayerActivity.class);
        String orderId = requestOrder(activity, "gold", "金币", "600");
        // Checking before payment toasts 订单未支付 and reports nothing to Unity.
        activity.checkOrder(orderId, "");
        waitForToast("订单未支付");
        assertFalse(unityGot("onPayCheckSuccess", orderId + ";gold"));

        service.markPaid(orderId);
        // After markPaid, onPaySuccess leads to onPayCheckSuccess with "id;gold" and marks the
        // order paid in the history.
        activity.onPaySuccess(orderId, "");
        waitFor(() -> unityGot("onPayCheckSuccess", orderId + ";gold"));
        assertTrue(HistoryOrderManager.getInstance().isOrderPayed(orderId));
    }

    @Test
    public void restoreAllGoesThroughEveryPendingOrder() throws Exception {
        BasePlayerActivity activity = launch(BasePlayerActivity.class);
        String gold = requestOrder(activity, "gold", "金币", "600");
        String gem = requestOrder(activity, "gem", "宝石", "1000");
        service.markPaid(gold);
        service.markPaid(gem);
        // The in-memory pending list is emptied, yet both orders are restored below, so
        // restoreAllOrders does not rely on that list alone.
        OrderManager.pendingOrders.clear();
        activity.restoreAllOrders("");
        // Only the gem report, requested last, is waited for; gold's report is expected to be
        // there by then.
        waitFor(() -> unityGot("onRestoreOrder", gem + ";gem"));
        assertTrue(unityGot("onRestoreOrder", gold + ";gold"));
        assertTrue(HistoryOrderManager.getInstance().isOrderPayed(gem));
        // The dialog shown during the restore is closed once it ends.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void restoreOfAnUnknownOrderToastsTheServiceMessage() throws Exception {
        BasePlayerActivity activity = launch(BasePlayerActivity.class);
        // ORD404 was never created, so the service's own message is toasted as it stands.
        activity.restoreOrder(activity, "ORD404", "");
        waitForToast("unknown order ORD404");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void confirmDropsThePendingOrderAndTellsTheService() throws Exception {
        BasePlayerActivity activity = launch(BasePlayerActivity.class);
        String orderId = requestOrder(activity, "gold", "金币", "600");
        service.markPaid(orderId);
        // Confirming marks the order delivered on the service and removes it from the pending
        // file.
        activity.confirmOrder(orderId, "");
        waitFor(() -> service.isDelivered(orderId));
        OrderManager.LoadPendingOrdersFromFile();
        assertTrue(OrderManager.pendingOrders.isEmpty());
    }

    @Test
    public void failedPayDropsThePendingOrderAndCancelMarksItCanceled() throws Exception {
        BasePlayerActivity activity = launch(BasePlayerActivity.class);
        String failed = requestOrder(activity, "gold", "金币", "600");
        String canceled = requestOrder(activity, "gem", "宝石", "1000");
        // A failed pay and a cancel both remove the order from the pending file; only the
        // cancelled one is marked cancelled in the history.
        activity.onPayFail(failed, "");
        activity.onPayCancel(canceled, "");
        OrderManager.LoadPendingOrdersFromFile();
        assertTrue(OrderManager.pendingOrders.isEmpty());
        assertFalse(HistoryOrderManager.getInstance().isOrderCanceled(failed));
        assertTrue(HistoryOrderManager.getInstance().isOrderCanceled(canceled));
    }
}
