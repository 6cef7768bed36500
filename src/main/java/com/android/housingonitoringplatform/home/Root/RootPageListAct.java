/*
 * Abstract activity base for a paged list with pull-to-refresh and load-more through XListView.
 * onCreate sets the layout and finds the views, then calls setData and setAdapter, attaches
 * mAdapter and calls doGetData. mPage holds the next page: a refresh resets it to 1. Each
 * non-empty reply with request code 0 is appended to mDataList, replacing it on page 1, before
 * mPage moves on. Replies with other codes go to onChildResponse, and onDealSuccess runs after
 * every code-0 reply.
 */
package com.android.housingonitoringplatform.home.Root;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyRequestParams;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.Utils.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class RootPageListAct extends BasicActivity implements MyAsyncClient.callBackListener, XListView.IXListViewListener {

    protected List<Map> mDataList = new ArrayList<>();
    private XListView mListView;
    protected RootAdapter<Map> mAdapter;
    protected MyRequestParams mMyRequestParams =  new MyRequestParams();
    /**
     * Next page to fetch. Example: after pages 1 and 2 load it is 3; a refresh sets it back to 1,
     * so the next reply clears the list first.
     */
    protected int mPage = 1;
    /**
     * End of data is detected only by an empty page, never by a page shorter than this size.
     */
    protected int mPageSize = 10;
    protected final int DEFAULT_REQUEST_CODE = 0;
    private LinearLayout mLlTop;
    private LinearLayout mLlNoData;
    private TextView mTvNoDataMsg;
    private ProgressBar mProgressBarLaoding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_list);
        mListView = (XListView) findViewById(R.id.listview);
        mLlTop=(LinearLayout)findViewById(R.id.llTop);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mLlNoData = (LinearLayout) findViewById(R.id.llNoData);
        mTvNoDataMsg = (TextView) findViewById(R.id.msg_txt);
        mProgressBarLaoding = (ProgressBar)findViewById(R.id.progressBarLoading);
        mListView.setPullLoadEnable(true);
        setData();
        setAdapter();
        mListView.setAdapter(mAdapter);
        doGetData();
    }

    public void setNoData(boolean is, String mes) {
        if (is) {
            mListView.setVisibility(View.GONE);
            mLlNoData.setVisibility(View.VISIBLE);
            mTvNoDataMsg.setText(mes);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mLlNoData.setVisibility(View.GONE);
        }
    }

    public abstract void setData();

    public abstract void setAdapter();

    public abstract void doGetData();

    public abstract void onChildResponse(String result, int repuestCode);

    @Override
    public void onSuccess(String result, int repuestCode) {
        // Both indicators and the progress bar are stopped before the request code is checked, so
        // a reply to any request ends the loading state.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mProgressBarLaoding.setVisibility(View.GONE);
        if(repuestCode==DEFAULT_REQUEST_CODE){
            if (isSuccess(result)) {
                List<Map>list=getPageLists(result);
                if(list.size()>0){
                    // Clearing only on page 1 makes a refresh replace the rows while load-more
                    // appends them.
                    if(1 == mPage){
                        mDataList.clear();
                    }
                    setNoData(false,"");
                    mDataList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    // mPage moves on only after a non-empty page, so a failed or rejected request
                    // asks for the same page next time.
                    mPage++;
                }else{
                    if(1 == mPage){
                        setNoData(true,getResources().getString(R.string.no_data));
                    }else{
                        // Example: three pages of ten load, then page 4 is empty; load-more is
                        // switched off and mPage stays 4 until onRefresh turns it back on.
                        mListView.setPullLoadEnable(false);
                        ToastUtil.show(RootPageListAct.this,getResources().getString(R.string.no_more_data));
                    }
                }
            } else {
                // A rejected reply only shows a toast; rows and mPage stay as they were.
                ToastUtil.show(RootPageListAct.this,getMes(result));
            }
            onDealSuccess(result,repuestCode);
        }else{
            onChildResponse(result, repuestCode);
        }
    }

    /**
     * This callback carries no request code, so a failure of any request stops the indicators and
     * is reported the same way.
     */
    @Override
    public void onFailure(String errMes) {
        mProgressBarLaoding.setVisibility(View.GONE);
        mListView.stopRefresh();
        mListView.stopLoadMore();
        // A failure shows the no-data view only when no rows have been loaded yet.
        if (mDataList.isEmpty()) {
            setNoData(true,errMes);
        }
        ToastUtil.show(RootPageListAct.this,errMes);
    }

    public XListView getListView(){
        return mListView;
    }

    public LinearLayout getLlTop(){
        return mLlTop;
    }

    public LinearLayout getNoDataLayout(){
        return mLlNoData;
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        // Re-enabled here because an earlier empty page may have turned load-more off.
        mListView.setPullLoadEnable(true);
        doGetData();
    }

    @Override
    public void onLoadMore() {
        doGetData();
    }

    public void onDealSuccess(String result, int repuestCode){

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.top_left_rl:
                finish();
                break;
        }
    }
}
