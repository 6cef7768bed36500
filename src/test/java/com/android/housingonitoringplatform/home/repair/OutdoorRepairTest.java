/*
 * Drives the repair home and the public repair screens end to end, checking both what the user
 * sees and what the server data holds afterwards. Each test reaches the repair home through
 * openRepairHome, which waits for the public list to load so row indexes are stable. reportForm
 * fills the report form up to the photos and leaves each caller to add photos and submit. Results
 * of finished screens are handed back with returnResult, which makes the home and detail screens
 * reload. Tests that support, report, edit or rate log in first; the last test does not, so those
 * actions lead to login.
 */
package com.android.housingonitoringplatform.home.repair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.xlistview.XListView;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.HomePageActivity;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act.IndoorRepairAct;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act.MyRepairAct;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act.OutdoorRepairDetail;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act.OutdoorRepairListAct;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act.OutdoorRepairSearchAct;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act.ReleaseOutdoorRepairAct;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act.RepairAct;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.CommentActivity;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.PicturePreviewAct;
import com.android.housingonitoringplatform.home.userRole.user.login.act.LoginActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.Json;

/** Outdoor (public-area) repairs: the repair home, the public list, search, report, detail. */
public class OutdoorRepairTest extends RepairTest {

    /**
     * Returns the repair screen only once its public list has rows, so callers may read rows 0 to
     * 4 at once; without the wait, row would fail its assertion on an adapter still empty.
     */
    private RepairAct openRepairHome() {
        HomePageActivity home = start(HomePageActivity.class);
        // The home page's bnt3 opens RepairAct, as the next call asserts.
        click(home, R.id.bnt3);
        RepairAct a = next(home, RepairAct.class);
        ListView list = view(a, R.id.listview);
        waitUntil("public repairs listed", () -> count(list) > 0);
        return a;
    }

    @Test
    public void repairHomeShowsAdsPublicRepairsShortcutsAndSupport() {
        login(USER_PHONE);
        RepairAct a = openRepairHome();
        XListView list = view(a, R.id.listview);
        // Public repairs only, newest first; 已处理 (3) reads 待评价.
        assertEquals(5, count(list));
        List<String> first = texts(row(list, 0));
        assertTrue(first.toString(), first.contains("1栋2楼楼道灯坏了，晚上很黑") && first.contains("待处理"));
        assertTrue(texts(row(list, 2)).contains("待评价"));
        waitUntil("ads shown", () -> shown("ad_repair_top.png") && shown("repair_ad_left.png")
                && shown("repair_ad_right.png"));

        // Someone else's repair being handled: support it once.
        List<String> other = texts(row(list, 1));
        // Before the tap, row 1 counts one supporter; afterwards the count must read 2, the button
        // 已助力, and the server's repair 2 must hold "1" in its assistances.
        assertTrue(other.toString(), other.contains("已公开 • 共有 1 人助力"));
        clickText(row(list, 1), "点击助力");
        // The support reply comes asynchronously, so the test polls freshly bound copies of row 1
        // until one shows 已助力 before reading the new count.
        waitUntil("supported", () -> texts(row(list, 1)).contains("已助力"));
        assertTrue(texts(row(list, 1)).contains("已公开 • 共有 2 人助力"));
        assertEquals("助力成功", lastToast());
        assertTrue(repair(2).get("assistances").toString().contains("\"1\""));

        // Both list shortcuts open OutdoorRepairListAct and differ only in the intkey extra: 0 for
        // the outdoor one, 1 for the urgent one; the -1 default would show the extra is missing.
        click(a, R.id.ivbOutdoorRepair);
        assertEquals(0, next(a, OutdoorRepairListAct.class).getIntent().getIntExtra("intkey", -1));
        click(a, R.id.ivbUrgentRepair);
        assertEquals(1, next(a, OutdoorRepairListAct.class).getIntent().getIntExtra("intkey", -1));
        // With the user logged in, the indoor and my-repairs shortcuts open their own screens
        // instead of LoginActivity.
        click(a, R.id.ivbIndoorRepair);
        next(a, IndoorRepairAct.class);
        click(a, R.id.ivbMyRepair);
        next(a, MyRepairAct.class);
    }

