/*
 * Shows the saved order history in a list and registers its adapter with HistoryOrderManager while
 * visible, so manager updates refresh the list. The lifecycle hooks set the adapter on create,
 * start and resume and clear it on pause, stop and destroy, so the manager never notifies a list
 * that is off screen.
 */
package com.dallania.sdkbridge.order;

import android.app.Activity;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dallania.sdkbridge.R;

public class HistoryOrderActivity extends Activity {
    private ListView listView;
    private BaseAdapter _historyAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_order_main);

        listView = findViewById(R.id.listView);
        _historyAdapter = new HistoryOrderAdapter(this, R.layout.history_order_item);
        HistoryOrderManager.getInstance().currentAdapter = _historyAdapter;
        listView.setAdapter(_historyAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        HistoryOrderManager.getInstance().currentAdapter = _historyAdapter;
    }

    @Override
    protected void onResume() {
        super.onResume();
        HistoryOrderManager.getInstance().currentAdapter = _historyAdapter;
    }

    @Override
    protected void onStop() {
        // Clearing in each of pause, stop and destroy keeps the reference unset whichever hook
        // runs last.
        HistoryOrderManager.getInstance().currentAdapter = null;
        super.onStop();
    }

    @Override
    protected void onPause() {
        HistoryOrderManager.getInstance().currentAdapter = null;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        HistoryOrderManager.getInstance().currentAdapter = null;
        super.onDestroy();
    }
}
