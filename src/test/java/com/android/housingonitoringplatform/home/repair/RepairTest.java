package com.android.housingonitoringplatform.home.repair;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.AppTest;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.userRole.user.login.act.LoginActivity;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.shadows.ShadowContentResolver;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.lang.reflect.Field;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helpers of the repair area's tests: log in, click rows, popups and dialogs by their texts, take
 * photos.
 */
public abstract class RepairTest extends AppTest {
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

    /**
     * Clicks the view showing the text (or its first clickable parent) under root; in a list, the
     * row's own click, or the list's item click when the row has none.
     */
    protected static void clickText(View root, String text) {
        Runnable click = find(root, text);
        assertTrue("no \"" + text + "\" in " + texts(root), click != null);
        click.run();
        idle();
    }

    private static Runnable find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            View target = v;
            while (!target.isClickable() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            return target::performClick;
        }
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < count(list); i++) {
                View r = row(list, i);
                if (find(r, text) != null) {
                    View target = clickableWith(r, text);
                    int position = i + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
                    return target != null ? target::performClick : () -> list.performItemClick(r, position, position);
                }
            }
            return null;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                Runnable hit = find(g.getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** The clickable view of the row that holds the text (the row itself included), or null. */
    private static View clickableWith(View row, String text) {
        if (row instanceof TextView && text.equals(((TextView) row).getText().toString())) {
            return row.isClickable() ? row : null;
        }
        if (row instanceof ViewGroup && !(row instanceof AdapterView)) {
            ViewGroup g = (ViewGroup) row;
            for (int i = 0; i < g.getChildCount(); i++) {
                View child = g.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE && find(child, text) != null) {
                    View hit = clickableWith(child, text);
                    return hit != null ? hit : row.isClickable() ? row : null;
                }
            }
        }
        return null;
    }

    protected boolean popupShown() {
        PopupWindow p = shadowOf(app()).getLatestPopupWindow();
        return p != null && p.isShowing();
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

    /** The activity the given one starts once a reply has come, built and shown. */
    protected static <T extends Activity> T nextAfterReply(Activity from, Class<T> expected) {
        waitUntil(expected.getSimpleName() + " started", () -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, expected);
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

    /** A small picture file, as the camera or the gallery leaves one. */
    protected static File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Taps the grid's add tile (its last cell) and picks a photo from the gallery. */
    protected void addGalleryPhoto(Activity a, GridView grid, String name) throws Exception {
        int last = grid.getAdapter().getCount() - 1;
        grid.performItemClick(row(grid, last), last, last);
        pickInPopup("本地相册");
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertTrue(Intent.ACTION_PICK.equals(pick.getAction()));
        File photo = picture(new File(app().getCacheDir(), name));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
    }

    /**
     * Taps the add tile and takes a photo: the first time the app asks for the camera permission,
     * which the user grants; the camera app then writes the picture where the app asked it to.
     */
    protected void addCameraPhoto(Activity a, GridView grid) throws Exception {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        MediaStoreOfTheDevice media = new MediaStoreOfTheDevice();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        int last = grid.getAdapter().getCount() - 1;
        grid.performItemClick(row(grid, last), last, last);
        pickInPopup("拍照");
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        shadowOf(app()).grantPermissions(asked);
        int[] granted = new int[asked.length];
        a.onRequestPermissionsResult(1, asked, granted);
        idle();
        Intent shot = shadowOf(a).getNextStartedActivityForResult().intent;
        assertTrue(MediaStore.ACTION_IMAGE_CAPTURE.equals(shot.getAction()));
        Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(media.rows.get(output.getLastPathSegment()).getAsString(MediaStore.Images.Media.DATA)));
        shadowOf(a).receiveResult(shot, Activity.RESULT_OK, null);
        idle();
    }

    /**
     * The device's media store as an app of targetSdkVersion 28 sees it (legacy storage): an
     * inserted row may name its file (_data); queries give it back.
     */
    static class MediaStoreOfTheDevice extends ContentProvider {
        final Map<String, ContentValues> rows = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            String id = String.valueOf(rows.size() + 1);
            rows.put(id, new ContentValues(values));
            return Uri.withAppendedPath(uri, id);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            ContentValues row = rows.get(uri.getLastPathSegment());
            if (row != null) {
                c.addRow(new Object[] {row.getAsString(MediaStore.Images.Media.DATA)});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return rows.remove(uri.getLastPathSegment()) == null ? 0 : 1;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    protected JsonObject repair(int id) {
        return server.data().byId("repairs", id);
    }

    protected static <T extends View> T view(Activity a, int id) {
        return a.findViewById(id);
    }
}
