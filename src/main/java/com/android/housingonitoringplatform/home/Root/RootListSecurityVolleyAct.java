/*
 * Abstract activity base that loads one unpaged list of row maps through a request callback and
 * switches between the list and a no-data message. initData runs the subclass hooks in a fixed
 * order: setData, initAdapter, attaching mAdapter, then doGetData to start the request. A reply
 * with request code 0 is checked with isSuccess, turned into rows by getDecryteList and passed to
 * the adapter. Replies with any other code go to onChildResponse.
 */
package com.android.housingonitoringplatform.home.Root;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.BaseView.MyListView;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.MyRequestParams;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.Utils.VolleyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_root_list)
public abstract class RootListSecurityVolleyAct extends RootActivity implements VolleyUtils.requestCallBack {

    @ViewInject(R.id.rlLeft)
    private RelativeLayout mRlLeft;
    @ViewInject(R.id.listView)
    private MyListView mListView;
    @ViewInject(R.id.tvRight)
    private TextView mTvRigh;
    @ViewInject(R.id.tvTitle)
    private TextView mTvTitle;
    @ViewInject(R.id.llNoData)
    private LinearLayout mLlNoData;
    private TextView mTvNoDataMsg;

    protected RootAdapter mAdapter;
    protected List<Map> mDataList = new ArrayList<>();
    /**
     * Request code of the main list request; a subclass that sends other requests gives them other
     * codes so their replies reach onChildResponse.
     */
    protected final int DEFAULT_REQUEST_CODE = 0;
    protected MyRequestParams mMyRequestParams = new MyRequestParams();

    @Override
    public void initData() {
        // Looked up here rather than injected, and before doGetData, because setNoData writes to
        // it when a reply arrives.
        mTvNoDataMsg = (TextView) findViewById(R.id.msg_txt);
        setData();
        // initAdapter is expected to assign mAdapter, which is attached on the next line and
        // receives the rows in onSuccess.
        initAdapter();
        mListView.setAdapter(mAdapter);
        doGetData();
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setRight(String quit) {
        mTvRigh.setVisibility(View.VISIBLE);
        mTvRigh.setText(quit);
    }

    @Event(R.id.rlLeft)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlLeft:
                finish();
                break;
        }
    }

    /**
     * true hides the list and shows mes in the no-data panel; false shows the list again and
     * leaves the old message text in place.
     */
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

    public void setNoLeft() {
        mRlLeft.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(String result, int repuestCode) {
        // mDataList is replaced, not appended to, on each successful main reply, so the adapter
        // gets just the latest result.
        if (repuestCode == DEFAULT_REQUEST_CODE) {
            if (isSuccess(result)) {
                mDataList = getDecryteList(result);
                if(mDataList!=null&&mDataList.size()>0){
                    setNoData(false, "");
                    mAdapter.setData(mDataList);
                }else {
                    setNoData(true, getString(R.string.no_data));
                }
            } else {
                // A reply that isSuccess rejects shows the text from getMes in place of the list.
                setNoData(true, getMes(result));
            }
        } else {
            onChildResponse(result, repuestCode);
        }

    }

    @Override
    public void onFailure(String errMes, int requestCode) {
        // A failure hides the list behind the error text only when no rows have been loaded yet;
        // otherwise the rows stay and the error is shown as a toast.
        if (mDataList == null || mDataList.isEmpty()) {
            setNoData(true, errMes);
        } else {
            ToastUtil.show(this, errMes);
        }
    }

    public abstract void setData();

    public abstract void initAdapter();

    public abstract void doGetData();

    public abstract void onChildResponse(String result, int repuestCode);


}
