/*
 * Shows the list of viewing requests the user has applied for. It fetches one page at a time
 * through doApplyList and fills an ApplyListAdapter. setData and onChildResponse are left empty,
 * so this fragment adds no setup or per-request reply handling of its own.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.appointmentToLookHouse.fragment;

import com.android.housingonitoringplatform.home.Root.RootPageListFragment;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.appointmentToLookHouse.adapter.ApplyListAdapter;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.appointmentToLookHouse.doRequest.DoAppointmentRequest;

public class ApplyFragment extends RootPageListFragment {
    @Override
    public void setData() {

    }

    @Override
    public void setAdapter() {
        mAdapter = new ApplyListAdapter(getActivity(), mDataList);
    }

    @Override
    public void doGetData() {
        // Passes the base class's current mPage and this fragment as the reply listener.
        DoAppointmentRequest.doApplyList(getActivity(), mPage, this);
    }

    @Override
    public void onChildResponse(String result, int requestCode) {

    }
}
