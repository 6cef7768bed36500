/*
 * List-screen base on the act_root_list layout, like RootListAct. The default response is read
 * with getDecryteList, so its list comes through ResultUitl's decrypting path. initData calls
 * setData, initAdapter and doGetData in order, and mAdapter must exist by the time a response
 * arrives. Other request codes go to onChildResponse, and the back area closes the screen.
 */
package com.android.housingonitoringplatform.home.Root;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.BaseView.MyListView;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyRequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_root_list)
public abstract class RootListSecurityAct extends RootActivity implements MyAsyncClient.callBackListener {

    @ViewInject(R.id.listView)
    private MyListView mListView;

    @ViewInject(R.id.llNoData)
    private LinearLayout mLlNoData;

    @ViewInject(R.id.rlLeft)
    private RelativeLayout mRlLeft;

    @ViewInject(R.id.tvTitle)
    private TextView mTvTitle;

    protected RootAdapter mAdapter;

    /**
     * Replaced by the decrypted list on each successful default response.
     */
    protected List<Map> mDataList = new ArrayList<>();

    /**
     * This class handles requests sent with this code; subclasses pick other codes for their own
     * requests.
     */
    protected final int DEFAULT_REQUEST_CODE = 0;

    protected MyRequestParams mMyRequestParams = new MyRequestParams();


    @Override
    public void initData() {
        setData();
        initAdapter();
        doGetData();
    }


    public abstract void setData();

    public abstract void initAdapter();

    public abstract void doGetData();

    public abstract void onChildResponse(String result, int repuestCode);

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setNoLeft() {
        mRlLeft.setVisibility(View.GONE);
    }


    public void setNoData(boolean isNoData) {
        if (isNoData) {
            mListView.setVisibility(View.GONE);
            mLlNoData.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mLlNoData.setVisibility(View.GONE);

        }
    }

    @Override
    public void onSuccess(final String result, int repuestCode) {
        if (repuestCode == DEFAULT_REQUEST_CODE) {
            // A failed result, or one whose decrypted list is null or empty, shows the no-data
            // view instead of the list.
            if (isSuccess(result)) {

                // Uses the decrypting list reader, which sets this class apart from RootListAct.
                mDataList = getDecryteList(result);
                if (mDataList != null && mDataList.size() > 0) {
                    // This calls setNoData(false), so a no-data view shown earlier is hidden.
                    setNoData(false);
                    mAdapter.setData(mDataList);
                } else {
                    setNoData(true);
                }
            } else {
                setNoData(true);
            }
        } else {
            onChildResponse(result, repuestCode);
        }
    }

    @Override
    public void onFailure(String errMes) {

    }

    /**
     * xUtils binds this handler to the rlLeft view during injection.
     */
    @Event(value = {R.id.rlLeft})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlLeft:
                finish();
                break;
        }
    }
}
