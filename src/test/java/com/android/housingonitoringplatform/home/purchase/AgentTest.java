/*
 * Tests the agent role against the test server, with every test logging in with the agent flag
 * first. Cold start goes through the welcome screen into the three agent tabs and exits on a
 * second Back. The company listings open, page, refresh and get refused once the session is gone.
 * Two overlapping refreshes show their rows once. The Me page shows the company, opens settings
 * and switches back to the user role. Where only navigation matters, tests read the started intent
 * instead of running the target screen. pressBack turns a System.exit call into a boolean with a
 * temporary SecurityManager.
 */
package com.android.housingonitoringplatform.home.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.SharedPreUtil;
import com.android.housingonitoringplatform.home.userRole.Agent.AgentMainActivity;
import com.android.housingonitoringplatform.home.userRole.Agent.HomePage.AgentHomePageAct;
import com.android.housingonitoringplatform.home.userRole.Agent.HousePermit.AgentPlayHouseActivity;
import com.android.housingonitoringplatform.home.userRole.Agent.MyUser.AgentMyActivity;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.RedAndBlackList.activity.PropertyDetialPulltorefreshAct;
import com.android.housingonitoringplatform.home.userRole.user.MainActivity;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.setting.act.SettingActivity;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.WebActivity;
import com.android.housingonitoringplatform.home.userRole.user.login.act.SMSVerificationAct;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.WelcomeActivity;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Test;

/** The agent role: main screen, company listings, viewing permits, "Me" page. */
public class AgentTest extends PurchaseTest {

    /** Presses Back on the activity; true when it asked to end the process. */
    private static boolean pressBack(Activity a) {
        // The previous manager is kept so the finally block can put it back, even when the manager
        // is normally null.
        SecurityManager old = System.getSecurityManager();
        // A one-element array lets the anonymous manager record the exit, since a local boolean
        // could not be assigned from inside it.
        final boolean[] exited = {false};
        System.setSecurityManager(new SecurityManager() {
            // An empty checkPermission allows every other operation, so installing this manager
            // intercepts only exits.
            @Override
            public void checkPermission(java.security.Permission p) {
            }

            @Override
            public void checkExit(int status) {
                // The flag is set before throwing. The exception stops System.exit from ending the
                // test JVM and is caught below.
                exited[0] = true;
                throw new SecurityException("exit");
            }
        });
        try {
            // Only a key-down event is sent, so the activity must react to the key-down alone.
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } catch (SecurityException e) {
            // System.exit was called
        } finally {
            // The old manager is restored whatever happens, so later tests run with normal exit
            // handling.
            System.setSecurityManager(old);
        }
        // Idling runs work the key press posted, such as the toast, before the result is returned.
        idle();
        return exited[0];
    }

    @Test
    public void coldStartAsAgentOpensTheAgentTabsAndDoubleBackExits() {
        // The global MyData state is reset after login: not logged in, empty session, blank agent
        // bean. This makes the welcome screen start from a clean state.
        login(AGENT_PHONE, true);
        SharedPreUtil.setFirstUse(app());
        MyData.isLogin = false;
        MyData.sessionId = "";
        MyData.agentUser = new com.android.housingonitoringplatform.home.Bean.AgentUserBean();
        WelcomeActivity w = start(WelcomeActivity.class);
        // The skip button becomes visible once the ad is shown, and only then is it clicked.
        waitUntil("ad shown", () -> w.findViewById(R.id.tvJumpOver).getVisibility() == View.VISIBLE);
        click(w, R.id.tvJumpOver);
        AgentMainActivity main = next(w, AgentMainActivity.class);
        TabHost tabs = main.getTabHost();
        assertEquals(3, tabs.getTabWidget().getTabCount());
        assertTrue(main.getCurrentActivity() instanceof AgentHomePageAct);
        // The tab views are clicked like a user would. idle lets the TabHost start the child
        // activity before it is inspected.
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        idle();
        assertTrue(main.getCurrentActivity() instanceof AgentPlayHouseActivity);
        tabs.getTabWidget().getChildTabViewAt(2).performClick();
        idle();
        Activity me = main.getCurrentActivity();
        assertTrue(me instanceof AgentMyActivity);
        assertEquals(Arrays.asList("李四", "帐号：13800000002"),
                Arrays.asList(text(me, R.id.nickname_tv), text(me, R.id.userphone_tv)));

        // The first Back only shows the toast and keeps the activity alive. The second press
        // follows at once and triggers the exit.
        assertFalse(pressBack(main));
        assertEquals("再按一次退出程序", lastToast());
        assertFalse(main.isFinishing());
        assertTrue(pressBack(main));
        assertTrue(main.isFinishing());
    }

