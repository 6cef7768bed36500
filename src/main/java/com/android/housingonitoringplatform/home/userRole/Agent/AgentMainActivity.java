/*
 * Hosts the agent's main screen as a TabActivity with three tabs, each embedding its own activity:
 * the home page, the viewing-appointment list and the personal page. onCreate sets a light status
 * bar and the tab_main layout, then init builds the tab specs with custom indicator views from
 * createContent. It adds them in order, selects the first and routes later tab changes to
 * tabChanged. dispatchKeyEvent turns the back key into a double-press exit: a first press shows a
 * toast, and a second press within two seconds finishes the activity and ends the process.
 */
package com.android.housingonitoringplatform.home.userRole.Agent;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.StatusBarUtil;
import com.android.housingonitoringplatform.home.userRole.Agent.HomePage.AgentHomePageAct;
import com.android.housingonitoringplatform.home.userRole.Agent.HousePermit.AgentPlayHouseActivity;
import com.android.housingonitoringplatform.home.userRole.Agent.MyUser.AgentMyActivity;

public class AgentMainActivity extends TabActivity {

    private TabHost tabhost;

    /**
     * The order in which init adds these specs fixes their tab indices 0, 1 and 2.
     */
    private TabSpec first;
    private TabSpec third;
    private TabSpec fourth;


    private String lastTabId;

    private static Boolean isExit = false;

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always counts as a first press.
     */
    private long exitTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏文字颜色及图标为深色
        StatusBarUtil.setLightBar(this, R.color.white);
        setContentView(R.layout.tab_main);
        // Runs after setContentView so the tab host comes from the tab_main layout.
        init();
    }


    private void init() {
        tabhost = getTabHost();
        first = tabhost.newTabSpec("first");
        third = tabhost.newTabSpec("third ");
        fourth = tabhost.newTabSpec("fourth");
        first.setIndicator(createContent("\u9996\u9875", R.drawable.first_tab));
        third.setIndicator(createContent("\u770B\u623F", R.drawable.agent_third_tab));
        fourth.setIndicator(createContent("\u6211\u7684", R.drawable.second_tab));
        // Each tab's content is an Intent, so the TabHost launches the named activity inside that
        // tab.
        first.setContent(new Intent(AgentMainActivity.this, AgentHomePageAct.class));
        third.setContent(new Intent(AgentMainActivity.this, AgentPlayHouseActivity.class));
        fourth.setContent(new Intent(AgentMainActivity.this, AgentMyActivity.class));
        tabhost.addTab(first);
        tabhost.addTab(third);
        tabhost.addTab(fourth);
        //默认选中首页
        tabhost.setCurrentTab(0);
        tabhost.setOnTabChangedListener(new OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                tabChanged(tabId);
            }
        });
    }


    /**
     * tab切换
     *
     * @param tabId
     */
    private void tabChanged(String tabId) {

        if (tabId.equals("first")) {
            tabhost.setCurrentTabByTag("\u9996\u9875");
        } else if (tabId.equals("third")) {
            tabhost.setCurrentTabByTag("\u8BB8\u53EF\u8BC1");
        } else if (tabId.equals("fourth")) {
            tabhost.setCurrentTabByTag("\u6211\u7684");
        }
    }

    private View createContent(String text, int resid) {
        // Inflates tabwidget without a parent and fills in its label and icon; the view that is
        // returned becomes the tab indicator.
        View view = LayoutInflater.from(this).inflate(R.layout.tabwidget, null, false);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        ImageView iv_icon = (ImageView) view.findViewById(R.id.img_name);
        tv_name.setText(text);
        iv_icon.setImageResource(resid);
        return view;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean flag = false;
        // The back key-down is handled here and reported as consumed; every other event, including
        // the back key-up, goes through normal dispatch.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Example: a press at 10000 ms shows the toast and stores 10000. A press at 11500 ms
            // is 1500 ms later, not over 2000, so the app exits, while a press at 12500 ms would
            // show the toast again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                // System.exit ends the whole process after finish, not just this activity.
                System.exit(0);
            }
            flag = true;
        } else {
            flag = super.dispatchKeyEvent(event);
        }
        return flag;
    }
}
