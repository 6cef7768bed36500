/*
 * Hosts four integrity-score lists in a ViewPager with tabs. Each tab is an IntegrityListFragment
 * given a different from-type (1, 3, 5, 7) in onCreate. The pager adapter serves these prebuilt
 * instances by position and takes tab titles from mTitleList at the same positions. Titles and
 * fragments must therefore be added in matching order.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.RedAndBlackList.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.RedAndBlackList.fragment.IntegrityListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 诚信分
 */
public class IntegrityAct extends BasicActivity {

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private List<String> mTitleList;
    /**
     * Parallel to mTitleList: index i holds the fragment shown under title i.
     */
    private List<IntegrityListFragment> mFragmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_integrity);

        setTopView(this,"诚信分",R.mipmap.ic_back_blue);

        mTabLayout = (TabLayout) findViewById(R.id.tablayout);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);

        mTitleList = new ArrayList<>();
        mTitleList.add("物业公司");
        mTitleList.add("中介公司");
        mTitleList.add("项目经理");
        mTitleList.add("经纪人");

        mFragmentList = new ArrayList<>();

        // From-type per tab, in title order: 物业公司 1, 中介公司 3, 项目经理 5, 经纪人 7.
        IntegrityListFragment propertFragment = new IntegrityListFragment();
        propertFragment.setFromType(1);

        IntegrityListFragment intermediaryFragment = new IntegrityListFragment();
        intermediaryFragment.setFromType(3);

        IntegrityListFragment managerFragment = new IntegrityListFragment();
        managerFragment.setFromType(5);

        IntegrityListFragment brokerFragment = new IntegrityListFragment();
        brokerFragment.setFromType(7);

        mFragmentList.add(propertFragment);
        mFragmentList.add(intermediaryFragment);
        mFragmentList.add(managerFragment);
        mFragmentList.add(brokerFragment);

        mViewPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
        // Linking the tabs after the adapter is set lets TabLayout build one tab for each
        // getPageTitle entry.
        mTabLayout.setupWithViewPager(mViewPager);
    }
    /**
     * 事件点击
     * @param v
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // Tapping the top-left view closes this screen.
            case R.id.top_left_rl:
                finish();
                break;
        }
    }
   public class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the already configured instance instead of creating a new one, so the
            // from-type set in onCreate is the one displayed.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            // The count comes from the title list. getItem indexes mFragmentList with the same
            // positions, so that list must be at least as long.
            return mTitleList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList.get(position);
        }
    }
}
