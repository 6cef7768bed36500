/*
 * Shows the user's indoor repair orders in seven tabs, each one a MyIndoorRepairFragment for a
 * single status. It reuses the act_my_outdoor_repair layout. initData fills the title list and the
 * fragment list in the same order, and the pager adapter reads both by position. It then opens the
 * tab whose index arrives in "intkey". A 65 result for request 56 refreshes every attached
 * fragment.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act;

import android.content.Intent;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootActivity;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.fragment.MyIndoorRepairFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的室内报修
 */
@ContentView(R.layout.act_my_outdoor_repair)
public class MyIntdoorRepairAct extends RootActivity {

    @ViewInject(R.id.tvTitle)
    private TextView mTvTitle;
    @ViewInject(R.id.tabLayout)
    private TabLayout mTabLayout;
    @ViewInject(R.id.viewPager)
    private ViewPager mViewPager;
    @ViewInject(R.id.ivRight)
    private ImageView mIvRight;

    private List<String> mTitleList;
    private List<MyIndoorRepairFragment> mFragmentList;

    /**
     * Allocated here so that both lists exist before initData fills them and before the adapter
     * reads them.
     */
    public MyIntdoorRepairAct() {
        mTitleList = new ArrayList<>();
        mFragmentList = new ArrayList<>();
    }

    @Override
    public void initData() {
        mTvTitle.setText("室内报修");
        mTitleList.add("全部");
        mTitleList.add("待处理");
        mTitleList.add("处理中");
        mTitleList.add("待支付");
        mTitleList.add("待评价");
        mTitleList.add("已完成");
        mTitleList.add("已取消");

        //1.待处理，2.处理中，3.待支付，7.待评价，4.已完成，8.已取消
        mFragmentList.add(MyIndoorRepairFragment.getInstance(-1));
        // The position of each fragment must match its title in mTitleList. The argument is the
        // status filter, with -1 meaning all, as in the code comment above.
        mFragmentList.add(MyIndoorRepairFragment.getInstance(1));
        mFragmentList.add(MyIndoorRepairFragment.getInstance(2));
        mFragmentList.add(MyIndoorRepairFragment.getInstance(3));
        mFragmentList.add(MyIndoorRepairFragment.getInstance(7));
        mFragmentList.add(MyIndoorRepairFragment.getInstance(4));
        mFragmentList.add(MyIndoorRepairFragment.getInstance(8));

        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        mTabLayout.setupWithViewPager(mViewPager);

        // "intkey" is a tab index, not a status code. The default 0 opens "全部", and 3 opens "待支付"
        // (status 3).
        int fromType = getIntent().getIntExtra("intkey", 0);
        mViewPager.setCurrentItem(fromType);
        // A limit of 6 with seven pages keeps every page alive while swiping.
        mViewPager.setOffscreenPageLimit(6);
    }


    /**
     * The rows' pay and rate screens are started with request code 56; when one returns 65 the
     * orders changed status, so every tab reloads.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (56 == requestCode && 65 == resultCode) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    // Only fragments that are added and still have a view are refreshed.
                    if (fragment instanceof MyIndoorRepairFragment && fragment.isAdded()
                            && fragment.getView() != null) {
                        ((MyIndoorRepairFragment) fragment).onRefresh();
                    }
                }
            }
        }
    }

    /**
     * getCount comes from mTitleList, so mFragmentList must have at least as many entries.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in initData, so each position always maps to the same
            // status filter.
            return mFragmentList == null ? null : mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mTitleList == null ? 0 : mTitleList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList == null ? "" : mTitleList.get(position);
        }
    }

    @Event({R.id.rlLeft})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlLeft:
                finish();
                break;
        }
    }
}
