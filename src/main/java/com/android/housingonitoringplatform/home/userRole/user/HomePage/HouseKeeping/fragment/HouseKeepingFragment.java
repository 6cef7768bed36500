/*
 * Shows one status's housekeeping orders as a paged pull-to-refresh list and lets the user cancel
 * an order with a long press. onCreateView either shows a login notice or loads the first page
 * through onLoadMore. onSuccess, onFailure, onRefresh and onLoadMore share mPage, mDataList and
 * mMyRequestParams, and paging advances only when a non-empty page arrives. A confirmed long press
 * stores the row position in mDeletedPosition and posts a delete. The delete's response, tagged by
 * doDeleate, removes that row from the adapter.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.HouseKeeping.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.Bean.HouseKeepingBean;
import com.android.housingonitoringplatform.home.CusView.dialog.ConfirmDialog;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootFragment;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.MyRequestParams;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.Utils.xlistview.XListView;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.HouseKeeping.Adapter.HouseKeepingAdapter;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.HouseKeeping.act.HouseKeepingPropertyInfoActivity;
import com.android.housingonitoringplatform.home.userRole.user.login.act.LoginActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 家政服务与订单管理fragment
 */
public class HouseKeepingFragment extends RootFragment implements XListView.IXListViewListener{
    private static final String ARG_STATUS = "status";

    /**
     * The adapter receives this same list instance, and rows are appended to it in place.
     */
    private List<HouseKeepingBean.ContentBean.HouseKeepingInfoBean> mDataList = new ArrayList<>();
    private XListView mListView;
    private HouseKeepingAdapter mAdapter;
    private ProgressBar mProgressBarLaoding;
    private LinearLayout mLlNoData;
    private TextView mTvNoDataMsg;
    private MyRequestParams mMyRequestParams = new MyRequestParams();
    /**
     * The next page to request, counted from 1. onRefresh resets it to 1, and it goes up only
     * after a non-empty page is appended.
     */
    private int mPage = 1;
    private int mPageSize = 10;
    /**
     * 状态 默认为 1
     */
    public int mStatus = 1;
    private ConfirmDialog mConfirmDialog;
    /**
     * Set when a delete is confirmed and read back when the doDeleate response arrives in
     * onSuccess.
     */
    private int mDeletedPosition;

    /**
     * Can be called before the fragment is attached. The constructor always installs a Bundle, so
     * the status is also written there, and onCreate restores it if the system recreates the
     * fragment.
     */
    public void setStatus(int status) {
        mStatus = status;
        if (getArguments() != null) {
            getArguments().putInt(ARG_STATUS, status);
        }
    }

    public HouseKeepingFragment() {
        setArguments(new Bundle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Prefers the saved argument and falls back to the current mStatus, which defaults to 1,
        // when the key is absent.
        if (getArguments() != null) {
            mStatus = getArguments().getInt(ARG_STATUS, mStatus);
        }
    }

    /**
     * Request codes passed to doPost and echoed back to onSuccess to tell list responses from
     * delete responses.
     */
    private final int doDataList = 100;
    private final int doDeleate = 101;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page_list, null);

        mListView = (XListView) view.findViewById(R.id.listview);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mLlNoData = (LinearLayout) view.findViewById(R.id.llNoData);
        mTvNoDataMsg = (TextView) view.findViewById(R.id.msg_txt);
        mProgressBarLaoding = (ProgressBar) view.findViewById(R.id.progressBarLoading);

        mListView.setPullLoadEnable(true);

        mAdapter = new HouseKeepingAdapter(getActivity(), mDataList);
        // Passes the current status through to the adapter as its from-type.
        mAdapter.setFromType(mStatus);
        mListView.setAdapter(mAdapter);

        // When the user is logged out, no request is made. Only a status-1 fragment opens
        // LoginActivity, with request code 56. Every other status just shows the not-logged-in
        // panel and the toast.
        if(!MyData.isLogin){
            if (1 == mStatus) {
                IntentUtil.jumpForResult(getActivity(), LoginActivity.class, 56);
            }
            mProgressBarLaoding.setVisibility(View.GONE);
            setNoData(true, "用户未登录");
            ToastUtil.show(getActivity(),"请先登录");
        }else {
            // When logged in, mPage is still 1, so this loads the first page and replaces the list
            // with it.
            onLoadMore();
        }

