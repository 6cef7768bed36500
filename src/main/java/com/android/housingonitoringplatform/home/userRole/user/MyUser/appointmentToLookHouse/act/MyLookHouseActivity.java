/*
 * Shows the user's viewing-permit list as a paged XListView backed by mDataList and
 * PlayHouseViewAdapter. onCreate wires the views and fetches page 1. Pull-to-refresh resets page
 * to 1 and refetches, and load-more fetches the current page; both run after a 2000 ms delay on
 * mHandler. getPlayHouseList posts sessionId, page and pageSize, and its response handler then
 * appends rows and advances page, shows the empty panel ll_read, or turns off load-more. page is
 * the shared cursor: it names the next page to request and moves forward only when a non-empty
 * page arrives.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.appointmentToLookHouse.act;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.Bean.AgentPlayHouseBean;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.Utils.xlistview.XListView;
import com.android.housingonitoringplatform.home.userRole.Agent.Adapter.PlayHouseViewAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的看房许可证
 */
public class MyLookHouseActivity extends BasicActivity implements XListView.IXListViewListener {


    private LinearLayout ll_read;
    private TextView msg_txt;
    private XListView read_list;

    private PlayHouseViewAdapter mAdapter;

    /**
     * Next page to request, starting at 1. The response handler increments it after each non-empty
     * page and onRefresh sets it back to 1, so a value of 1 also tells the handler to replace the
     * rows rather than append.
     */
    public int page = 1;

    /**
     * Handed to the adapter as its data list; the handler changes it in place and then calls
     * notifyDataSetChanged.
     */
    private List<AgentPlayHouseBean.ContentBean.ContentInfoBean> mDataList = new ArrayList<>();
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_look_house);
        setTopView(this, "我的看房许可证", R.mipmap.ic_back_blue);

        read_list = (XListView) findViewById(R.id.read_list);
        msg_txt = (TextView) findViewById(R.id.msg_txt);
        ll_read = (LinearLayout) findViewById(R.id.ll_read);
        // Tapping the empty-state panel retries the fetch with the current page value.
        ll_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPlayHouseList();
            }
        });


        read_list.setPullLoadEnable(true);
        read_list.setXListViewListener(this);
        read_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one ahead of mDataList indexes, so tapping position 1 opens
                // the record at index 0, whose id is passed to LookHouseDetailAct.
                IntentUtil.jump(MyLookHouseActivity.this, LookHouseDetailAct.class, mDataList.get(position - 1).getId());
            }
        });

        mAdapter = new PlayHouseViewAdapter(MyLookHouseActivity.this, mDataList,0);
        read_list.setAdapter(mAdapter);

        getPlayHouseList();

        // Created after the first fetch is only queued, which is enough because its only users,
        // onRefresh and onLoadMore, run from later pull gestures.
        mHandler = new Handler();
    }

    /**
     * Called right after a request is dispatched, so the refresh and load-more indicators stop
     * without waiting for the response.
     */
    private void onLoad() {
        read_list.stopRefresh();
        read_list.stopLoadMore();
        read_list.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Resetting to 1 makes the response clear mDataList before adding the fresh rows,
                // and re-enabling load-more undoes an earlier end-of-data state.
                page=1;
                read_list.setPullLoadEnable(true);
                getPlayHouseList();
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Requests page as the last successful response left it; for example, after pages
                // 1 and 2 have loaded, page is 3.
                getPlayHouseList();
                onLoad();
            }
        }, 2000);
    }

    /**
     * 看房列表
     */
    private void getPlayHouseList() {

        RequestParams params = new RequestParams();
        params.put("sessionId", MyData.sessionId);
        params.put("page", page);
        params.put("pageSize", MyData.pageSize);

        MyAsyncClient.post(Const.serviceMethod.PLAYHOUSE_LIST, params,
                new TextHttpResponseHandler() {
                    // Example: on page 1 with 10 rows returned, mDataList is cleared and filled,
                    // and page becomes 2. An empty page 2 then disables load-more and shows the
                    // no-more-data toast, while an empty page 1 shows the empty panel instead.
                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        GsonBuilder builder = new GsonBuilder();
                        Gson gson = builder.create();
                        AgentPlayHouseBean playHouse = gson.fromJson(s,
                                AgentPlayHouseBean.class);
                        // Any result code other than 1 shows the empty panel whatever the page,
                        // and leaves page and mDataList unchanged.
                        if (playHouse.getResultCode() == 1) {
                            List<AgentPlayHouseBean.ContentBean.ContentInfoBean> list =
                                    playHouse.getContent().getContent();
                            if (list != null && list.size() > 0) {
                                if (1 == page) {
                                    mDataList.clear();
                                }
                                mDataList.addAll(list);
                                ll_read.setVisibility(View.GONE);
                                read_list.setVisibility(View.VISIBLE);
                                // Advanced only here, so an empty response leaves the cursor where
                                // it was.
                                page++;
                                mAdapter.notifyDataSetChanged();
                            } else {
                                if (1 == page) {
                                    ll_read.setVisibility(View.VISIBLE);
                                    msg_txt.setText("当前无任何数据");
                                    read_list.setVisibility(View.GONE);
                                } else {
                                    read_list.setPullLoadEnable(false);
                                    ToastUtil.show(MyLookHouseActivity.this, "没有更多数据了");
                                }
                            }
                        } else {
                            ll_read.setVisibility(View.VISIBLE);
                            msg_txt.setText("当前无任何数据");
                            read_list.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                    }
                });
    }

    /**
     * Closes the screen when the view with id top_left_rl is clicked; other ids are ignored.
     */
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
