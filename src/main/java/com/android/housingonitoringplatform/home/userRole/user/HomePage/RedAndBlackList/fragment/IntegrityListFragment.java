/*
 * Shows a paged, searchable list loaded from one of four server methods, chosen by an integer type
 * that is also handed to its adapter. The type is stored in the fragment's arguments Bundle so
 * onCreate can restore it, the search text is held in mKey, and doGetData builds each page request
 * from the current page, key and type.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.RedAndBlackList.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.housingonitoringplatform.home.Root.RootPageListFragment;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.RedAndBlackList.adapter.IntegrityFragmentAdapter;

public class IntegrityListFragment extends RootPageListFragment {
    private static final String ARG_FROM_TYPE = "fromType";

    private int mFromType = 1;
    private String mKey = "";

    /**
     * An empty Bundle is attached here so that setFromType has arguments to store the type in,
     * which onCreate later reads back.
     */
    public IntegrityListFragment() {
        setArguments(new Bundle());
    }

    /**
     * Updates only the field and the arguments; the adapter receives the type in setAdapter, so an
     * adapter built before this call keeps its old type.
     */
    public void setFromType(int type) {
        mFromType = type;
        if (getArguments() != null) {
            getArguments().putInt(ARG_FROM_TYPE, type);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mFromType = getArguments().getInt(ARG_FROM_TYPE, mFromType);
        }
    }

    @Override
    public void setData() {
        addSearchListener(new onSearchListener() {
            @Override
            public void onSearchChanger(String search) {
                mKey = search;
                onRefresh();
            }
        });
    }

    @Override
    public void onChildResponse(String result, int repuestCode) {

    }

    @Override
    public void setAdapter() {
        mAdapter = new IntegrityFragmentAdapter(getActivity(), mDataList);
        mAdapter.setFromType(mFromType);
    }

    @Override
    public void doGetData() {
        mMyRequestParams.clear();
        mMyRequestParams.put("page", mPage);
        // A null or empty search key is left out of the request rather than sent blank.
        if (!TextUtils.isEmpty(mKey)) {
            mMyRequestParams.put("key", mKey);
        }
        // Only types 1, 3, 5 and 7 are handled; for example, type 3 posts to INTERCOMM_RED, and
        // any other value sends no request at all.
        switch (mFromType) {
            case 1:
                MyAsyncClient.doPost(Const.serviceMethod.PROPERTY_RED, mMyRequestParams.getParams(false, getActivity()), 0, this);
                break;
            case 3:
                MyAsyncClient.doPost(Const.serviceMethod.INTERCOMM_RED, mMyRequestParams.getParams(false, getActivity()), 0, this);
                break;
            case 5:
                MyAsyncClient.doPost(Const.serviceMethod.managerRedBlack, mMyRequestParams.getParams(false, getActivity()), 0, this);
                break;
            case 7:
                MyAsyncClient.doPost(Const.serviceMethod.brokerRedBlack, mMyRequestParams.getParams(false, getActivity()), 0, this);
                break;
        }
    }


}
