package com.android.housingonitoringplatform.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.Bean.AgentUserBean;
import com.android.housingonitoringplatform.home.Bean.UserBean;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.userRole.user.login.act.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the app's tests: the manifest's MyApplication runs, the stand-in server answers on
 * 127.0.0.1:80 with its seed state, and the helpers click and type through real views, then idle
 * the main looper until the server's answer has been shown.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {RealTabHost.Activity.class, RealTabHost.Group.class, RealTabHost.Host.class,
        RealTabHost.Spec.class, RealTabHost.NoSdkSandbox.class, FileImageView.class})
public abstract class AppTest {
    public static final String USER_PHONE = "13800000001";
    public static final String AGENT_PHONE = "13800000002";
    public static final String PASSWORD = "123456";

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.get();
        server.start();
        server.reset();
        MyData.isLogin = false;
        MyData.isAgent = false;
        MyData.sessionId = "";
        MyData.mobilephone = "";
        MyData.intermediaryCompanyId = "";
        MyData.HomeVillageId = null;
        MyData.seriNumber = "";
        MyData.user = new UserBean();
        MyData.agentUser = new AgentUserBean();
    }

    /** Lets answers still on their way arrive now, not in the next test (whose state they would change). */
    @After
    public void letAnswersArrive() {
        answered();
    }

    /** Waits until every request sent so far (loopj) has been answered and its answer handled. */
    protected static void answered() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) MyAsyncClient.getClient().getThreadPool();
        waitUntil("requests answered", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        idle();
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (20 s at most), then asserts it. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20_000;
        idle();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /** Logs the seeded account in through the app's own login screen. */
    protected static void login(String phone) {
        LoginActivity a = start(LoginActivity.class);
        type(a, R.id.name_et, phone);
        type(a, R.id.password_et, PASSWORD);
        click(a, R.id.login_bnt);
        waitUntil("logged in as " + phone, () -> MyData.isLogin && a.isFinishing());
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return c.get();
    }

    /** The activity the given one started last (null if none), built and shown. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started from " + from.getClass().getSimpleName(), i != null);
        assertTrue("started " + i.getComponent() + ", expected " + expected.getSimpleName(),
                i.getComponent() != null && i.getComponent().getClassName().equals(expected.getName()));
        return start(expected, i);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertTrue("no view " + id, v != null);
        v.performClick();
        idle();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Touches the rating view (CommentView) at its n-th star (1..5) and lets the frame draw it. */
    protected static void touchStar(Activity a, int n) {
        touchStar(a, R.id.commentView, n);
    }

    protected static void touchStar(Activity a, int id, int n) {
        View v = a.findViewById(id);
        float x = v.getWidth() * (n - 0.5f) / 5;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 5, 0));
        View d = a.getWindow().getDecorView();
        d.draw(new Canvas(Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    protected static String lastToast() {
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? "" : t.toString();
    }

    /** Every visible text under the view, in layout order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            String s = ((TextView) v).getText().toString().trim();
            if (!s.isEmpty()) {
                out.add(s);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
