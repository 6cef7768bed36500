/*
 * Exercises the welcome screen after first use. It covers re-login from a saved login, the agent
 * path, a saved login the server refuses, a guest running out the countdown, tapping the ad,
 * having no network, and leaving with back. Most tests call `splash`, which marks first use as
 * done, optionally saves a login, and waits until the skip button is visible. Each test then
 * checks the login state, the server's sessions and push registration, and ends with the next
 * screen started.
 */
package com.android.housingonitoringplatform.home.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.SharedPreUtil;
import com.android.housingonitoringplatform.home.userRole.Agent.AgentMainActivity;
import com.android.housingonitoringplatform.home.userRole.user.MainActivity;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.WebViewActivity;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.WelcomeActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.xutils.x;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;

/** The splash after first use: saved login restored, welcome ad with countdown, skip and tap, guest entry. */
public class SplashTest extends CoreTest {

    /**
     * Passing null for the phone saves no login, so the splash runs as a guest.
     */
    private WelcomeActivity splash(String phone, boolean agent) {
        // Without this the welcome screen opens the guide instead, as StartTest shows.
        SharedPreUtil.setFirstUse(app());
        if (phone != null) {
            // Saves the phone with the shared PASSWORD, a stale session id "old-session", and the
            // agent flag.
            SharedPreUtil.setLoginInfo(app(), phone, PASSWORD, "old-session", true, agent);
        }
        WelcomeActivity w = start(WelcomeActivity.class);
        waitUntil("ad shown", () -> w.findViewById(R.id.tvJumpOver).getVisibility() == View.VISIBLE);
        return w;
    }

    @Test
    public void savedUserIsLoggedInAgainAndSkipsTheAd() {
        // The process start (MyApplication) set up the image loader, xUtils and JPush.
        assertTrue(ImageLoader.getInstance().isInited());
        // The xUtils library must be bound to this test's application object.
        assertEquals(app(), x.app());
        assertTrue(JPushInterface.initialized && JPushInterface.debugMode);

        WelcomeActivity w = splash(USER_PHONE, false);
        // The skip button counts down; the pattern accepts "1 跳过" or "2 跳过", a digit 1 or 2 before
        // the skip label.
        waitUntil("countdown", () -> text(w, R.id.tvJumpOver).matches("[12] 跳过"));
        assertTrue(MyData.isLogin);
        // Exactly one server session carries the id the app now holds, so the saved login created
        // its own session.
        assertEquals(1, server.data().where("sessions", "id", MyData.sessionId).size());
        assertEquals(USER_PHONE, MyData.user.getUser().getMobilephone());
        assertEquals(USER_PHONE, JPushInterface.alias);
        assertEquals("[1]", JPushInterface.tags.toString());
        click(w, R.id.tvJumpOver);
        next(w, MainActivity.class);
    }

    @Test
    public void savedAgentEntersTheAgentMainScreen() {
        // A saved agent login enters AgentMainActivity instead of the user main screen.
        WelcomeActivity w = splash(AGENT_PHONE, true);
        click(w, R.id.tvJumpOver);
        assertTrue(MyData.isAgent && MyData.isLogin);
        assertEquals("1", MyData.intermediaryCompanyId);
        assertEquals(AGENT_PHONE, JPushInterface.alias);
        assertEquals("[1]", JPushInterface.tags.toString());
        next(w, AgentMainActivity.class);
    }

    @Test
    public void savedLoginTheServerRefusesIsCleared() {
        // Changing the stored password makes the saved PASSWORD wrong, so the server refuses the
        // silent re-login.
        server.data().byId("users", 1).addProperty("password", "changed");
        WelcomeActivity w = splash(USER_PHONE, false);
        assertFalse(MyData.isLogin);
        // The refused saved login is wiped, leaving an empty user name, and the app is still
        // entered.
        assertEquals("", SharedPreUtil.getUserName(app()));
        click(w, R.id.tvJumpOver);
        next(w, MainActivity.class);
    }

    @Test
    public void guestSeesTheCountdownEnterTheApp() {
        WelcomeActivity w = splash(null, false);
        // With no tap, the countdown running out finishes the splash by itself.
        waitUntil("countdown over", w::isFinishing);
        assertFalse(MyData.isLogin);
        assertTrue(server.data().all("sessions").isEmpty());
        next(w, MainActivity.class);
    }

    @Test
    public void tappingTheAdOpensItsPage() {
        // Built through a controller so the test can pause and resume it later. First use is set
        // before `setup()`, which runs onCreate.
        ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class);
        SharedPreUtil.setFirstUse(app());
        WelcomeActivity w = c.setup().get();
        waitUntil("ad shown", () -> w.findViewById(R.id.tvJumpOver).getVisibility() == View.VISIBLE);
        click(w, R.id.ivWelcome);
        WebViewActivity page = next(w, WebViewActivity.class);
        // The ad's target URL comes from ad row 1 on the server.
        String url = server.data().byId("ads", 1).get("url").getAsString();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.id_webview)).getLastLoadedUrl());
        // An ad page may come from any site: it gets no app bridge.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.id_webview)).getJavascriptInterface("interactive") == null);
        // Back from the page, the splash goes on into the app.
        c.pause().resume();
        // Only after resuming does the splash go on and finish.
        waitUntil("entered", w::isFinishing);
        next(w, MainActivity.class);
    }

    @Test
    public void withoutNetworkASavedLoginIsClearedAndTheAppEntered() {
        SharedPreUtil.setFirstUse(app());
        // A saved login with an empty session id; the saved user name must be cleared right after
        // start.
        SharedPreUtil.setLoginInfo(app(), USER_PHONE, PASSWORD, "", false, false);
        // With no active network, the saved login cannot be checked with the server.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WelcomeActivity w = start(WelcomeActivity.class);
        assertEquals("", SharedPreUtil.getUserName(app()));
        // Moves the main looper's clock ahead 3 seconds so the delayed entry into the main screen
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backDuringTheCountdownLeavesWithoutEnteringTheApp() throws Exception {
        SharedPreUtil.setFirstUse(app());
        ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity w = c.get();
        waitUntil("ad shown", () -> w.findViewById(R.id.tvJumpOver).getVisibility() == View.VISIBLE);
        // Back is pressed while the ad countdown is still running, and the screen is then torn
        // down fully.
        w.onBackPressed();
        c.pause().stop().destroy();
        // Waits on the real clock and then idles, so a countdown driven by either clock would have
        // fired by now.
        Thread.sleep(3000);
        idle();
        // The last screen started is still the location permission request, not the main screen.
        Intent last = shadowOf(w).getNextStartedActivity();
        assertTrue(String.valueOf(last), last.getComponent() == null);
    }
}
