/*
 * Shows the user's outdoor repair orders in six status tabs, each an OutdoorRepairFragment, and
 * has a top-right button for creating a new report. initData builds the titles and fragments in
 * matching order and opens the tab index given in "intkey". The release screen, or the login
 * screen when the user is not logged in, is started with request 56. A 65 result refreshes only
 * the "待处理" tab, at index 1.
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
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.fragment.OutdoorRepairFragment;
import com.android.housingonitoringplatform.home.userRole.user.login.act.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的室外报修
 */
@ContentView(R.layout.act_my_outdoor_repair)
public class MyOutdoorRepairAct extends RootActivity {

    @ViewInject(R.id.tvTitle)
    private TextView mTvTitle;
    @ViewInject(R.id.tabLayout)
    private TabLayout mTabLayout;
    @ViewInject(R.id.viewPager)
    private ViewPager mViewPager;
    @ViewInject(R.id.ivRight)
    private ImageView mIvRight;

    private List<String> mTitleList;
    private List<OutdoorRepairFragment> mFragmentList;

    public MyOutdoorRepairAct() {
        mTitleList = new ArrayList<>();
        mFragmentList = new ArrayList<>();
    }

    @Override
    public void initData() {
        // The top-right icon is set here; its rlRight container handles the tap in onClick.
        mIvRight.setImageResource(R.mipmap.ic_release_blue);
        mTvTitle.setText("室外报修");
        mTitleList.add("全部");
        mTitleList.add("待处理");
        mTitleList.add("处理中");
        mTitleList.add("待评价");
        mTitleList.add("已完成");
        mTitleList.add("已转发");

        // Status arguments -1 to 5 line up with the six titles above, -1 being all.
        mFragmentList.add(OutdoorRepairFragment.getInstance(-1));
        mFragmentList.add(OutdoorRepairFragment.getInstance(1));
        mFragmentList.add(OutdoorRepairFragment.getInstance(2));
        mFragmentList.add(OutdoorRepairFragment.getInstance(3));
        mFragmentList.add(OutdoorRepairFragment.getInstance(4));
        mFragmentList.add(OutdoorRepairFragment.getInstance(5));

        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        mTabLayout.setupWithViewPager(mViewPager);

        // A tab index with a default of 0. For example, 1 opens "待处理".
        int fromType = getIntent().getIntExtra("intkey", 0);
        mViewPager.setCurrentItem(fromType);
        // A limit of 5 with six pages keeps every page alive.
        mViewPager.setOffscreenPageLimit(5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the fragment at index 1 is refreshed, using the instance held in mFragmentList.
        if (56 == requestCode && 65 == resultCode) {
            //提交成功，刷新待处理list
            mFragmentList.get(1).onRefresh();
        }
    }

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

    @Event({R.id.rlLeft, R.id.rlRight})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlLeft:
                finish();
                break;
            case R.id.rlRight:
                // The login screen also uses request 56, so if it returns 65 the "待处理" tab
                // refreshes too.
                if (MyData.isLogin) {
                    IntentUtil.jumpForResult(this, ReleaseOutdoorRepairAct.class, 56);
                } else {
                    IntentUtil.jumpForResult(this, LoginActivity.class, 56);
                }
                break;
        }
    }
}
