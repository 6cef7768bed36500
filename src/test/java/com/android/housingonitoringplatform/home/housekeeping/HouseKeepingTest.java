/*
 * Covers housekeeping orders opened from the convenience menu: the guide shown before login, the
 * four status tabs, publishing an order, the checks the form makes, the steps of an order with a
 * worker change, cancelling, rating, paying and editing. Each test opens HouseKeepingAct through
 * MoreActivity, finds a tab's ListView by the mStatus of its HouseKeepingFragment and opens a
 * detail with openOrder. It hands each finished screen's result back up the chain with
 * returnResult, then checks the stub server's "housekeepingOrders", "housekeepingSteps" and
 * "payOrders" records. Each wait names the tab whose rows it needs.
 */
package com.android.housingonitoringplatform.home.housekeeping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.HouseKeeping.act.HouseKeepingAct;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.HouseKeeping.act.HouseKeepingChangeWorkerActivity;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.HouseKeeping.act.HouseKeepingPropertyActivity;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.HouseKeeping.act.HouseKeepingPropertyInfoActivity;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.HouseKeeping.fragment.HouseKeepingFragment;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.MoreActivity;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.act.MyHouseActivity;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.CommentActivity;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.CommonPayActivity;
import com.android.housingonitoringplatform.home.userRole.user.login.act.LoginActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.Json;

/** Housekeeping orders, reached from the convenience menu. */
public class HouseKeepingTest extends HouseKeepingAreaTest {

    /** Convenience menu -> 家政服务, logged in. */
    private HouseKeepingAct openHouseKeeping() {
        // Without a prior login the screen shows its guide, which the first test relies on.
        MoreActivity more = start(MoreActivity.class);
        click(more, R.id.ivBtnHouseKeepping);
        return next(more, HouseKeepingAct.class);
    }

    /** The list of the tab with this status (1 待处理 .. 4 已完成). */
    private static ListView tab(HouseKeepingAct hk, int status) {
        // A fragment whose view is not created yet is skipped. If no matching tab has a view, the
        // method throws AssertionError.
        for (Fragment f : hk.getSupportFragmentManager().getFragments()) {
            if (f instanceof HouseKeepingFragment && ((HouseKeepingFragment) f).mStatus == status && f.getView() != null) {
                return (ListView) f.getView().findViewById(R.id.listview);
            }
        }
        throw new AssertionError("no tab " + status);
    }

    private static void waitForRow(HouseKeepingAct hk, int status, String text) {
        waitUntil("tab " + status + " shows " + text, () -> rowTexts(tab(hk, status)).contains(text));
    }

    private HouseKeepingPropertyInfoActivity openOrder(HouseKeepingAct hk, int status, String text) {
        // The row is awaited first because row throws when nothing matches. The detail then counts
        // as loaded once its body equals the row's text.
        waitForRow(hk, status, text);
        row(tab(hk, status), text).performClick();
        HouseKeepingPropertyInfoActivity info = next(hk, HouseKeepingPropertyInfoActivity.class);
        waitUntil("detail of " + text, () -> text(info, R.id.body).equals(text));
        return info;
    }

    private JsonObject order(Object id) {
        // Returns null once an order has been cancelled, which the cancel tests check.
        return server.data().byId("housekeepingOrders", id);
    }

    @Test
    public void guideLogsInThenListsMyOrdersByStatus() {
        HouseKeepingAct hk = openHouseKeeping();
        assertTrue(texts(hk.getWindow().getDecorView()).contains("发布家政服务"));
        // The guide's button leads to LoginActivity. Once MyData.isLogin is true, handing the
        // login result back lets the tabs fill and llGuide hide.
        click(hk, R.id.btnBottom);
        LoginActivity login = next(hk, LoginActivity.class);
        type(login, R.id.name_et, USER_PHONE);
        type(login, R.id.password_et, PASSWORD);
        click(login, R.id.login_bnt);
        waitUntil("logged in", () -> MyData.isLogin);
        returnResult(hk, login);

        // Each seeded order sits in the tab of its status, one for each of the four tabs.
        waitForRow(hk, 1, "厨房和客厅需要深度保洁");
        waitForRow(hk, 2, "每周二下午钟点工打扫");
        waitForRow(hk, 3, "照看老人一周");
        waitForRow(hk, 4, "搬家运输两车");
        assertEquals(View.GONE, hk.findViewById(R.id.llGuide).getVisibility());
        List<String> pending = rowTexts(tab(hk, 1));
        assertTrue(pending.contains("阳光花园") && pending.contains("待处理"));
        // Tab 1 must leave out another user's pending order and this user's orders of other
        // statuses.
        assertFalse("another user's order", pending.contains("预约月嫂"));
        assertFalse(pending.contains("每周二下午钟点工打扫"));
        // an order for a typed address shows that address
        assertTrue(rowTexts(tab(hk, 3)).contains("南城区翠湖大道20号翠湖苑A座1501"));
    }