    @Test
    public void filtersPublicRepairsByUrgencyStatusAndSort() {
        // Runs without logging in: the public list and its filters work for a guest.
        RepairAct home = openRepairHome();
        click(home, R.id.ivbUrgentRepair);
        OutdoorRepairListAct a = next(home, OutdoorRepairListAct.class);
        ListView list = view(a, R.id.listView);
        // The urgent shortcut preselects urgency, so only the one urgent public repair, the
        // elevator, is listed at first.
        waitUntil("urgent ones", () -> count(list) == 1);
        assertTrue(rowTexts(list).contains("1栋电梯经常卡在3楼，存在安全隐患"));
        // Setting urgency to 不限 widens the list back to all five public repairs.
        click(a, R.id.conditionUrgent);
        pickInPopup("不限");
        waitUntil("all public ones", () -> count(list) == 5);
        // Status 已转发 alone matches a single repair, the streetlight outside the estate.
        click(a, R.id.conditionStatus);
        pickInPopup("已转发");
        waitUntil("forwarded ones", () -> count(list) == 1 && rowTexts(list).contains("小区外市政路灯不亮"));
        click(a, R.id.conditionStatus);
        pickInPopup("不限");
        waitUntil("all again", () -> count(list) == 5);
        // Sorting by 最热门 must put the swing repair first while still listing all five.
        click(a, R.id.conditionOrderBy);
        pickInPopup("最热门");
        waitUntil("most supported first", () -> count(list) == 5 && texts(row(list, 0)).contains("儿童游乐区秋千松动"));
    }

    /** The user narrows the urgent public repairs to forwarded ones, of which there are none: the old rows go. */
    @Test
    public void aFilterWithNoResultsClearsTheList() {
        RepairAct home = openRepairHome();
        click(home, R.id.ivbUrgentRepair);
        OutdoorRepairListAct a = next(home, OutdoorRepairListAct.class);
        ListView list = view(a, R.id.listView);
        waitUntil("urgent ones", () -> count(list) == 1);
        // Unlike the previous test, urgency stays on here, so 已转发 matches nothing: the elevator
        // repair is not forwarded and the forwarded streetlight is not urgent.
        click(a, R.id.conditionStatus);
        pickInPopup("已转发");
        // The no-data view alone is not enough; the count check proves the earlier urgent row was
        // removed from the adapter, not just hidden.
        waitUntil("no-data view", () -> view(a, R.id.llNoData).getVisibility() == View.VISIBLE);
        assertEquals(0, count(list));
    }

    @Test
    public void searchesPublicRepairsAndSupportsOneFromItsDetail() {
        login(USER_PHONE);
        RepairAct home = openRepairHome();
        click(home, R.id.ivSearch);
        OutdoorRepairSearchAct s = next(home, OutdoorRepairSearchAct.class);
        ListView list = view(s, R.id.listView);
        // Searching with an empty box shows the no-data view at once, without any wait.
        click(s, R.id.tvRight);
        assertEquals(View.VISIBLE, view(s, R.id.llNoData).getVisibility());
        // The keyword 电梯 matches only the elevator repair, and a result must hide the no-data view
        // again.
        type(s, R.id.etSearch, "电梯");
        click(s, R.id.tvRight);
        waitUntil("found", () -> count(list) == 1 && view(s, R.id.llNoData).getVisibility() == View.GONE);
        row(list, 0).performClick();
        OutdoorRepairDetail d = next(s, OutdoorRepairDetail.class);
        waitUntil("detail", () -> text(d, R.id.tvContent).equals("1栋电梯经常卡在3楼，存在安全隐患"));
        assertEquals("电梯故障", text(d, R.id.tvUrgent));
        // The reporter's phone is shown masked, with the middle four digits as asterisks.
        assertEquals("138****0003", text(d, R.id.tvPhone));
        assertEquals("已公开 • 共有 1 人助力", text(d, R.id.tvPraiseNum));
        // Row 0 of the detail's step list carries the handler's name as its second text.
        assertEquals("处理人:王工", texts(row(view(d, R.id.listView), 0)).get(1));
        // Supporting from the detail changes the same repair 2 as supporting from the home list
        // does: the count goes from 1 to 2.
        click(d, R.id.tvPraise);
        waitUntil("supported", () -> text(d, R.id.tvPraise).equals("已助力"));
        assertEquals("已公开 • 共有 2 人助力", text(d, R.id.tvPraiseNum));
        assertTrue(repair(2).get("assistances").toString().contains("\"1\""));
    }

