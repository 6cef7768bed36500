/*
 * Tabbed screen with two tabs, notices and policies, for the category passed in the intent under
 * "intkey", defaulting to 1. Category n builds PropertyMsgFragment types 2n−1 and 2n, one per tab.
 * For example, category 2 gives types 3 and 4.
 */
package com.android.housingonitoringplatform.home.userRole.user.Discovered.act;

import com.android.housingonitoringplatform.home.Root.RootTabAct;
import com.android.housingonitoringplatform.home.userRole.user.Discovered.fragment.PropertyMsgFragment;

public class PropertyMsgAct extends RootTabAct {
    private int mFromType;

    @Override
    public void initDatas() {
        // initFragments reads this value, so it must be set before the fragments are built.
        mFromType = getIntent().getIntExtra("intkey",1);
    }

    @Override
    public void initTabTitle() {
        mTitleList.add("通知公告");
        mTitleList.add("政策法规");
    }

    @Override
    public void initFragments() {
        // A value outside 1–3 adds no fragments, while the two tab titles are still added.
        switch (mFromType){
            case 1:
                mFragmentList.add(PropertyMsgFragment.newInstantce(1));
                mFragmentList.add(PropertyMsgFragment.newInstantce(2));
                break;

            case 2:
                mFragmentList.add(PropertyMsgFragment.newInstantce(3));
                mFragmentList.add(PropertyMsgFragment.newInstantce(4));
                break;

            case 3:
                mFragmentList.add(PropertyMsgFragment.newInstantce(5));
                mFragmentList.add(PropertyMsgFragment.newInstantce(6));
                break;
        }
    }
}
