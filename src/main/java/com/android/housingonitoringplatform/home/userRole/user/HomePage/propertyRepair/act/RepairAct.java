/*
 * Shows the property-repair home screen: a paged, pull-to-refresh list of repair entries below a
 * header with four entry buttons and three advert images. initData wires the views, then sends the
 * advert request and the first page request. Every reply comes back through onSuccess and is told
 * apart by request code: 0 is the list page, 103 is an assistance tap and 106 is the adverts. mPag
 * and mIsRefresh are shared by onRefresh, onLoadMore and onSuccess, and decide whether a page
 * replaces mDataList or is appended to it. Screens opened with request code 56 that return result
 * 65 reload the list from page 1.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.BaseView.BasicImageButton;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootActivity;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.ImageLoaderUtil;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.ResultUitl;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.Utils.xlistview.XListView;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.adapter.OutdoorRepairAdapter;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.doRequest.DoRepairRequest;
import com.android.housingonitoringplatform.home.userRole.user.login.act.LoginActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 物业报修activity
 */
@ContentView(R.layout.act_repair)
public class RepairAct extends RootActivity implements View.OnClickListener, MyAsyncClient.callBackListener, XListView.IXListViewListener {

    //    =============视图layout、button相关=======
    @ViewInject(R.id.listview)
    private XListView mListView;
    @ViewInject(R.id.llNoData)
    private LinearLayout mLlNoData;
    /**
     * These views are not injected by annotation because they belong to the separately inflated
     * head_repair layout, and initHead looks them up.
     */
    private LinearLayout mLlLeftAdvertise, mLlRightAdvertise;
    private ImageView mIvAdvertise, mIvLeftAdvertise, mIvRightAdvertise;
    private BasicImageButton mIvbOutdoorRepair, mIvbIndoorReapir, mIvbUrgentRepair, mIvbMineRepair;
    //=========视图，头部==
    private View mHeadView;
    // ===========文本相关======
    @ViewInject(R.id.msg_txt)
    private TextView mTvMsg;
    @ViewInject(R.id.tvTitle)
    private TextView mTvTitle;
    //   需要的变量
    private int mPag = 1;
    /**
     * True while the pending list request is a refresh. It starts true so that the first load from
     * initData replaces the list.
     */
    private boolean mIsRefresh = true;
    /**
     * Backing list shared with mAdapter. It is changed in place and then followed by
     * notifyDataSetChanged, so the adapter keeps the same reference.
     */
    private List<Map> mDataList = new ArrayList<>();
    private OutdoorRepairAdapter mAdapter;
    /**
     * Only the most recent assistance tap is remembered. The code-103 reply updates the row at
     * this index.
     */
    private int mPraisePos;

    @Override
    public void initData() {
        mTvTitle.setText("物业报修");
        findViewById(R.id.ivLeft).setOnClickListener(this);
        findViewById(R.id.ivSearch).setOnClickListener(this);
        findViewById(R.id.ivRelease).setOnClickListener(this);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        initHead();
        // The header is added before setAdapter, the order older ListView versions require for
        // header views.
        mListView.addHeaderView(mHeadView, null, true);
        mListView.setHeaderDividersEnabled(false);
        mAdapter = new OutdoorRepairAdapter(this, mDataList);
        mListView.setAdapter(mAdapter);
        // A tap reported by the adapter sends an assistance request for that row's "id". The count
        // shown is changed only when the code-103 reply succeeds.
        mAdapter.setOnClick(new RootAdapter.onIClick() {
            @Override
            public void onClick(Map map, int position) {
                mPraisePos = position;
                DoRepairRequest.doAssistance(RepairAct.this, getData(map, "id"), RepairAct.this);
            }
        });
        DoRepairRequest.doRepiarAdvertise(this);
        // First page load. mIsRefresh is already true, so the reply fills the list and ends the
        // refresh indicator.
        DoRepairRequest.doOutdoorRepairList(this, mPag, 2, -1, -1, "", this);
    }

