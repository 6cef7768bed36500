/*
 * Abstract fragment base for a paged list with pull-to-refresh, load-more and an optional search
 * box. onCreateView inflates the layout, finds the views, runs setData and setAdapter, attaches
 * mAdapter and calls doGetData. Code-0 replies are appended to mDataList page by page through
 * mPage, with page 1 replacing the rows, and other codes go to onChildResponse. mPendingRefresh
 * counts refreshes in flight, so when several overlap only the reply that brings the count to zero
 * is shown.
 */
package com.android.housingonitoringplatform.home.Root;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

public abstract class RootPageListFragment extends RootFragment implements MyAsyncClient.callBackListener, XListView.IXListViewListener {

    protected List<Map> mDataList = new ArrayList<>();
    private XListView mListView;
    protected RootAdapter<Map> mAdapter;
    protected MyRequestParams mMyRequestParams =  new MyRequestParams();
    protected int mPage = 1;
    /**
     * Number of refresh requests started by onRefresh whose response has not yet arrived.
     */
    private int mPendingRefresh = 0;
    protected int mPageSize = 10;
    protected final int DEFAULT_REQUEST_CODE = 0;
    private LinearLayout mLlNoData;
    private LinearLayout mLlSearch;
    private EditText mEtSearch;
    private TextView mTvNoDataMsg;
    private ProgressBar mProgressBarLaoding;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page_list, null);
        mListView = (XListView) view.findViewById(R.id.listview);
        // The search bar is made visible only by addSearchListener.
        mLlSearch=(LinearLayout)view.findViewById(R.id.llSearch);
        mEtSearch = (EditText)view.findViewById(R.id.etSearch);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mLlNoData = (LinearLayout) view.findViewById(R.id.llNoData);
        mTvNoDataMsg = (TextView) view.findViewById(R.id.msg_txt);
        mProgressBarLaoding = (ProgressBar)view.findViewById(R.id.progressBarLoading);
        setData();
        setAdapter();
        mListView.setAdapter(mAdapter);
        doGetData();

        return view;
    }

    /**
     * Each call adds another watcher, so calling it twice delivers every change twice. The
     * listener gets the whole current text after each edit, including an empty string when the box
     * is cleared.
     */
    public void addSearchListener(final onSearchListener listener){
        mLlSearch.setVisibility(View.VISIBLE);
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                listener.onSearchChanger(s.toString());
            }
        });
    }

    /**
     * Receives the full search text after each change; what to do with it is left to the
     * implementer.
     */
    public interface onSearchListener{
        void onSearchChanger(String str);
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
        // The indicators stop before the stale check below, so a discarded reply still ends the
        // refresh animation.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mProgressBarLaoding.setVisibility(View.GONE);
        if(repuestCode==DEFAULT_REQUEST_CODE){
            // While a newer refresh is still outstanding, this response belongs to an older one.
            if (mPendingRefresh > 1) {
                mPendingRefresh--;
                return;
            }
            // The reply that brings the count from 1 to 0 is handled normally. The counter does
            // not tell which request a code-0 reply answers, so a load-more reply arriving during
            // a refresh is counted too. Example: two quick pulls make it 2; the first reply drops
            // it to 1 and is discarded, and the second brings it to 0 and is shown.
            if (mPendingRefresh == 1) {
                mPendingRefresh--;
            }
            if (isSuccess(result)) {
                List<Map>list=getPageLists(result);
                if(list.size()>0&&!list.isEmpty()){
                    // Page 1 clears the old rows so a refresh replaces them; later pages append.
                    if(1 == mPage){
                        mDataList.clear();
                    }
                    setNoData(false,"");
                    mDataList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    // Advanced only after a non-empty page, so failures ask for the same page
                    // again.
                    mPage++;
                }else{
                    if(1 == mPage){
                        setNoData(true,getResources().getString(R.string.no_data));
                    }else{
                        // An empty later page ends load-more until onRefresh re-enables it.
                        mListView.setPullLoadEnable(false);
                        ToastUtil.show(getActivity(),getResources().getString(R.string.no_more_data));
                    }
                }
            } else {
                ToastUtil.show(getActivity(),getMes(result));
            }
        }else{
            onChildResponse(result, repuestCode);
        }
    }

    @Override
    public void onFailure(String errMes) {
        // A failure also uses up one pending refresh, so later replies are not taken as stale; any
        // failure counts, not just a refresh's.
        if (mPendingRefresh > 0) {
            mPendingRefresh--;
        }
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mProgressBarLaoding.setVisibility(View.GONE);
        // A failure shows the no-data view only when no rows have been loaded yet.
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
        // Counted before the request starts so the reply finds it already raised.
        mPendingRefresh++;
        mListView.setPullLoadEnable(true);
        doGetData();
    }

    @Override
    public void onLoadMore() {
        doGetData();
    }
}
