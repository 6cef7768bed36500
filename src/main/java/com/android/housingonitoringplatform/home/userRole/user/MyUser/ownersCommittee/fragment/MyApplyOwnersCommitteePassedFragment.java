/*
 * Lists the user's owners' committee applications in status 1, which doMyApplyList's parameter
 * comment gives as approved, through MyOwnersCommitteeApplyAdapter. It fetches the base class's
 * current page with no keyword. Unlike the pending and refused lists it sets up no update
 * receiver, so setData does nothing.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.ownersCommittee.fragment;

import com.android.housingonitoringplatform.home.Root.RootPageListSecurityVolleyFragment;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.ownersCommittee.adapter.MyOwnersCommitteeApplyAdapter;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.ownersCommittee.doRequest.DoOwnersCommitteeRequest;

/**
 * 业委会 我的申请-已通过
 */
public class MyApplyOwnersCommitteePassedFragment extends RootPageListSecurityVolleyFragment {
    private String mKey = "";

    public MyApplyOwnersCommitteePassedFragment() {
    }

    @Override
    public void setData() {
    }

    @Override
    public void setAdapter() {
        mAdapter = new MyOwnersCommitteeApplyAdapter(getActivity(), mDataList);
    }

    @Override
    public void doGetData() {
        DoOwnersCommitteeRequest.doMyApplyLists(getActivity(), 1, mPage, mKey, this);
    }

    @Override
    public void onChildResponse(String result, int request) {
    }
}
