/*
 * Shows tabs over a swipeable pager of fragments. initData runs the three subclass hooks in order,
 * then builds the pager adapter from mFragmentList and mTitleList and binds the TabLayout to the
 * pager, so tab labels come from getPageTitle. The hooks must fill both lists before the adapter
 * is set, because the adapter reads them directly.
 */
package com.android.housingonitoringplatform.home.Root;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.housingonitoringplatform.home.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 多类型选择基类
 */
@ContentView(R.layout.act_root_tab)
public abstract class RootTabAct extends RootActivity {

    @ViewInject(R.id.tabLayout)
    private TabLayout mTabLayout;
    @ViewInject(R.id.viewPager)
    private ViewPager mViewPager;
    protected List<Fragment> mFragmentList = new ArrayList<>();
    protected List<String> mTitleList = new ArrayList<>();

    @Override
    public void initData() {
        initDatas();
        initTabTitle();
        initFragments();
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        mTabLayout.setupWithViewPager(mViewPager);
    }

    public abstract void initDatas();

    public abstract void initTabTitle();

    public abstract void initFragments();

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
            // The page count comes only from the titles, so mFragmentList needs at least as many
            // entries as mTitleList or getItem throws IndexOutOfBoundsException.
            return mTitleList == null ? 0 : mTitleList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList == null ? "" : mTitleList.get(position);
        }

    }

    /**
     * 隐藏左上角返回键
     */
    public void setNoLeft() {
        // Hides the back arrow that onClick otherwise uses to finish the activity.
        findViewById(R.id.ivLeft).setVisibility(View.GONE);
    }

    @Event({R.id.ivLeft})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:
                finish();
                break;
        }
    }

}
