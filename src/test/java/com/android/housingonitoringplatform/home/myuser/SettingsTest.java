/*
 * Tests the settings screens reached from the "my" tab. These cover feedback with photos, both
 * online and resubmitted after a failed offline attempt, the check for empty feedback, clearing
 * the external cache, and the about screen with its agreement page, phone dial and QR code save.
 * Photos are added by addPhoto: it taps the grid's last cell, chooses "本地相册" and answers the
 * gallery pick with a JPEG written by pickPhoto. Tests that add photos run with Robolectric's
 * native graphics mode, so the bitmaps are drawn and encoded by native code.
 */
package com.android.housingonitoringplatform.home.myuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.MyActivity;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.setting.act.AboutActivity;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.setting.act.FeedbackActivity;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.setting.act.PlatformERCodeAct;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.setting.act.SettingActivity;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.WebViewActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.Json;
import stubserver.StubServer;

/** Settings: feedback with photos, clearing the cache; about us and saving the platform QR code. */
public class SettingsTest extends MyUserBase {

    /**
     * Logs in as the plain user and follows the "my" tab's ll5 row to the settings screen.
     */
    private static SettingActivity openSettings() {
        login(USER_PHONE);
        MyActivity my = start(MyActivity.class);
        click(my, R.id.ll5);
        return next(my, SettingActivity.class);
    }

    /** Taps the grid's "+" cell (the last one) and picks a photo in the gallery. */
    private static void addPhoto(FeedbackActivity a, String name) throws Exception {
        GridView grid = a.findViewById(R.id.gridview);
        // The "+" cell is the adapter's last item: with two photos already added the count is 3,
        // so last is 2.
        int last = grid.getAdapter().getCount() - 1;
        // getView builds the row freshly from the adapter, and the row's position is also passed
        // as its id.
        grid.performItemClick(grid.getAdapter().getView(last, null, grid), last, last);
        // Tapping "+" shows a chooser, and its "本地相册" entry starts the gallery pick that pickPhoto
        // answers.
        clickText("本地相册");
        pickPhoto(a, name);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void feedbackWithPhotos() throws Exception {
        SettingActivity settings = openSettings();
        click(settings, R.id.ll1);
        FeedbackActivity feedback = next(settings, FeedbackActivity.class);
        addPhoto(feedback, "leak1");
        addPhoto(feedback, "leak2");
        // The counter shows the photos added against a limit of 4.
        assertEquals("照片提交（2/4)", text(feedback, R.id.tvPicNum));
        type(feedback, R.id.etFeedBack, "楼道灯坏了很久没人修");
        click(feedback, R.id.top_right_rl);
        waitUntil("sent", feedback::isFinishing);
        assertEquals("提交成功，感谢您的反馈", lastToast());
        JsonObject row = server.data().first("feedbacks", "userId", 1);
        assertEquals("楼道灯坏了很久没人修", Json.str(row, "content"));
        assertEquals(2, Json.strings(row, "pictures").size());
        for (String url : Json.strings(row, "pictures")) {
            // Each picture URL is BASE_URL + "/upload/" + a name, so the prefix is cut off and the
            // name must match an upload the stub server kept.
            assertTrue(url, server.data().upload(url.substring((StubServer.BASE_URL + "/upload/").length())) != null);
        }
    }

    /** A feedback with photos whose submit failed offline is submitted again online, with all its photos. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void feedbackIsSentWithAllPhotosAfterAnOfflineSubmit() throws Exception {
        SettingActivity settings = openSettings();
        click(settings, R.id.ll1);
        FeedbackActivity feedback = next(settings, FeedbackActivity.class);
        addPhoto(feedback, "leak1");
        addPhoto(feedback, "leak2");
        type(feedback, R.id.etFeedBack, "电梯经常停运");
        // The online network info is saved so the test can restore it after going offline.
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the app treats the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(feedback, R.id.top_right_rl);
        // The offline submit is refused at once, and the screen stays open with its text and
        // photos.
        assertEquals("网络错误，请稍后重试", lastToast());
        assertFalse(feedback.isFinishing());
        shadowOf(cm).setActiveNetworkInfo(online);
        click(feedback, R.id.top_right_rl);
        waitUntil("sent", feedback::isFinishing);
        JsonObject row = server.data().first("feedbacks", "userId", 1);
        assertEquals("电梯经常停运", Json.str(row, "content"));
        // The resubmit still carries both photos, not just the text.
        assertEquals(2, Json.strings(row, "pictures").size());
    }

    @Test
    public void feedbackNeedsText() {
        SettingActivity settings = openSettings();
        click(settings, R.id.ll1);
        FeedbackActivity feedback = next(settings, FeedbackActivity.class);
        click(feedback, R.id.top_right_rl);
        assertEquals("请简要输入反馈内容", lastToast());
        // Empty feedback is refused without creating any row on the server.
        assertTrue(server.data().all("feedbacks").isEmpty());
    }

    @Test
    public void clearTheCache() throws Exception {
        login(USER_PHONE);
        // The external cache directory is only available while external storage is mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File cache = app().getExternalCacheDir();
        try (FileOutputStream out = new FileOutputStream(new File(cache, "pic.jpg"))) {
            // 2048 bytes are shown as 2048 / 1024 = 2, printed with two decimals as "2.00KB".
            out.write(new byte[2048]);
        }
        SettingActivity settings = start(SettingActivity.class);
        TextView size = settings.findViewById(R.id.ll2).findViewById(R.id.more_info);
        assertEquals("2.00KB", size.getText().toString());
        click(settings, R.id.ll2);
        // Clicking the row empties the cache directory and resets the size text.
        assertEquals("0.0Byte", size.getText().toString());
        assertEquals(0, cache.listFiles().length);
    }

    @Test
    public void aboutUsAsGuest() throws Exception {
        MyActivity my = start(MyActivity.class);
        click(my, R.id.llAbout);
        AboutActivity about = next(my, AboutActivity.class);
        // Opened as a guest; the version line needs no login.
        assertEquals("住房平台  v1.0.1", text(about, R.id.tv_version));

        click(about, R.id.llProtocol);
        WebViewActivity deal = next(about, WebViewActivity.class);
        String url = shadowOf((WebView) deal.findViewById(R.id.id_webview)).getLastLoadedUrl();
        // The agreement page's URL is checked through CollectionTest.get, in the same way as the
        // help answer.
        assertTrue(CollectionTest.get(url).contains("平台用户注册协议"));

        click(about, R.id.ll2);
        // The phone row opens the dialer with ACTION_DIAL rather than placing a call.
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        click(about, R.id.llERCode);
        PlatformERCodeAct code = next(about, PlatformERCodeAct.class);
        // The QR code is saved to external storage, so storage must be mounted before the long
        // press.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        code.findViewById(R.id.ivERCode).performLongClick();
        assertEquals("保存成功", lastToast());
        // A long press writes the image to Home/FGW_ERCode.jpg, and the file must not be empty.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Home/FGW_ERCode.jpg").length() > 0);
    }
}
