/*
 * Covers the unread-message badge on home and in the message center, the system notification list
 * with open and delete, paging of notices, and the handling of JPush broadcasts. Pushes are sent
 * as ordinary broadcasts carrying JPush's action and the JSON extra. The static alias and tags
 * fields of JPushInterface record what the app set. Server rows are changed during tests, for
 * example marked read or removed before a delete, so that the next reply differs.
 */
package com.android.housingonitoringplatform.home.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.android.housingonitoringplatform.home.Bean.GovNoticMessageBean;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.SharedPreUtil;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.HomePageActivity;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.message.act.MessageActivity;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.message.act.NoticMessageActivity;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.message.act.SysMessageActivity;
import com.android.housingonitoringplatform.home.userRole.user.MainActivity;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.WebViewActivity;
import com.android.housingonitoringplatform.home.userRole.user.login.act.LoginActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;
import stubserver.Json;
import stubserver.StubServer;

/** The unread badge, system notifications, and pushes (the JPush stand-in's broadcasts). */
public class MessageTest extends HomeAreaTest {

    @Test
    public void theUnreadBadgeShowsOnHomeAndInTheMessageCenter() {
        HomePageActivity guest = start(HomePageActivity.class);
        // A guest's home is loaded once its single ad is in, and only then is the hidden badge a
        // meaningful check.
        waitUntil("home loaded", () -> MyData.guanggao_list.size() == 1);
        assertEquals(View.GONE, guest.findViewById(R.id.cirleNewMsg).getVisibility());

        login(USER_PHONE);
        HomePageActivity home = start(HomePageActivity.class);
        waitUntil("badge", () -> home.findViewById(R.id.cirleNewMsg).getVisibility() == View.VISIBLE);
        click(home, R.id.top_right_rl);
        // The center is built through a controller from the intent home started, so the test can
        // later pause and resume that same instance.
        ActivityController<MessageActivity> screen = Robolectric.buildActivity(MessageActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        MessageActivity center = screen.get();
        View sys = center.findViewById(R.id.ll1);
        // The count line reports the logged-in user's two unread messages.
        waitUntil("count", () -> texts(center).contains("系统消息|有人向你发来了2消息"));
        assertEquals(View.VISIBLE, sys.findViewById(R.id.cirleNewMsg).getVisibility());

        // Status 1 is what opening a message sets, as the notification test below checks, so after
        // this loop no message is unread.
        for (JsonObject m : rows("messages")) {
            m.addProperty("status", 1);
        }
        // The center fetches its counts again when resumed, so the pause and resume bring in the
        // new state and the badge goes GONE.
        screen.pause().resume();
        waitUntil("all read", () -> sys.findViewById(R.id.cirleNewMsg).getVisibility() == View.GONE);
        assertFalse(texts(center).contains("有人向你发来了"));
    }

    /**
     * Long-presses the row at adapter position pos, presses tv_sure in the confirmation dialog,
     * and lets the looper run so the delete is sent.
     */
    private static void longPressAndConfirm(ListView list, int pos) {
        row(list, pos).performLongClick();
        Dialog confirm = dialog();
        confirm.findViewById(R.id.tv_sure).performClick();
        idle();
    }

    @Test
    public void systemNotificationsListOpenAndDeleteOne() throws Exception {
        login(USER_PHONE);
        MessageActivity center = start(MessageActivity.class);
        click(center, R.id.ll1);
        SysMessageActivity sys = next(center, SysMessageActivity.class);
        ListView list = sys.getListView();
        // Three notifications plus the two extra rows the adapter counts give 5.
        waitUntil("3 notifications", () -> list.getAdapter().getCount() == 3 + 2);
        // The joined texts start with the screen title, the pull-to-refresh header, and then the
        // first notification's title and sender.
        assertTrue(texts(sys).startsWith("通知消息|下拉刷新|物业费缴费提醒|阳光物业服务有限公司"));

        row(list, 1).performClick();
        WebViewActivity open = next(sys, WebViewActivity.class);
        String url = url(open.findViewById(R.id.id_webview));
        // The page address carries the current session id and the id of the first row, 421.
        assertEquals(StubServer.BASE_URL + "/append/message/info?sessionId=" + MyData.sessionId + "&id=421", url);
        assertTrue(page(url).contains("您的房屋本季度物业费尚未缴纳"));
        // Opening the message marks it read on the server, with 0 as the fallback if status is
        // absent.
        assertEquals(1, Json.num(row("messages", 421), "status", 0));

        // The row after a deleted one moves up into position 2, so deleting position 2 twice
        // removes 422 and then 423.
        longPressAndConfirm(list, 2);
        waitUntil("deleted", () -> list.getAdapter().getCount() == 2 + 2);
        assertEquals("删除成功", lastToast());
        longPressAndConfirm(list, 2);
        waitUntil("deleted again", () -> list.getAdapter().getCount() == 1 + 2);
        assertTrue(row("messages", 421) != null && row("messages", 422) == null && row("messages", 423) == null);

        // With 421 gone on the server, deleting its row is refused: the server's reason is shown
        // as a toast and the list keeps the row.
        server.data().remove("messages", 421);
        longPressAndConfirm(list, 1);
        waitUntil("refused", () -> lastToast().equals("消息不存在或已删除"));
        assertEquals(1 + 2, list.getAdapter().getCount());
    }

    @Test
    public void noticesLoadMoreAddsTheNextPageBelowTheFirstAndATapOpensTheTappedNotice() {
        // The four added notices make a second page: the first page shows five and load-more
        // brings the total to six.
        for (int i = 1; i <= 4; i++) {
            server.data().insert("articles", Json.obj("category", "notice", "title", "通知" + i));
        }
        NoticMessageActivity notices = start(NoticMessageActivity.class);
        ListView list = notices.findViewById(R.id.read_list);
        waitUntil("first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 5 + 2);
        // onLoadMore is called directly instead of scrolling; idleFor moves the main looper two
        // seconds ahead so delayed posts run before the reply is awaited.
        notices.onLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil("second page", () -> list.getAdapter().getCount() == 6 + 2);
        // The click listener works from the position alone, so a null view is enough, and the
        // started intent's url must be the url of the item at position 1.
        list.performItemClick(null, 1, 1);
        assertEquals(((GovNoticMessageBean.ContentBean.MessageBean) list.getItemAtPosition(1)).getUrl(),
                shadowOf(notices).getNextStartedActivity().getStringExtra("url"));
    }

    /**
     * Sends the broadcast as JPush delivers it, with the action, the app package as category and
     * the JSON in EXTRA_EXTRA, then runs the looper so the receiver acts.
     */
    private void push(String action, String extra) {
        Intent push = new Intent(action).addCategory(app().getPackageName());
        push.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        app().sendBroadcast(push);
        idle();
    }

    @Test
    public void customMessagesActAsTheReceiverSays() {
        login(USER_PHONE);
        // Code 2 adds the listed tags, and code 3 removes only the listed ones.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"code\":2,\"tag\":[\"village_1\",\"owner\"]}");
        assertTrue(JPushInterface.tags.contains("village_1") && JPushInterface.tags.contains("owner"));
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"code\":3,\"tag\":[\"owner\"]}");
        assertFalse(JPushInterface.tags.contains("owner"));
        assertTrue(JPushInterface.tags.contains("village_1"));

        // Code 1 reports a login on another phone. The app logs out, clears the alias and tags,
        // shows a warning and restarts MainActivity on a cleared task.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"code\":1}");
        Intent main = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("你的账户在别的手机登录，请注意账号安全", lastToast());
        assertFalse(MyData.isLogin || SharedPreUtil.isLogin(app()));
        assertTrue(JPushInterface.alias == null && JPushInterface.tags.isEmpty());
    }

    @Test
    public void aTappedNotificationOpensTheScreenMainActivityNames() {
        login(USER_PHONE);
        MainActivity main = start(MainActivity.class);
        // Opening a notification goes through MainActivity: code 2 with an id opens that message's
        // page, and code 1 opens the login screen.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"code\":2,\"id\":\"422\"}");
        WebViewActivity message = next(main, WebViewActivity.class);
        assertEquals(StubServer.BASE_URL + "/append/message/info?sessionId=" + MyData.sessionId + "&id=422",
                url(message.findViewById(R.id.id_webview)));
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"code\":1}");
        next(main, LoginActivity.class);
    }
}
