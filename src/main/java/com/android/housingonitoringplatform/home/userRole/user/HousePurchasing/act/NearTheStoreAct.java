/*
 * Shows a paged list of stores near the user through RootPageListAct. setData sets the top bar and
 * caches the latitude and longitude from SharedPreUtil. doGetData then sends those coordinates
 * with the inherited page and pageSize in a POST to the nearStore service method.
 * NearTheStoreAdapter draws the rows from the inherited mDataList.
 */
package com.android.housingonitoringplatform.home.userRole.user.HousePurchasing.act;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootPageListAct;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.SharedPreUtil;
import com.android.housingonitoringplatform.home.userRole.user.HousePurchasing.adapter.NearTheStoreAdapter;

//附近门店
public class NearTheStoreAct extends RootPageListAct {

    private String mLatitude;
    private String mLontitude;

    @Override
    public void setData() {
        setTopView(this, "附近门店", R.mipmap.ic_back_blue);
        // ListView divider height is in pixels, so this is a 20px gap between store rows.
        getListView().setDividerHeight(20);
        mLatitude = SharedPreUtil.getLatitude(this);
        mLontitude = SharedPreUtil.getLongitude(this);
    }

    @Override
    public void setAdapter() {
        // The adapter is built over the inherited mDataList.
        mAdapter = new NearTheStoreAdapter(this, mDataList);
    }

    @Override
    public void doGetData() {
        // Clearing first stops parameters from an earlier request being sent again with this page.
        mMyRequestParams.clear();
        mMyRequestParams.put("longitude", mLontitude);
        mMyRequestParams.put("latitude", mLatitude);
        mMyRequestParams.put("page", mPage);
        mMyRequestParams.put("pageSize", mPageSize);
        // Passes request code 0 and this activity as the response callback.
        MyAsyncClient.doPost(Const.serviceMethod.nearStore, mMyRequestParams.getParams(false, this), 0, this);
    }

    @Override
    public void onChildResponse(String result, int requestCode) {

    }
}
