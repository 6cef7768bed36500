/*
 * Robolectric tests for an article's comment list (MsgCommentAct) and a comment's reply thread
 * (MsgReplyCommentListAct), run against the stub server. `comments` opens the list the way the
 * article screen does and waits for it to load; actions go through the latest dialog, and `send`
 * fills in and posts the reply box. Adapter counts are written as data rows plus a constant (3 in
 * the comment list, 2 in the thread), and only the first term changes as comments are added or
 * deleted. Each action is checked both on screen and in the server's `articleComments` and
 * `commentReports` rows.
 */
package com.android.housingonitoringplatform.home.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.MsgCommentAct;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.MsgReplyCommentListAct;
import com.android.housingonitoringplatform.home.userRole.user.login.act.LoginActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.HashMap;

import stubserver.Json;

/** An article's comments: list, praise, reply, report, delete; a comment's reply thread. */
public class CommentTest extends HomeAreaTest {

    /** MsgCommentAct as WebCommentAct opens it for an article. */
    private MsgCommentAct comments(int articleId, String title) {
        // The screen reads a HashMap from the "mapkey" extra, with the article id as a String plus
        // its title.
        HashMap<String, Object> m = new HashMap<>();
        m.put("id", String.valueOf(articleId));
        m.put("title", title);
        MsgCommentAct act = start(MsgCommentAct.class, new Intent(app(), MsgCommentAct.class).putExtra("mapkey", m));
        ListView list = act.findViewById(R.id.listview);
        // More than 3 adapter entries means at least one comment row has been loaded.
        waitUntil("comments", () -> list.getAdapter().getCount() > 3);
        return act;
    }

    /**
     * Fills the latest dialog's input and taps send; idling lets the click's work run before the
     * caller checks toasts.
     */
    private static void send(String text) {
        Dialog box = dialog();
        ((EditText) box.findViewById(R.id.etSendContent)).setText(text);
        box.findViewById(R.id.tvSend).performClick();
        idle();
    }

    @Test
    public void aGuestReadsCommentsButMustLogInToPraise() {
        MsgCommentAct act = comments(3, "关于开展物业服务质量检查的通知");
        ListView list = act.findViewById(R.id.listview);
        // Article 3 has three comments on top of the three constant entries.
        assertEquals(3 + 3, list.getAdapter().getCount());
        // Row 2 is comment 412; a guest's praise is refused, sent to login, and stores no like.
        row(list, 2).findViewById(R.id.llPraise).performClick();
        assertEquals("请先登录", lastToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, Json.strings(row("articleComments", 412), "likeUserIds").size());
    }

    @Test
    public void commentsArePraisedRepliedReportedAndDeleted() {
        login(USER_PHONE);
        MsgCommentAct act = comments(3, "关于开展物业服务质量检查的通知");
        ListView list = act.findViewById(R.id.listview);
        // Rendered texts are joined with "|"; the praise count starts at 0.
        assertTrue(texts(act).contains("全部评论|李经纪|0|支持，物业服务就该规范起来"));

        row(list, 2).findViewById(R.id.llPraise).performClick();
        waitUntil("praised", () -> lastToast().equals("点赞成功"));
        assertTrue(shown(row(list, 2)).contains("李经纪|1"));
        // The praise stores user 1 in comment 412's `likeUserIds` and bumps the shown count to 1.
        assertEquals("[1]", Json.strings(row("articleComments", 412), "likeUserIds").toString());

        row(list, 2).findViewById(R.id.tvReply).performClick();
        send("赞同");
        waitUntil("replied", () -> lastToast().equals("回复成功"));
        assertTrue(shown(row(list, 2)).contains("查看全部1评论"));
        // The reply is stored as a comment under 412, and the row now shows one reply.
        assertEquals(1, server.data().where("articleComments", "commentId", 412).size());

        // Reporting row 3 (comment 411) with the third reason stores one report of type 人身攻击.
        row(list, 3).performClick();
        Dialog more = dialog();
        more.findViewById(R.id.tvReport).performClick();
        waitUntil("report types", () -> shadowOf(app()).getLatestPopupWindow() != null);
        PopupWindow types = shadowOf(app()).getLatestPopupWindow();
        ListView reasons = types.getContentView().findViewById(R.id.listView);
        row(reasons, 2).performClick();
        waitUntil("reported", () -> lastToast().equals("举报成功，我们会尽快处理"));
        JsonObject report = rows("commentReports").get(0);
        assertEquals("411", Json.str(report, "commentId"));
        assertEquals("人身攻击", Json.str(report, "typeName"));
        // The second report reuses the reason list from the first popup and is refused, because
        // this user already reported the comment.
        row(list, 3).performClick();
        dialog().findViewById(R.id.tvReport).performClick();
        idle();
        row(reasons, 2).performClick();
        waitUntil("once only", () -> lastToast().equals("您已举报过该评论"));

        // Deleting row 4 needs a second confirmation; afterwards the list drops to two comments
        // and comment 415 is gone from the server.
        row(list, 4).performClick();
        dialog().findViewById(R.id.tvDelete).performClick();
        dialog().findViewById(R.id.tv_sure).performClick();
        waitUntil("deleted", () -> list.getAdapter().getCount() == 2 + 3);
        assertTrue(row("articleComments", 415) == null);

        click(act, R.id.rlLeft);
        // Leaving with `rlLeft` sets result 65.
        assertEquals(65, shadowOf(act).getResultCode());
    }