    @Test
    public void publishWithHouseTypeAndPhoto() throws Exception {
        login(USER_PHONE);
        HouseKeepingAct hk = openHouseKeeping();
        waitForRow(hk, 1, "厨房和客厅需要深度保洁");
        click(hk, R.id.top_right_rl);
        HouseKeepingPropertyActivity form = next(hk, HouseKeepingPropertyActivity.class);
        // This type button is stored as type "3", as the saved record shows below.
        click(form, R.id.bnt3);
        answered();
        click(form, R.id.select_village);
        ListView houses = (ListView) popup().findViewById(R.id.list);
        // The popup's first row shows the same estate-building-unit-room label that choosing it
        // copies into village.
        assertEquals("阳光花园-1栋-1单元-101", texts(houses.getAdapter().getView(0, null, houses)).get(0));
        houses.performItemClick(null, 0, 0);
        assertEquals("阳光花园-1栋-1单元-101", text(form, R.id.village));
        type(form, R.id.body, "周末上门照顾新生儿");
        GridView grid = (GridView) form.findViewById(R.id.gridview);
        grid.performItemClick(null, 0, 0);
        clickText(popup(), "本地相册");
        pickPicture(form, Color.BLUE);
        // One picked picture gives two grid cells. The edit test waits for the same count after
        // its old photo is downloaded.
        assertEquals(2, grid.getAdapter().getCount());
        click(form, R.id.top_right_rl);
        waitUntil("saved", form::isFinishing);
        assertEquals("家政服务提交成功", lastToast());

        JsonObject saved = server.data().first("housekeepingOrders", "content", "周末上门照顾新生儿");
        assertEquals("3", Json.str(saved, "type"));
        assertEquals("1", Json.str(saved, "houseId"));
        assertEquals("阳光花园-1栋-1单元-101", Json.str(saved, "houseNumber"));
        // Housekeeping keeps its pictures in one picture string, not a list as complaints do. The
        // name after its last slash finds the stored upload, which must have bytes.
        String picture = Json.str(saved, "picture");
        assertTrue(picture, picture.startsWith("http://www.housing-platform.example/upload/u"));
        assertTrue(server.data().upload(picture.substring(picture.lastIndexOf('/') + 1)).bytes.length > 0);
        returnResult(hk, form);
        waitForRow(hk, 1, "周末上门照顾新生儿");
    }

