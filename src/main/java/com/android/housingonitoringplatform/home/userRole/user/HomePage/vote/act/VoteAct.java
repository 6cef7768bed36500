/*
 * Entry screen for voting: it shows either a guide banner or two tabs of votes, depending on login
 * and vote rights. If the user is logged out, the banner prompts to take part. If logged in, a
 * rights check runs, and its success (reply 104) builds the tabs and requests the vote list (reply
 * 0), whose result hides the banner or shows that there are no votes. The banner button leads to
 * login or house binding with request code 56, and a return with result 65 repeats the rights
 * check. An "updateVoteInfo" broadcast refreshes the attached tabs.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.vote.act;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.CusView.dialog.ConfirmDialog;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootActivity;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.receiver.PublicReceiver;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.vote.doRequest.DoVoteRequest;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.vote.fragment.VoteFrgment;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.act.MyHouseActivity;
import com.android.housingonitoringplatform.home.userRole.user.login.act.LoginActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_vote)
public class VoteAct extends RootActivity implements MyAsyncClient.callBackListener {

    @ViewInject(R.id.tablayout)
    private TabLayout mTabLayout;
    @ViewInject(R.id.viewPager)
    private ViewPager mViewPager;

    /**
     * The two tab fragments, in the same order as mTitleList; they exist only after initFragment.
     */
    private List<VoteFrgment> mFragmentList;

    /**
     * Tab titles, also used as the page count, so they must not outnumber mFragmentList.
     */
    private List<String> mTitleList;

    private PublicReceiver mUpdataReceiver;

    @ViewInject(R.id.llGuide)
    private LinearLayout mLlGuide;

    /**
     * Button inside the guide banner, looked up in initData because it is not injected.
     */
    private Button mBtnGuideBottom;

    @ViewInject(R.id.tvTitle)
    private TextView mTvTitle;

    @Override
    public void initData() {
        mTvTitle.setText("投票");

        // Searched within mLlGuide, so it is the banner's own btnBottom.
        mBtnGuideBottom = (Button) mLlGuide.findViewById(R.id.btnBottom);
        mBtnGuideBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login state is read at click time, so the button follows a login made after the
                // screen opened.
                if (!MyData.isLogin) {
                    // Request code 56 is shared with the house screen; onActivityResult re-checks
                    // rights only if result 65 comes back.
                    IntentUtil.jumpForResult(VoteAct.this, LoginActivity.class, 56);
                } else {
                    ConfirmDialog mConfirmDialog = new ConfirmDialog(VoteAct.this);
                    mConfirmDialog.setOnConfimClickListener(new ConfirmDialog.onConfimListener() {
                        @Override
                        public void onConfimClick() {
                            IntentUtil.jumpForResult(VoteAct.this, MyHouseActivity.class, 56);
                        }
                    });
                    mConfirmDialog.show("您还未绑定房源信息是否进行绑定？");
                }
            }
        });

        // Logged out: no request is made and the tabs are not built here.
        if (!MyData.isLogin) {
            mLlGuide.setVisibility(View.VISIBLE);
            mBtnGuideBottom.setText("参与投票");
        } else {
            // The answer arrives in onSuccess under code 104.
            DoVoteRequest.doCheckVoteRight(this, this);
        }

        // An "updateVoteInfo" broadcast refreshes every tab that is attached, including tabs the
        // system restored. The receiver is unregistered in onDestroy.
        mUpdataReceiver = new PublicReceiver(this, "updateVoteInfo");
        mUpdataReceiver.setUpdateReceiver(new PublicReceiver.updateReceiver() {
            @Override
            public void onUpdateReceiver() {
                // The null check covers a fragment manager that reports no fragment list.
                List<Fragment> fragments = getSupportFragmentManager().getFragments();
                if (fragments != null) {
                    for (Fragment fragment : fragments) {
                        // Only fragments that are attached and have a view get onRefresh, so one
                        // without a view is skipped.
                        if (fragment instanceof VoteFrgment && fragment.isAdded()
                                && fragment.getView() != null) {
                            ((VoteFrgment) fragment).onRefresh();
                        }
                    }
                }
            }
        });
    }

    public class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance; the state adapter asks again only when a page needs a
            // new fragment.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mTitleList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList.get(position);
        }
    }

    /**
     * 初始化fragment
     */
    private void initFragment() {
        // The vote list reply (code 0) only decides whether the banner is hidden; the tabs are
        // built anyway.
        DoVoteRequest.doVoteList(this, -1, 1, this);

        mTitleList = new ArrayList<>();
        mTitleList.add("投票中");
        mTitleList.add("历史投票");

        mFragmentList = new ArrayList<>();

        VoteFrgment voteingFragment = new VoteFrgment();
        // Status 0 backs the "投票中" tab and status 1 the history tab, matching the title order.
        voteingFragment.setStatus(0);
        mFragmentList.add(voteingFragment);

        VoteFrgment voteComplete = new VoteFrgment();
        voteComplete.setStatus(1);
        mFragmentList.add(voteComplete);

        PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        // Set after both lists are filled, since getCount and getItem read them at once.
        mViewPager.setAdapter(pagerAdapter);
        // Tab labels are taken from getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * Shows the banner with a disabled, grayed button saying the community has no votes.
     */
    private void setNoVote() {
        mLlGuide.setVisibility(View.VISIBLE);
        mBtnGuideBottom.setText("您的小区暂无投票");
        mBtnGuideBottom.setEnabled(false);
        mBtnGuideBottom.setBackgroundResource(R.drawable.solid_circle_gray_1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other codes or results, such as a cancelled login, leave the screen as it is.
        if (56 == requestCode && 65 == resultCode) {
            DoVoteRequest.doCheckVoteRight(this, this);
        }
    }

    @Override
    public void onSuccess(String result, int repuestCode) {
        switch (repuestCode) {
            // Rights granted builds the tabs; otherwise the banner offers house binding, and its
            // button opens the confirm dialog because the user is logged in.
            case 104:
                if (isSuccess(result)) {
                    initFragment();
                } else {
                    mLlGuide.setVisibility(View.VISIBLE);
                    mBtnGuideBottom.setText("绑定房源");
                }
                break;
            // A failed or empty vote list falls back to the no-vote banner; any entries hide the
            // banner.
            case 0:
                if (isSuccess(result)) {
                    List<Map> list = getDecrytePageList(result);
                    if (list != null && !list.isEmpty()) {
                        mLlGuide.setVisibility(View.GONE);
                    } else {
                        setNoVote();
                    }
                } else {
                    setNoVote();
                }
                break;

        }
    }

    @Override
    public void onFailure(String errMes) {
        ToastUtil.show(this, errMes);
        // Any network failure, including one during the rights check, ends in the no-vote banner
        // after the toast.
        setNoVote();
    }

    /**
     * xUtils binds clicks on rlLeft to this private method.
     */
    @Event({R.id.rlLeft})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlLeft:
                finish();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only if initData created the receiver.
        if (mUpdataReceiver != null) {
            unregisterReceiver(mUpdataReceiver);
        }
    }
}
