/*
 * Covers logging in as a user and as an agent, logins the server or the screen refuses, and the
 * SMS check for a device the account does not know. Each login goes through `CoreTest.login`,
 * which waits for the next toast. After it, `assertLoggedIn` compares the app's state with the
 * session row the server created. The new-device helper walks the SMS screen through a missing
 * code, a wrong code and the right one, and then hands its result back to the login screen by
 * hand.
 */
package com.android.housingonitoringplatform.home.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.SharedPreUtil;
import com.android.housingonitoringplatform.home.userRole.user.login.act.LoginActivity;
import com.android.housingonitoringplatform.home.userRole.user.login.act.SMSVerificationAct;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import cn.jpush.android.api.JPushInterface;

/** Logging in as a user or an agent, refused logins, and the SMS check of a new device. */
public class LoginTest extends CoreTest {

    /**
     * A successful login must finish the screen with result code 65 and write a session row for
     * the right user and role. It must also set the in-memory and saved login state and register
     * the phone as the push alias with tags "[1]".
     */
    private void assertLoggedIn(LoginActivity login, String phone, boolean agent) {
        assertEquals("登录成功", lastToast());
        assertFinished(login);
        assertEquals(65, shadowOf(login).getResultCode());
        // The session is looked up by `MyData.sessionId`, so the app must hold exactly the id the
        // server issued.
        JsonObject session = server.data().first("sessions", "id", MyData.sessionId);
        assertEquals(server.data().first("users", "mobilephone", phone).get("id"), session.get("userId"));
        assertEquals(agent, session.get("agent").getAsBoolean());
        assertTrue(MyData.isLogin && MyData.isAgent == agent && SharedPreUtil.isLogin(app()));
        assertEquals(phone, SharedPreUtil.getUserName(app()));
        assertEquals(phone, JPushInterface.alias);
        assertEquals("[1]", JPushInterface.tags.toString());
    }

    @Test
    public void userLogsIn() {
        // A fresh login screen is opened only to read its title; `login` below starts another one.
        assertEquals("用户登录", text(start(LoginActivity.class), R.id.top_title_tv));
        LoginActivity login = login(USER_PHONE, PASSWORD, false);
        assertLoggedIn(login, USER_PHONE, false);
        assertEquals("张三", MyData.user.getUser().getNickname());
        assertEquals("1", MyData.HomeVillageId);
    }

    @Test
    public void agentLogsIn() {
        LoginActivity login = login(AGENT_PHONE, PASSWORD, true);
        // `login` sets `MyData.isAgent` before starting the screen, so here the title shows the
        // agent variant.
        assertEquals("经纪人登录", text(login, R.id.top_title_tv));
        assertLoggedIn(login, AGENT_PHONE, true);
        assertEquals("李四", MyData.agentUser.getName());
        assertEquals("1", MyData.intermediaryCompanyId);
    }

    @Test
    public void refusedLogins() {
        // "654321" is a wrong password for the seeded user.
        LoginActivity login = login(USER_PHONE, "654321", false);
        assertEquals("用户名或密码错误", lastToast());
        // A refused login keeps the screen open and sets no login flag.
        assertFalse(login.isFinishing() || MyData.isLogin);
        // A plain user is not an agent.
        login = login(USER_PHONE, PASSWORD, true);
        // Right credentials are still refused when the account lacks the agent role.
        assertEquals("该账号不是经纪人", lastToast());
        // Neither refusal may leave a session row on the server.
        assertTrue(server.data().all("sessions").isEmpty());
        // Empty fields never reach the server.
        login = login("", "", false);
        // The empty-fields toast is the one `login` waited for, so it is shown even though no
        // request is made.
        assertEquals("请输入用户名及密码再进行登录...", lastToast());
    }

    /** Logs in from a device the account does not know, then passes the SMS check; returns the SMS screen. */
    private SMSVerificationAct newDevice(String phone, boolean agent) {
        // The credentials are right, but the account does not know this device, so login stops
        // short and opens the SMS screen.
        LoginActivity login = login(phone, PASSWORD, agent);
        assertFalse(MyData.isLogin);
        SMSVerificationAct sms = next(login, SMSVerificationAct.class);
        assertEquals("更换设备", text(sms, R.id.tvTitle));
        assertEquals(phone, text(sms, R.id.tvPhone));
        // Confirming with no code is refused at once with a prompt to enter one.
        click(sms, R.id.btnBottom);
        assertEquals("请输入验证码", lastToast());
        click(sms, R.id.code_bnt);
        waitUntil("code sent", () -> "验证码已发送".equals(lastToast()));
        // A code that cannot match: "000000", or "111111" if the sent code is "000000".
        type(sms, R.id.etCode, "000000".equals(server.lastSms(phone)) ? "111111" : "000000");
        click(sms, R.id.btnBottom);
        waitUntil("wrong code refused", () -> "验证码错误".equals(lastToast()));
        type(sms, R.id.etCode, server.lastSms(phone));
        click(sms, R.id.btnBottom);
        waitUntil("logged in", sms::isFinishing);
        // The SMS screen finishes with the same result code 65 as a direct login.
        assertEquals(65, shadowOf(sms).getResultCode());
        assertTrue(MyData.isLogin && MyData.isAgent == agent);
        // Passing the check stores this device in the user's devices list on the server, which the
        // test recognises by the text "unknown".
        assertTrue(server.data().first("users", "mobilephone", phone).get("devices").toString().contains("unknown"));
        // The SMS screen's result is delivered to the login screen by hand with code 65, by
        // replaying the intent it started for a result; only then may login finish.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, 65, null);
        assertFinished(login);
        return sms;
    }

    @Test
    public void userOnANewDeviceChecksBySms() {
        // The test relies on the seeded user "13800000003" not knowing this device, which is what
        // makes the SMS path run.
        newDevice("13800000003", false);
        assertEquals("王芳", MyData.user.getUser().getNickname());
    }

    @Test
    public void agentOnANewDeviceChecksBySms() {
        // User row 2 gets a devices list that holds only "OTHER-PHONE", so this device is new to
        // the account.
        JsonArray devices = new JsonArray();
        devices.add("OTHER-PHONE");
        server.data().byId("users", 2).add("devices", devices);
        newDevice(AGENT_PHONE, true);
        assertEquals(AGENT_PHONE, JPushInterface.alias);
        assertEquals("1", MyData.intermediaryCompanyId);
    }
}
