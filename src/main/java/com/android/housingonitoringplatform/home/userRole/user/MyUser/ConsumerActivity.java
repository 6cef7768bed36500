/*
 * Shows consumption records in a pull-to-refresh XListView. On every onStart and every pull-down
 * refresh, a worker thread calls MyData.getConsumerList() and then sends message 1 to handler. On
 * the main thread, handler calls it again and binds MyData.consumer_list to a new SimpleAdapter.
 * Refresh and load-more stop their indicators after a fixed 2000 ms delay on mHandler, regardless
 * of when the data arrives.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.SimpleAdapter;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.xlistview.XListView;

public class ConsumerActivity extends BasicActivity implements XListView.IXListViewListener {

    private XListView consumer_list;
    private SimpleAdapter mAdapter1;
    private Handler mHandler;

    Runnable xialaMessageRunnable = new Runnable() {
        @Override
        public void run() {
            MyData.getConsumerList();
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        }
    };
    Runnable consumerRunnable = new Runnable() {
        @Override
        public void run() {
            MyData.getConsumerList();
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        }
    };
    /**
     * Built during construction on the main thread, so handleMessage runs there and may touch
     * views; only what == 1 does any work.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    MyData.getConsumerList();

                    // Each map in MyData.consumer_list supplies consumer_info, consumer_money and
                    // consumer_time, which fill the three TextViews of one consumer_item row in
                    // that order.
                    mAdapter1 = new SimpleAdapter(ConsumerActivity.this, MyData.consumer_list, R.layout.consumer_item, new String[] { "consumer_info", "consumer_money","consumer_time" }, new int[] {
                            R.id.consumer_info_tv, R.id.consumer_money_tv,R.id.consumer_time_tv });
                    consumer_list.setAdapter(mAdapter1);
                    mAdapter1.notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        };
    };

    @Override
    public void onStart() {
        super.onStart();
        // onStart follows onCreate, so consumer_list is already assigned when message 1 arrives;
        // the fetch repeats each time the activity comes back to the foreground.
        new Thread(consumerRunnable).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consumer);
        setTopView(this, "消费记录", R.mipmap.ic_back_blue);
        consumer_list = (XListView) findViewById(R.id.consumer_list);

        // Shows the pull-up footer, and routes pull gestures to onRefresh and onLoadMore below.
        consumer_list.setPullLoadEnable(true);
        consumer_list.setXListViewListener(this);
        mHandler = new Handler();

    }

    /**
     * 停止刷新
     */
    private void onLoad() {
        // Hides the header and footer indicators and sets the text shown as the last refresh time.
        consumer_list.stopRefresh();
        consumer_list.stopLoadMore();
        consumer_list.setRefreshTime("刚刚");
    }

    // 顶部刷新
    @Override
    public void onRefresh() {
        new Thread(xialaMessageRunnable).start();
        // After 2000 ms, re-sets whichever adapter handler built most recently, then stops the
        // indicators.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                consumer_list.setAdapter(mAdapter1);
                onLoad();
            }
        }, 2000);
    }

    //底部加载
    @Override
    public void onLoadMore() {
        // Load-more fetches nothing; it only waits 2000 ms and then stops the footer indicator.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_rl:
                finish();
                break;
            default:
                break;
        }

    }

}
