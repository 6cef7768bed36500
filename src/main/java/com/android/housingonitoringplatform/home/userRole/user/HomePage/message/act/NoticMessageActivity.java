/*
 * Lists notice messages in a pull-to-refresh, load-more list and opens a tapped notice's url in
 * WebActivity. Each fetch posts the session id, page and page size. A successful reply builds a
 * new adapter over the returned rows, prepending the rows already shown when the page is past 1,
 * and stores that list in MyData.gov_message_list for the click handler. The reply's page number
 * and size then replace the page and pageSize fields, so the next load-more asks for the page
 * after it. An empty list swaps the list for the ll_read placeholder.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.message.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.Bean.GovNoticMessageBean;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.xlistview.XListView;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.WebActivity;
import com.android.housingonitoringplatform.home.userRole.user.commonAdapter.GovNoticMessageAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

public class NoticMessageActivity extends BasicActivity implements XListView.IXListViewListener {

    private LinearLayout ll_read;
    private XListView read_list;
    /**
     * This is the next page to request, counted from 1. It is updated only from a non-empty
     * successful reply.
     */
    public int page = 1;
    /**
     * The server's reported page size replaces this starting value of 5 after the first non-empty
     * reply.
     */
    public int pageSize = 5;
    private Handler mHandler;
    private GovNoticMessageAdapter mAdapter;
    private ArrayList<HashMap<String, Object>> dlist;


    @Override
    public void onStart() {
        super.onStart();
        // Reloads from the first page each time the screen starts, for example after WebActivity
        // closes, with the pageSize the last response set.
        getNoticMessageList(1, pageSize);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_notic);
        setTopView(this, "通知消息", R.mipmap.ic_back_blue);

        read_list = (XListView) findViewById(R.id.read_list);
        ll_read = (LinearLayout) findViewById(R.id.ll_read);

        read_list.setPullLoadEnable(true);
        read_list.setXListViewListener(this);

        read_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NoticMessageActivity.this, WebActivity.class);
                Bundle bundle = new Bundle();
                // The position counts the list's pull header first, so position 1 is the first row
                // of MyData.gov_message_list, which the last successful fetch sets to the same list
                // the adapter shows.
                bundle.putString("url", MyData.gov_message_list.get(position - 1).getUrl());
                bundle.putString("inType", "0");
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }
        });
        mHandler = new Handler();
    }

    /**
     * Ends both the refresh and the load-more animation, whichever is running, and stamps the
     * refresh time.
     */
    private void onLoad() {
        read_list.stopRefresh();
        read_list.stopLoadMore();
        read_list.setRefreshTime("刚刚");
    }

    /**
     * After two seconds this only re-attaches the current adapter. It does not ask the server
     * again, so new notices arrive through onStart or load-more.
     */
    @Override
    public void onRefresh() {
        //间隔两秒的刷新函数
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                read_list.setAdapter(mAdapter);
                onLoad();
            }
        }, 2000);
    }

    /**
     * The post is asynchronous, so the new page reaches the list later in onSuccess, which sets a
     * fresh adapter. The notify here only redraws the adapter that is current when this runs, and
     * the spinner stops before the reply arrives.
     */
    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                xialaMessageRunnable.run();
                // mAdapter is null until the first successful reply.
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                onLoad();
            }
        }, 2000);
    }

    /**
     * This is run inline by onLoadMore rather than posted. It reads the page and pageSize fields
     * at the moment it runs.
     */
    Runnable xialaMessageRunnable = new Runnable() {
        @Override
        public void run() {
            getNoticMessageList(page, pageSize);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_rl:
                finish();
                break;
        }
    }

    /**
     * The parameters shadow the fields of the same names, which is why the reply handler writes
     * through NoticMessageActivity.this.
     */
    private void getNoticMessageList(int page, int pageSize) {
        RequestParams params = new RequestParams();
        params.put("sessionId", MyData.sessionId);
        params.put("page", page);
        params.put("pageSize", pageSize);
        MyAsyncClient.post(Const.serviceMethod.GOV_NOTICE_LIST, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                GovNoticMessageBean notic = gson.fromJson(s, GovNoticMessageBean.class);
                // A result code other than 1 changes nothing: the list, the placeholder and the
                // paging state are left as they were.
                if (notic.getResultCode() == 1) {
                    if (notic.getContentInfo().getContent() != null) {
                        // A later page keeps the rows already listed above its own.
                        if (page > 1) {
                            notic.getContentInfo().getContent().addAll(0, MyData.gov_message_list);
                        }
                        // The adapter is rebuilt over the merged list each time rather than
                        // updated in place.
                        mAdapter = new GovNoticMessageAdapter(NoticMessageActivity.this, notic.getContentInfo().getContent());
                        read_list.setAdapter(mAdapter);
                        // The click handler indexes this list, so it must be the same list the
                        // adapter shows.
                        MyData.gov_message_list = notic.getContentInfo().getContent();
                        if (MyData.gov_message_list.size() == 0) {
                            ll_read.setVisibility(View.VISIBLE);
                            read_list.setVisibility(View.GONE);
                        } else {
                            // The reply counts pages from 0 and the request from 1, so number 0
                            // with size 5 asks for page 2 next.
                            NoticMessageActivity.this.page = notic.getContentInfo().getNumber() + 2;
                            NoticMessageActivity.this.pageSize = notic.getContentInfo().getSize();
                            ll_read.setVisibility(View.GONE);
                            read_list.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A null content shows the placeholder but keeps the previous MyData list
                        // and page.
                        ll_read.setVisibility(View.VISIBLE);
                        read_list.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });
    }
}
