/*
 * Covers the "my repairs" screens: the status counts, the outdoor and indoor order pagers, and an
 * indoor order's detail. openMyRepairs logs in and waits for the counts; each count row then opens
 * a pager screen on the tab of its status, and tab() reads that tab's list straight from the pager
 * adapter's fragment. The tests act through the row buttons (remind, cancel, rate, book again,
 * change worker) and check both the reloaded lists and the stub server's "repairs" and
 * "repairMaintenances" records.
 */
package com.android.housingonitoringplatform.home.repair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootPageListSecurityFragment;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act.IndoorRepairServiceDetial;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act.MyIndoorRepairDetailAct;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act.MyIntdoorRepairAct;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act.MyOutdoorRepairAct;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act.MyRepairAct;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act.OutdoorRepairDetail;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.ChangeWorkerActivity;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.CommentActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import stubserver.Json;

/** My repairs: counts, my outdoor repairs, my indoor orders and an order's detail. */
public class MyRepairTest extends RepairTest {

    /** My repairs, as the "my" tab's 我的报修 row opens it (with intkey 1). */
    private MyRepairAct openMyRepairs() {
        login(USER_PHONE);
        MyRepairAct a = start(MyRepairAct.class, new Intent(app(), MyRepairAct.class).putExtra("intkey", 1));
        // The wait is on the indoor total only, and the first test reads the outdoor counts right
        // after it as well.
        waitUntil("counts", () -> !text(a, R.id.tvIndoorAllOrderNum).isEmpty());
        return a;
    }

