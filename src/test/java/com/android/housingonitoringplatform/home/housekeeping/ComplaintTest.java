/*
 * Drives the complaint screens against the stub server: the list opened from the home page,
 * filtering it by status, the detail with its handling steps, filing and editing a complaint with
 * a photo, cancelling a pending one and rating a handled one. Each test logs in, reaches the list
 * through openList or the home page, moves to the screen that was started with next, and hands a
 * finished screen's result back with returnResult. It then checks both what the screens show and
 * the records the stub server holds under "complaints" and "complaintSteps".
 */
package com.android.housingonitoringplatform.home.housekeeping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.HomePageActivity;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.complains.act.ComplaintListAct;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.complains.act.IssuedComplaintActivity;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.complains.act.IssuedComplaintInfoActivity;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.act.MyHouseActivity;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.CommentActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import stubserver.Json;

/** Complaints, reached from the home page's 投诉维权. */
public class ComplaintTest extends HouseKeepingAreaTest {

    /**
     * The cast is unchecked, so the list layout must keep a ListView under R.id.listview or every
     * test here fails with a ClassCastException.
     */
    private static ListView list(ComplaintListAct act) {
        return (ListView) act.findViewById(R.id.listview);
    }

    /**
     * The condition flattens the texts of all rows into one list, so the text may match any text
     * view of any row, such as a status or an estate name, not only a complaint's content.
     */
    private static void waitForRow(ComplaintListAct act, String text) {
        waitUntil("list shows " + text, () -> rowTexts(list(act)).contains(text));
    }

    /**
     * Starts the list directly, without the home page, and returns only once the pending
     * complaint's row is there. The edit and cancel tests depend on that row.
     */
    private ComplaintListAct openList() {
        ComplaintListAct act = start(ComplaintListAct.class);
        waitForRow(act, "楼上夜间装修噪音扰民");
        return act;
    }

    /**
     * row matches one whole text view, and the detail's body must then equal that same text. The
     * caller must therefore pass a complaint's full content, not part of it.
     */
    private IssuedComplaintInfoActivity open(ComplaintListAct act, String text) {
        row(list(act), text).performClick();
        IssuedComplaintInfoActivity info = next(act, IssuedComplaintInfoActivity.class);
        waitUntil("detail of " + text, () -> text(info, R.id.body).equals(text));
        return info;
    }

    /**
     * Reads the record straight from the stub server's data, so assertions see what was saved
     * rather than what a screen shows. The cancel test expects null here once a complaint is gone.
     */
    private JsonObject complaint(Object id) {
        return server.data().byId("complaints", id);
    }

    @Test
    public void homePageListsMineFiltersAndOpensOne() {
        login(USER_PHONE);
        HomePageActivity home = start(HomePageActivity.class);
        // This home-page button is checked only for its toast; bnt2 is the button that leads to
        // the complaint list.
        click(home, R.id.bnt5);
        assertEquals("正在与银行支付对接中,敬请期待...", lastToast());
        click(home, R.id.bnt2);
        ComplaintListAct act = next(home, ComplaintListAct.class);
        waitForRow(act, "楼上夜间装修噪音扰民");
        // The flattened texts of all rows hold contents, statuses and estate names side by side.
        // One contains-check therefore covers two more complaints, a status label and an estate
        // label.
        List<String> all = rowTexts(list(act));
        assertTrue(all.toString(), all.contains("小区路灯损坏无人维修") && all.contains("垃圾清运不及时")
                && all.contains("待受理") && all.contains("阳光花园"));

        // Tapping the title opens a popup grid of statuses, and the cell at index 3 is the one
        // that sets the title to 已受理. The title changes at once, but the list reloads later, so
        // its new rows are waited for.
        click(act, R.id.llTitle);
        GridView filter = (GridView) popup().findViewById(R.id.gridview);
        rows(filter).get(3).performClick();
        assertEquals("已受理", text(act, R.id.tvTitle));
        // After filtering exactly one row is left, and its first three texts are its content, its
        // status and its estate, in that order.
        waitUntil("filtered", () -> rowTexts(list(act)).subList(0, 3).equals(Arrays.asList("小区路灯损坏无人维修", "已受理", "阳光花园"))
                && rows(list(act)).size() == 1);

        IssuedComplaintInfoActivity info = open(act, "小区路灯损坏无人维修");
        assertEquals("张三", text(info, R.id.startname));
        assertEquals("阳光花园-1栋-1单元-101", text(info, R.id.village));
        // rows draws each step through the adapter with no convert view, so these views do not
        // depend on what the ListView has on screen.
        List<View> steps = rows((ListView) info.findViewById(R.id.handle_lv));
        assertEquals(3, steps.size());
        assertTrue(texts(steps.get(0)).containsAll(Arrays.asList("已处理", "阳光物业服务有限公司", "路灯已更换", "评价")));
        assertTrue(texts(steps.get(2)).contains("待处理"));
        // A row view handed back for reuse shows the step it is reused for.
        ListView handle = (ListView) info.findViewById(R.id.handle_lv);
        // Position 2 is drawn into the view made for position 0. The check fails if the adapter
        // leaves that view's old 已处理 status in place.
        List<String> reused = texts(handle.getAdapter().getView(2, steps.get(0), handle));
        assertTrue(reused.toString(), reused.contains("待处理") && !reused.contains("已处理"));
    }