    /** Opens the report form from the repair home and fills in everything but the photos. */
    private ReleaseOutdoorRepairAct reportForm(RepairAct home, boolean urgentPublic) {
        // Submitting before a house is chosen is refused first, with 请选择小区.
        click(home, R.id.ivRelease);
        ReleaseOutdoorRepairAct a = next(home, ReleaseOutdoorRepairAct.class);
        click(a, R.id.rlRight);
        assertEquals("请选择小区", lastToast());
        // The village row is tapped again on each poll until the house popup shows; a popup
        // already showing is not tapped again.
        waitUntil("houses loaded", () -> {
            if (!popupShown()) {
                click(a, R.id.rlVillage);
            }
            return popupShown();
        });
        pickInPopup("阳光花园-1栋-1单元-101");
        click(a, R.id.rlUrgent);
        // One flag answers both questions: true gives 是 to urgent and to public, false gives 否 to
        // each.
        pickInPopup(urgentPublic ? "是" : "否");
        // An urgent report needs an urgent type, so submitting now is refused with 请选择紧急类型; the
        // types come in a popup once loaded.
        if (urgentPublic) {
            click(a, R.id.rlRight);
            assertEquals("请选择紧急类型", lastToast());
            click(a, R.id.rlUrgentType);
            waitUntil("urgent types", this::popupShown);
            pickInPopup("电梯故障");
        }
        click(a, R.id.rlIsOpen);
        pickInPopup(urgentPublic ? "是" : "否");
        // The three-character remark 电梯坏 is under the five-character minimum, so submit is refused
        // with that message.
        type(a, R.id.etRemark, "电梯坏");
        click(a, R.id.rlRight);
        assertEquals("请简要填写报修内容，注意内容不能少于5个字", lastToast());
        // A valid remark is typed but not submitted; the caller adds photos and taps rlRight
        // itself.
        type(a, R.id.etRemark, "1栋电梯按钮失灵，无法到达楼层");
        return a;
    }

    @Test
    public void reportsAnUrgentPublicRepairWithCameraAndGalleryPhotos() throws Exception {
        login(USER_PHONE);
        RepairAct home = openRepairHome();
        ReleaseOutdoorRepairAct a = reportForm(home, true);
        GridView grid = view(a, R.id.gridViewPic);
        // One camera photo and one gallery photo make the counter read 2 of 4.
        addCameraPhoto(a, grid);
        addGalleryPhoto(a, grid, "gallery.jpg");
        assertEquals("上传照片（2/4)", text(a, R.id.tvPicNum));
        click(a, R.id.rlRight);
        // On success the form closes itself with result code 65, which returnResult later hands to
        // the repair home.
        waitUntil("saved", a::isFinishing);
        assertEquals(65, shadowOf(a).getResultCode());
        assertEquals("报修提交成功", lastToast());
        JsonObject saved = server.data().first("repairs", r -> Json.str(r, "content").equals("1栋电梯按钮失灵，无法到达楼层"));
        // Urgent type 电梯故障 is stored as "5" and the public answer 是 as "1".
        assertEquals("5", Json.str(saved, "urgentType"));
        assertEquals("1", Json.str(saved, "flagPublic"));
        assertEquals("阳光花园-1栋-1单元-101", Json.str(saved, "houseNumber"));
        // picture holds the uploaded URLs joined by commas; the name after each URL's last slash
        // must be a file the server received, so both photos were really uploaded.
        String[] pictures = Json.str(saved, "picture").split(",");
        assertEquals(2, pictures.length);
        for (String url : pictures) {
            assertTrue(url, server.data().upload(url.substring(url.lastIndexOf('/') + 1)) != null);
        }
        // Passing the result back makes the home reload, and the new report, being newest, becomes
        // row 0.
        returnResult(home, a);
        ListView list = view(home, R.id.listview);
        waitUntil("listed first", () -> texts(row(list, 0)).contains("1栋电梯按钮失灵，无法到达楼层"));
    }

