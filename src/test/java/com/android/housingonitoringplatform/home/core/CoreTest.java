package com.android.housingonitoringplatform.home.core;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.housingonitoringplatform.home.AppTest;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.userRole.user.login.act.LoginActivity;

import org.robolectric.shadows.ShadowToast;

/** Base of the core area's tests: logging in through the app's own login screen. */
public abstract class CoreTest extends AppTest {

    /** Opens the login screen for the role, types phone and password and taps "登录"; returns the screen. */
    protected static LoginActivity login(String phone, String password, boolean agent) {
        MyData.isAgent = agent;
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.name_et, phone);
        type(login, R.id.password_et, password);
        int toasts = ShadowToast.shownToastCount();
        click(login, R.id.login_bnt);
        waitUntil("login answered", () -> ShadowToast.shownToastCount() > toasts);
        return login;
    }

    protected static void assertFinished(Activity a) {
        assertTrue(a.getClass().getSimpleName() + " still open", a.isFinishing());
    }
}
