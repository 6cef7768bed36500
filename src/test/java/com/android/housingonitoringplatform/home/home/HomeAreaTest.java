package com.android.housingonitoringplatform.home.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.android.housingonitoringplatform.home.AppTest;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.userRole.user.login.act.LoginActivity;

import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import com.google.gson.JsonObject;

/** Helpers of the home-tab area's tests: log in through LoginActivity, work lists and dialogs, load pages. */
public abstract class HomeAreaTest extends AppTest {
    /** The list row showing adapter position pos (header rows count), laid out if needed. */
    protected static View row(ListView list, int pos) {
        if (list.getChildCount() == 0 || pos > list.getLastVisiblePosition()) {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 4000);
        }
        View v = list.getChildAt(pos - list.getFirstVisiblePosition());
        assertTrue("no row " + pos, v != null);
        return v;
    }

    /** Taps a row the way the list reports item clicks. */
    protected static void clickItem(ListView list, int pos) {
        list.performItemClick(row(list, pos), pos, list.getItemIdAtPosition(pos));
        idle();
    }

    /** The dialog shown last (its views), after the looper ran. */
    protected static Dialog dialog() {
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no dialog", d != null && d.isShowing());
        return d;
    }

    protected static String url(WebView web) {
        return shadowOf(web).getLastLoadedUrl();
    }

    /** What the WebView would show: the page at that address, as the stand-in serves it. */
    protected static String page(String address) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    protected List<JsonObject> rows(String table) {
        return server.data().all(table);
    }

    protected JsonObject row(String table, Object id) {
        return server.data().byId(table, id);
    }

    protected static String texts(Activity a) {
        return shown(a.getWindow().getDecorView());
    }

    /** The visible texts under the view, joined with "|". */
    protected static String shown(View v) {
        return String.join("|", texts(v));
    }
}
