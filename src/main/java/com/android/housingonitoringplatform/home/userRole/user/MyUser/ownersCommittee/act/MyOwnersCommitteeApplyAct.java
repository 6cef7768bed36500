/*
 * Shows the user's owners' committee applications split into three tabs: passed, under review and
 * rejected. Each tab is a MyApplyOwnersCommitteeFragment given status 1, 0 or 2. A
 * FragmentStatePagerAdapter feeds the fragments to a ViewPager, and the TabLayout takes its tab
 * labels from the adapter's page titles. The right-hand button opens OwnersCommitteeVillageList
 * for result with request code 56.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.ownersCommittee.act;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootActivity;
import com.android.housingonitoringplatform.home.Root.RootPageListSecurityVolleyFragment;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.ownersCommittee.fragment.MyApplyOwnersCommitteeFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_my_owners_committee_apply)
public class MyOwnersCommitteeApplyAct extends RootActivity{
    @ViewInject(R.id.tvRight)
    private TextView mTvRight;
    @ViewInject(R.id.tvTitle)
    private TextView mTvTitle;
    @ViewInject(R.id.viewPager)
    private ViewPager mViewPager;
    @ViewInject(R.id.tabLayout)
    private TabLayout mTabLayout;
    private List<String> mTitleList;
    private List<RootPageListSecurityVolleyFragment> mFragmentList;
    @Override
    public void initData() {
        mTvTitle.setText("我的申请");
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setText("申请");
         // Titles and fragments are separate lists indexed by the same position, so their order
         // and length must match: getCount uses the title list, while getItem reads the fragment
         // list.
         mTitleList = new ArrayList<>();
         mTitleList.add("已通过");
         mTitleList.add("审核中");
         mTitleList.add("未通过");
         mFragmentList = new ArrayList<>();
         //已通过
        MyApplyOwnersCommitteeFragment mPassFragment = new MyApplyOwnersCommitteeFragment();
        mPassFragment.setStatus(1);
        mFragmentList.add(mPassFragment);
        //审核中
        MyApplyOwnersCommitteeFragment mCheckFragment = new MyApplyOwnersCommitteeFragment();
        mCheckFragment.setStatus(0);
        mFragmentList.add(mCheckFragment);
        //未通过
        MyApplyOwnersCommitteeFragment mNoPassFragment = new MyApplyOwnersCommitteeFragment();
        mNoPassFragment.setStatus(2);
        mFragmentList.add(mNoPassFragment);
        // With three pages, an offscreen limit of 2 keeps every tab's fragment alive from any
        // position. Calling setupWithViewPager after the adapter is set lets the tabs be built
        // from getPageTitle.
        mViewPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
        //预先加载2个界面
        mViewPager.setOffscreenPageLimit(2);

        //关联TabLayout和ViewPager,同步指示器
        mTabLayout.setupWithViewPager(mViewPager);
    }
    @Event({R.id.rlLeft, R.id.rlRight})
    private void onClick(View mView){
        switch (mView.getId()){
            case R.id.rlLeft:
                finish();
                break;
            // Request code 56 is the only way this screen identifies the village-list result.
            case R.id.rlRight:
                //前往申请界面
                IntentUtil.jumpForResult(this, OwnersCommitteeVillageList.class, 56);
                break;
            default:
                break;
        }
    }
    /**
     * Returns the pre-built fragments rather than creating new ones per position, so each tab
     * keeps the status set in initData.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter{
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }
        @Override
        public int getCount() {
            return mTitleList.size();
        }
        // ViewPager与TabLayout绑定后，这里获得的是Tab的text
        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList.get(position);
        }
    }
}