    @Test
    public void publishChecks() {
        login(USER_PHONE);
        HouseKeepingAct hk = openHouseKeeping();
        click(hk, R.id.top_right_rl);
        HouseKeepingPropertyActivity form = next(hk, HouseKeepingPropertyActivity.class);
        click(form, R.id.top_right_rl);
        // The house check passes when a house is chosen or when an address is typed into
        // houseAddress. The body check comes only after it.
        assertEquals("请选择小区或输入小区后再提交家政服务订单...", lastToast());
        type(form, R.id.houseAddress, "东城区阳光路100号2栋1单元301");
        click(form, R.id.top_right_rl);
        assertEquals("请详细说明家政服务的内容再提交...", lastToast());
        // no service type tapped: the server refuses, the spinner closes and the form stays
        type(form, R.id.body, "擦玻璃");
        click(form, R.id.top_right_rl);
        waitUntil("refused", () -> "请选择家政服务类型".equals(lastToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(form.isFinishing());
        // The empty query shows that the refused order was never stored.
        assertTrue(server.data().where("housekeepingOrders", "content", "擦玻璃").isEmpty());

        // a user without houses is offered the binding screen
        server.data().all("bindings").clear();
        HouseKeepingPropertyActivity again = start(HouseKeepingPropertyActivity.class);
        answered();
        click(again, R.id.select_village);
        // With no bindings, the house row opens an offer dialog instead of the house popup.
        // Confirming it starts MyHouseActivity from the form.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("您暂无绑定房源，请尝试绑定您的房源或者直接填写您的地址"));
        confirm();
        assertEquals(MyHouseActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void viewOrderStepsAndChangeWorker() {
        login(USER_PHONE);
        HouseKeepingAct hk = openHouseKeeping();
        HouseKeepingPropertyInfoActivity info = openOrder(hk, 2, "每周二下午钟点工打扫");
        ListView steps = (ListView) info.findViewById(R.id.handle_lv);
        // The order in tab 2 has two steps: the current assignment, which offers 更换家政人员, and then
        // a pending step.
        List<String> first = texts(rows(steps).get(0));
        assertTrue(first.toString(), first.contains("处理中")
                && first.contains("已为您安排安心家政服务有限公司的家政人员刘阿姨上门服务，电话：13700000011")
                && first.contains("更换家政人员"));
        assertTrue(texts(rows(steps).get(1)).contains("待处理"));
        assertEquals("钟点工", text(info, R.id.type));
        assertEquals("阳光花园-1栋-1单元-101", text(info, R.id.village));
        // The edit button is hidden for an order being handled; the pending order in the edit test
        // shows it.
        assertEquals(View.GONE, info.findViewById(R.id.top_right_rl).getVisibility());

        clickText(rows(steps).get(0), "更换家政人员");
        HouseKeepingChangeWorkerActivity change = next(info, HouseKeepingChangeWorkerActivity.class);
        click(change, R.id.reason_bnt);
        // Submitting with no reason chosen is refused with a toast that is asserted right after
        // the click.
        assertEquals("请选择更换原因后再进行提交...", lastToast());
        click(change, R.id.select_reason);
        // The reason popup appears only after its list arrives, so the app's latest popup is
        // awaited before popup() asserts that it is showing.
        waitUntil("reasons", () -> shadowOf(app()).getLatestPopupWindow() != null);
        ListView reasons = (ListView) popup().findViewById(R.id.list);
        // The row at index 1 is the reason 未按约定时间上门.
        rows(reasons).get(1).performClick();
        assertEquals("未按约定时间上门", text(change, R.id.reason));
        type(change, R.id.reason_body, "迟到一小时");
        click(change, R.id.reason_bnt);
        waitUntil("changed", change::isFinishing);
        assertEquals("已为您更换家政人员", lastToast());
        // After the change screen's result is handed back, the detail finishes itself with result
        // code 10, the same code rating and paying give.
        returnResult(info, change);
        assertTrue(info.isFinishing());
        assertEquals(10, shadowOf(info).getResultCode());

        // The matching step is for order 2 with distributeStatus 1. Its remarks join 更换原因： with
        // the chosen reason, a comma and the typed text, giving "更换原因：未按约定时间上门，迟到一小时".
        JsonObject newest = server.data().first("housekeepingSteps", s -> Json.is(s, "housekeepingId", 2)
                && Json.is(s, "distributeStatus", 1));
        assertEquals("2", Json.str(newest, "workerId"));
        assertEquals("更换原因：未按约定时间上门，迟到一小时", Json.str(newest, "remarks"));
        // the company has no third worker: the new assignment offers no change
        returnResult(hk, info);
        // Reopening the order loads its steps again, so the first step now names the new worker.
        HouseKeepingPropertyInfoActivity again = openOrder(hk, 2, "每周二下午钟点工打扫");
        List<String> now = texts(rows((ListView) again.findViewById(R.id.handle_lv)).get(0));
        assertTrue(now.toString(), now.contains("已为您安排安心家政服务有限公司的家政人员陈阿姨上门服务，电话：13700000012"));
        assertFalse(now.contains("更换家政人员"));
    }

    @Test
    public void cancelPendingFromListAndFromDetail() {
        login(USER_PHONE);
        HouseKeepingAct hk = openHouseKeeping();
        waitForRow(hk, 1, "厨房和客厅需要深度保洁");
        // A long press on a pending row asks for confirmation. Confirming deletes record 1 from
        // the stub data and removes its row.
        row(tab(hk, 1), "厨房和客厅需要深度保洁").performLongClick();
        confirm();
        waitUntil("removed", () -> !rowTexts(tab(hk, 1)).contains("厨房和客厅需要深度保洁"));
        assertEquals("家政服务已取消", lastToast());
        assertTrue(order(1) == null);

        HouseKeepingPropertyInfoActivity info = openOrder(hk, 1, "少儿舞蹈辅导，每周六上午");
        // The detail's close button shows a plain AlertDialog, so its positive button is pressed
        // directly rather than through confirm().
        click(info, R.id.close_bnt);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("closed", info::isFinishing);
        assertTrue(order(6) == null);
        returnResult(hk, info);
        // Orders 1 and 6 were the only pending ones, so once both are cancelled the tab has no
        // rows.
        waitUntil("pending tab empty", () -> rows(tab(hk, 1)).isEmpty());
    }

    /** The user cancels one pending order from the list, then another: the second one is cancelled and leaves the list. */
    @Test
    public void cancelTwoPendingOrdersOneAfterTheOther() {
        login(USER_PHONE);
        HouseKeepingAct hk = openHouseKeeping();
        waitForRow(hk, 1, "少儿舞蹈辅导，每周六上午");
        row(tab(hk, 1), "厨房和客厅需要深度保洁").performLongClick();
        confirm();
        waitUntil("first removed", () -> !rowTexts(tab(hk, 1)).contains("厨房和客厅需要深度保洁"));
        // The second long press is made on the list as it stands after the first removal. order 6
        // is awaited in the stub data as well as in the rows, so the test fails if the second
        // confirm cancels nothing, even when its row disappears.
        row(tab(hk, 1), "少儿舞蹈辅导，每周六上午").performLongClick();
        confirm();
        waitUntil("second order cancelled", () -> order(6) == null);
        waitUntil("pending tab empty", () -> rows(tab(hk, 1)).isEmpty());
    }

    @Test
    public void rateProcessedOrder() {
        login(USER_PHONE);
        HouseKeepingAct hk = openHouseKeeping();
        HouseKeepingPropertyInfoActivity info = openOrder(hk, 3, "照看老人一周");
        assertEquals(View.GONE, info.findViewById(R.id.ll_view).getVisibility());
        clickText(rows((ListView) info.findViewById(R.id.handle_lv)).get(0), "评价");
        CommentActivity comment = next(info, CommentActivity.class);
        touchStar(comment, 3);
        // Three stars already read 一般 on the comment screen, before anything is saved.
        assertEquals("一般", text(comment, R.id.rating_txt));
        type(comment, R.id.comment_body, "阿姨很细心");
        click(comment, R.id.comment_bnt);
        waitUntil("rated", comment::isFinishing);
        assertEquals("评价成功", lastToast());
        assertEquals(3, Json.num(order(3), "resultScore", 0));
        returnResult(info, comment);
        assertEquals(10, shadowOf(info).getResultCode());

        returnResult(hk, info);
        HouseKeepingPropertyInfoActivity again = openOrder(hk, 3, "照看老人一周");
        // After reopening, the stored score of 3 shows in a five-star RatingBar together with 一般
        // and the comment text.
        RatingBar stars = (RatingBar) again.findViewById(R.id.score);
        assertEquals(3f, stars.getRating(), 0f);
        assertEquals(5, stars.getNumStars());
        assertEquals("一般", text(again, R.id.rating_txt));
        assertEquals("阿姨很细心", text(again, R.id.resultbody));
        assertFalse("rated once only", texts(rows((ListView) again.findViewById(R.id.handle_lv)).get(0)).contains("评价"));
    }

    @Test
    public void payButtonOpensPaymentAndResult10ClosesDetail() {
        login(USER_PHONE);
        HouseKeepingAct hk = openHouseKeeping();
        HouseKeepingPropertyInfoActivity info = openOrder(hk, 3, "照看老人一周");
        // A processed, unpaid order shows the pay button and hides the close button.
        assertEquals(View.VISIBLE, info.findViewById(R.id.pay_bnt).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.close_bnt).getVisibility());
        click(info, R.id.pay_bnt);
        CommonPayActivity pay = next(info, CommonPayActivity.class);
        Intent sent = pay.getIntent();
        // The extras carry the order's serial number, the id of its unpaid fee record in payOrders
        // (kind housekeeping, orderId "3", orderStatus "1"), the amount 350.00, the order id and
        // the current sessionId.
        assertEquals("JZ20240420001", sent.getStringExtra("seriNumber"));
        // The order number is the id of order 3's unpaid fee order.
        JsonObject fee = server.data().first("payOrders", p -> Json.is(p, "kind", "housekeeping")
                && Json.is(p, "orderId", "3") && Json.is(p, "orderStatus", "1"));
        assertEquals(Json.str(fee, "id"), sent.getStringExtra("orderNo"));
        assertEquals("350.00", sent.getStringExtra("payMoney"));
        assertEquals("3", sent.getStringExtra("id"));
        assertEquals(MyData.sessionId, sent.getStringExtra("sessionId"));
        // The pay screen shows the same amount with a ￥ prefix.
        assertEquals("￥350.00", text(pay, R.id.tvPayMoney));
        assertEquals("保姆服务费", text(pay, R.id.tvPayName));
        // Result code 10 from the pay screen, even with null data, finishes the detail with result
        // code 10.
        shadowOf(info).receiveResult(sent, 10, null);
        assertTrue(info.isFinishing());
        assertEquals(10, shadowOf(info).getResultCode());
        // a paid order shows its result instead of the button
        HouseKeepingPropertyInfoActivity paid = openOrder(hk, 4, "搬家运输两车");
        assertEquals("支付成功", text(paid, R.id.pay_result));
        assertEquals(View.GONE, paid.findViewById(R.id.pay_bnt).getVisibility());
    }

    @Test
    public void editPendingOrderKeepsItsPhoto() {
        login(USER_PHONE);
        HouseKeepingAct hk = openHouseKeeping();
        HouseKeepingPropertyInfoActivity info = openOrder(hk, 1, "厨房和客厅需要深度保洁");
        // Only the adapter being set is awaited here; the count is checked on the edit form.
        waitUntil("photo shown", () -> ((GridView) info.findViewById(R.id.gridview)).getAdapter() != null);
        click(info, R.id.top_right_rl);
        waitUntil("edit opened", () -> shadowOf(info).peekNextStartedActivity() != null);
        HouseKeepingPropertyActivity edit = next(info, HouseKeepingPropertyActivity.class);
        GridView grid = (GridView) edit.findViewById(R.id.gridview);
        waitUntil("old photo downloaded", () -> grid.getAdapter().getCount() == 2);
        assertEquals("厨房和客厅需要深度保洁", text(edit, R.id.body));
        // When editing, the house label goes into houseAddress rather than village.
        assertEquals("阳光花园-1栋-1单元-101", text(edit, R.id.houseAddress));
        type(edit, R.id.body, "厨房、客厅和阳台需要深度保洁");
        click(edit, R.id.top_right_rl);
        waitUntil("saved", edit::isFinishing);
        assertEquals("家政服务修改成功", lastToast());
        JsonObject o = order(1);
        assertEquals("厨房、客厅和阳台需要深度保洁", Json.str(o, "content"));
        // The edit keeps the order's type "1" and exactly one entry in the comma-separated picture
        // field.
        assertEquals("1", Json.str(o, "type"));
        assertEquals(1, Json.str(o, "picture").split(",").length);
        assertFalse(Json.str(o, "picture").contains("hk_kitchen"));
        returnResult(info, edit);
        // A finished edit also makes the detail finish with code 10, and that result lets the list
        // show the new content.
        assertEquals(10, shadowOf(info).getResultCode());
        returnResult(hk, info);
        waitForRow(hk, 1, "厨房、客厅和阳台需要深度保洁");
    }
}