    // 自定义头部
    private void initHead() {
        mHeadView = LayoutInflater.from(this).inflate(R.layout.head_repair, null);
        mIvAdvertise = (ImageView) mHeadView.findViewById(R.id.ivAdvertis);
        mIvbOutdoorRepair = (BasicImageButton) mHeadView.findViewById(R.id.ivbOutdoorRepair);
        mIvbIndoorReapir = (BasicImageButton) mHeadView.findViewById(R.id.ivbIndoorRepair);
        mIvbUrgentRepair = (BasicImageButton) mHeadView.findViewById(R.id.ivbUrgentRepair);
        mIvbMineRepair = (BasicImageButton) mHeadView.findViewById(R.id.ivbMyRepair);
        mLlLeftAdvertise = (LinearLayout) mHeadView.findViewById(R.id.llLeftAdvertise);
        mLlRightAdvertise = (LinearLayout) mHeadView.findViewById(R.id.llRightAdvertise);
        mIvLeftAdvertise = (ImageView) mHeadView.findViewById(R.id.ivLeftAdvertise);
        mIvRightAdvertise = (ImageView) mHeadView.findViewById(R.id.ivRightAdvertise);
        mIvbOutdoorRepair.setText("室外报修");
        mIvbOutdoorRepair.setImgResource(R.mipmap.repair_ic_outdoor);
        mIvbIndoorReapir.setText("室内报修");
        mIvbIndoorReapir.setImgResource(R.mipmap.repair_ic_indoor);
        mIvbUrgentRepair.setText("紧急报修");
        mIvbUrgentRepair.setImgResource(R.mipmap.repair_ic_urgent);
        mIvbMineRepair.setText("我的报修");
        mIvbMineRepair.setImgResource(R.mipmap.reapir_ic_mine);
        mIvbOutdoorRepair.setOnClickListener(this);
        mIvbIndoorReapir.setOnClickListener(this);
        mIvbUrgentRepair.setOnClickListener(this);
        mIvbMineRepair.setOnClickListener(this);
        mLlLeftAdvertise.setOnClickListener(this);
        mLlRightAdvertise.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 56 matches every jumpForResult in onClick. Only a result of 65 from those screens
        // reloads the list; other results, such as a plain back press, are ignored.
        if (requestCode == 56 && resultCode == 65) {
            onRefresh();   //刷新
        }
    }


    //    ========回调相关=====
    @Override
    public void onRefresh() {
        //        刷新
        mPag = 1;
        mIsRefresh = true;
        // Load-more may have been switched off when an earlier page came back empty, so a refresh
        // switches it back on.
        mListView.setPullLoadEnable(true);
        DoRepairRequest.doOutdoorRepairList(this, mPag, 2, -1, -1, "", this);

    }

    @Override
    public void onLoadMore() {
        // mPag already points past the last page loaded. mIsRefresh is not touched here, so it
        // reads false only after an earlier refresh reply has been handled in onSuccess.
        DoRepairRequest.doOutdoorRepairList(this, mPag, 2, -1, -1, "", this);
    }


