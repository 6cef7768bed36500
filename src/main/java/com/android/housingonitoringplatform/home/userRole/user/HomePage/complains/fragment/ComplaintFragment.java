/*
 * Shows the user's complaints page by page from the server, filtered by a status key when mStatus
 * is non-zero. The user can open a complaint, cancel a pending one by long-pressing it, or start a
 * new one. Every server call goes through MyAsyncClient.doPost with this fragment as the callback,
 * and onSuccess branches on the request code: 1 for the check before filing, doDataList for a
 * page, and doDeleate for a cancellation. mPage holds the next page to fetch: onRefresh resets it
 * to 1, and each non-empty page advances it. A guide panel replaces the list for a logged-out user
 * on status 0, or when the first page comes back empty on status 0.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.complains.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.Bean.ComplaintBean;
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
import com.android.housingonitoringplatform.home.userRole.user.HomePage.complains.act.IssuedComplaintActivity;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.complains.act.IssuedComplaintInfoActivity;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.complains.adapter.ComplaintAdapter;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.act.MyHouseActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

public class ComplaintFragment extends RootFragment implements XListView.IXListViewListener {
    private XListView mListView;
    /**
     * 0 means no status filter. It also decides whether an empty first page shows the guide or the
     * no-data message.
     */
    private int mStatus = 0;
    private LinearLayout mLlNoData;
    private TextView mTvNoDataMsg;
    private ComplaintAdapter mAdapter;
    private ProgressBar mProgressBarLaoding;
    /**
     * Backing list shared with the adapter. It is cleared only when page 1 arrives, so old rows
     * stay visible while a refresh is in flight.
     */
    private List<ComplaintBean.ContentBean.ComplaintInfoBean> mDataList = new ArrayList<ComplaintBean.ContentBean.ComplaintInfoBean>();
    /**
     * Reused for both list and delete requests, so each request clears it before adding its own
     * keys.
     */
    private MyRequestParams mMyRequestParams = new MyRequestParams();
    private int mPage = 1;
    private int mPageSize = 10;
    private LinearLayout mLlGuide;
    private Button mBtnBottom;

    /**
     * Request codes that onSuccess uses to tell replies apart. The check before filing uses the
     * literal 1 instead.
     */
    private final int doDataList = 100;
    private final int doDeleate = 101;

    /**
     * Set when the user confirms a cancellation and read when the delete reply arrives.
     */
    private int mDeletedPosition;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_complain_page_list, null);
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
                // Asks the server whether this user may file a complaint. The reply arrives in
                // onSuccess under code 1.
                MyAsyncClient.doPost(Const.serviceMethod.CHECKADDCOMPLAINT, new MyRequestParams().getParams(true, getActivity()), 1, ComplaintFragment.this);
            }
        });
        mListView.setPullLoadEnable(true);
        mAdapter = new ComplaintAdapter(getActivity(), mDataList);
        mAdapter.setFromType(mStatus);
        mListView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new ComplaintAdapter.onItemClickListener() {
            @Override
            public void onItemClick(ComplaintBean.ContentBean.ComplaintInfoBean bean, int position) {
                // Request code 56 delivers the detail's 65 to ComplaintListAct, which refreshes.
                IntentUtil.jumpForResult(getActivity(), IssuedComplaintInfoActivity.class, bean.getId(), 56);
            }

            @Override
            public void onItemLongClick(final ComplaintBean.ContentBean.ComplaintInfoBean bean, final int position) {
                //只有待处理的投诉可以取消
                if (bean.getProccessStatu() == 1) {
                    final ConfirmDialog mConfirmDialog = new ConfirmDialog(getActivity());
                    mConfirmDialog.setOnConfimClickListener(new ConfirmDialog.onConfimListener() {
                        @Override
                        public void onConfimClick() {
                            // Saved here because the reply callback carries only the request code,
                            // not the row.
                            mDeletedPosition = position;
                            mMyRequestParams.clear();
                            mMyRequestParams.put("id",bean.getId());
                            MyAsyncClient.doPost(Const.serviceMethod.COMPLAINT_DELETE,mMyRequestParams.getParams(true,getActivity()),doDeleate,ComplaintFragment.this);
                        }
                    });
                    mConfirmDialog.show("您确定要取消该投诉？");


                }
            }
        });
        // A logged-out user on the unfiltered view sees the guide and no request is sent.
        // Otherwise the first page is fetched, since mPage starts at 1.
        if (!MyData.isLogin && mStatus == 0) {//没登录直接显示引导页面
            showGuide();
        } else {
            onLoadMore();
        }
        return view;
    }

    /**
     * Switching status restarts paging through onRefresh. This uses mAdapter, so it only works
     * after onCreateView has run.
     */
    public void setStatus(int status) {
        mStatus = status;
        mAdapter.setFromType(status);
        onRefresh();
    }

    /**
     * Besides swapping its own panels, this hides the host Activity's ivUpDown and disables its
     * llTitle, so the host layout must contain both ids.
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
                //可以发布则跳转到发布投诉页面，否则提示绑定房源
                if (ResultUitl.isSuccess(result)) {
                    // Request code 10 returns the filing screen's result to the host Activity.
                    IntentUtil.jumpForResult(getActivity(), IssuedComplaintActivity.class, 10);
                } else {
                    final ConfirmDialog mConfirmDialog = new ConfirmDialog(getActivity());
                    mConfirmDialog.setOnConfimClickListener(new ConfirmDialog.onConfimListener() {
                        @Override
                        public void onConfimClick() {
                            IntentUtil.jump(getActivity(), MyHouseActivity.class);
                        }
                    });
                    mConfirmDialog.show("您还未绑定房源信息是否进行绑定？");
                }
                break;
            case doDataList:
                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                ComplaintBean bean = gson.fromJson(result, ComplaintBean.class);
                // Runs before the result code is checked, so the progress bar and pull indicators
                // stop on both success and error replies.
                requestComplete();
                if (bean.getResultCode() == 1) {
                    List<ComplaintBean.ContentBean.ComplaintInfoBean> list = bean.getContentInfo().getContent();
                    // An empty page 1 means there is nothing to show: the guide for status 0, a
                    // message otherwise. An empty later page means the end, so pull-up loading
                    // stays off until onRefresh turns it back on. Example: after two full pages
                    // mPage is 3, and an empty third reply disables loading more.
                    if (list == null || list.isEmpty()) {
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
                        return;
                    }
                    // Page 1 replaces the old rows. For status 0 it also restores the title
                    // controls that showGuide hid.
                    if (1 == mPage) {
                        mDataList.clear();
                        if (mStatus == 0) {
                            mLlGuide.setVisibility(View.GONE);
                            getActivity().findViewById(R.id.ivUpDown).setVisibility(View.VISIBLE);
                            getActivity().findViewById(R.id.llTitle).setEnabled(true);
                        }
                    }
                    setNoData(false, "");
                    mDataList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    // Advanced only after a non-empty page, so an error or empty reply leaves the
                    // next request asking for the same page.
                    mPage++;
                } else {
                    // The server's message is shown both as a toast and in the no-data panel, and
                    // the list is hidden.
                    ToastUtil.show(getActivity(), getMes(result));
                    setNoData(true, getMes(result));
                }
                break;
            case doDeleate:
                ToastUtil.show(getActivity(), getMes(result));
                if(isSuccess(result)){
                    // Only a successful reply removes the row, at the position saved when the user
                    // confirmed.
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
        // A network failure on page 1 or with no rows shows the error message in place of the
        // list. A failed later page keeps the loaded rows and only shows a toast.
        if (mDataList.isEmpty() || 1 == mPage) {
            setNoData(true, errMes);
        } else {
            ToastUtil.show(getActivity(), errMes);
        }
    }

    @Override
    public void onRefresh() {
        // Resets to page 1 and re-enables pull-up loading, then sends the request. requestComplete
        // then stops the pull-down indicator at once instead of waiting for the reply; the rows
        // change only when page 1 arrives.
        mPage = 1;
        mListView.setPullLoadEnable(true);
        onLoadMore();
        requestComplete();
    }

    @Override
    public void onLoadMore() {
        // The request is built from mPage each time, and only the reply handler advances it.
        // Example: after pages 1 and 2 have loaded, mPage is 3, so the next pull sends page=3.
        mMyRequestParams.clear();
        mMyRequestParams.put("page", mPage);
        if (mStatus != 0) {
            mMyRequestParams.put("statusKey", mStatus);
        }
        MyAsyncClient.doPost(Const.serviceMethod.COMPLAINT_LIST, mMyRequestParams.getParams(true, getActivity()), doDataList, this);
    }

    /**
     * Switches between the list and the message panel. The false branch leaves the message text
     * unchanged.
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
     * Called after every reply and on refresh. It hides the initial progress bar and stops both
     * the pull-up and pull-down indicators.
     */
    public void requestComplete() {
        mProgressBarLaoding.setVisibility(View.GONE);
        mListView.stopLoadMore();
        mListView.stopRefresh();
    }
}
