/*
 * Lists the user's owners' committee applications for one status chosen through setStatus, using
 * MyOwnersCommitteeApplyAdapter and the base class's paging. The status is kept both in mStatus
 * and in the fragment's argument Bundle, and onCreate reads it back from there. When the receiver
 * reports an update, only the lists for status 0 or 2 reload.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.ownersCommittee.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.android.housingonitoringplatform.home.Root.RootPageListSecurityVolleyFragment;
import com.android.housingonitoringplatform.home.receiver.PublicReceiver;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.ownersCommittee.adapter.MyOwnersCommitteeApplyAdapter;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.ownersCommittee.doRequest.DoOwnersCommitteeRequest;

/**
 * 业委会 我的申请
 */
@SuppressLint("ValidFragment")
public class MyApplyOwnersCommitteeFragment extends RootPageListSecurityVolleyFragment {
    private static final String ARG_STATUS = "status";
    private int mStatus = 1; // 状态 //待审核:0 ,同意:1 ,拒绝:2
    private String mKey = "";

    /**
     * Also writes into the Bundle set in the constructor, so the value survives when the framework
     * recreates the fragment from its arguments.
     */
    public void setStatus(int status) {
        mStatus = status;
        if (getArguments() != null) {
            getArguments().putInt(ARG_STATUS, status);
        }
    }

    public MyApplyOwnersCommitteeFragment() {
        setArguments(new Bundle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to the current mStatus, which is 1 unless setStatus ran, when the Bundle
        // holds no status.
        if (getArguments() != null) {
            mStatus = getArguments().getInt(ARG_STATUS, mStatus);
        }
    }

    private PublicReceiver mUpdataRecervier;

    @Override
    public void setData() {
        mUpdataRecervier = new PublicReceiver(getActivity(), "updataOwnerCommittee");
        mUpdataRecervier.setUpdateReceiver(new PublicReceiver.updateReceiver() {
            @Override
            public void onUpdateReceiver() {
                // Status 1 lists ignore the update; e.g. a fragment set to 2 reloads, while one
                // left at 1 does not.
                if (mStatus == 0 || mStatus == 2) {
                    onRefresh();
                }
            }
        });
    }

    @Override
    public void setAdapter() {
        mAdapter = new MyOwnersCommitteeApplyAdapter(getActivity(), mDataList);
    }

    @Override
    public void doGetData() {
        DoOwnersCommitteeRequest.doMyApplyLists(getActivity(), mStatus, mPage, mKey, this);
    }

    @Override
    public void onChildResponse(String result, int request) {
    }
}
