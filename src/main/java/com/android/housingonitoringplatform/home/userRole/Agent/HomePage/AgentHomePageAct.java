/*
 * Shows two tabs, second-hand and rental, by pairing a title list with a fragment list in the same
 * order. Both lists feed a ViewPager adapter, and the TabLayout mirrors that adapter. initData
 * fills both lists before setting the adapter, because getCount and getPageTitle read titles and
 * getItem reads fragments by the same index.
 */
package com.android.housingonitoringplatform.home.userRole.Agent.HomePage;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootActivity;
import com.android.housingonitoringplatform.home.userRole.Agent.Fragment.AgentRentalHouseFragment;
import com.android.housingonitoringplatform.home.userRole.Agent.Fragment.AgentSecondHouseFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Agent home tab (first tab of AgentMainActivity): the company's contracted second-hand and
 * rental listings, one fragment per tab.
 */
@ContentView(R.layout.act_agent_home_page)
public class AgentHomePageAct extends RootActivity {

    @ViewInject(R.id.agentHomeTabLayout)
    private TabLayout mTabLayout;
    @ViewInject(R.id.agentHomeViewPager)
    private ViewPager mViewPager;
    private List<Fragment> mFragmentList = new ArrayList<>();
    private List<String> mTitleList = new ArrayList<>();

    @Override
    public void initData() {
        // Titles and fragments are matched by index.
        mTitleList.add("二手房");
        mTitleList.add("租房");
        mFragmentList.add(new AgentSecondHouseFragment());
        mFragmentList.add(new AgentRentalHouseFragment());
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // A limit of size - 1, here 1, keeps both pages alive, so switching tabs does not rebuild
        // the other fragment's view.
        mViewPager.setOffscreenPageLimit(mTitleList.size() - 1);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    public class MyPagerAdapter extends FragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same prebuilt fragment for a position each time, so mFragmentList must
            // be at least as long as mTitleList.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            // The count comes from the titles, so the two lists must stay the same length.
            return mTitleList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList.get(position);
        }
    }
}
