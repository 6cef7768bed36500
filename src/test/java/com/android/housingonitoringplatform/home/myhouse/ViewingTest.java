/*
 * Exercises the viewing-appointment screens for user 1. permitsSeeded inserts four visit permits
 * into the stub server, viewings opens the appointment screen from the My tab, and tab waits for a
 * fragment's list to show a given text before returning that list. Tests then act through list
 * rows, the permit detail screen, the rating screen or a faked QR scan. They check the permit
 * fields stored on the server by id through permit. Each test seeds before it logs in, so the
 * screens' first server answers already include the permits.
 */
package com.android.housingonitoringplatform.home.myhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.MyActivity;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.appointmentToLookHouse.act.AppointLookHouseAct;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.appointmentToLookHouse.act.LookHouseCommentAct;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.appointmentToLookHouse.act.LookHouseDetailAct;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.appointmentToLookHouse.fragment.ApplyFragment;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.appointmentToLookHouse.fragment.ComfirmFragment;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.CustomScanActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import com.google.gson.JsonObject;

/** Viewings: my applications, rating one, approving agents for my house, confirming by QR code. */
public class ViewingTest extends MyHouseTest {

    /**
     * Viewings of the seeded houses, as AgentArea keeps them (they sit in this test, not in a seed
     * file, so the agent area's own permit lists and counts stay as they are): two I applied for
     * (601 finished, to rate; 602 waiting for its owner), two on my house 1 (603 waiting for me,
     * 604 rated).
     */
    private void permitsSeeded() {
        // Parses the permits from one JSON array literal with Gson and inserts each object as
        // given. Times are epoch milliseconds. 602 and 603, the two with permitStatus 0, carry no
        // startTime or endTime.
        for (com.google.gson.JsonElement p : com.google.gson.JsonParser.parseString("["
                + "{\"id\": 601, \"number\": \"KF202311050001\", \"houseId\": 5, \"agentId\": 3, \"applyUserId\": 1, \"applyUserName\": \"张三\", \"applyVisitNumber\": 2, \"realVisitNumber\": 2, \"permitType\": 2, \"permitStatus\": 1, \"flagAffirm\": 1, \"delegateId\": \"\", \"houseShape\": \"三室两厅\", \"createTime\": 1699150000000, \"startTime\": 1699236000000, \"endTime\": 1699239600000},"
                + "{\"id\": 602, \"number\": \"KF202311080002\", \"houseId\": 2, \"agentId\": 1, \"applyUserId\": 1, \"applyUserName\": \"张三\", \"applyVisitNumber\": 1, \"permitType\": 1, \"permitStatus\": 0, \"flagAffirm\": 0, \"delegateId\": \"\", \"houseShape\": \"两室一厅\", \"createTime\": 1699400000000},"
                + "{\"id\": 603, \"number\": \"KF202311100003\", \"houseId\": 1, \"agentId\": 1, \"applyUserId\": 3, \"applyUserName\": \"王芳\", \"applyVisitNumber\": 3, \"permitType\": 2, \"permitStatus\": 0, \"flagAffirm\": 0, \"delegateId\": \"601\", \"price\": \"180\", \"houseShape\": \"两室一厅\", \"createTime\": 1699600000000},"
                + "{\"id\": 604, \"number\": \"KF202310200004\", \"houseId\": 1, \"agentId\": 2, \"applyUserName\": \"陈先生\", \"applyVisitNumber\": 1, \"realVisitNumber\": 1, \"permitType\": 2, \"permitStatus\": 4, \"flagAffirm\": 1, \"delegateId\": \"601\", \"price\": \"180\", \"houseShape\": \"两室一厅\", \"createTime\": 1697800000000, \"startTime\": 1697880000000, \"endTime\": 1697883600000, \"evaluateScore\": 1, \"evaluateHouseValidityScore\": 5, \"evaluateServiceScore\": 4, \"evaluateAbilityScore\": 5, \"evaluateDetail\": \"经纪人很专业\"}"
                + "]").getAsJsonArray()) {
            server.data().insert("visitPermits", p.getAsJsonObject());
        }
    }

    private AppointLookHouseAct viewings() {
        permitsSeeded();
        MyActivity my = loginToMyTab();
        click(my, R.id.ll8);
        return next(my, AppointLookHouseAct.class);
    }

