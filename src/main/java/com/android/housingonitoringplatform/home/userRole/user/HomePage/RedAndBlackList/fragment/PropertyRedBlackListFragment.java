/*
 * Shows a paged, searchable list whose server method and "recommend" flag both come from an
 * integer type from 1 to 8. Types come in pairs: the odd type of each pair asks with recommend
 * true and the even type with recommend false, against the same method. Changing the type pushes
 * it to the adapter and reloads, and new search text is stored in mKey before a reload; doGetData
 * then builds the request from page, key and type.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.RedAndBlackList.fragment;

import android.text.TextUtils;

import com.android.housingonitoringplatform.home.Root.RootPageListFragment;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.RedAndBlackList.adapter.PropertyRedAndBlackAdapter;

public class PropertyRedBlackListFragment extends RootPageListFragment {

    private int mFromType = 1;
    private String mKey = "";

    public PropertyRedBlackListFragment() {

    }

    /**
     * mAdapter must already exist, since it is used without a null check; the reload that follows
     * then requests data with the new type.
     */
    public void setFromType(int type) {
        mFromType = type;
        mAdapter.setFromType(mFromType);
        onRefresh();
    }

    @Override
    public void setData() {
        addSearchListener(new onSearchListener() {
            @Override
            public void onSearchChanger(String search) {
                // The key has to be stored before the refresh, because doGetData reads it while
                // building the request.
                mKey = search;
                onRefresh();
            }
        });
    }

    @Override
    public void setAdapter() {
        mAdapter = new PropertyRedAndBlackAdapter(getActivity(), mDataList);
        mAdapter.setFromType(mFromType);
    }


    @Override
    public void doGetData() {
        // Clearing first keeps the previous request's key and recommend flag from carrying over,
        // for example after the search box is emptied.
        mMyRequestParams.clear();
        mMyRequestParams.put("page", mPage);
        if (!TextUtils.isEmpty(mKey)) {
            mMyRequestParams.put("key", mKey);
        }
        // For example, type 4 posts to INTERCOMM_RED with recommend=false and type 7 posts to
        // brokerRedBlack with recommend=true; values outside 1 to 8 send nothing.
        switch (mFromType) {
            case 1:
                mMyRequestParams.put("recommend", true);
                MyAsyncClient.doPost(Const.serviceMethod.PROPERTY_RED, mMyRequestParams.getParams(false, getActivity()), 0, this);
                break;
            case 2:
                mMyRequestParams.put("recommend", false);
                MyAsyncClient.doPost(Const.serviceMethod.PROPERTY_RED, mMyRequestParams.getParams(false, getActivity()), 0, this);
                break;
            case 3:
                mMyRequestParams.put("recommend", true);
                MyAsyncClient.doPost(Const.serviceMethod.INTERCOMM_RED, mMyRequestParams.getParams(false, getActivity()), 0, this);
                break;
            case 4:
                mMyRequestParams.put("recommend", false);
                MyAsyncClient.doPost(Const.serviceMethod.INTERCOMM_RED, mMyRequestParams.getParams(false, getActivity()), 0, this);
                break;
            case 5:
                mMyRequestParams.put("recommend", true);
                MyAsyncClient.doPost(Const.serviceMethod.managerRedBlack, mMyRequestParams.getParams(false, getActivity()), 0, this);
                break;
            case 6:
                mMyRequestParams.put("recommend", false);
                MyAsyncClient.doPost(Const.serviceMethod.managerRedBlack, mMyRequestParams.getParams(false, getActivity()), 0, this);
                break;
            case 7:
                mMyRequestParams.put("recommend", true);
                MyAsyncClient.doPost(Const.serviceMethod.brokerRedBlack, mMyRequestParams.getParams(false, getActivity()), 0, this);
                break;
            case 8:
                mMyRequestParams.put("recommend", false);
                MyAsyncClient.doPost(Const.serviceMethod.brokerRedBlack, mMyRequestParams.getParams(false, getActivity()), 0, this);
                break;
        }
    }



    @Override
    public void onChildResponse(String result, int repuestCode) {

    }

}
