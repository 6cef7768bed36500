/*
 * Builds one full-screen guide page per colour in mColors and shows them in a ViewPager through an
 * inner adapter over the same list. The enter button on the last page opens the agent or the user
 * main screen, chosen by MyData.isAgent, and closes the guide.
 */
package com.android.housingonitoringplatform.home.userRole.user.commonAct;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.userRole.Agent.AgentMainActivity;
import com.android.housingonitoringplatform.home.userRole.user.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * First-use guide opened by WelcomeActivity, which has already cleared the first-use flag. A few
 * coloured pages are swiped through; "立即体验" on the last page enters the app the way
 * WelcomeActivity.entryApp does.
 */
public class GuideActivity extends BasicActivity {

    private ViewPager mViewPager;
    /**
     * Filled once in onCreate and afterwards only read by GuidePagerAdapter; its size is the page
     * count.
     */
    private List<View> mPageList = new ArrayList<>();

    //引导页背景色
    private final String[] mColors = {"#3A8FE8", "#35B27A", "#F08A3C"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_pages);
        // FLAG_FULLSCREEN hides the status bar while the guide is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mViewPager = (ViewPager) findViewById(R.id.guideViewPager);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < mColors.length; i++) {
            // Inflated with a null parent, so the page root's XML layout parameters are dropped
            // and the ViewPager supplies its own when the page is added.
            View page = inflater.inflate(R.layout.item_guide_page, null);
            // parseColor takes the #RRGGBB strings; for example, the third page gets #F08A3C.
            page.setBackgroundColor(Color.parseColor(mColors[i]));
            TextView tvEnter = (TextView) page.findViewById(R.id.tvGuideEnter);
            // Only the last page shows the button into the app.
            if (i == mColors.length - 1) {
                tvEnter.setVisibility(View.VISIBLE);
                tvEnter.setOnClickListener(this);
            } else {
                tvEnter.setVisibility(View.GONE);
            }
            // Pages are added in colour order, so a page's index matches its colour's index, and
            // with three colours index 2 is the last page.
            mPageList.add(page);
        }
        mViewPager.setAdapter(new GuidePagerAdapter());
    }

    /**
     * 进入App
     */
    private void entryApp() {
        // MyData.isAgent is read at tap time, so its value then decides which main screen opens.
        if (MyData.isAgent) {
            IntentUtil.jump(this, AgentMainActivity.class);
        } else {
            IntentUtil.jump(this, MainActivity.class);
        }
        // finish removes the guide from the back stack, so back from the main screen does not
        // return here; the transition call after it sets the animations for this switch.
        finish();
        overridePendingTransition(R.anim.act_in, R.anim.act_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvGuideEnter:
                entryApp();
                break;
            default:
                break;
        }
    }

    private class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Reads the live list, so the count follows the number of pages built in onCreate.
            return mPageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = mPageList.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
