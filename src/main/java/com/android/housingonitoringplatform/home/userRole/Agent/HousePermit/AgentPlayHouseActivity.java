/*
 * Loads the agent's viewing permits page by page from AGENT_PLAYHOUSE into mDataList, which the
 * adapter shows in an XListView. The page field is shared by refresh, load-more, the empty-panel
 * tap and the reload triggers. A successful non-empty response advances page; page 1 replaces the
 * list and later pages append to it, and an empty later page turns load-more off. Pull gestures
 * are answered after a 2 s delay posted on mHandler, whose callbacks are removed in onDestroy,
 * where the broadcast receiver is also unregistered. The top-right button opens KeyToSeeAct.
 */
package com.android.housingonitoringplatform.home.userRole.Agent.HousePermit;

import android.content.Intent;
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
import com.android.housingonitoringplatform.home.Utils.SBUtil;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.Utils.xlistview.XListView;
import com.android.housingonitoringplatform.home.receiver.PublicReceiver;
import com.android.housingonitoringplatform.home.userRole.Agent.Adapter.PlayHouseViewAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 经纪人看房许可证列表 (second tab of AgentMainActivity). Rows show the applicant, whom a tap on the
 * user block dials. A permit still waiting for the owner's confirmation opens its QR code; any
 * other permit opens its detail. The list reloads on the "updateVisitHouse" broadcast (a new
 * application or a confirmed QR code) and when the detail returns 65 (viewing started or ended).
 */
public class AgentPlayHouseActivity extends BasicActivity implements XListView.IXListViewListener {

    /**
     * Empty or error panel; tapping it requests the current page again.
     */
    private LinearLayout ll_read;
    private TextView msg_txt;
    private XListView read_list;

    private PlayHouseViewAdapter mAdapter;
    private PublicReceiver mUpdataReceiver;

    /**
     * Next page to request. Reset to 1 on refresh, advanced after a non-empty page.
     */
    public int page = 1;

    /**
     * Shared with the adapter, which reads it after notifyDataSetChanged; it is only changed in
     * the success callback.
     */
    private List<AgentPlayHouseBean.ContentBean.ContentInfoBean> mDataList = new ArrayList<>();
    /**
     * Created in onCreate on the main thread, so its delayed callbacks run on the UI thread.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_play_house);
        setTopView(this, "看房许可证");
        // Sends the top-right tap to onClick below.
        findViewById(R.id.top_right_rl).setOnClickListener(this);

        read_list = (XListView) findViewById(R.id.read_list);
        msg_txt = (TextView) findViewById(R.id.msg_txt);
        ll_read = (LinearLayout) findViewById(R.id.ll_read);
        ll_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPlayHouseList();
            }
        });

        // Load-more starts enabled; it is turned off when a later page comes back empty, and
        // reload turns it on again.
        read_list.setPullLoadEnable(true);
        read_list.setXListViewListener(this);
        read_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list header takes position 0, so row n is mDataList index n - 1.
                int index = position - 1;
                // Ignores the header at position 0 (index -1) and the footer, whose position minus
                // one equals mDataList.size().
                if (index < 0 || index >= mDataList.size()) {
                    return;
                }
                AgentPlayHouseBean.ContentBean.ContentInfoBean info = mDataList.get(index);
                // For example, status 0 with flag 0 opens the QR code, while status 0 with flag 1,
                // or any other status, opens the detail.
                if (info.getPermitStatus() == 0 && info.getFlagAffirm() != 1) {
                    //待业主确认：出示看房二维码
                    IntentUtil.jump(AgentPlayHouseActivity.this, LookHouseErcodeAct.class, info.getId());
                } else {
                    // onActivityResult matches request code 56 and reloads when the result is 65.
                    IntentUtil.jumpForResult(AgentPlayHouseActivity.this, PlayHouseInfoActivity.class, info.getId(), 56);
                }
            }
        });

        mAdapter = new PlayHouseViewAdapter(AgentPlayHouseActivity.this, mDataList, 1);
        read_list.setAdapter(mAdapter);

        // Unregistered in onDestroy.
        mUpdataReceiver = new PublicReceiver(this, SBUtil.updateVisitHouse);
        mUpdataReceiver.setUpdateReceiver(new PublicReceiver.updateReceiver() {
            @Override
            public void onUpdateReceiver() {
                reload();
            }
        });

        mHandler = new Handler();
        getPlayHouseList();
    }

    /**
     * 从第一页重新加载
     */
    private void reload() {
        // Resetting page first makes the success callback clear and replace the list. Re-enabling
        // load-more undoes an earlier "no more data" state.
        page = 1;
        read_list.setPullLoadEnable(true);
        getPlayHouseList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (56 == requestCode && 65 == resultCode) {
            reload();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending delayed refresh and load callbacks so none of them runs after the activity
        // is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        if (mUpdataReceiver != null) {
            unregisterReceiver(mUpdataReceiver);
        }
    }

    private void onLoad() {
        // Runs right after the request is sent, not when it completes, so the header and footer
        // spinners cover only the 2 s delay.
        read_list.stopRefresh();
        read_list.stopLoadMore();
        read_list.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        // Waits 2000 ms, then reloads from page 1.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reload();
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        // Requests the current value of page, which the last successful non-empty response has
        // already advanced.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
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
        // Captures the page being requested so a response is dropped if page has changed since.
        // For example, a reload set it back to 1 while page 3 was in flight, or a duplicate page-2
        // request already advanced it to 3.
        final int requestPage = page;
        params.put("pageSize", MyData.pageSize);

        MyAsyncClient.post(Const.serviceMethod.AGENT_PLAYHOUSE, params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        if (requestPage != page) {
                            return;
                        }
                        GsonBuilder builder = new GsonBuilder();
                        Gson gson = builder.create();
                        AgentPlayHouseBean playHouse = gson.fromJson(s, AgentPlayHouseBean.class);
                        // Result code 1 counts as success. Any other code shows the empty panel
                        // whatever the page, hiding rows already loaded.
                        if (playHouse.getResultCode() == 1) {
                            List<AgentPlayHouseBean.ContentBean.ContentInfoBean> list =
                                    playHouse.getContent().getContent();
                            if (list != null && list.size() > 0) {
                                // Page 1 replaces the list and later pages append.
                                if (1 == page) {
                                    mDataList.clear();
                                }
                                mDataList.addAll(list);
                                ll_read.setVisibility(View.GONE);
                                read_list.setVisibility(View.VISIBLE);
                                // page advances only here, so an empty or failed response leaves
                                // it for a retry.
                                page++;
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // An empty first page clears old rows and shows the empty panel;
                                // an empty later page only stops load-more.
                                if (1 == page) {
                                    mDataList.clear();
                                    mAdapter.notifyDataSetChanged();
                                    ll_read.setVisibility(View.VISIBLE);
                                    msg_txt.setText("当前无任何数据");
                                    read_list.setVisibility(View.GONE);
                                } else {
                                    read_list.setPullLoadEnable(false);
                                    ToastUtil.show(AgentPlayHouseActivity.this, "没有更多数据了");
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
                        // A network failure leaves page, the list and the views unchanged.
                        ToastUtil.show(AgentPlayHouseActivity.this, "网络错误，请稍后重试");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_right_rl:
                //申请看房
                IntentUtil.jump(this, KeyToSeeAct.class);
                break;
            default:
                break;
        }
    }
}
