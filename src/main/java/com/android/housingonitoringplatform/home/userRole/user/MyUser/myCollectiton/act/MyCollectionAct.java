/*
 * Shows the user's saved items in four swipeable tabs: rentals, second-hand houses, articles and
 * services. initData fills a title list and a fragment list in the same order, so index i of one
 * belongs with index i of the other. It then attaches the pager adapter and links the TabLayout to
 * the ViewPager. The left icon closes the screen.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.myCollectiton.act;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootActivity;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myCollectiton.fragment.ArticleCollectionFragment;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myCollectiton.fragment.RentalHouseFragment;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myCollectiton.fragment.SecondHouseFragment;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myCollectiton.fragment.ServiceCollectListFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_my_comment)
public class MyCollectionAct extends RootActivity {

    @ViewInject(R.id.tabLayout)
    private TabLayout mTabLayout;
    @ViewInject(R.id.viewPager)
    private ViewPager mViewPager;
    /**
     * Parallel to mTitleList: both lists must gain entries together, in the same order, or tabs
     * would show the wrong page.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private List<String> mTitleList = new ArrayList<>();

    @Override
    public void initData() {
        mTitleList.add("租房");
        mTitleList.add("二手房");
        mTitleList.add("文章");
        mTitleList.add("服务");
        // Same order as the titles above: rent, second-hand, article, service.
        mFragmentList.add(new RentalHouseFragment());
        mFragmentList.add(new SecondHouseFragment());
        mFragmentList.add(new ArticleCollectionFragment());
        mFragmentList.add(new ServiceCollectListFragment());
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // With four tabs the limit is 3, so every page stays in memory once created and switching
        // tabs does not rebuild them.
        mViewPager.setOffscreenPageLimit(mTitleList.size() - 1);
        // Runs after setAdapter so the tabs are built from the adapter's page titles.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Event({R.id.ivLeft})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivLeft:
                finish();
                break;
        }
    }

    /**
     * Reads both lists of the enclosing activity. The page count comes from the titles, so the
     * fragment list must be at least as long.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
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
}
