/*
 * Screen tests for HistoryOrderActivity, fed from HistoryOrderManager. showHistory asks the
 * manager to show its orders, takes the intent that this starts and builds the activity from that
 * intent. row renders one list row through the adapter, and text reads a TextView in it. The tests
 * cover row order and contents, orders reloaded by a fresh manager, one restore per launch, and
 * the one-week expiry.
 */
package com.dallania.sdkbridge.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dallania.sdkbridge.AppTestSupport;
import com.dallania.sdkbridge.BasePlayerActivity;
import com.dallania.sdkbridge.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class HistoryOrderScreenTest extends AppTestSupport {
    /**
     * One day in milliseconds: 24 * 3600 * 1000 = 86,400,000. The L on the last factor makes the
     * product a long.
     */
    static final long DAY = 24 * 3600 * 1000L;

    static HistoryOrderActivity showHistory() {
        HistoryOrderManager.getInstance().showHistoryOrders();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup() takes the activity through create, start and resume, so the list and its adapter
        // exist before rows are read.
        return Robolectric.buildActivity(HistoryOrderActivity.class, intent).setup().get();
    }

    static View row(HistoryOrderActivity screen, int position) {
        ListView list = screen.findViewById(R.id.listView);
        // A null convertView makes the adapter build a new row on each call, so reading a row
        // twice gives two separate views.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void historyListsOrdersNewestFirstWithTheirButtons() throws Exception {
        launch(BasePlayerActivity.class);
        HistoryOrderManager history = HistoryOrderManager.getInstance();
        // ORD1 is saved paid, ORD2 unpaid and then cancelled, and ORD3 unpaid. Newest first puts
        // ORD3 at row 0, ORD2 at row 1 and ORD1 at row 2.
        history.saveOrder("ORD1", "金币", true);
        history.saveOrder("ORD2", "宝石", false);
        history.cancelOrder("ORD2");
        history.saveOrder("ORD3", "钻石", false);
        HistoryOrderActivity screen = showHistory();

        View newest = row(screen, 0);
        assertEquals("ORD3", text(newest, R.id.tx_order));
        assertEquals("钻石", text(newest, R.id.tx_product));
        assertEquals("支付失败", text(newest, R.id.tx_status));
        assertEquals(history.GetOrder("ORD3").getDate(), text(newest, R.id.tx_date));
        assertEquals("恢复", text(newest, R.id.btn_restore));
        assertTrue(newest.findViewById(R.id.btn_restore).isEnabled());
        assertEquals("支付取消", text(row(screen, 1), R.id.tx_status));
        assertEquals("已取消", text(row(screen, 1), R.id.btn_restore));
        assertEquals("已支付", text(row(screen, 2), R.id.btn_restore));
        assertFalse(row(screen, 2).findViewById(R.id.btn_restore).isEnabled());

        // Once m_Instance is forgotten, getInstance builds a new manager. Finding all three orders
        // shows they were stored, not only kept in memory.
        forget(HistoryOrderManager.class, "m_Instance");
        assertEquals(3, HistoryOrderManager.getInstance().getOrders().size());
    }

    @Test
    public void restoreButtonRestoresOncePerLaunch() throws Exception {
        // Places a real order through the test order service, so the restore below has something
        // to find.
        String orderId = OrderFlowTest.requestOrder(launch(BasePlayerActivity.class), "gold", "金币", "600");
        service.markPaid(orderId);
        HistoryOrderActivity screen = showHistory();
        Button restore = row(screen, 0).findViewById(R.id.btn_restore);
        restore.performClick();
        // The button changes to 已检查 and is disabled at once, before the restore result comes back;
        // the result is polled for below.
        assertEquals("已检查", restore.getText().toString());
        assertFalse(restore.isEnabled());
        waitFor(() -> unityGot("onRestoreOrder", orderId + ";gold"));

        // performClick calls the listener even on a disabled button, so the once-per-launch rule
        // answers with a toast.
        restore.performClick();
        assertEquals("每个订单每次启动只能检查一次", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ordersOlderThanAWeekAreExpired() throws Exception {
        launch(BasePlayerActivity.class);
        HistoryOrderManager.getInstance().saveOrder("ORD1", "金币", false);
        HistoryOrderInfo order = HistoryOrderManager.getInstance().GetOrder("ORD1");
        // 6 days old is inside the week and 8 days old is not; exactly 7 days is not tested.
        order.timeTick = System.currentTimeMillis() - 6 * DAY;
        assertTrue(order.withinWeek());
        order.timeTick = System.currentTimeMillis() - 8 * DAY;
        assertFalse(order.withinWeek());

        // The only order is now 8 days old. Its restore toasts the expiry and does not count as a
        // check.
        row(showHistory(), 0).findViewById(R.id.btn_restore).performClick();
        assertEquals("该订单已过期,如需恢复请联系客服", ShadowToast.getTextOfLatestToast());
        assertFalse(HistoryOrderManager.getInstance().isOrderChecked("ORD1"));
    }
}
