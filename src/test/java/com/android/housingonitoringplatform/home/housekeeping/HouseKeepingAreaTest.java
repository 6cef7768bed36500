/*
 * Helpers shared by the complaint and housekeeping tests, built on AppTest. They read list rows
 * through their adapters, find and click views by their text, work the latest popup and confirm
 * dialog, hand a finished child screen's result to its parent, and answer a gallery pick with a
 * newly made picture. The helpers keep no state of their own; they read Robolectric's record of
 * the latest popup, dialog and started activity, so each must be called right after the action
 * that produced it. Several end with idle() so queued work has run before the caller asserts.
 */
package com.android.housingonitoringplatform.home.housekeeping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.graphics.Color;
import android.net.Uri;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.AppTest;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.userRole.user.login.act.LoginActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/** Shared helpers of the housekeeping/complaint tests: login, list rows, popups, dialogs, pictures. */
public abstract class HouseKeepingAreaTest extends AppTest {
    /** The rows of a list as its adapter draws them (headers and footers left out). */
    protected static List<View> rows(AdapterView<?> list) {
        // Unwrapping a HeaderViewListAdapter makes row indexes count data rows only. A null
        // adapter gives an empty list.
        Adapter a = list.getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        List<View> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            // Each view is freshly made with no convert view, so these are not the views on
            // screen. Clicking one reaches only the listeners the adapter set on that row view.
            out.add(a.getView(i, null, list));
        }
        return out;
    }

    /** The first row whose texts contain the text. */
    protected static View row(AdapterView<?> list, String text) {
        // A row matches only when one of its text views equals the whole text, not part of it.
        // With duplicate texts the earlier row wins.
        for (View r : rows(list)) {
            if (texts(r).contains(text)) {
                return r;
            }
        }
        throw new AssertionError("no row with " + text + " in " + texts(list));
    }

    protected static List<String> rowTexts(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        for (View r : rows(list)) {
            out.addAll(texts(r));
        }
        return out;
    }

    /** The popup window shown last. */
    protected static View popup() {
        // Only the most recent popup is considered, and it must still be showing, so a popup that
        // was already dismissed fails here.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("no popup", p != null && p.isShowing());
        return p.getContentView();
    }

    /** Clicks the view under root whose text is the given one. */
    protected static void clickText(View root, String text) {
        View v = find(root, text);
        assertTrue("no '" + text + "' in " + texts(root), v != null);
        v.performClick();
        idle();
    }

    private static View find(View v, String text) {
        // The search is depth-first, visiting children in order, and Button subclasses TextView,
        // so buttons match too. It returns null when nothing matches.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Confirms the ConfirmDialog shown last. */
    protected static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no dialog", d != null && d.isShowing());
        // Presses the dialog's tv_sure view, so only dialogs with that layout can be confirmed
        // here. A plain AlertDialog has its button clicked directly in the tests.
        d.findViewById(R.id.tv_sure).performClick();
        idle();
    }

    /** Hands the finished child's result to the screen that started it. */
    protected static void returnResult(Activity parent, Activity child) {
        assertTrue(child.getClass().getSimpleName() + " still open", child.isFinishing());
        // Passes the intent the child was started with, plus its result code and result intent, as
        // the framework would when delivering onActivityResult.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** Draws the screen once, as the device does after a touch (views settle their state in onDraw). */
    protected static void drawFrame(Activity a) {
        View d = a.getWindow().getDecorView();
        // The bitmap takes the decor view's current size. A width or height of zero makes
        // Bitmap.createBitmap throw, so the window must already be laid out.
        d.draw(new Canvas(Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Answers the gallery the screen opened with a new picture file. */
    protected static void pickPicture(Activity screen, int color) throws Exception {
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The next activity started for a result must be an ACTION_PICK request. It is answered
        // with RESULT_OK and the file's URI.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File file = File.createTempFile("pick", ".jpg");
        // A 60 by 40 picture filled with one color and saved as JPEG at quality 90 gives the
        // upload bytes that are not empty.
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }
}
