/*
 * Builds a paged list of business history entries on top of RootPageListAct. setData sets the
 * title and removes list dividers, setAdapter binds BusinessHistoryAdapter to the inherited
 * mDataList, and doGetData posts the inherited mPage to the businessHistory service method with
 * request code 0.
 */
package com.android.housingonitoringplatform.home.userRole.user.Discovered.act;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootPageListAct;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.userRole.user.Discovered.adapter.BusinessHistoryAdapter;

public class BusinessHistoryAct extends RootPageListAct {
    @Override
    public void setData() {
        setTopView(this,"发展历程",R.mipmap.ic_back_blue);
        getListView().setDividerHeight(0);
    }

    @Override
    public void setAdapter() {
        mAdapter = new BusinessHistoryAdapter(this,mDataList);
    }

    @Override
    public void doGetData() {
        // The shared params object is reused for every page, so it is cleared first; otherwise
        // keys from an earlier request would be sent again.
        mMyRequestParams.clear();
        mMyRequestParams.put("page",mPage);
        MyAsyncClient.doPost(Const.serviceMethod.businessHistory,mMyRequestParams.getParams(false,this),0,this);
    }

    @Override
    public void onChildResponse(String result, int requestCode) {

    }
}