    @Test
    public void resubmittingAfterAFailedUploadSendsEveryPhoto() throws Exception {
        login(USER_PHONE);
        RepairAct home = openRepairHome();
        // false: neither urgent nor public, so the form never asks for an urgent type.
        ReleaseOutdoorRepairAct a = reportForm(home, false);
        GridView grid = view(a, R.id.gridViewPic);
        addGalleryPhoto(a, grid, "one.jpg");
        addGalleryPhoto(a, grid, "two.jpg");
        // Each grid item is a Map whose photo entry is the local path; moving the second photo's
        // file aside makes the first submit fail.
        File second = new File(String.valueOf(((Map) grid.getAdapter().getItem(1)).get("photo")));
        File aside = new File(second.getPath() + ".away");
        assertTrue(second.renameTo(aside));
        click(a, R.id.rlRight);
        // The refusal 请选择要上传的文件 leaves the form open with both photos still listed.
        waitUntil("upload refused", () -> "请选择要上传的文件".equals(lastToast()));
        assertTrue(!a.isFinishing());
        // With the file back in place, the second submit must send both photos: picture has two
        // entries.
        assertTrue(aside.renameTo(second));
        click(a, R.id.rlRight);
        waitUntil("saved", a::isFinishing);
        JsonObject saved = server.data().first("repairs", r -> Json.str(r, "content").equals("1栋电梯按钮失灵，无法到达楼层"));
        assertEquals(2, Json.str(saved, "picture").split(",").length);
        // 否 for public is stored as "0".
        assertEquals("0", Json.str(saved, "flagPublic"));
    }

    @Test
    public void aPhotoRemovedAfterARefusedSubmitIsNotSent() throws Exception {
        login(USER_PHONE);
        ReleaseOutdoorRepairAct a = reportForm(openRepairHome(), false);
        GridView grid = view(a, R.id.gridViewPic);
        addGalleryPhoto(a, grid, "one.jpg");
        addGalleryPhoto(a, grid, "two.jpg");
        // A remark of spaces only is refused with 请填写报修内容, a different message from the too-short
        // one, after both photos are already chosen.
        type(a, R.id.etRemark, "     ");
        click(a, R.id.rlRight);
        waitUntil("refused", () -> "请填写报修内容".equals(lastToast()));
        // Tapping the second photo opens its preview; rlRight deletes it, rlLeft closes the
        // preview, and its result is then handed back to the form.
        grid.performItemClick(row(grid, 1), 1, 1);
        PicturePreviewAct p = next(a, PicturePreviewAct.class);
        click(p, R.id.rlRight);
        click(p, R.id.rlLeft);
        returnResult(a, p);
        type(a, R.id.etRemark, "1栋电梯按钮失灵，无法到达楼层");
        // Only the photo left in the grid is uploaded, so picture has one entry.
        click(a, R.id.rlRight);
        waitUntil("saved", a::isFinishing);
        JsonObject saved = server.data().first("repairs", r -> Json.str(r, "content").equals("1栋电梯按钮失灵，无法到达楼层"));
        assertEquals(1, Json.str(saved, "picture").split(",").length);
    }