    /**
     * The fragment's view must already exist, or getView() returns null here.
     */
    private static ListView listOf(Fragment f) {
        return f.getView().findViewById(R.id.read_list);
    }

    @Test
    public void companyListingsOpenRefreshAndLoadMore() {
        login(AGENT_PHONE, true);
        AgentHomePageAct home = start(AgentHomePageAct.class);
        // The fragment order is relied on below: index 0 is the second-hand page and index 1 the
        // rental page.
        java.util.List<Fragment> pages = home.getSupportFragmentManager().getFragments();
        ListView second = listOf(pages.get(0));
        waitRows(second, 3);
        assertTrue(rowTexts(second, 0).containsAll(Arrays.asList("阳光花园", "150万元", "2室1厅", "76M²")));
        tapRow(second, 0);
        // nextIntent reads the started intent without running the target. The WebActivity is then
        // started by hand with it, to see the URL it loads.
        Intent web = nextIntent(home);
        assertEquals("阳光花园 满五唯一 两房", web.getStringExtra("title"));
        WebActivity page = start(WebActivity.class, web);
        // The URL embeds the current session id and the id of the tapped listing, 1.
        assertEquals("http://www.housing-platform.example/append/secondhandhouse/secondhandhouseinfo?sessionId="
                + MyData.sessionId + "&id=1", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        ((TabLayout) home.findViewById(R.id.agentHomeTabLayout)).getTabAt(1).select();
        idle();
        ListView rent = listOf(pages.get(1));
        // The first page holds 10 rows. One load-more brings 11, so the second page has one row.
        // The next load-more finds nothing and shows the end toast.
        waitRows(rent, 10);
        assertTrue(rowTexts(rent, 0).containsAll(Arrays.asList("阳光花园", "3200元/月")));
        loadMore(rent);
        waitRows(rent, 11);
        loadMore(rent);
        waitUntil("end", () -> lastToast().equals("没有更多数据了"));

        // A new rental row is added to the server's store. The wait below expects a refresh to
        // show it first and to reload only the first page, which keeps 10 rows.
        JsonObject added = com.google.gson.JsonParser.parseString("{\"companyId\":1,\"storeId\":1,\"agentId\":1,"
                + "\"villageName\":\"翠湖苑\",\"rentTitle\":\"新上 翠湖苑一房\",\"houseShape\":\"1室1厅\","
                + "\"houseSize\":50,\"houseRentPay\":1700,\"createTime\":1800000000000}").getAsJsonObject();
        server.data().insert("rentalHouses", added);
        pullToRefresh(rent);
        waitUntil("refreshed", () -> rows(rent) == 10 && rowTexts(rent, 0).contains("1700元/月"));

        // Removing every session makes the next refresh fail. The page then shows its ll_read
        // message view instead of rows.
        server.data().all("sessions").clear();
        pullToRefresh(rent);
        View retry = pages.get(1).getView().findViewById(R.id.ll_read);
        waitUntil("refused", () -> retry.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("当前没有通知数据"), texts(retry));
    }

    /** With rental rows shown, the agent pulls to refresh twice before any reply: afterwards the rows are listed once. */
    @Test
    public void rentalListPulledTwiceShowsItsRowsOnce() {
        login(AGENT_PHONE, true);
        AgentHomePageAct home = start(AgentHomePageAct.class);
        ((TabLayout) home.findViewById(R.id.agentHomeTabLayout)).getTabAt(1).select();
        idle();
        ListView rent = listOf(home.getSupportFragmentManager().getFragments().get(1));
        waitRows(rent, 10);
        assertTrue(rowTexts(rent, 0).contains("3200元/月"));
        // The two pulls are issued while this thread holds the server's monitor.
        synchronized (server) { // the server answers only after both pulls
            pullToRefresh(rent);
            pullToRefresh(rent);
        }
        // After both replies, 10 rows rather than 20 shows that the second reply replaced the list
        // instead of adding to it.
        answered();
        assertEquals(10, rows(rent));
        assertTrue(rowTexts(rent, 0).contains("3200元/月"));
    }

    /**
     * Returns only the target class name of the next intent the activity started, without starting
     * it.
     */
    private static String started(Activity from) {
        return nextIntent(from).getComponent().getClassName();
    }

    @Test
    public void mePageShowsTheCompanyOpensSettingsAndSwitchesBackToUser() {
        login(AGENT_PHONE, true);
        AgentMyActivity me = start(AgentMyActivity.class);
        // The expected list is in the order texts walks the decor view, so both content and layout
        // order are checked.
        assertEquals(Arrays.asList("我的", "李四", "帐号：13800000002", "公司简介", "设置", "切换为用户"),
                texts(me.getWindow().getDecorView()));
        click(me, R.id.ll1);
        Intent company = null;
        // The company screen opens only after a server reply, so this loop polls the started
        // intents for up to 10 s. It idles each turn and stops early once one appears.
        for (long end = System.currentTimeMillis() + 10_000; company == null && System.currentTimeMillis() < end; idle()) {
            company = shadowOf(me).getNextStartedActivity();
        }
        assertEquals(PropertyDetialPulltorefreshAct.class.getName(), company.getComponent().getClassName());
        // The company profile travels as a Serializable map under "mapkey". fromType is turned
        // into text with "" + so it compares as a string whatever its boxed type.
        java.util.Map<?, ?> profile = (java.util.Map<?, ?>) company.getSerializableExtra("mapkey");
        assertEquals(Arrays.asList("安居房产经纪有限公司", "1", "2", "1", "2"), Arrays.asList(profile.get("name"),
                profile.get("storeAmount"), profile.get("agentAmount"), profile.get("flagRedBlack"), "" + profile.get("fromType")));
        click(me, R.id.ll2);
        assertEquals(SettingActivity.class.getName(), started(me));

        // The switch finishes this page and starts MainActivity. It clears MyData.isAgent and
        // rebinds the same server session to user 2 with the agent flag off.
        click(me, R.id.ll3);
        waitUntil("switched", () -> me.isFinishing());
        assertEquals(MainActivity.class.getName(), started(me));
        assertFalse(MyData.isAgent);
        JsonObject session = server.data().first("sessions", "id", MyData.sessionId);
        assertEquals(Arrays.asList("2", "false"), Arrays.asList(session.get("userId").getAsString(),
                session.get("agent").getAsString()));
    }

    @Test
    public void switchToUserRefusedThenVerifiedOnANewDevice() {
        login(AGENT_PHONE, true);
        AgentMyActivity me = start(AgentMyActivity.class);
        // User 2 is the account behind this session. Changing its password makes the switch's
        // re-login fail.
        JsonObject account = server.data().byId("users", 2);
        account.addProperty("password", "654321");
        click(me, R.id.ll3);
        waitUntil("refused", () -> lastToast().equals("用户名或密码错误"));
        // After the refusal the switch row is enabled again, so the user can retry.
        assertTrue(me.findViewById(R.id.ll3).isEnabled());

        account.addProperty("password", PASSWORD);
        // The account's device list holds only another device, so this run counts as a new device
        // and needs SMS verification.
        account.add("devices", com.google.gson.JsonParser.parseString("[\"OLD-PHONE\"]"));
        click(me, R.id.ll3);
        waitUntil("asked to verify", () -> lastToast().equals("您正在新设备上登录，请进行短信验证"));
        // The SMS screen is started for a result, which is read back at the end of this test.
        org.robolectric.shadows.ShadowActivity.IntentForResult sms = shadowOf(me).getNextStartedActivityForResult();
        assertEquals(SMSVerificationAct.class.getName(), sms.intent.getComponent().getClassName());
        SMSVerificationAct verify = start(SMSVerificationAct.class, sms.intent);
        click(verify, R.id.code_bnt);
        waitUntil("code sent", () -> server.lastSms(AGENT_PHONE) != null);
        type(verify, R.id.etCode, server.lastSms(AGENT_PHONE));
        click(verify, R.id.btnBottom);
        // The device this run reports is stored as "unknown". Seeing it in the list shows the
        // verification was accepted.
        waitUntil("device known", () -> account.get("devices").toString().contains("unknown"));
        // The SMS screen then logs in again and returns 65.
        waitUntil("verified", verify::isFinishing);
        // The two activities were started separately, so the SMS screen's result code is handed
        // back to the Me page by hand.
        shadowOf(me).receiveResult(sms.intent, shadowOf(verify).getResultCode(), null);
        waitUntil("switched", () -> me.isFinishing());
        assertEquals(MainActivity.class.getName(), started(me));
        assertFalse(MyData.isAgent);
    }
}
