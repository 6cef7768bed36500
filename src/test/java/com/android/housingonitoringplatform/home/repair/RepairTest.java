package com.android.housingonitoringplatform.home.repair;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.AppTest;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.userRole.user.login.act.LoginActivity;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the repair area's tests: log in, click rows, popups and dialogs by their texts. */
public abstract class RepairTest extends AppTest {

    /** Logs the seeded user in through the login screen. */
    protected void login() {
        LoginActivity a = start(LoginActivity.class);
        type(a, R.id.name_et, USER_PHONE);
        type(a, R.id.password_et, PASSWORD);
        click(a, R.id.login_bnt);
        waitUntil("logged in", () -> MyData.isLogin);
    }

    /** The row view of a list's data position (list headers left out), as the adapter binds it. */
    protected static View row(AdapterView<?> list, int position) {
        Adapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        assertTrue("no row " + position, adapter != null && position < adapter.getCount());
        return adapter.getView(position, null, (ViewGroup) list);
    }

    protected static int count(AdapterView<?> list) {
        Adapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter == null ? 0 : adapter.getCount();
    }

    /** The texts of every row of the list. */
    protected static List<String> rowTexts(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < count(list); i++) {
            out.addAll(texts(row(list, i)));
        }
        return out;
    }

    /** Clicks the view showing the text (or its first clickable parent) under root, rows of lists included. */
    protected static void clickText(View root, String text) {
        View v = find(root, text);
        assertTrue("no \"" + text + "\" in " + texts(root), v != null);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < count(list); i++) {
                View r = row(list, i);
                View hit = find(r, text);
                if (hit != null) {
                    return hit.isClickable() ? hit : r;
                }
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View hit = find(g.getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** Picks the text in the popup window shown last. */
    protected void pickInPopup(String text) {
        clickText(shadowOf(app()).getLatestPopupWindow().getContentView(), text);
    }

    /** Confirms the dialog shown last (ConfirmDialog's 确定). */
    protected static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no dialog", d != null && d.isShowing());
        d.findViewById(R.id.tv_sure).performClick();
        idle();
    }

    /** Hands the result the started activity set back to the one that started it. */
    protected static void returnResult(Activity from, Activity started) {
        Intent request = started.getIntent();
        int code = shadowOf(started).getResultCode();
        shadowOf(from).receiveResult(request, code, shadowOf(started).getResultIntent());
        idle();
    }

    /** Whether the image loader has shown the server picture of that name. */
    protected static boolean shown(String picture) {
        for (String key : ImageLoader.getInstance().getMemoryCache().keys()) {
            if (key.startsWith("http://www.housing-platform.example/upload/" + picture + "_")) {
                return true;
            }
        }
        return false;
    }

    protected JsonObject repair(int id) {
        return server.data().byId("repairs", id);
    }

    protected static <T extends View> T view(Activity a, int id) {
        return a.findViewById(id);
    }
}
