/*
 * Lists the user's owners' committee applications in status 0, which doMyApplyList's parameter
 * comment gives as pending, through MyOwnersCommitteeApplyAdapter. setData attaches an update
 * receiver that reloads the list with onRefresh whenever it fires. doGetData asks for the base
 * class's current page and passes this fragment as the callback.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.ownersCommittee.fragment;

import com.android.housingonitoringplatform.home.Root.RootPageListSecurityVolleyFragment;
import com.android.housingonitoringplatform.home.receiver.PublicReceiver;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.ownersCommittee.adapter.MyOwnersCommitteeApplyAdapter;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.ownersCommittee.doRequest.DoOwnersCommitteeRequest;

/**
 * 业委会 我的申请-审核中
 */
public class MyApplyOwnersCommitteeCheckingFragment extends RootPageListSecurityVolleyFragment {

    /**
     * Stays empty, so doMyApplyLists sends no key filter.
     */
    private String mKey = "";

    public MyApplyOwnersCommitteeCheckingFragment() {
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
        DoOwnersCommitteeRequest.doMyApplyLists(getActivity(), 0, mPage, mKey, this);
    }

    @Override
    public void onChildResponse(String result, int request) {

    }
}
