/*
 * Shows a searchable, paged list. initData connects the XListView to this activity and to the
 * adapter the subclass builds, then asks the subclass for the first page through doGetData.
 * Pull-to-refresh, the search button and, once addSearchListener is installed, every text edit
 * reset to page 1 and fetch again, while load-more fetches page mPage. Replies with request code 0
 * are merged into mDataList here, and other codes go to onChildResponse. mPendingRefresh counts
 * refreshes still in flight so that only the newest refresh's reply is shown.
 */
package com.android.housingonitoringplatform.home.Root;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.CusView.ClearEditText;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.SoftInputUtil;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.Utils.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 带搜索框listView 可分页
 */
@ContentView(R.layout.act_root_search_page_list)
public abstract class RootSearchPageListAct extends RootActivity implements XListView.IXListViewListener, MyAsyncClient.callBackListener {

    @ViewInject(R.id.listView)
    private XListView mListView;
    @ViewInject(R.id.llTop)
    private LinearLayout mLlTop;
    @ViewInject(R.id.llNoData)
    private LinearLayout mLlNoData;
    @ViewInject(R.id.msg_txt)
    private TextView mTvMsg;
    @ViewInject(R.id.progressBarLoading)
    private ProgressBar mProgressLoading;
    @ViewInject(R.id.etSearch)
    private ClearEditText mEtSearch;
    /**
     * Built by the subclass in setAdapter. onSuccess calls notifyDataSetChanged on it after
     * changing mDataList, so it should be backed by that list.
     */
    protected RootAdapter<Map> mAdapter;
    /**
     * Next page to request; it stays at 1 until a non-empty page arrives, then rises by one per
     * non-empty page.
     */
    protected int mPage = 1;
    /**
     * Starts true so that the reply to the load initData starts is handled as a refresh and hides
     * the progress bar.
     */
    private boolean mIsRefresh = true;
    /**
     * Number of refresh requests started by onRefresh whose response has not yet arrived.
     */
    private int mPendingRefresh = 0;
    protected boolean mIsSecrity = true;//默认需要加密
    protected List<Map> mDataList = new ArrayList<>();
    protected String mKey = "";

    @Override
    public void initData() {
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        // 初始化adapter
        setAdapter();
        mListView.setAdapter(mAdapter);
        doGetData();
    }

    @Override
    public void onRefresh() {
        // 重置参数
        mPage = 1;
        mIsRefresh = true;
        // doGetData sends no request for an empty key, so no response will come for this refresh.
        if (!TextUtils.isEmpty(mKey)) {
            mPendingRefresh++;
        }
        mListView.setPullLoadEnable(true);
        mProgressLoading.setVisibility(View.VISIBLE);
        doGetData();
    }

    @Override
    public void onLoadMore() {
        mListView.setPullLoadEnable(true);
        doGetData();
    }

    public abstract void doGetData();

    public abstract void setAdapter();

    @Override
    public void onSuccess(String result, int requestCode) {
        if (requestCode == 0) {
            // While a newer refresh is still outstanding, this response belongs to an older one.
            if (mPendingRefresh > 1) {
                // Example: two quick edits raise the count to 2; the first reply lowers it to 1
                // and is dropped, and the second lowers it to 0 and is shown.
                mPendingRefresh--;
                return;
            }
            if (mPendingRefresh == 1) {
                mPendingRefresh--;
            }
            // The flag decides whether the refresh header or the load-more footer is stopped. It
            // is cleared here, so later replies count as load-more until onRefresh sets it again.
            if (mIsRefresh) {
                mListView.stopRefresh();
                mIsRefresh = false;
                mProgressLoading.setVisibility(View.GONE);
            } else {
                mListView.stopLoadMore();
            }
            if (isSuccess(result)) {
                List<Map> list;
                if (mIsSecrity) {
                    list = getDecrytePageList(result);
                } else {
                    list = getPageLists(result);
                }
                // A non-empty first page replaces the list and a later one is appended; either way
                // mPage advances. Example: 10 rows for page 1 clear the old rows, show the 10 and
                // set mPage to 2.
                if (list.size() > 0) {
                    if (1 == mPage) {
                        mDataList.clear();
                    }
                    setNoData(false, "");
                    mDataList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    mPage++;
                } else {
                    // An empty first page means no results and shows the no-data panel. An empty
                    // later page means the end, so loading more is switched off until the next
                    // onRefresh or onLoadMore turns it back on.
                    if (1 == mPage) {
                        setNoData(true, getResources().getString(R.string.no_data));
                    } else {
                        mListView.setPullLoadEnable(false);
                        ToastUtil.show(RootSearchPageListAct.this, getResources().getString(R.string.no_more_data));
                    }
                }
            } else {
                ToastUtil.show(RootSearchPageListAct.this, getMes(result));
            }
        } else {
            onChildResponse(result, requestCode);
        }
    }

    public abstract void onChildResponse(String result, int requestCode);

    @Override
    public void onFailure(String err) {
        // A failure also settles one outstanding refresh, so the count does not drop the next good
        // reply.
        if (mPendingRefresh > 0) {
            mPendingRefresh--;
        }
        mProgressLoading.setVisibility(View.GONE);
        mListView.stopRefresh();
        mListView.stopLoadMore();
        // Any failure covers the list with the no-data panel and the error text, even when earlier
        // pages were shown; the next non-empty page restores the list.
        setNoData(true, err);
        ToastUtil.show(RootSearchPageListAct.this, err);
    }

    /**
     * 无数据判断
     */
    public void setNoData(boolean isNoData, String msg) {
        if (isNoData) {
            mProgressLoading.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            mLlNoData.setVisibility(View.VISIBLE);
            mTvMsg.setText(msg);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mLlNoData.setVisibility(View.GONE);
        }
    }

    /**
     * 获取ListView
     */
    public XListView getListView() {
        return mListView;
    }

    /**
     * 获取LlTop
     */
    public LinearLayout getLlTop() {
        return mLlTop;
    }

    protected ClearEditText getEtSearch() {
        return mEtSearch;
    }

    /**
     * 添加搜素事件
     */
    public void addSearchListener() {
        // Not called in this class. Each call adds another watcher, so calling it twice makes
        // every edit trigger two refreshes.
        mEtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit refreshes, clearing the box included, so fast typing starts several
                // refreshes and depends on mPendingRefresh.
                mKey = s.toString();
                onRefresh();
            }
        });
    }

    @Event({R.id.ivLeft, R.id.tvRight})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:
                finish();
                break;
            case R.id.tvRight:
                // Reads the box directly, so the search button works whether or not
                // addSearchListener was installed.
                mKey = mEtSearch.getText().toString();
                onRefresh();
                SoftInputUtil.clapseSoftInputMethod(this);
                break;
        }
    }

}