    /** The list of the pager's tab. */
    private static ListView tab(android.app.Activity a, int index) {
        // The cast holds only while each page of the pager is a RootPageListSecurityFragment;
        // index counts tabs from 0.
        ViewPager pager = view(a, R.id.viewPager);
        return ((RootPageListSecurityFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(index))
                .getListView();
    }

    @Test
    public void countsRepairsByStatusAndListsMyOutdoorOnesByTab() {
        MyRepairAct a = openMyRepairs();
        // The outdoor counts run in the order all, pending, processing, processed, completed and
        // forwarded.
        assertEquals(Arrays.asList("2", "1", "0", "1", "0", "0"), Arrays.asList(text(a, R.id.tvOutdoorAllOrderNum),
                text(a, R.id.tvOutdoorPendingOrderNum), text(a, R.id.tvOutdoorProcessingOrderNum),
                text(a, R.id.tvOutdoorProcessedOrderNum), text(a, R.id.tvOutdoorCompletedOrderNum),
                text(a, R.id.tvOutdoorForwardedOrderNum)));
        // Each of the six indoor statuses has one order, so the total is 6.
        assertEquals(Arrays.asList("6", "1", "1", "1", "1", "1", "1"), Arrays.asList(text(a, R.id.tvIndoorAllOrderNum),
                text(a, R.id.tvIndoorPendingOrderNum), text(a, R.id.tvIndoorProcessingOrderNum),
                text(a, R.id.tvIndoorProcessedOrderNum), text(a, R.id.tvIndoorPayedOrderNum),
                text(a, R.id.tvIndoorCompletedOrderNum), text(a, R.id.tvIndoorCanceledOrderNum)));

        click(a, R.id.llOutdoorProcessedOrder);
        MyOutdoorRepairAct o = next(a, MyOutdoorRepairAct.class);
        // The processed-orders row opens the outdoor pager on tab 3, the tab of orders waiting to
        // be rated.
        assertEquals(3, ((ViewPager) view(o, R.id.viewPager)).getCurrentItem());
        waitUntil("all mine", () -> count(tab(o, 0)) == 2);
        waitUntil("to rate", () -> count(tab(o, 3)) == 1 && rowTexts(tab(o, 3)).contains("地下车库排水沟堵塞积水"));
        // Tab 2, the processing tab, is empty, since no outdoor repair is in that status.
        assertEquals(0, count(tab(o, 2)));
        row(tab(o, 3), 0).performClick();
        next(o, OutdoorRepairDetail.class);

        // 已取消 is the last tab; the row passes status 8 as the tab index, which the pager caps.
        click(a, R.id.llIndoorCanceledOrder);
        MyIntdoorRepairAct i = next(a, MyIntdoorRepairAct.class);
        // The tab index checked here is 6, the last of the seven indoor tabs.
        assertEquals(6, ((ViewPager) view(i, R.id.viewPager)).getCurrentItem());
        waitUntil("cancelled one", () -> count(tab(i, 6)) == 1 && rowTexts(tab(i, 6)).contains("202611290016"));
    }

    @Test
    public void remindsThenCancelsAPendingIndoorOrder() {
        MyRepairAct a = openMyRepairs();
        click(a, R.id.llIndoorAllOrder);
        MyIntdoorRepairAct i = next(a, MyIntdoorRepairAct.class);
        // Tab 0 lists all six indoor orders, the pending 202612100011 first.
        ListView all = tab(i, 0);
        waitUntil("orders", () -> count(all) == 6);
        List<String> first = texts(row(all, 0));
        assertTrue(first.toString(), first.containsAll(Arrays.asList("202612100011", "待处理", "水管漏水维修", "我要催单", "取消订单")));
        // The first reminder raises remindCount on repair 11 to 1; a second one is refused with a
        // toast and leaves the count unchanged.
        clickText(row(all, 0), "我要催单");
        waitUntil("reminded", () -> "催单成功，商家会尽快为您处理".equals(lastToast()));
        assertEquals(1, Json.num(repair(11), "remindCount", 0));
        clickText(row(all, 0), "我要催单");
        waitUntil("only once", () -> "您已经催过单了，请耐心等待".equals(lastToast()));

        // A confirmed cancel sets statu to 8 on the server and drops the order from the all tab,
        // from 6 rows to 5.
        clickText(row(all, 0), "取消订单");
        confirm();
        waitUntil("cancelled", () -> count(all) == 5);
        assertEquals(8, Json.num(repair(11), "statu", 0));
        assertEquals("订单已取消", lastToast());
    }

    @Test
    public void ratingAnOrderFromTheListRefreshesItAndAFinishedOneIsBookedAgain() {
        MyRepairAct a = openMyRepairs();
        click(a, R.id.llIndoorPayedOrder);
        MyIntdoorRepairAct i = next(a, MyIntdoorRepairAct.class);
        // The paid-orders row opens the pager on tab 4, where the order waiting to be rated is
        // listed.
        ListView toRate = tab(i, 4);
        waitUntil("order to rate", () -> count(toRate) == 1);
        clickText(row(toRate, 0), "去评价");
        CommentActivity c = next(i, CommentActivity.class);
        type(c, R.id.comment_body, "师傅很细心");
        click(c, R.id.comment_bnt);
        waitUntil("rated", c::isFinishing);
        // Returning the rating's result reloads the tabs: the to-rate list is hidden, and the
        // finished tab grows to two rows, including 202612030014.
        returnResult(i, c);
        ListView done = tab(i, 5);
        waitUntil("tabs reloaded", () -> toRate.getVisibility() == View.GONE
                && count(done) == 2 && rowTexts(done).contains("202612030014"));
        assertEquals("师傅很细心", Json.str(repair(14), "resultRemark"));

        // Book again opens the service's detail with the service id, "2", as "stringkey".
        clickText(row(done, 0), "再次预约");
        IndoorRepairServiceDetial s = next(i, IndoorRepairServiceDetial.class);
        assertEquals("2", s.getIntent().getStringExtra("stringkey"));
    }

    @Test
    public void orderDetailShowsTheOrderAndAsksForAnotherWorker() {
        MyRepairAct a = openMyRepairs();
        click(a, R.id.llIndoorProcessingOrder);
        MyIntdoorRepairAct i = next(a, MyIntdoorRepairAct.class);
        waitUntil("processing one", () -> count(tab(i, 2)) == 1);
        // Tab 2 holds the one order in progress, whose detail shows worker 黄师傅.
        row(tab(i, 2), 0).performClick();
        MyIndoorRepairDetailAct d = next(i, MyIndoorRepairDetailAct.class);
        waitUntil("detail", () -> text(d, R.id.tvStatsu).equals("处理中"));
        assertEquals("空调清洗维修", text(d, R.id.tvServiceName));
        assertEquals("维修人: 黄师傅", text(d, R.id.tvWorkerName));
        assertEquals("202612090012", text(d, R.id.tvOrderNo));
        assertTrue(text(d, R.id.tvAddress).endsWith("东城区阳光花园1栋1单元101"));
        ListView steps = view(d, R.id.listView);
        clickText(row(steps, 0), "更换维修工人");
        ChangeWorkerActivity w = next(d, ChangeWorkerActivity.class);
        // Submitting without a reason only shows a toast and keeps the screen open.
        click(w, R.id.reason_bnt);
        assertEquals("请选择更换原因后再进行提交...", lastToast());
        click(w, R.id.select_reason);
        pickInPopup("对维修人员不满意");
        type(w, R.id.reason_body, "迟到两个小时");
        click(w, R.id.reason_bnt);
        // With a reason picked from the popup, the screen finishes once the server has changed the
        // worker.
        waitUntil("asked", w::isFinishing);
        assertEquals("已为您更换维修人员", lastToast());
        returnResult(d, w);
        // After the result comes back, the detail reloads and shows the new worker in both its
        // header and its first step row.
        waitUntil("new worker", () -> text(d, R.id.tvWorkerName).equals("维修人: 周师傅"));
        assertTrue(texts(row(steps, 0)).toString(), texts(row(steps, 0)).contains("处理人:周师傅"));
        // The typed reason is stored on maintenance record 4 as changeReasonDetail.
        assertEquals("迟到两个小时", Json.str(server.data().byId("repairMaintenances", 4), "changeReasonDetail"));

        click(d, R.id.llService);
        // The service row of the detail opens the service with id "3".
        assertEquals("3", next(d, IndoorRepairServiceDetial.class).getIntent().getStringExtra("stringkey"));
    }
}