    @Test
    public void fileComplaintWithPhoto() throws Exception {
        login(USER_PHONE);
        ComplaintListAct act = openList();
        click(act, R.id.tvRight);
        // The form opens only after the tap has been answered, and the tap can also end in a
        // binding dialog, as fileChecks shows, so the started activity is awaited before next
        // takes it.
        waitUntil("form opened", () -> shadowOf(act).peekNextStartedActivity() != null);
        IssuedComplaintActivity form = next(act, IssuedComplaintActivity.class);
        answered();
        click(form, R.id.select_village);
        ListView houses = (ListView) popup().findViewById(R.id.list);
        // performItemClick with a null view picks the first house. The form copies that house's
        // estate-building-unit-room label into village.
        houses.performItemClick(null, 0, 0);
        assertEquals("阳光花园-1栋-1单元-101", text(form, R.id.village));
        type(form, R.id.body, "电梯经常停运");
        ((GridView) form.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        clickText(popup(), "本地相册");
        pickPicture(form, Color.RED);
        click(form, R.id.top_right_rl);
        waitUntil("filed", form::isFinishing);
        assertEquals("投诉提交成功", lastToast());

        // The saved record is found by its content. Its houseId "1" and house label show that the
        // chosen house was sent, and its pictures list holds exactly one uploaded URL.
        JsonObject c = server.data().first("complaints", "content", "电梯经常停运");
        assertEquals("1", Json.str(c, "houseId"));
        assertEquals("阳光花园-1栋-1单元-101", Json.str(c, "houseNumber"));
        List<String> pictures = Json.strings(c, "pictures");
        assertEquals(1, pictures.size());
        assertTrue(pictures.get(0).startsWith("http://www.housing-platform.example/upload/u"));
        // Filing also creates exactly one step record, linked to the complaint through complainId.
        assertEquals(1, server.data().where("complaintSteps", "complainId", Json.str(c, "id")).size());
        returnResult(act, form);
        waitForRow(act, "电梯经常停运");
    }

    @Test
    public void fileChecks() {
        login(USER_PHONE);
        ComplaintListAct act = openList();
        click(act, R.id.tvRight);
        waitUntil("form opened", () -> shadowOf(act).peekNextStartedActivity() != null);
        IssuedComplaintActivity form = next(act, IssuedComplaintActivity.class);
        // The house check comes first and the body check second. Both toasts are asserted right
        // after the click, with no wait.
        click(form, R.id.top_right_rl);
        assertEquals("请选择小区后再进行投诉...", lastToast());
        answered();
        click(form, R.id.select_village);
        ((ListView) popup().findViewById(R.id.list)).performItemClick(null, 0, 0);
        click(form, R.id.top_right_rl);
        assertEquals("请详细说明投诉的内容再进行投诉...", lastToast());
        // a refused save closes the spinner, shows why and keeps the form
        type(form, R.id.body, "   ");
        click(form, R.id.top_right_rl);
        waitUntil("refused", () -> "请填写投诉内容".equals(lastToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(form.isFinishing());
        assertEquals(3, server.data().all("complaints").size());

        // without a bound house the check offers the binding screen
        server.data().all("bindings").clear();
        click(act, R.id.tvRight);
        waitUntil("refused check", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您还未绑定房源信息是否进行绑定？"));
        confirm();
        assertEquals(MyHouseActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

        // a tap on the house row before the house list arrives opens nothing
        server.data().all("sessions").clear();
        IssuedComplaintActivity early = start(IssuedComplaintActivity.class);
        answered();
        click(early, R.id.select_village);
        // The house row keeps its hint text because no house was chosen.
        assertEquals("请选择所在的小区", text(early, R.id.village));
    }

    @Test
    public void editPendingComplaint() {
        login(USER_PHONE);
        ComplaintListAct act = openList();
        IssuedComplaintInfoActivity info = open(act, "楼上夜间装修噪音扰民");
        waitUntil("photo shown", () -> ((GridView) info.findViewById(R.id.gridview)).getCount() == 1);
        click(info, R.id.top_right_rl);
        IssuedComplaintActivity edit = next(info, IssuedComplaintActivity.class);
        GridView grid = (GridView) edit.findViewById(R.id.gridview);
        // The edit form shows one more grid cell than it has pictures, as the housekeeping publish
        // test shows after a single pick. Waiting for 2 cells therefore waits for the old photo's
        // download.
        waitUntil("old photo downloaded", () -> grid.getAdapter().getCount() == 2);
        assertEquals("阳光花园-1栋-1单元-101", text(edit, R.id.village));
        type(edit, R.id.body, "楼上夜间装修噪音扰民，已持续一周");
        click(edit, R.id.top_right_rl);
        waitUntil("saved", edit::isFinishing);
        assertEquals("投诉修改成功", lastToast());
        assertEquals("楼上夜间装修噪音扰民，已持续一周", Json.str(complaint(1), "content"));
        // The saved complaint still has one picture, so the downloaded photo is not stored twice.
        assertEquals(1, Json.strings(complaint(1), "pictures").size());

        // Results are handed up one screen at a time: from the edit form to the detail, which
        // reloads, then from the closed detail to the list.
        returnResult(info, edit);
        waitUntil("detail reloaded", () -> text(info, R.id.body).equals("楼上夜间装修噪音扰民，已持续一周"));
        waitUntil("one photo", () -> ((GridView) info.findViewById(R.id.gridview)).getCount() == 1);
        click(info, R.id.top_left_rl);
        returnResult(act, info);
        waitForRow(act, "楼上夜间装修噪音扰民，已持续一周");
    }

    @Test
    public void cancelPendingComplaint() {
        login(USER_PHONE);
        ComplaintListAct act = openList();
        // The latest dialog is remembered so the test can show that a long press on a handled
        // complaint opens no new one.
        Dialog before = ShadowDialog.getLatestDialog();
        row(list(act), "小区路灯损坏无人维修").performLongClick();
        assertTrue("only pending ones", ShadowDialog.getLatestDialog() == before);
        row(list(act), "楼上夜间装修噪音扰民").performLongClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您确定要取消该投诉？"));
        confirm();
        waitUntil("removed", () -> !rowTexts(list(act)).contains("楼上夜间装修噪音扰民"));
        assertEquals("投诉已取消", lastToast());
        // Cancelling deletes the record from the stub data instead of only changing its status.
        assertTrue(complaint(1) == null);
    }

    @Test
    public void rateHandledComplaint() {
        login(USER_PHONE);
        ComplaintListAct act = openList();
        IssuedComplaintInfoActivity info = open(act, "小区路灯损坏无人维修");
        // The assessment block stays hidden until the complaint has been rated.
        assertEquals(View.GONE, info.findViewById(R.id.ll_view).getVisibility());
        clickText(rows((ListView) info.findViewById(R.id.handle_lv)).get(0), "评价");
        CommentActivity comment = next(info, CommentActivity.class);
        touchStar(comment, 4);
        type(comment, R.id.comment_body, "修得很快");
        click(comment, R.id.comment_bnt);
        waitUntil("rated", comment::isFinishing);
        assertEquals("评价成功", lastToast());
        // The four stars are stored as resultScore, and the same 4 is stored in proccessStatu.
        assertEquals(4, Json.num(complaint(2), "resultScore", 0));
        assertEquals(4, Json.num(complaint(2), "proccessStatu", 0));

        returnResult(info, comment);
        waitUntil("assessment shown", () -> info.findViewById(R.id.ll_view).getVisibility() == View.VISIBLE);
        // Four stars are shown as 满意 here, while three stars are shown as 一般 in the housekeeping
        // rating test.
        assertEquals("满意", text(info, R.id.rating_txt));
        assertEquals("修得很快", text(info, R.id.resultbody));
        List<String> first = texts(rows((ListView) info.findViewById(R.id.handle_lv)).get(0));
        // After rating, the first step reads 已完成 and no longer offers 评价, so a complaint can be
        // rated only once.
        assertTrue(first.toString(), first.contains("已完成") && !first.contains("评价"));
        click(info, R.id.top_left_rl);
        returnResult(act, info);
        waitUntil("list shows completed", () -> texts(row(list(act), "小区路灯损坏无人维修")).contains("已完成"));
    }
}
