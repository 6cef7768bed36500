/*
 * Shows the user's repair requests in a pull-to-refresh XListView, paged from REPAIR_LIST, and
 * lets the user start a new request or cancel one. onCreateView wires the views, then either loads
 * the first page or, for status 0 with no login, shows a guide panel. Every server call goes
 * through MyAsyncClient.doPost with a request code, and onSuccess branches on it: 1 for the check
 * before adding, 100 for list pages, 101 for deletes. mPage is the next page to fetch; it grows
 * after each non-empty page and goes back to 1 in onRefresh.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.Bean.RepairBean;
import com.android.housingonitoringplatform.home.CusView.dialog.ConfirmDialog;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootFragment;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.MyRequestParams;
import com.android.housingonitoringplatform.home.Utils.ResultUitl;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.Utils.xlistview.XListView;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act.RepairDetailAct;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act.RepairPropertyActivity;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.adapter.RepairAdapter;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.act.MyHouseActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

public class RepairFragment extends RootFragment implements XListView.IXListViewListener {

    private LinearLayout mLlNoData;
    private TextView mTvNoDataMsg;
    private ProgressBar mProgressBarLaoding;
    private XListView mListView;

    private RepairAdapter mAdapter;
    private List<RepairBean.ContentBean.RepairInfoBean> mDataList = new ArrayList<>();
    private Button mBtnBottom;
    private LinearLayout mLlGuide;
    /**
     * Shared by list and delete requests; each user clears it first, so keys such as page or statu
     * don't carry over into the next request.
     */
    private MyRequestParams mMyRequestParams = new MyRequestParams();

    /**
     * Next page to request, starting at 1; it only moves on when a page comes back with rows.
     */
    private int mPage = 1;
    private int mPageSize = 10;
    /**
     * Request codes that let onSuccess tell list replies (100) from delete replies (101); the add
     * check uses the literal code 1.
     */
    private final int doDataList = 100;
    private final int doDeleate = 101;

    /**
     * 0 means no filter: onLoadMore then leaves out statu, and an empty first page shows the guide
     * instead of the no-data text. Cancelling by long press works only when this is 1.
     */
    private int mStatus = 0;
    private ConfirmDialog mConfirmDialog;
    /**
     * Set when the user confirms a delete and read again when the delete reply arrives.
     */
    private int mDeletedPosition;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_repair_page_list, null);
        mListView = (XListView) view.findViewById(R.id.listview);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mLlNoData = (LinearLayout) view.findViewById(R.id.llNoData);
        mTvNoDataMsg = (TextView) view.findViewById(R.id.msg_txt);
        mProgressBarLaoding = (ProgressBar) view.findViewById(R.id.progressBarLoading);
        mLlGuide = (LinearLayout) view.findViewById(R.id.llGuide);
        mBtnBottom = (Button) view.findViewById(R.id.btnBottom);
        mBtnBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks with the server under code 1 first; onSuccess then opens the new-request
                // screen or offers to bind a house.
                MyAsyncClient.doPost(Const.serviceMethod.CHECKADDCOMPLAINT, new MyRequestParams().getParams(true, getActivity()), 1, RepairFragment.this);
            }
        });
        mListView.setPullLoadEnable(true);
        mAdapter = new RepairAdapter(getActivity(), mDataList);
        // The adapter gets the status at creation; setStatus keeps it in step later.
        mAdapter.setFromType(mStatus);
        mListView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new RepairAdapter.onItemClickListener() {
            @Override
            public void onItemClick(final RepairBean.ContentBean.RepairInfoBean bean, int position) {
                // Opens the detail screen for this row's id with request code 56.
                IntentUtil.jumpForResult(getActivity(), RepairDetailAct.class, bean.getId(), 56);
            }

            @Override
            public void onItemLongClick(final RepairBean.ContentBean.RepairInfoBean bean, final int position) {
                // Long press cancels only on status 1 lists; on other statuses it does nothing.
                if (1 == mStatus) {
                    if (mConfirmDialog == null) {
                        mConfirmDialog = new ConfirmDialog(getActivity());
                    }
                    // bind the listener to the item that was long-clicked this time
                    mConfirmDialog.setOnConfimClickListener(new ConfirmDialog.onConfimListener() {
                        @Override
                        public void onConfimClick() {
                            // Position and params are taken only on confirm, so closing the dialog
                            // leaves the earlier state as it was.
                            mDeletedPosition = position;
                            mMyRequestParams.clear();
                            mMyRequestParams.put("id", bean.getId());
                            MyAsyncClient.doPost(Const.serviceMethod.REPAIR_DELETE, mMyRequestParams.getParams(true, getActivity()), doDeleate, RepairFragment.this);
                        }
                    });
                    mConfirmDialog.show("您确定要取消该报修？");
                }
            }
        });

        // Logged-out users on the unfiltered (0) list get the guide; every other case loads page
        // mPage, which is 1 on first creation.
        if (MyData.isLogin || 0 != mStatus) {
            onLoadMore();
        } else {
            showGuide();
        }

        return view;
    }

    /**
     * 设置状态
     *
     * @param status
     */
    public void setStatus(int status) {
        // Uses mAdapter and the list view, so it must be called only after onCreateView has
        // created them. The refresh reloads from page 1 with the new filter.
        this.mStatus = status;
        mAdapter.setFromType(mStatus);
        onRefresh();
    }


    /**
     * Hides the spinner, list and no-data panel and shows the guide. It also hides ivUpDown and
     * disables llTitle, so the host activity must contain those ids.
     */
    private void showGuide() {
        mProgressBarLaoding.setVisibility(View.GONE);
        mLlGuide.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        mLlNoData.setVisibility(View.GONE);
        getActivity().findViewById(R.id.ivUpDown).setVisibility(View.GONE);
        getActivity().findViewById(R.id.llTitle).setEnabled(false);
    }

    @Override
    public void onSuccess(String result, int repuestCode) {
        switch (repuestCode) {
            case 1:
                // On success the user may add a request; otherwise a dialog offers to open
                // MyHouseActivity to bind a house first.
                if (ResultUitl.isSuccess(result)) {
                    IntentUtil.jumpForResult(getActivity(), RepairPropertyActivity.class, 10);
                } else {
                    final ConfirmDialog dialog = new ConfirmDialog(getActivity());
                    dialog.setOnConfimClickListener(new ConfirmDialog.onConfimListener() {
                        @Override
                        public void onConfimClick() {
                            IntentUtil.jump(getActivity(), MyHouseActivity.class);
                        }
                    });
                    dialog.show("您还未绑定房源信息是否进行绑定？");
                }
                break;
            case doDataList:
                GsonBuilder gb = new GsonBuilder();
                Gson g = gb.create();
                RepairBean urc = g.fromJson(result, RepairBean.class);
                // Stops the spinner and the pull indicators before the result is checked, so they
                // stop for success, empty and error replies alike.
                requestComplete();
                if (urc.getResultCode() == 1) {
                    List<RepairBean.ContentBean.RepairInfoBean> lstData = urc.getContentInfo().getContent();
                    if (lstData != null && !lstData.isEmpty()) {
                        // On page 1 the old rows are dropped before adding, so a refresh replaces
                        // the list instead of appending. For the unfiltered list the guide is
                        // hidden and the title controls are enabled again.
                        if (1 == mPage) {
                            mDataList.clear();
                            if (mStatus == 0) {
                                mLlGuide.setVisibility(View.GONE);
                                getActivity().findViewById(R.id.ivUpDown).setVisibility(View.VISIBLE);
                                getActivity().findViewById(R.id.llTitle).setEnabled(true);
                            }
                        }
                        setNoData(false, "");
                        mDataList.addAll(lstData);
                        mAdapter.notifyDataSetChanged();
                        // Example: page 1 comes back with rows, mPage becomes 2, and the next
                        // pull-up asks for page 2.
                        mPage++;
                    } else {
                        // An empty page 1 means no data at all: the guide for status 0, the
                        // no-data text otherwise. An empty later page turns off pull-up loading
                        // and shows a toast.
                        if (1 == mPage) {
                            if (mStatus == 0) {
                                showGuide();
                            } else {
                                setNoData(true, getResources().getString(R.string.no_data));
                            }
                        } else {
                            mListView.setPullLoadEnable(false);
                            ToastUtil.show(getActivity(), getResources().getString(R.string.no_more_data));
                        }
                    }
                } else {
                    // A result code other than 1 replaces the list with the server message, even
                    // when earlier pages are loaded.
                    ToastUtil.show(getActivity(), getMes(result));
                    setNoData(true, getMes(result));
                }
                break;
            case doDeleate:
                ToastUtil.show(getActivity(), getMes(result));
                if (isSuccess(result)) {
                    // Removes by the int position saved at confirm time, so remove(int) is chosen
                    // over remove(Object).
                    mDataList.remove(mDeletedPosition);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(String errMes) {
        requestComplete();
        // When nothing is shown yet or page 1 was loading, the no-data panel shows the error;
        // later pages keep their rows and only show a toast.
        if (mDataList.isEmpty() || 1 == mPage) {
            setNoData(true, errMes);
        } else {
            ToastUtil.show(getActivity(), errMes);
        }
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        // Turns pull-up loading back on after an empty later page turned it off.
        mListView.setPullLoadEnable(true);
        onLoadMore();
        // onLoadMore only sends the request, so this stops the refresh indicator at once, before
        // the reply arrives.
        requestComplete();
    }

    @Override
    public void onLoadMore() {
        mMyRequestParams.clear();
        mMyRequestParams.put("page", mPage);
        // statu is sent only for a non-zero status, so status 0 sends no filter.
        if (0 != mStatus) {
            mMyRequestParams.put("statu", mStatus);
        }
        MyAsyncClient.doPost(Const.serviceMethod.REPAIR_LIST, mMyRequestParams.getParams(true, getActivity()), doDataList, this);
    }

    /**
     * Switches between the list and the no-data panel; msg is used only when isNoData is true.
     */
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
     * Stops the loading spinner and both XListView indicators; called after each reply and at the
     * end of onRefresh.
     */
    public void requestComplete() {
        mProgressBarLaoding.setVisibility(View.GONE);
        mListView.stopLoadMore();
        mListView.stopRefresh();
    }
}