    @Override
    public void onSuccess(String result, int repuestCode) {
        //        成功之后的处理
        switch (repuestCode) {
            case 0:
                //                报修列表请求
                if (isSuccess(result)) {
                    // The indicator that matches the kind of request is stopped before the data is
                    // looked at.
                    if (mIsRefresh) {
                        mListView.stopRefresh();
                    } else {
                        mListView.stopLoadMore();
                    }
                    // For example, a refresh returning 10 items clears the list, adds the 10 and
                    // sets mPag to 2; the next load-more then asks for page 2 and appends.
                    final List<Map> list = getDecrytePageList(result);
                    if (null != list && list.size() > 0) {
                        if (mIsRefresh) {
                            mDataList.clear();
                            mIsRefresh = false;
                            mLlNoData.setVisibility(View.GONE);
                        }
                        mDataList.addAll(list);
                        ++mPag;
                        mAdapter.notifyDataSetChanged();
                    } else {            //没有更多
                        // An empty first page clears stale rows and shows the no-data panel
                        // instead of an empty list.
                        if (mIsRefresh) {
                            mDataList.clear();
                            mAdapter.notifyDataSetChanged();
                            mLlNoData.setVisibility(View.VISIBLE);
                            mTvMsg.setText(getString(R.string.no_data));
                            mIsRefresh = false;
                        } else {
                            // An empty load-more page turns off further loading until onRefresh
                            // turns it on again.
                            mListView.setPullLoadEnable(false);
                            ToastUtil.show(this, getString(R.string.no_more_data));
                        }
                    }
                } else if (mIsRefresh) {
                    // An unsuccessful reply still stops the indicator, so the list is not left
                    // spinning.
                    mListView.stopRefresh();
                } else {
                    mListView.stopLoadMore();
                }
                break;
            case 103:
                //             点赞
                ToastUtil.show(this, getMes(result));
                if (isSuccess(result)) {
                        // The row is updated in place rather than reloaded: it is flagged as
                        // assisted and its count goes up by one, for example "3" becomes 4.
                        Map posMap = mDataList.get(mPraisePos);
                        posMap.put("flagAssistance", 1);
                        posMap.put("assistanceCount", CommUtil.toInt(getData(posMap, "assistanceCount")) + 1);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;

            case 106:
                //                  广告图片请求
                if (isSuccess(result)) {
                    Map resultMap = getDecryptedContent(result);
                    if (null != resultMap && resultMap.size() > 0) {
                        // Each advert slot is filled on its own, so a missing or empty slot leaves
                        // its image untouched while the others still load.
                        Map topMap = ResultUitl.getTargetMap(resultMap, "top");             //顶部广告
                        Map leftMap = ResultUitl.getTargetMap(resultMap, "left");           //左边的广告
                        Map rightMap = ResultUitl.getTargetMap(resultMap, "right");         //右边的广告
                        if (null != topMap && topMap.size() > 0) {
                            ImageLoaderUtil.display(mIvAdvertise, getData(topMap, "picture"));
                        }
                        if (null != leftMap && leftMap.size() > 0) {
                            ImageLoaderUtil.display(mIvLeftAdvertise, getData(leftMap, "picture"));
                        }
                        if (null != rightMap && rightMap.size() > 0) {
                            ImageLoaderUtil.display(mIvRightAdvertise, getData(rightMap, "picture"));
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onFailure(String errMes) {
        //         失败之后的处理

        ToastUtil.show(this, errMes);
        // The failure callback does not say which request failed, so the indicator is chosen from
        // mIsRefresh, even when the advert or assistance call is the one that failed.
        if (mIsRefresh) {
            mListView.stopRefresh();
        } else {
            mListView.stopLoadMore();
        }
    }

    //    ========点击事件=======
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:
                finish();
                break;
            case R.id.ivbOutdoorRepair:
                //                        室外报修
                IntentUtil.jump(this, OutdoorRepairListAct.class,0);
                break;
            case R.id.ivbIndoorRepair:
                //                        室内报修
                IntentUtil.jump(this, IndoorRepairAct.class);
                break;
            case R.id.ivbUrgentRepair:
                //                        紧急报修
                IntentUtil.jump(this, OutdoorRepairListAct.class, 1);
                break;
            case R.id.ivbMyRepair:
                //                        我的报修
                if (MyData.isLogin) {         //用户登陆判断
                    IntentUtil.jump(this, MyRepairAct.class);
                } else {
                    IntentUtil.jumpForResult(this, LoginActivity.class, 56);
                }
                break;
            case R.id.ivSearch:
                //                搜索
                IntentUtil.jump(this, OutdoorRepairSearchAct.class, 2);
                break;
            case R.id.ivRelease:
                //                发布室外报修
                if (MyData.isLogin) {
                    // Releasing uses request code 56, so a result of 65 from the release screen
                    // reloads the list.
                    IntentUtil.jumpForResult(this, ReleaseOutdoorRepairAct.class, 56);
                } else {
                    IntentUtil.jumpForResult(this, LoginActivity.class, 56);
                }
            default:
                break;
        }
    }
}