    @Test
    public void editsThenCancelsOwnPendingRepair() {
        login(USER_PHONE);
        RepairAct home = openRepairHome();
        // Row 0 is this user's own pending repair, repair 1, so its detail offers 修改.
        row(view(home, R.id.listview), 0).performClick();
        OutdoorRepairDetail d = next(home, OutdoorRepairDetail.class);
        waitUntil("detail", () -> text(d, R.id.tvContent).equals("1栋2楼楼道灯坏了，晚上很黑"));
        assertEquals("修改", text(d, R.id.tvRight));
        // The edit form fetches the existing photo before counting it, and its counter reads 照片提交
        // rather than the new form's 上传照片.
        click(d, R.id.rlRight);
        ReleaseOutdoorRepairAct e = next(d, ReleaseOutdoorRepairAct.class);
        waitUntil("photo fetched", () -> text(e, R.id.tvPicNum).equals("照片提交（1/4)"));
        assertEquals("阳光花园-1栋-1单元-101", text(e, R.id.tvVillage));
        assertEquals("是", text(e, R.id.tvIsOpen));
        type(e, R.id.etRemark, "1栋2楼和3楼楼道灯都坏了");
        click(e, R.id.rlRight);
        // Saving edits repair 1 in place: the content is replaced and picture still contains
        // /upload/u.
        waitUntil("saved", e::isFinishing);
        assertEquals("1栋2楼和3楼楼道灯都坏了", Json.str(repair(1), "content"));
        assertTrue(Json.str(repair(1), "picture").contains("/upload/u"));
        // Handing the edit form's result back makes the detail reload and show the new text.
        returnResult(d, e);
        waitUntil("reloaded", () -> text(d, R.id.tvContent).equals("1栋2楼和3楼楼道灯都坏了"));

        // Cancelling is done from the first step row and needs ConfirmDialog's 确定; the detail then
        // closes with result 65 and repair 1 is gone from the server data.
        clickText(row(view(d, R.id.listView), 0), "取消报修");
        confirm();
        waitUntil("cancelled", d::isFinishing);
        assertEquals(65, shadowOf(d).getResultCode());
        assertEquals(null, repair(1));
    }

    @Test
    public void showsStepsOfOwnHandledRepairAndRatesIt() {
        login(USER_PHONE);
        RepairAct home = openRepairHome();
        // Row 2 is repair 3, the user's handled one; its three steps list the latest state first
        // and 待处理 last.
        row(view(home, R.id.listview), 2).performClick();
        OutdoorRepairDetail d = next(home, OutdoorRepairDetail.class);
        ListView steps = view(d, R.id.listView);
        waitUntil("steps", () -> count(steps) == 3);
        assertEquals(Arrays.asList("已处理", "处理人:赵工", "处理意见:排水沟已清理完毕"), texts(row(steps, 0)).subList(0, 3));
        assertTrue(texts(row(steps, 2)).contains("待处理"));
        clickText(row(steps, 0), "评论");
        CommentActivity c = next(d, CommentActivity.class);
        // Four stars read 满意.
        touchStar(c, 4);
        assertEquals("满意", text(c, R.id.rating_txt));
        type(c, R.id.comment_body, "处理及时");
        click(c, R.id.comment_bnt);
        waitUntil("rated", c::isFinishing);
        // Rating sets repair 3's statu to 4 and stores the four stars as resultScore.
        assertEquals(4, Json.num(repair(3), "statu", 0));
        assertEquals(4, Json.num(repair(3), "resultScore", 0));
        returnResult(d, c);
        // Once the result is returned the detail reloads: the comment block appears and the top
        // step changes from 已处理 to 已完成.
        waitUntil("rating shown", () -> view(d, R.id.llComment).getVisibility() == View.VISIBLE);
        assertEquals("处理及时", text(d, R.id.tvCommentContent));
        assertEquals("已完成", texts(row(steps, 0)).get(0));

        // The same rating sent again (a second tap from a stale screen) is refused; the screen stays.
        CommentActivity again = start(CommentActivity.class, c.getIntent());
        // This second CommentActivity was started with the first one's intent, so it submits again
        // for the already rated repair 3.
        click(again, R.id.comment_bnt);
        waitUntil("refused", () -> "您已经评价过了".equals(lastToast()));
        assertTrue(!again.isFinishing());
    }

    @Test
    public void withoutLoginMyRepairsAndReleaseAskForLogin() {
        // Without a login, both my repairs and release open LoginActivity instead of their own
        // screens.
        RepairAct a = openRepairHome();
        click(a, R.id.ivbMyRepair);
        next(a, LoginActivity.class);
        click(a, R.id.ivRelease);
        next(a, LoginActivity.class);
    }
}
