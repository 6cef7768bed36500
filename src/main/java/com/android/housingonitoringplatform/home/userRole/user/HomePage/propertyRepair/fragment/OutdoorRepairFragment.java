/*
 * Shows a paged list of outdoor repair requests, filtered by one status value set through
 * getInstance. setAdapter wraps mDataList in an OutdoorRepairAdapter. doGetData asks
 * DoRepairRequest for page mPage with mStatus, two fixed -1 arguments and an empty string. setData
 * and onChildResponse are empty, so rows get no click actions and no extra replies are handled.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.fragment;

import com.android.housingonitoringplatform.home.Root.RootPageListSecurityFragment;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.adapter.OutdoorRepairAdapter;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.doRequest.DoRepairRequest;

public class OutdoorRepairFragment extends RootPageListSecurityFragment {

    private int mStatus;

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public static OutdoorRepairFragment getInstance(int status) {
        OutdoorRepairFragment fragment = new OutdoorRepairFragment();
        fragment.setStatus(status);
        return fragment;
    }

    @Override
    public void setData() {
    }

    @Override
    public void setAdapter() {
        mAdapter = new OutdoorRepairAdapter(getActivity(), mDataList);
    }


    @Override
    public void doGetData() {
        DoRepairRequest.doMyOutdoorRepairList(getActivity(), mPage, -1, -1, mStatus, "", OutdoorRepairFragment.this);
    }

    @Override
    public void onChildResponse(String result, int repuestCode) {

    }
}
