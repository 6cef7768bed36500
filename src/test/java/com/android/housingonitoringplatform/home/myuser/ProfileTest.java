/*
 * Tests the "my" tab inside the main tab screen: the header and menu for a guest and after login,
 * and switching an agent account to agent mode, including a refused switch that can be tried
 * again. myTab starts MainActivity, keeps it in the static main and selects the fourth tab.
 * started then looks for a launched activity on the tab first and on main second, so it relies on
 * myTab having run earlier in the same test.
 */
package com.android.housingonitoringplatform.home.myuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.userRole.Agent.AgentMainActivity;
import com.android.housingonitoringplatform.home.userRole.user.MainActivity;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.MyActivity;
import com.android.housingonitoringplatform.home.userRole.user.login.act.LoginActivity;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.setting.act.AboutActivity;

import org.junit.Test;

import java.util.List;

import stubserver.Json;

/** The "my" tab: the profile header and menu (guest and logged in), switching to agent mode. */
public class ProfileTest extends MyUserBase {

    /** The 4th tab of the main screen, as a user opens it. */
    private static MyActivity myTab() {
        // Kept in a field so that started can fall back to the main screen's started activities.
        main = start(MainActivity.class);
        ((TabActivity) main).getTabHost().setCurrentTab(3);
        idle();
        // The tab's content is a child activity run by the TabActivity's LocalActivityManager, so
        // MyActivity is taken from there.
        return (MyActivity) main.getLocalActivityManager().getCurrentActivity();
    }

    /** What the tab started last (a child of the main screen starts through it). */
    private static Intent started(Activity tab) {
        Intent i = shadowOf(tab).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns, so each call gives the next
        // launch, or null once none are left.
        return i != null ? i : shadowOf(main).getNextStartedActivity();
    }

    private static MainActivity main;

    @Test
    public void headerAndMenuAsGuestThenLoggedIn() {
        MyActivity my = myTab();
        List<String> shown = texts(my.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("登录/注册") && shown.contains("钱包") && shown.contains("关于我们"));
        // A guest never sees the row for switching to agent mode.
        assertFalse(shown.contains("切换为中介经纪人"));
        click(my, R.id.llAbout);
        assertEquals(AboutActivity.class.getName(), started(my).getComponent().getClassName());
        click(my, R.id.ll2);
        assertEquals(LoginActivity.class.getName(), started(my).getComponent().getClassName());

        login(USER_PHONE);
        // Opened again after login so the header is built for the logged-in account.
        my = myTab();
        shown = texts(my.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("张三") && shown.contains("帐号：13800000001"));
        // A plain user account shows neither the login prompt nor the agent switch.
        assertFalse(shown.contains("登录/注册") || shown.contains("切换为中介经纪人"));
    }

    @Test
    public void agentAccountSwitchesToAgentMode() {
        login(AGENT_PHONE);
        MyActivity my = myTab();
        assertTrue(texts(my.getWindow().getDecorView()).contains("切换为中介经纪人"));
        clickText("切换为中介经纪人");
        // The switch completes later, so the test waits for the agent flag before it reads the
        // launched intent.
        waitUntil("agent mode", () -> MyData.isAgent);
        assertEquals(AgentMainActivity.class.getName(), started(my).getComponent().getClassName());
        assertEquals("登录成功", lastToast());
        // The stub server's session for the current session id must now be marked as agent.
        assertTrue(Json.bool(server.data().first("sessions", "id", MyData.sessionId), "agent"));
        assertEquals("1", MyData.intermediaryCompanyId);
    }

    /** S3: a refused switch leaves the row usable, so the user can try again. */
    @Test
    public void refusedSwitchCanBeTriedAgain() {
        login(AGENT_PHONE);
        MyActivity my = myTab();
        // Changing the stored password on the stub server makes the switch fail with the
        // wrong-password toast.
        server.data().byId("users", 2).addProperty("password", "changed-elsewhere");
        clickText("切换为中介经纪人");
        waitUntil("refusal shown", () -> "用户名或密码错误".equals(lastToast()));
        assertFalse(MyData.isAgent);
        // The row must still be enabled after the refusal.
        assertTrue(my.findViewById(R.id.ll6).isEnabled());

        // With the password restored, a second click must succeed, which proves the row still
        // works.
        server.data().byId("users", 2).addProperty("password", PASSWORD);
        clickText("切换为中介经纪人");
        waitUntil("agent mode", () -> MyData.isAgent);
    }
}
