/*
 * Shows the logged-in user's housekeeping orders as four tabs of HouseKeepingFragment, one for
 * each status 1 to 4, or a guide panel with a publish button when there is nothing to show. A
 * logged-out user sees only the guide. A logged-in user gets initFragment, which sends a list
 * request and builds the tabs. The reply to that request, with code 0, decides whether the guide
 * stays visible. Login and publish screens are started for a result with request code 56, and
 * result codes 65 or 10 rebuild the tabs.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.HouseKeeping.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.HouseKeeping.doRequest.DoHouseKeepingRequest;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.HouseKeeping.fragment.HouseKeepingFragment;
import com.android.housingonitoringplatform.home.userRole.user.login.act.LoginActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements callBackListener so that replies to requests sent through DoHouseKeepingRequest with
 * this activity as listener arrive in onSuccess and onFailure below.
 */
public class HouseKeepingAct extends BasicActivity implements MyAsyncClient.callBackListener {
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * mTitleList and mFragmentList are parallel lists: title i labels fragment i. Both stay null
     * until initFragment runs, which is also the only place the adapter is set.
     */
    private List<String> mTitleList;
    private List<HouseKeepingFragment> mFragmentList;
    private LinearLayout mLlGuide;
    private Button mBtnGuideBottom;

    /**
     * getCount reads mTitleList while getItem reads mFragmentList, so both lists must keep the
     * same length or paging will index past the fragment list.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public Fragment getItem(int i) {
            return mFragmentList.get(i);
        }

        public int getCount() {
            return mTitleList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList.get(position);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_house_keepingy);
        setTopView(this, "家政服务", R.mipmap.ic_back_blue, "发布需求");
        mTabLayout = (TabLayout) findViewById(R.id.tablayout);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mLlGuide = (LinearLayout) findViewById(R.id.llGuide);
        // The button is looked up inside the guide layout, so it shows and hides together with
        // mLlGuide.
        mBtnGuideBottom = (Button) mLlGuide.findViewById(R.id.btnBottom);
        mBtnGuideBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login state is read at tap time, not at creation, so a login made elsewhere in
                // the meantime sends the user straight to the publish screen.
                if (!MyData.isLogin) {//未登录
                    IntentUtil.jumpForResult(HouseKeepingAct.this, LoginActivity.class, 56);
                } else {
                    IntentUtil.jumpForResult(HouseKeepingAct.this, HouseKeepingPropertyActivity.class, 56);
                }
            }
        });
        // When logged out, no tabs or adapter are built and only the guide shows.
        if (!MyData.isLogin) {
            mLlGuide.setVisibility(View.VISIBLE);
            mBtnGuideBottom.setText("发布家政服务");
        } else {
            initFragment();
        }
    }

    private void initFragment() {
        // The request goes out before the tabs are built. Its reply only toggles the guide panel.
        DoHouseKeepingRequest.doHouseKeepingList(this, -1, 1, this);
        mTitleList = new ArrayList<>();
        mTitleList.add("待处理");
        mTitleList.add("处理中");
        mTitleList.add("已处理");
        mTitleList.add("已完成");

        mFragmentList = new ArrayList<>();
        // Each fragment's status follows the title order, so tab 0 ("待处理") is status 1 and tab 3
        // is status 4.
        HouseKeepingFragment pendding = new HouseKeepingFragment();
        pendding.setStatus(1);
        HouseKeepingFragment processing = new HouseKeepingFragment();
        processing.setStatus(2);
        HouseKeepingFragment processed = new HouseKeepingFragment();
        processed.setStatus(3);
        HouseKeepingFragment completed = new HouseKeepingFragment();
        completed.setStatus(4);
        mFragmentList.add(pendding);
        mFragmentList.add(processing);
        mFragmentList.add(processed);
        mFragmentList.add(completed);
        mViewPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
        // A limit of 3 with four pages keeps every fragment alive, so switching tabs does not
        // recreate them.
        mViewPager.setOffscreenPageLimit(3);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void onSuccess(String result, int repuestCode) {
        // Only request code 0 is handled. Replies with any other code are ignored.
        switch (repuestCode) {
            case 0: {
                if (isSuccess(result)) {
                    List<Map> list = getPageLists(result);
                    // A null or empty page list keeps the guide visible. For example, a reply
                    // holding two orders hides the guide and leaves the tabs showing.
                    if (list != null && list.size() > 0) {
                        mLlGuide.setVisibility(View.GONE);
                    } else {
                        mLlGuide.setVisibility(View.VISIBLE);
                        mBtnGuideBottom.setText("发布家政服务");
                    }
                } else {
                    mLlGuide.setVisibility(View.VISIBLE);
                    mBtnGuideBottom.setText("发布家政服务");
                }
            }
            break;
        }
    }

    @Override
    public void onFailure(String errMes) {
        ToastUtil.show(this, errMes);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 65 (login, publish) or 10 (an order changed in its detail) builds a new title
        // list, fragment list and adapter each time it arrives, then hides the guide.
        if (65 == resultCode || 10 == resultCode) {
            initFragment();
            mLlGuide.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The superclass handler runs first. After that, top-left closes the screen and top-right
        // opens either the publish screen (request 56) or login via jumpBack with code 1.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_left_rl:
                finish();
                break;
            case R.id.top_right_rl:
                if (MyData.isLogin) {
                    IntentUtil.jumpForResult(this, HouseKeepingPropertyActivity.class, 56);
                } else {
                    IntentUtil.jumpBack(this, LoginActivity.class, 1);
                }
                break;
        }
    }
}