        mAdapter.setOnItemClickListener(new HouseKeepingAdapter.onItemClickListener() {
            @Override
            public void onItemClick(HouseKeepingBean.ContentBean.HouseKeepingInfoBean bean, int position) {
                // The detail answers 10 after a close, payment, edit or rating; HouseKeepingAct
                // then rebuilds the tabs.
                IntentUtil.jumpForResult(getActivity(), HouseKeepingPropertyInfoActivity.class, bean.getId(), 10);
            }

            @Override
            public void onItemLongClick(final HouseKeepingBean.ContentBean.HouseKeepingInfoBean bean, final int position) {
                // One dialog is reused, and each long press replaces its confirm listener.
                // Confirming therefore acts on the row that was pressed most recently.
                if (null == mConfirmDialog) {
                    mConfirmDialog = new ConfirmDialog(getActivity());
                }
                    mConfirmDialog.setOnConfimClickListener(new ConfirmDialog.onConfimListener() {
                        @Override
                        public void onConfimClick() {
                            mDeletedPosition = position;
                            mMyRequestParams.clear();
                            mMyRequestParams.put("id", bean.getId());

                            // The reply comes back to this fragment's onSuccess with code
                            // doDeleate.
                            MyAsyncClient.doPost(Const.serviceMethod.HOUSEKEEPING_DELETE, mMyRequestParams.getParams(true, getActivity()),
                                    doDeleate, HouseKeepingFragment.this);
                        }
                    });
                mConfirmDialog.show("您确定要取消该服务？");
            }
        });

        return view;
    }

    @Override
    public void onSuccess(String result, int repuestCode) {
        switch (repuestCode) {
            case doDataList:
                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                HouseKeepingBean houseKeepingBean = gson.fromJson(result, HouseKeepingBean.class);
                // Clears the spinner and pull indicators before the result code is checked, on
                // both the success and the error branch.
                requestComplete();
                if (houseKeepingBean.getResultCode() == 1) {
                    List<HouseKeepingBean.ContentBean.HouseKeepingInfoBean> list = houseKeepingBean.getContentInfo().getContent();
                    // Example: page 1 returns 10 rows, so the list is replaced and mPage becomes
                    // 2. If page 2 then returns none, pull-to-load is switched off with a
                    // no-more-data toast. An empty page 1 shows the no-data panel instead.
                    if (null != list && !list.isEmpty()) {
                        if (1 == mPage) {
                            mDataList.clear();
                        }
                        setNoData(false, "");
                        mDataList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        mPage++;
                    } else {
                        if (1 == mPage) {
                            setNoData(true, getResources().getString(R.string.no_data));
                        } else {
                            mListView.setPullLoadEnable(false);
                            ToastUtil.show(getActivity(), getResources().getString(R.string.no_more_data));
                        }
                    }
                } else {
                    // A result code other than 1 shows the server message both as a toast and in
                    // the no-data panel.
                    ToastUtil.show(getActivity(), getMes(result));
                    setNoData(true, getMes(result));
                }
                break;
            case doDeleate:
                ToastUtil.show(getActivity(), getMes(result));
                // The message is toasted either way, but the row is removed only when the server
                // reports success.
                if (isSuccess(result)) {
                    mAdapter.deleteItem(mDeletedPosition);
                }
                break;
        }
    }

    @Override
    public void onFailure(String errMes) {
        requestComplete();
        // If rows are already on screen, the error is only toasted, so the existing list stays
        // visible.
        if (mDataList.isEmpty()) {
            setNoData(true, errMes);
        } else {
            ToastUtil.show(getActivity(), errMes);
        }
    }

    @Override
    public void onRefresh() {
        // Restarts from the first page and re-enables loading, which an earlier empty page may
        // have switched off. onSuccess then replaces mDataList with the first page.
        mPage = 1;
        mListView.setPullLoadEnable(true);
        onLoadMore();
        // Stops the refresh and load indicators right after posting, without waiting for the
        // response.
        requestComplete();
    }

    @Override
    public void onLoadMore() {
        requestComplete();
        mMyRequestParams.clear();
        // Every list request sends statu, page and pageSize (10), taken from the current fields.
        mMyRequestParams.put("statu", mStatus);
        mMyRequestParams.put("page", mPage);
        mMyRequestParams.put("pageSize", mPageSize);

        MyAsyncClient.doPost(Const.serviceMethod.HOUSEKEEPING_LIST, mMyRequestParams.getParams(true, getActivity()), doDataList, this);
    }

    public void setNoData(boolean isNoData, String msg) {
        if (isNoData) {
            mListView.setVisibility(View.GONE);
            mLlNoData.setVisibility(View.VISIBLE);
            mTvNoDataMsg.setText(msg);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mLlNoData.setVisibility(View.GONE);
        }
    }

    /**
     * Called before each list request and on every response path, so the spinner and both
     * XListView indicators are cleared each time.
     */
    public void requestComplete() {
        mProgressBarLaoding.setVisibility(View.GONE);
        mListView.stopLoadMore();
        mListView.stopRefresh();
    }
}
