/*
 * Lists the user's owners' committee applications in status 2, which doMyApplyList's parameter
 * comment gives as refused, through MyOwnersCommitteeApplyAdapter. An update receiver created in
 * setData reloads the list with onRefresh. doGetData requests the base class's current page with
 * this fragment as the callback and sends no keyword, since mKey stays empty.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.ownersCommittee.fragment;

import com.android.housingonitoringplatform.home.Root.RootPageListSecurityVolleyFragment;
import com.android.housingonitoringplatform.home.receiver.PublicReceiver;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.ownersCommittee.adapter.MyOwnersCommitteeApplyAdapter;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.ownersCommittee.doRequest.DoOwnersCommitteeRequest;

/**
 * 业委会 我的申请-未通过
 */
public class MyApplyOwnersCommitteeNotPassFragment extends RootPageListSecurityVolleyFragment {
    private String mKey = "";

    public MyApplyOwnersCommitteeNotPassFragment() {
    }

    private PublicReceiver mUpdataRecervier;

    @Override
    public void setData() {
        mUpdataRecervier = new PublicReceiver(getActivity(), "updataOwnerCommittee");
        mUpdataRecervier.setUpdateReceiver(new PublicReceiver.updateReceiver() {
            @Override
            public void onUpdateReceiver() {
                onRefresh();
            }
        });
    }

    @Override
    public void setAdapter() {
        mAdapter = new MyOwnersCommitteeApplyAdapter(getActivity(), mDataList);
    }


    @Override
    public void doGetData() {
        // The status 2 is fixed here; the page comes from mPage in the base class.
        DoOwnersCommitteeRequest.doMyApplyLists(getActivity(), 2, mPage, mKey, this);
    }

    @Override
    public void onChildResponse(String result, int request) {
    }
}
