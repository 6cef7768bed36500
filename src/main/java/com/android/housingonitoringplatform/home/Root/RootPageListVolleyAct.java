/*
 * Base activity for paged lists fetched through VolleyUtils. onCreate wires the XListView and
 * binds the subclass's adapter, then calls the subclass's doGetData. Responses with request code 0
 * are parsed into rows and merged into mDataList, and other codes go to onChildResponse. mPage is
 * the shared page cursor: refresh resets it to 1, each non-empty page advances it, and load-more
 * reuses it. First load, refresh and load-more all call the same doGetData, so the current mPage
 * is the only thing that tells these calls apart.
 */
package com.android.housingonitoringplatform.home.Root;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.MyRequestParams;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.Utils.VolleyUtils;
import com.android.housingonitoringplatform.home.Utils.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_security_page_list)
public abstract class RootPageListVolleyAct extends RootActivity implements VolleyUtils.requestCallBack, XListView.IXListViewListener {
    @ViewInject(R.id.tvRight)
    private TextView mTvRight;
    @ViewInject(R.id.listview)
    private XListView mListView;
    @ViewInject(R.id.progressBarLoading)
    private ProgressBar mProgressBarLaoding;
    @ViewInject(R.id.llNoData)
    private LinearLayout mLlNoData;
    @ViewInject(R.id.llTop)
    private LinearLayout mLlTop;
    @ViewInject(R.id.tvTitle)
    private TextView mTvTitle;
    private TextView mTvNoDataMsg;
    /**
     * Must be assigned by the subclass in setAdapter, because onCreate binds it to the list
     * immediately afterwards.
     */
    protected RootAdapter<Map> mAdapter;
    protected List<Map> mDataList = new ArrayList<>();
    protected MyRequestParams mMyRequestParams = new MyRequestParams();
    /**
     * mPage is the next page to ask for and starts at 1; mPageSize is only held here for
     * subclasses to send.
     */
    protected int mPage = 1, mPageSize = 10;
    protected final int DEFAULT_REQUEST_CODE = 0;
    /**
     * Chooses the parser for a page: true routes it through getDecrytePageList and false through
     * getPageLists.
     */
    protected boolean isSecrity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mTvNoDataMsg = findViewById(R.id.msg_txt);
        // Must run before the next line, or the list would be given a null adapter.
        setAdapter();
        mListView.setAdapter(mAdapter);
        doGetData();
    }

    @Override
    public void onSuccess(String result, int repuestCode) {
        // Both loaders are stopped because the response does not record whether a refresh or a
        // load-more started it.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mProgressBarLaoding.setVisibility(View.GONE);
        switch (repuestCode) {
            case DEFAULT_REQUEST_CODE:

                if (isSuccess(result)) {
                    List<Map> list;
                    if (isSecrity) {
                        list = getDecrytePageList(result);
                    } else {
                        //不需要解密
                        list = getPageLists(result);

                    }
                    // Example: page 1 returns 10 rows, so the old rows are cleared, the 10 rows
                    // are added and mPage becomes 2. An empty page 1 shows the no-data view
                    // instead, while an empty page 3 turns load-more off and shows a toast.
                    if (list.size() > 0) {
                        // Clearing only on page 1 lets a refresh replace the list while load-more
                        // appends to it.
                        if (1 == mPage) {
                            mDataList.clear();
                        }
                        setNoData(false, "");
                        mDataList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        mPage = mPage + 1;
                    } else {
                        if (1 == mPage) {
                            setNoData(true, getResources().getString(R.string.no_data));
                        } else {
                            mListView.setPullLoadEnable(false);
                            ToastUtil.show(this, getResources().getString(R.string.no_more_data));
                        }

                    }

                } else {
                    // mPage is not advanced here, so the next load-more asks for the same page
                    // again.
                    ToastUtil.show(this, getMes(result));
                }

                // Runs for every code-0 response, whether or not it succeeded, after the list has
                // been updated.
                onDealSuccess(result, repuestCode);

                break;
            default:
                // Other request codes bypass the list logic entirely.
                onChildResponse(result, repuestCode);
                break;
        }
    }

    @Override
    public void onFailure(String errMes, int repuestCode) {
        mProgressBarLaoding.setVisibility(View.GONE);
        mListView.stopRefresh();
        mListView.stopLoadMore();
        // A failure shows the no-data view only when no rows have been loaded yet.
        if (mDataList.isEmpty()) {
            setNoData(true, errMes);
        }
        ToastUtil.show(this, errMes);
    }


    public XListView getListView() {
        return mListView;
    }


    /**
     * 设置是否显示没有数据
     *
     * @param noData 是否为没有数据
     * @param msg    提示语
     */
    public void setNoData(boolean noData, String msg) {
        // The message text changes only when noData is true; hiding the no-data view keeps the
        // last text.
        if (noData) {
            mListView.setVisibility(View.GONE);
            mLlNoData.setVisibility(View.VISIBLE);
            mTvNoDataMsg.setText(msg);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mLlNoData.setVisibility(View.GONE);
        }
    }

    public LinearLayout getLlTop() {
        return mLlTop;
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setRight(String right) {
        mTvRight.setText(right);
        mTvRight.setVisibility(View.VISIBLE);
    }

    public LinearLayout getNoDataLayout() {
        return mLlNoData;
    }

    @Override
    public void onRefresh() {
        // Load-more is re-enabled because an earlier empty page may have switched it off.
        mPage = 1;
        mListView.setPullLoadEnable(true);
        doGetData();
    }

    @Override
    public void onLoadMore() {
        // mPage is not changed here; the last non-empty page already advanced it.
        doGetData();
    }

    public abstract void doGetData();

    public abstract void setAdapter();

    public abstract void onChildResponse(String result, int repuestCode);

    public void onDealSuccess(String result, int repuestCode) {
    }

}
