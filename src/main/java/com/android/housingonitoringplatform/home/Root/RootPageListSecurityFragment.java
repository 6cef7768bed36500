/*
 * Abstract fragment base for a paged list in which each code-0 reply is turned into rows with
 * getDecrytePageList. onCreateView finds the views, runs setData and setAdapter, attaches mAdapter
 * and calls doGetData. onRefresh resets mPage to 1, and onLoadMore asks again with the current
 * mPage. A non-empty page is appended to mDataList and advances mPage, with page 1 replacing the
 * rows; other request codes go to onChildResponse.
 */
package com.android.housingonitoringplatform.home.Root;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public abstract class RootPageListSecurityFragment extends RootFragment implements MyAsyncClient.callBackListener, XListView.IXListViewListener {

    protected List<Map> mDataList = new ArrayList<>();
    private XListView mListView;
    protected RootAdapter<Map> mAdapter;
    protected MyRequestParams mMyRequestParams =  new MyRequestParams();
    /**
     * Next page to fetch; starts at 1, is reset to 1 by onRefresh and grows by one per non-empty
     * page. Example: after two loaded pages it is 3.
     */
    protected int mPage = 1;
    protected int mPageSize = 10;
    protected final int DEFAULT_REQUEST_CODE = 0;
    private LinearLayout mLlNoData;
    private TextView mTvNoDataMsg;
    private ProgressBar mProgressBarLaoding;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page_list, null);
        mListView = (XListView) view.findViewById(R.id.listview);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mLlNoData = (LinearLayout) view.findViewById(R.id.llNoData);
        mTvNoDataMsg = (TextView) view.findViewById(R.id.msg_txt);
        mProgressBarLaoding = (ProgressBar)view.findViewById(R.id.progressBarLoading);
        mListView.setPullLoadEnable(true);
        setData();
        setAdapter();
        mListView.setAdapter(mAdapter);
        doGetData();

        return view;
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
        // Indicators stop for every reply, whatever its request code.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mProgressBarLaoding.setVisibility(View.GONE);
        if(repuestCode==DEFAULT_REQUEST_CODE){
            if (isSuccess(result)) {
                List<Map>list = getDecrytePageList(result);
                if(list.size() > 0 && !list.isEmpty()){
                    // Only page 1 clears existing rows, so refresh replaces and load-more appends.
                    if(1 == mPage){
                        mDataList.clear();
                    }
                    setNoData(false, "");
                    mDataList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    mPage++;
                }else{
                    // An empty first page shows the no-data view; an empty later page turns off
                    // load-more and keeps the rows.
                    if(1 == mPage){
                        setNoData(true,getResources().getString(R.string.no_data));
                    }else{
                        mListView.setPullLoadEnable(false);
                        ToastUtil.show(getActivity(),getResources().getString(R.string.no_more_data));
                    }
                }
            } else {
                // A rejected reply leaves rows and mPage unchanged and only shows a toast.
                ToastUtil.show(getActivity(),getMes(result));
            }
        }else{
            onChildResponse(result, repuestCode);
        }
    }

    @Override
    public void onFailure(String errMes) {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mProgressBarLaoding.setVisibility(View.GONE);
        // The no-data view replaces the list only when nothing is loaded; the toast appears in
        // both cases.
        if (mDataList.isEmpty()) {
            setNoData(true,errMes);
        }
        ToastUtil.show(getActivity(),errMes);
    }

    public XListView getListView(){
        return mListView;
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        // Turns load-more back on after an empty page switched it off.
        mListView.setPullLoadEnable(true);
        doGetData();
    }

    @Override
    public void onLoadMore() {
        // mPage already points past the last loaded page, so this asks for the next one.
        doGetData();
    }
}
