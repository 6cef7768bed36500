/*
 * Tests the My comments screen, whose two tabs list the user's own article comments and the
 * replies to them. openMyComments logs in, opens the screen and waits until both tabs show their
 * seeded text. page gives a tab's root view, so clicks and lookups stay inside that tab. Deleting
 * and reporting go through a menu opened by tapping a row. Results are checked in toasts and in
 * the server's articleComments and commentReports data.
 */
package com.android.housingonitoringplatform.home.myuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.MyActivity;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myComment.act.MyCommentAct;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myComment.fragment.MyCommentFagment;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myComment.fragment.MyCommentMsgFagment;

import org.junit.Test;

import java.util.List;

import stubserver.Json;

/** My comments on articles (delete one) and the replies to them (report one). */
public class CommentTest extends MyUserBase {

    /** The page (fragment view) of the tab of the given class. */
    private static View page(MyCommentAct act, Class<?> tab) {
        // Takes the first fragment of the class; if none is attached, the AssertionError names the
        // missing tab.
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    private static MyCommentAct openMyComments() {
        login(USER_PHONE);
        MyActivity my = start(MyActivity.class);
        click(my, R.id.llMyComment);
        MyCommentAct act = next(my, MyCommentAct.class);
        // Both lookups are scoped to their own tab's page, so each text has to show up in the
        // right tab and not just anywhere in the window.
        waitUntil("my comments and replies listed", () -> find(page(act, MyCommentFagment.class), "维修基金的表决比例是多少？") != null
                && find(page(act, MyCommentMsgFagment.class), "需要双过半同意。") != null);
        return act;
    }

    @Test
    public void deleteOneOfMyComments() {
        MyCommentAct act = openMyComments();
        List<String> shown = texts(act.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("大功率电器最好单独走线。") && shown.contains("业主如何办理房屋维修基金使用"));
        clickText(page(act, MyCommentFagment.class), "维修基金的表决比例是多少？");
        clickText("删除");
        clickText("确定");
        waitUntil("deleted", () -> "删除成功".equals(lastToast()));
        // Deleting comment 901 also removes 902, a reply stored under it.
        assertNull(server.data().byId("articleComments", 901));
        assertNull("its replies go too", server.data().byId("articleComments", 902));
        assertNull(find(page(act, MyCommentFagment.class), "维修基金的表决比例是多少？"));
    }

    @Test
    public void deleteRefusedKeepsTheRow() {
        MyCommentAct act = openMyComments();
        // Removes the comment on the server first, so the delete request fails while the row is
        // still shown; the row must survive the refusal.
        server.data().remove("articleComments", 901);
        clickText(page(act, MyCommentFagment.class), "维修基金的表决比例是多少？");
        clickText("删除");
        clickText("确定");
        waitUntil("refused", () -> "评论不存在或已删除".equals(lastToast()));
        assertTrue(find(page(act, MyCommentFagment.class), "维修基金的表决比例是多少？") != null);
    }

    @Test
    public void reportAReplyToMyComment() {
        MyCommentAct act = openMyComments();
        clickText(page(act, MyCommentMsgFagment.class), "需要双过半同意。");
        assertNull("no delete on others' replies", find("删除"));
        clickText("举报");
        waitUntil("report types", () -> find("人身攻击") != null);
        clickText("人身攻击");
        waitUntil("reported", () -> "举报成功，我们会尽快处理".equals(lastToast()));
        // Choosing 人身攻击 stores a report for user 1 with type 3.
        assertTrue(Json.is(server.data().first("commentReports", "userId", 1), "type", 3));

        clickText(page(act, MyCommentMsgFagment.class), "需要双过半同意。");
        clickText("举报");
        clickText("人身攻击");
        // Reporting the same reply again is refused and leaves a single report in the store.
        waitUntil("second report refused", () -> "您已举报过该评论".equals(lastToast()));
        assertEquals(1, server.data().all("commentReports").size());
    }
}
