package com.android.housingonitoringplatform.home.purchase;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.housingonitoringplatform.home.AppTest;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.userRole.user.login.act.LoginActivity;

import java.util.List;

/** Helpers of the buying/renting and agent tests: login, list rows, popups. */
public abstract class PurchaseTest extends AppTest {

    /** Logs in through LoginActivity, as an agent when agent (the screen then posts /agent_app/login). */
    protected void login(String phone, boolean agent) {
        MyData.isAgent = agent;
        String before = MyData.sessionId;
        LoginActivity a = start(LoginActivity.class);
        type(a, R.id.name_et, phone);
        type(a, R.id.password_et, PASSWORD);
        click(a, R.id.login_bnt);
        waitUntil("logged in as " + phone, () -> MyData.isLogin && MyData.isAgent == agent
                && !MyData.sessionId.equals(before));
    }

    /** Number of data rows of the list (its header and footer left out). */
    protected static int rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a == null ? 0 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    protected static void waitRows(ListView list, int n) {
        waitUntil("list of " + n + " rows (has " + rows(list) + ")", () -> rows(list) == n);
    }

    /** The shown view of the data row i (laid out as on screen). */
    protected static View row(ListView list, int i) {
        int position = i + list.getHeaderViewsCount();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        View v = list.getChildAt(position - list.getFirstVisiblePosition());
        assertTrue("row " + i + " not shown", v != null);
        return v;
    }

    /** Taps data row i: its own click listener, or the list's item click. */
    protected static void tapRow(ListView list, int i) {
        View v = row(list, i);
        if (!v.performClick()) {
            int position = i + list.getHeaderViewsCount();
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        }
        idle();
    }

    /** Taps the list's "load more" footer. */
    protected static void loadMore(ListView list) {
        ListAdapter a = list.getAdapter();
        a.getView(a.getCount() - 1, null, list).performClick();
        idle();
    }

    /** Pulls the list down far enough to refresh. */
    protected static void pullToRefresh(ListView list) {
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 1200, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 1200, 0));
        idle();
    }

    /** The popup shown last. */
    protected PopupWindow popup() {
        PopupWindow p = shadowOf(app()).getLatestPopupWindow();
        assertTrue("no popup", p != null);
        return p;
    }

    /** Visible texts of the data row i. */
    protected static List<String> rowTexts(ListView list, int i) {
        return texts(row(list, i));
    }

    protected static Intent nextIntent(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertTrue("nothing started from " + from.getClass().getSimpleName(), i != null);
        return i;
    }
}
