/*
 * Builds a two-tab screen of house-viewing notices. The tab titles 看房申请 (viewing applications) and
 * 看房确认 (viewing confirmations) are added in the same order as ApplyFragment and ComfirmFragment,
 * so each title sits at the same index as its fragment.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.appointmentToLookHouse.act;

import com.android.housingonitoringplatform.home.Root.RootTabAct;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.appointmentToLookHouse.fragment.ApplyFragment;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.appointmentToLookHouse.fragment.ComfirmFragment;

/**
 * 业主看房通知列表
 */
public class AppointLookHouseAct extends RootTabAct {


    @Override
    public void initTabTitle() {
        mTitleList.add("看房申请");
        mTitleList.add("看房确认");
    }

    @Override
    public void initDatas() {

    }

    @Override
    public void initFragments() {
        mFragmentList.add(new ApplyFragment());
        mFragmentList.add(new ComfirmFragment());
    }
}
