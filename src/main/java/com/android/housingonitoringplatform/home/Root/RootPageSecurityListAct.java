/*
 * Base activity for paged lists fetched through MyAsyncClient, where every page is decoded with
 * getDecrytePageList. onCreate binds the subclass's adapter and starts the first load through
 * doGetData. Code-0 responses are merged into mDataList, and other codes go to onChildResponse.
 * mPage is reset by pull-to-refresh, advanced after each non-empty page, and reused unchanged by
 * load-more. The header can show a title and an optional right-hand image.
 */
package com.android.housingonitoringplatform.home.Root;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyRequestParams;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.Utils.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_security_page_list)
public abstract class RootPageSecurityListAct extends RootActivity implements MyAsyncClient.callBackListener, XListView.IXListViewListener {
    @ViewInject(R.id.ivRight)
    private ImageView mIvRight;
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
    protected RootAdapter<Map> mAdapter;
    protected List<Map> mDataList = new ArrayList<>();
    protected MyRequestParams mMyRequestParams = new MyRequestParams();
    /**
     * mPage counts from 1 and names the next page to request; subclasses read both values when
     * they build the request.
     */
    protected int mPage = 1, mPageSize = 10;
    protected final int DEFAULT_REQUEST_CODE = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mTvNoDataMsg = findViewById(R.id.msg_txt);
        // The adapter must exist before it is bound on the following line.
        setAdapter();
        mListView.setAdapter(mAdapter);
        doGetData();

    }

    @Override
    public void onSuccess(String result, int repuestCode) {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mProgressBarLaoding.setVisibility(View.GONE);
        switch (repuestCode) {
            case DEFAULT_REQUEST_CODE:

                if (isSuccess(result)) {
                    // No plain-text path exists here; every successful page goes through the
                    // decrypting parser.
                    List<Map> list = getDecrytePageList(result);
                    // Example: load-more on page 2 gets 10 rows, appends them and sets mPage to 3.
                    // If it gets 0 rows, load-more is turned off and a toast appears, and the
                    // existing rows stay.
                    if (list.size() > 0) {
                        // Only page 1 replaces the existing rows.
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
                    // A server-side failure leaves mPage and the rows unchanged.
                    ToastUtil.show(this, getMes(result));
                }

                // Called after the list is updated, for successful and failed code-0 replies
                // alike.
                onDealSuccess(result, repuestCode);

                break;
            default:
                // Non-default codes are left wholly to the subclass.
                onChildResponse(result, repuestCode);
                break;
        }
    }

    @Override
    public void onFailure(String errMes) {
        mProgressBarLaoding.setVisibility(View.GONE);
        mListView.stopRefresh();
        mListView.stopLoadMore();
        // The callback carries no request code, so any failed request hides the loader; it
        // replaces the list with the error only when nothing has loaded yet.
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
        // The message text is written only when the no-data view is being shown.
        if (noData) {
            mListView.setVisibility(View.GONE);
            mLlNoData.setVisibility(View.VISIBLE);
            mTvNoDataMsg.setText(msg);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mLlNoData.setVisibility(View.GONE);
        }
    }

    /**
     * The image slot is hidden until a subclass supplies a drawable resource.
     */
    public void setRightSrc(int src) {
        mIvRight.setVisibility(View.VISIBLE);
        mIvRight.setImageResource(src);
    }

    public LinearLayout getLlTop() {
        return mLlTop;
    }

    public LinearLayout getNoDataLayout() {
        return mLlNoData;
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes the next successful reply clear old rows, and re-enabling
        // load-more undoes an earlier end-of-data state.
        mPage = 1;
        mListView.setPullLoadEnable(true);
        doGetData();
    }

    @Override
    public void onLoadMore() {
        // Reuses mPage, which already points past the last non-empty page.
        doGetData();
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public abstract void doGetData();

    public abstract void setAdapter();

    public abstract void onChildResponse(String result, int repuestCode);

    public void onDealSuccess(String result, int repuestCode) {
    }

}
