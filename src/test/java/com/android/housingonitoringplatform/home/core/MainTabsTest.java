/*
 * Logs in as a user, opens the user main screen, and taps each tab of its TabHost in turn. For
 * every tab it checks three things: the current index, the tab's label, and the class of the
 * activity the host now shows. Labels and expected screens are kept in parallel arrays indexed by
 * tab position.
 */
package com.android.housingonitoringplatform.home.core;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TabHost;

import com.android.housingonitoringplatform.home.AppTest;
import com.android.housingonitoringplatform.home.userRole.user.Discovered.act.DiscoverAct;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.HomePageActivity;
import com.android.housingonitoringplatform.home.userRole.user.HousePurchasing.act.HousePurchasingAct;
import com.android.housingonitoringplatform.home.userRole.user.MainActivity;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.MyActivity;

import org.junit.Test;

/** The user main screen: each of its four tabs opens its activity. */
public class MainTabsTest extends CoreTest {

    @Test
    public void eachTabOpensItsActivity() {
        login(USER_PHONE, PASSWORD, false);
        MainActivity main = start(MainActivity.class);
        TabHost host = main.getTabHost();
        // Entry i of both arrays belongs to tab i.
        String[] labels = {"首页", "置业", "发现", "我的"};
        Class<?>[] screens = {HomePageActivity.class, HousePurchasingAct.class, DiscoverAct.class, MyActivity.class};
        assertEquals(4, host.getTabWidget().getTabCount());
        for (int i = 0; i < 4; i++) {
            // `idle()` after the click lets the tab switch, and the start of the tab's activity,
            // run before the checks.
            host.getTabWidget().getChildTabViewAt(i).performClick();
            idle();
            assertEquals(i, host.getCurrentTab());
            assertEquals(labels[i], AppTest.texts(host.getTabWidget().getChildTabViewAt(i)).get(0));
            // The main screen hosts each tab's activity as a child, so the shown screen comes from
            // `getCurrentActivity`.
            Activity shown = main.getCurrentActivity();
            assertEquals(screens[i], shown.getClass());
        }
    }
}
