/*
 * Checks the app's start with no saved state: the welcome screen opens the guide on first use. It
 * also checks the shared base activity: it warns with a toast when every network drops, and it
 * clears its static title-bar views once a screen on it is destroyed.
 */
package com.android.housingonitoringplatform.home.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.housingonitoringplatform.home.AppTest;
import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.GuideActivity;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.WebViewActivity;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The app's start: splash, guide, main screens. */
public class StartTest extends AppTest {

    @Test
    public void firstUseOpensTheGuide() {
        // In fresh app state first use is not yet marked, so the welcome screen goes to the guide.
        WelcomeActivity welcome = start(WelcomeActivity.class);
        next(welcome, GuideActivity.class);
    }

    /** A screen on the shared base warns when the network goes, and keeps nothing once closed. */
    @Test
    public void aScreenWarnsWhenTheNetworkGoesAndLetsGoOfItsTitleBarWhenClosed() {
        // WebViewActivity is used as a screen built on the shared base; it is started with the
        // extra "intkey" set to 1.
        ActivityController<WebViewActivity> c = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(app(), WebViewActivity.class).putExtra("intkey", 1)).setup();
        // Every network is marked disconnected before the broadcast, so the base activity's
        // receiver sees no connection.
        for (NetworkInfo n : ((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(n).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("亲,网络无连接...", lastToast());
        c.pause().stop().destroy();
        // The base keeps its title views in static fields; they must be null after destroy.
        assertTrue(BasicActivity.top_title_tv == null && BasicActivity.top_left_rl == null);
    }
}
