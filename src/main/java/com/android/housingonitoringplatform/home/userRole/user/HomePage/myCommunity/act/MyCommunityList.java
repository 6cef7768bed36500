/*
 * Shows the user's communities in a paged pull-to-refresh list. getCommunityList posts sessionId,
 * page and pageSize. On success the first page replaces mDataList, later pages are appended, and
 * page then advances by one. A refresh resets page to 1 and re-enables load-more. An empty later
 * page turns load-more off, while an empty first page or a result code other than 1 replaces the
 * list with an empty-state message. Tapping a row opens its detail URL in WebActivity.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.myCommunity.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.Bean.VillageListBean;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.Utils.xlistview.XListView;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.myCommunity.adapter.MyCommunityAdatper;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.WebActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的小区
 */

public class MyCommunityList extends BasicActivity implements XListView.IXListViewListener {

    private XListView read_list;
    private LinearLayout ll_read;
    private TextView msg_txt;
    /**
     * The next page to request. It starts at 1 and advances only after a non-empty page arrives,
     * so a failed or empty load asks for the same page again.
     */
    public int page = 1;
    private MyCommunityAdatper mAdapter;
    private List<VillageListBean.VillageInfoBean> mDataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge);
        setTopView(this, "我的小区", R.mipmap.ic_back_blue);
        read_list = (XListView) findViewById(R.id.read_list);
        ll_read = (LinearLayout) findViewById(R.id.ll_read);
        msg_txt = (TextView) findViewById(R.id.msg_txt);
        read_list.setPullLoadEnable(true);
        read_list.setXListViewListener(this);
        read_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions run one ahead of data indexes, so tapping position 1 reads
                // mDataList index 0.
                String communityId = mDataList.get(position - 1).getId();
                if (!TextUtils.isEmpty(communityId)) {
                    Intent intent = new Intent(MyCommunityList.this, WebActivity.class);
                    Bundle bundle = new Bundle();
                    // The community id is appended as a query parameter, so id "42" gives
                    // communityDetail followed by "?id=42".
                    bundle.putString("url", Const.serviceMethod.communityDetail + "?id=" + communityId);
                    bundle.putString("inType", "4");
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                }
            }
        });

        mAdapter = new MyCommunityAdatper(MyCommunityList.this, mDataList);
        read_list.setAdapter(mAdapter);
        getCommunityList();
    }

    /**
     * Stops both the refresh and the load-more indicators; both response callbacks call it first.
     */
    private void onLoad() {
        read_list.stopRefresh();
        read_list.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        // Resetting page to 1 makes the next successful load clear mDataList before adding, and
        // re-enabling load-more undoes an earlier end-of-list.
        page = 1;
        read_list.setPullLoadEnable(true);
        getCommunityList();
    }


    @Override
    public void onLoadMore() {
        // No reset here: page already points one past the last page that loaded.
        getCommunityList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the top bar's back button is handled, and it closes the screen.
            case R.id.top_left_rl:
                finish();
                break;
        }
    }

    /**
     * 小区列表
     */
    private void getCommunityList() {
        RequestParams ms = new RequestParams();
        ms.put("sessionId", MyData.sessionId);
        ms.put("page", page);
        ms.put("pageSize", MyData.pageSize);
        MyAsyncClient.post(Const.serviceMethod.communityList, ms, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                onLoad();
                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                // Gson parses the whole body into VillageListBean; the rows sit two levels down,
                // at getContent().getContent().
                VillageListBean villageListBean = gson.fromJson(responseString,
                        VillageListBean.class);
                if (villageListBean.getResultCode() == 1) {
                    List<VillageListBean.VillageInfoBean> list = villageListBean.getContent().getContent();
                    if (list != null && list.size() > 0) {
                        // The clear happens only inside the non-empty branch, so an empty refresh
                        // leaves the old rows in mDataList and only hides the list.
                        if (1 == page) {
                            mDataList.clear();
                        }
                        mDataList.addAll(list);
                        ll_read.setVisibility(View.GONE);
                        read_list.setVisibility(View.VISIBLE);
                        // After page 1 loads, page becomes 2, so the next load-more asks for page
                        // 2.
                        page++;
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // An empty first page means there are no communities at all; an empty
                        // later page means the end was reached, so load-more stays off until the
                        // next refresh.
                        if (1 == page) {
                            ll_read.setVisibility(View.VISIBLE);
                            msg_txt.setText("当前无任何数据");
                            read_list.setVisibility(View.GONE);
                        } else {
                            read_list.setPullLoadEnable(false);
                            ToastUtil.show(MyCommunityList.this, "没有更多数据了");
                        }
                    }

                } else {
                    // Any result code other than 1 shows the empty-state message, whichever page
                    // was requested.
                    ll_read.setVisibility(View.VISIBLE);
                    msg_txt.setText("当前无任何数据");
                    read_list.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String
                    responseString, Throwable throwable) {
                // page is left unchanged here, so the next pull asks for the same page.
                onLoad();
                ToastUtil.show(MyCommunityList.this, "加载失败，请稍后重试");
            }
        });
    }

}