    @Test
    public void aCommentsReplyThreadIsReadAndAnswered() {
        login(USER_PHONE);
        MsgCommentAct act = comments(3, "关于开展物业服务质量检查的通知");
        ListView list = act.findViewById(R.id.listview);
        // Tapping row 3's reply count opens the thread of comment 411, which holds three replies.
        row(list, 3).findViewById(R.id.llReplyNum).performClick();
        MsgReplyCommentListAct thread = next(act, MsgReplyCommentListAct.class);
        ListView replies = thread.findViewById(R.id.listview);
        waitUntil("thread", () -> replies.getAdapter().getCount() == 3 + 2);
        assertTrue(texts(thread).contains("希望检查结果能向业主公开"));
        assertTrue(shown(row(replies, 3)).contains("王芳|回复|张三|0|谢谢支持"));

        row(replies, 3).findViewById(R.id.tvReply).performClick();
        send("不客气");
        waitUntil("answered", () -> replies.getAdapter().getCount() == 4 + 2);
        // Answering a reply stores the thread root (411) as `commentId`, the answered user as
        // `replyUserId`, and the answered reply (414) as `replyId`.
        JsonObject reply = server.data().first("articleComments", "content", "不客气");
        assertEquals("411", Json.str(reply, "commentId"));
        assertEquals("3", Json.str(reply, "replyUserId"));
        assertEquals("414", Json.str(reply, "replyId"));
        assertTrue(shown(row(replies, 4)).contains("张三|回复|王芳|0|不客气"));

        // `llBottom` replies to the thread root; input that is only blanks is refused with 请说点什么吧.
        click(thread, R.id.llBottom);
        send("  ");
        assertEquals("请说点什么吧", lastToast());
        send("大家一起监督");
        waitUntil("posted to the thread", () -> replies.getAdapter().getCount() == 5 + 2);
        assertEquals("411", Json.str(server.data().first("articleComments", "content", "大家一起监督"), "commentId"));
    }

    /** Offline, a praise fails with a toast; the loaded comments stay listed, not hidden behind the error view. */
    @Test
    public void aFailedPraiseKeepsTheCommentsListed() {
        login(USER_PHONE);
        MsgCommentAct act = comments(3, "关于开展物业服务质量检查的通知");
        ListView list = act.findViewById(R.id.listview);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Cutting the network after the list has loaded makes the praise request fail.
        shadowOf(cm).setActiveNetworkInfo(null);
        row(list, 2).findViewById(R.id.llPraise).performClick();
        idle();
        assertEquals("网络错误，请稍后重试", lastToast());
        // After the failure the list stays visible, the no-data view stays hidden, and both the
        // row count and the praise count are unchanged.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.llNoData).getVisibility());
        assertEquals(3 + 3, list.getAdapter().getCount());
        assertTrue(shown(row(list, 2)).contains("李经纪|0"));
    }

    /** Opened offline, the comments fail to load; with the network back, the refresh button loads them. */
    @Test
    public void theRefreshButtonLoadsCommentsAfterAFailedLoad() {
        // The network is cut before the screen starts, so the first load fails and shows the
        // refresh button instead of the list.
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        HashMap<String, Object> m = new HashMap<>();
        m.put("id", "3");
        m.put("title", "关于开展物业服务质量检查的通知");
        MsgCommentAct act = start(MsgCommentAct.class, new Intent(app(), MsgCommentAct.class).putExtra("mapkey", m));
        ListView list = act.findViewById(R.id.listview);
        assertEquals(View.VISIBLE, act.findViewById(R.id.btnRefresh).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        shadowOf(cm).setActiveNetworkInfo(online);
        // With the network restored, the refresh button brings the list back with all three
        // comments and hides the no-data view.
        click(act, R.id.btnRefresh);
        waitUntil("comments reloaded", () -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 3 + 3);
        assertEquals(View.GONE, act.findViewById(R.id.llNoData).getVisibility());
    }
}
