/*
 * Adapts the history order list owned by HistoryOrderManager to list rows, showing newest first by
 * reading the list from its end. Each row shows order id, product name, date and status, plus a
 * restore button whose tag holds the order id. Clicking it starts a history check for orders
 * within a week, and flushButtonInfo sets the button's text and enabled state from the order's
 * paid, canceled and checked flags.
 */
package com.dallania.sdkbridge.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dallania.sdkbridge.R;

import java.util.ArrayList;

public class HistoryOrderAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private int resource;
    private Context m_context;

    public HistoryOrderAdapter(Context context, int resource) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.resource = resource;
        this.m_context = context;
    }

    /**
     * Reads the manager's list on every call, so counts and rows reflect its latest contents.
     */
    public ArrayList<HistoryOrderInfo> getOrders() {
        return HistoryOrderManager.getInstance().getOrders();
    }

    public int getCount() {
        return getOrders().size();
    }

    public Object getItem(int position) {
        // Reverses the index: with 5 orders, position 0 maps to index 4, the last one added.
        return getOrders().get(getCount() - position - 1);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * One listener instance serves every row's button; the order id comes from the clicked view's
     * tag.
     */
    private OnClickListener listener = new OnClickListener();
    private final class ViewCache {
        public TextView orderView;
        public TextView nameView;
        public TextView dateView;
        public TextView statusView;
        public Button btnRestore;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        TextView order;
        TextView name;
        TextView date;
        TextView status;
        Button btnRestore;
        // 第一次加载组件并绑定数据
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
            order = convertView.findViewById(R.id.tx_order);
            name = convertView.findViewById(R.id.tx_product);
            date = convertView.findViewById(R.id.tx_date);
            status = convertView.findViewById(R.id.tx_status);
            btnRestore = convertView.findViewById(R.id.btn_restore);
            btnRestore.setOnClickListener(listener);
            // Caches the child views in the row's tag so a recycled row skips findViewById.
            ViewCache cache = new ViewCache();
            cache.nameView = name;
            cache.dateView = date;
            cache.statusView = status;
            cache.btnRestore = btnRestore;
            cache.orderView = order;
            convertView.setTag(cache);// 绑定ViewCache对象
        }
        // 如果该convertView之前被加载过则不需要再执行findViewById操作
        else {
            ViewCache cache = (ViewCache) convertView.getTag();
            order = cache.orderView;
            name = cache.nameView;
            date = cache.dateView;
            status = cache.statusView;
            btnRestore = cache.btnRestore;
        }

        HistoryOrderInfo p = getOrders().get(getCount() - position - 1);
        order.setText(p.orderId);
        // productName must be non-null here, as toString on null throws.
        name.setText(p.productName.toString());
        date.setText(p.getDate());
        status.setText(p.getStatus());
        // The tag carries the order id to flushButtonInfo and to the click listener.
        btnRestore.setTag(p.orderId);
        flushButtonInfo(btnRestore);
        return convertView;
    }

    /**
     * Precedence is paid, then canceled, then checked; only an order with none of these keeps an
     * enabled restore button. A view with no tag is left untouched.
     */
    static void flushButtonInfo(View view) {
        String orderId = (String)view.getTag();
        if (orderId != null){
            if(HistoryOrderManager.getInstance().isOrderPayed(orderId)) {
                view.setEnabled(false);
                ((Button) view).setText(R.string.payed_button);
            } else if (HistoryOrderManager.getInstance().isOrderCanceled(orderId)){
                view.setEnabled(false);
                ((Button) view).setText(R.string.canceled_button);
            }else {
                view.setVisibility(View.VISIBLE);
                if(HistoryOrderManager.getInstance().isOrderChecked(orderId)){
                    view.setEnabled(false);
                    ((Button) view).setText(R.string.checked_button);
                }else {
                    view.setEnabled(true);
                    ((Button) view).setText(R.string.restore_button);
                }
            }
        }
    }

    private class OnClickListener implements android.view.View.OnClickListener
    {
        public void onClick(View view) {
             String orderId = (String)view.getTag();
            // Orders unknown to the manager count as within a week, so their check still runs.
            if (HistoryOrderManager.getInstance().isOrderWithinWeek(orderId)){
                HistoryOrderManager.getInstance().checkHistoryOrder(m_context, orderId);
                // Refreshes the clicked button at once; after the check the id is in the checked
                // list, so the button ends disabled whichever branch applies.
                flushButtonInfo(view);
            } else {
                Toast.makeText(m_context, "该订单已过期,如需恢复请联系客服", Toast.LENGTH_SHORT).show();
            }
         }
    }
}
