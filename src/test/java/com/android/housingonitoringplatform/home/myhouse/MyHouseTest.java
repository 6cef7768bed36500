package com.android.housingonitoringplatform.home.myhouse;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;

import com.android.housingonitoringplatform.home.AppTest;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.MyActivity;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.act.HouseDetailAct;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.act.MyHouseActivity;
import com.android.housingonitoringplatform.home.userRole.user.login.act.LoginActivity;

import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.doRequest.MyHouseDoReqeust;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.ownersCommittee.doRequest.DoOwnersCommitteeRequest;
import com.android.volley.RequestQueue;
import com.loopj.android.http.AsyncHttpClient;

import org.junit.After;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.List;

import com.google.gson.JsonObject;

/**
 * Helpers of the "my houses, family, committee, viewings" tests.
 */
public abstract class MyHouseTest extends AppTest {

    /**
     * Lets the answers still on their way reach the app before the next test: Volley holds a new
     * request back while one to the same address is unfinished, and a late loopj answer would
     * toast into the next test.
     */
    @After
    public void drainRequests() throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (busy() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            idle();
        }
        idle();
    }

    private static boolean busy() throws Exception {
        for (Class<?> c : new Class<?>[] {MyHouseDoReqeust.class, DoOwnersCommitteeRequest.class}) {
            Field queue = c.getDeclaredField("mRequestQueue");
            queue.setAccessible(true);
            Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
            current.setAccessible(true);
            Set<?> requests = (Set<?>) current.get(queue.get(null));
            synchronized (requests) {
                if (!requests.isEmpty()) {
                    return true;
                }
            }
        }
        Field pool = AsyncHttpClient.class.getDeclaredField("threadPool");
        pool.setAccessible(true);
        ThreadPoolExecutor loopj = (ThreadPoolExecutor) pool.get(MyAsyncClient.getClient());
        return loopj.getActiveCount() > 0 || !loopj.getQueue().isEmpty();
    }

    /** Logs the seeded user in through LoginActivity and opens the "我的" tab. */
    protected MyActivity loginToMyTab() {
        login(USER_PHONE);
        return start(MyActivity.class);
    }

    /** Waits until the activity has started the screen, then builds and shows it. */
    protected static <T extends Activity> T opened(Activity from, Class<T> cls) {
        waitUntil(cls.getSimpleName() + " opened", () -> {
            Intent i = shadowOf(from).peekNextStartedActivity();
            return i != null && i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName());
        });
        return next(from, cls);
    }

    /** Hands the finished child's result back to the parent that started it for a result. */
    protected static void handBack(Activity parent, Activity child) {
        assertTrue(child.getClass().getSimpleName() + " not finished", child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** Waits for the list popup (popupwindow_mylist or the drop-down under a field) and taps the entry. */
    protected static void pick(Activity a, int listId, String text) {
        waitUntil("list shows " + text, () -> {
            try {
                return rows((AbsListView) window(a, listId).findViewById(listId)).contains(text);
            } catch (AssertionError e) {
                return false;
            }
        });
        tapRow((AbsListView) window(a, listId).findViewById(listId), text);
    }

    /** From the tab, my houses, then a tap on the house I own. */
    protected HouseDetailAct houseDetail() {
        MyActivity my = loginToMyTab();
        click(my, R.id.ll3);
        MyHouseActivity houses = next(my, MyHouseActivity.class);
        AbsListView list = (AbsListView) houses.findViewById(R.id.listView);
        waitUntil("houses listed", () -> list.getAdapter() != null && rows(list).contains("1栋-1单元-101"));
        row(list, "1栋-1单元-101").performClick();
        HouseDetailAct detail = next(houses, HouseDetailAct.class);
        waitUntil("detail shown", () -> "阳光花园1栋1单元101".equals(text(detail, R.id.tvHouse)));
        return detail;
    }

    /** The row of the list (header rows not counted) showing the text, or a failure. */
    protected static View row(AbsListView list, String text) {
        Adapter a = list.getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        for (int i = 0; a != null && i < a.getCount(); i++) {
            View v = a.getView(i, null, list);
            if (String.join("|", texts(v)).contains(text)) {
                return v;
            }
        }
        throw new AssertionError("no row with " + text + " in " + rows(list));
    }

    /** Taps the row showing the text (an item click where the list has a listener). */
    protected static void tapRow(AbsListView list, String text) {
        View v = row(list, text);
        Adapter a = list.getAdapter();
        int offset = a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getHeadersCount() : 0;
        if (list.getOnItemClickListener() != null) {
            Adapter inner = offset > 0 ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
            for (int i = 0; i < inner.getCount(); i++) {
                if (String.join("|", texts(inner.getView(i, null, list))).contains(text)) {
                    list.performItemClick(v, i + offset, i);
                    break;
                }
            }
        } else {
            v.performClick();
        }
        idle();
    }

    /** The index of the row showing the text. */
    protected static int position(AbsListView list, String text) {
        String[] lines = rows(list).split("\n");
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no row with " + text);
    }

    /** The texts of every row, joined. */
    protected static String rows(AbsListView list) {
        Adapter a = list.getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            out.append(String.join("|", texts(a.getView(i, null, list)))).append('\n');
        }
        return out.toString();
    }

    /** The newest popup or dialog window (not an activity's) holding a view with the id. */
    protected static View window(Activity a, int id) {
        ShadowWindowManagerImpl wm = Shadow.extract(a.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = wm.getViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            View v = views.get(i);
            boolean activity = v.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) v.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
            if (!activity && v.findViewById(id) != null) {
                return v;
            }
        }
        throw new AssertionError("no window with view " + id);
    }

    /** Confirms the ConfirmDialog on screen (its button ignores two taps in one millisecond). */
    protected static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no dialog", d != null && d.isShowing());
        long t = System.currentTimeMillis();
        while (System.currentTimeMillis() == t) {
            Thread.yield();
        }
        d.findViewById(R.id.tv_sure).performClick();
        idle();
    }

    /** The picture the gallery returns: a PNG file and the result intent that names it. */
    protected Intent galleryPick(String name) throws Exception {
        File f = new File(app().getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Intent().setData(Uri.fromFile(f));
    }

    /** The gallery pick returned to the activity that started it for a result. */
    protected static void returnPicture(Activity a, Intent picture) {
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        assertTrue("gallery not started", Intent.ACTION_PICK.equals(started.getAction()));
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, picture);
        idle();
    }

    /** Taps the entry of the ListPopWindow on screen that shows the text. */
    protected static void popItem(Activity a, String text) {
        android.view.ViewGroup items = (android.view.ViewGroup) window(a, R.id.llPopItems).findViewById(R.id.llPopItems);
        for (int i = 0; i < items.getChildCount(); i++) {
            View v = items.getChildAt(i);
            if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) {
                v.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no entry " + text);
    }

    /** Adds a gallery picture through the grid's last ("+") cell. */
    protected void addPhoto(Activity a, android.widget.GridView grid, String name) throws Exception {
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        idle();
        popItem(a, "本地相册");
        returnPicture(a, galleryPick(name));
    }

    protected JsonObject row(String table, Object id) {
        return server.data().byId(table, id);
    }
}
