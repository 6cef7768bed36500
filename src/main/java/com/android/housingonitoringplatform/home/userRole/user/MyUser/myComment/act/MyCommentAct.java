/*
 * Shows the user's own comments in two swipeable tabs, 评论 and 消息, each backed by its own fragment,
 * but only once the user is logged in. initData fills the title and fragment lists and attaches
 * them to the pager; when not logged in it opens the login screen for a result instead, and
 * onActivityResult builds the same two tabs after a successful login. The inner adapter reads both
 * lists by position, so they must stay the same length and in the same order.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.myComment.act;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootActivity;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myComment.fragment.MyCommentFagment;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myComment.fragment.MyCommentMsgFagment;
import com.android.housingonitoringplatform.home.userRole.user.login.act.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的评论
 */
@ContentView(R.layout.act_root_tab)
public class MyCommentAct extends RootActivity {

    @ViewInject(R.id.tabLayout)
    private TabLayout mTabLayout;

    @ViewInject(R.id.viewPager)
    private ViewPager mViewPager;

    /**
     * Fragments by page index; this list must stay parallel to mTitleList, because getCount takes
     * its size from the titles while getItem indexes this list.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private List<String> mTitleList = new ArrayList<>();


    @Override
    public void initData() {
        if(MyData.isLogin){
            // Tab to open first: 0, which is also the value when the extra is absent, selects 评论,
            // and 1 selects 消息.
            int formType = getIntent().getIntExtra("intkey", 0);
            mTitleList.add("评论");
            mTitleList.add("消息");
            mFragmentList.add(new MyCommentFagment());
            mFragmentList.add(new MyCommentMsgFagment());

            mViewPager.setAdapter(new MyPagerAdapter(this.getSupportFragmentManager()));
            // Builds one tab per page from getPageTitle of the adapter set just above, so the
            // adapter must be attached first.
            mTabLayout.setupWithViewPager(mViewPager);

            // ViewPager clamps an out-of-range index into 0..count-1, so an extra of 5 still lands
            // on the 消息 tab.
            mViewPager.setCurrentItem(formType);
        }else {
            // Request code 56 must match the check in onActivityResult; nothing is added to the
            // pager here, so the screen stays empty until login returns.
            IntentUtil.jumpForResult(this, LoginActivity.class, 56);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 65 for request 56 fills the tabs; on any other result the pager stays
        // without an adapter. The intkey extra is not read here, so the pager opens on its first
        // tab.
        if(56 == requestCode && 65 == resultCode){//登录
            mTitleList.add("评论");
            mTitleList.add("消息");
            mFragmentList.add(new MyCommentFagment());
            mFragmentList.add(new MyCommentMsgFagment());

            mViewPager.setAdapter(new MyPagerAdapter(this.getSupportFragmentManager()));
            mTabLayout.setupWithViewPager(mViewPager);
        }
    }

    /**
     * xUtils routes clicks on ivLeft to this method, which closes the screen.
     */
    @Event({R.id.ivLeft})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:
                finish();
                break;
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
}