    /** The list of the tab's fragment, once it shows the text. */
    private static AbsListView tab(AppointLookHouseAct a, Class<? extends Fragment> type, String text) {
        // A fragment can exist before its view does, hence the getView null check. The wait passes
        // as soon as any fragment of the type shows the text in its list.
        waitUntil("tab shows " + text, () -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null
                        && rows((AbsListView) f.getView().findViewById(R.id.listview)).contains(text)) {
                    return true;
                }
            }
            return false;
        });
        // Returns the list of the first fragment of the type; the AssertionError is reached only
        // if no such fragment is left after the wait.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (AbsListView) f.getView().findViewById(R.id.listview);
            }
        }
        throw new AssertionError();
    }

    /**
     * Returns the stored permit object. One test changes it with addProperty and expects the
     * server to answer from the changed data.
     */
    private JsonObject permit(int id) {
        return row("visitPermits", id);
    }

    @Test
    public void ratesAFinishedViewingFromMyApplications() {
        AppointLookHouseAct a = viewings();
        // Row texts are matched joined by "|", so the waiting status has to sit in the same row as
        // the 602 number.
        AbsListView mine = tab(a, ApplyFragment.class, "二手房(KF202311050001)");
        assertTrue(rows(mine).contains("租房(KF202311080002)|待业主确认"));
        row(mine, "KF202311050001").performClick();
        LookHouseDetailAct detail = next(a, LookHouseDetailAct.class);
        waitUntil("permit shown", () -> "待评价".equals(text(detail, R.id.tvCommentStatus)));
        // Agent name and store come from the server's agent data, since the permit itself only
        // carries agentId 3.
        assertEquals("郑洁", text(detail, R.id.tvName));
        assertEquals("乐家房产(翠湖店)", text(detail, R.id.tvStore));
        assertEquals("评价", text(detail, R.id.btnComment));
        click(detail, R.id.btnComment);
        LookHouseCommentAct rate = next(detail, LookHouseCommentAct.class);
        // The overall choice and the three star bars map to stored scores: rbAverage gives
        // evaluateScore 2, and 2, 5 and 3 stars land in the house validity, service and ability
        // scores. The detail later labels the 2 as 中评.
        click(rate, R.id.rbAverage);
        touchStar(rate, R.id.commentHouseType, 2);
        touchStar(rate, R.id.commentService, 5);
        touchStar(rate, R.id.commentProfessional, 3);
        type(rate, R.id.etRemark, "房子不错，经纪人准时");
        click(rate, R.id.btnBottom);
        waitUntil("rated", () -> rate.isFinishing());
        assertEquals("评价成功", lastToast());
        // Rating moves 601 from permitStatus 1 to 4, the status seeded on the already rated 604.
        assertEquals(4, permit(601).get("permitStatus").getAsInt());
        assertEquals(2, permit(601).get("evaluateScore").getAsInt());
        assertEquals(2, permit(601).get("evaluateHouseValidityScore").getAsInt());
        assertEquals(5, permit(601).get("evaluateServiceScore").getAsInt());
        assertEquals(3, permit(601).get("evaluateAbilityScore").getAsInt());
        // After the rating result is handed back, the detail screen reloads and then shows the
        // remark and the rated status.
        handBack(detail, rate);
        waitUntil("rating shown", () -> "房子不错，经纪人准时".equals(text(detail, R.id.tvRemark)));
        assertEquals("已评价", text(detail, R.id.tvCommentStatus));
        assertTrue(text(detail, R.id.tvComment).contains("中评"));
    }

    @Test
    public void approvesAnAgentShowingMyHouse() {
        AppointLookHouseAct a = viewings();
        // The confirm tab lists the viewings on my house 1: 603 by 王芳, waiting, and 604 by 陈先生,
        // already rated.
        AbsListView onMine = tab(a, ComfirmFragment.class, "王芳");
        assertTrue(rows(onMine).contains("陈先生"));
        row(onMine, "王芳").findViewById(R.id.btnComfirm).performClick();
        confirm();
        // (?s) lets .* cross rows, but [^\n]* keeps 王芳 and 已同意 on one line, so the approved label
        // must be on her row and not on another.
        waitUntil("approved", () -> rows(onMine).matches("(?s).*王芳[^\\n]*已同意.*"));
        assertEquals("已同意看房", lastToast());
        assertEquals(1, permit(603).get("flagAffirm").getAsInt());
    }

    @Test
    public void approvingFromThePermitIsRefusedWhenAlreadyApproved() {
        AppointLookHouseAct a = viewings();
        row(tab(a, ComfirmFragment.class, "王芳"), "王芳").performClick();
        LookHouseDetailAct detail = next(a, LookHouseDetailAct.class);
        waitUntil("permit shown", () -> "待业主确认".equals(text(detail, R.id.tvCommentStatus)));
        assertEquals("同意看房", text(detail, R.id.btnComment));
        permit(603).addProperty("flagAffirm", 1); // approved meanwhile by scanning the agent's code
        // The button reads 同意看房 while 603 is pending. With flagAffirm already set behind the
        // screen's back, the server refuses, and the button stays visible.
        click(detail, R.id.btnComment);
        confirm();
        waitUntil("refused", () -> "该看房申请已确认".equals(lastToast()));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnComment).getVisibility());
    }

    /**
     * Fakes a scanner round trip. The top-right button must start CustomScanActivity for a result.
     * Robolectric then delivers a RESULT_OK intent carrying the text and the QR_CODE format back
     * to the My screen, and idle runs the handling of that result.
     */
    private void scan(MyActivity my, String text) {
        click(my, R.id.top_right_rl);
        ShadowActivity.IntentForResult scanner = shadowOf(my).getNextStartedActivityForResult();
        assertEquals(CustomScanActivity.class.getName(), scanner.intent.getComponent().getClassName());
        shadowOf(my).receiveResult(scanner.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", text).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        idle();
    }

    @Test
    public void confirmsAViewingByScanningTheAgentsQrCode() {
        permitsSeeded();
        MyActivity my = loginToMyTab();
        assertEquals("扫一扫", text(my, R.id.top_right_tv));
        // Granted before the first scan, since scan expects the button press to have started the
        // scanner.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The last semicolon field is the permit id: 603 is on my house 1 and gets approved, while
        // 602 is on house 2 and is refused.
        scan(my, "@fgw;yijiankanfang;603");
        waitUntil("confirmed", () -> "已同意看房".equals(lastToast()));
        assertEquals(1, permit(603).get("flagAffirm").getAsInt());
        // a viewing of a house that is not mine
        scan(my, "@fgw;yijiankanfang;602");
        waitUntil("refused", () -> "您不是该房屋的业主，无法确认看房".equals(lastToast()));
        assertEquals(0, permit(602).get("flagAffirm").getAsInt());
    }
}
