/*
 * Walks the indoor-service screens against the stub server: the category pager down to a
 * subcategory's services, search with sorting, a search tapped twice, a service's detail with
 * collect, call and comments, the provider's page, and booking. openIndoorServices reaches the
 * service list through the repair home page and waits for the five seeded services. openService
 * taps a data row and waits until the detail's name and comment count are filled, so later asserts
 * read loaded data. Tests that collect or book log in first, and the test without a login expects
 * LoginActivity instead. Booking picks its time with pickTime and checks the new order in the
 * server's "repairs" records.
 */
package com.android.housingonitoringplatform.home.repair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act.AppointmentOrderAct;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act.BusinessDetailsAct;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act.IndoorRepairAct;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act.IndoorRepairListAct;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act.IndoorRepairSearchAct;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act.IndoorRepairServiceDetial;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act.IndoorRepairTypeAct;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act.IndoorServiceCommentListAct;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act.MyIndoorRepairDetailAct;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act.RepairAct;
import com.android.housingonitoringplatform.home.userRole.user.login.act.LoginActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import stubserver.Json;

/** Indoor services: categories, search, a service and its provider, comments, booking. */
public class IndoorServiceTest extends RepairTest {

    /**
     * Opens the list by the same tap a user makes on the repair home page rather than starting
     * IndoorRepairAct directly.
     */
    private IndoorRepairAct openIndoorServices() {
        RepairAct home = start(RepairAct.class);
        click(home, R.id.ivbIndoorRepair);
        IndoorRepairAct a = next(home, IndoorRepairAct.class);
        // The wait holds until all five seeded services are in the adapter.
        waitUntil("services", () -> count(view(a, R.id.listView)) == 5);
        return a;
    }

    /**
     * row is a data-row index, so any header of the list is skipped by row().
     */
    private IndoorRepairServiceDetial openService(IndoorRepairAct a, int row) {
        row(view(a, R.id.listView), row).performClick();
        IndoorRepairServiceDetial s = next(a, IndoorRepairServiceDetial.class);
        // Waits on both the name and the comment count, so the detail and its comments are loaded
        // before the caller's asserts.
        waitUntil("service shown", () -> !text(s, R.id.tvServiceName).isEmpty()
                && !text(s, R.id.tvCommentNum).isEmpty());
        return s;
    }

    @Test
    public void browsesServicesByCategoryAndSubcategory() {
        IndoorRepairAct a = openIndoorServices();
        // Each service row shows its name, price, order count, a truncated service range ending in
        // "..", and its praise rate.
        List<String> first = texts(row(view(a, R.id.listView), 0));
        assertTrue(first.toString(), first.containsAll(Arrays.asList("水管漏水维修", "￥80.00", "3人成交",
                "服务范围: 东城区、南城区、莞城..", "50%好评")));
        ViewPager pager = view(a, R.id.viewPager);
        // The category pager holds a single page, on which 水电维修 is tapped.
        waitUntil("categories", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1);
        clickText(pager, "水电维修");
        IndoorRepairTypeAct t = next(a, IndoorRepairTypeAct.class);
        GridView children = view(t, R.id.gridViewType);
        ListView list = view(t, R.id.listview);
        waitUntil("subcategories and services", () -> count(children) == 6 && count(list) == 2);
        assertEquals("水电维修", text(t, R.id.tvTitle));
        // llExpend shows all seven subcategories instead of six and switches its label to 收起.
        click(t, R.id.llExpend);
        assertEquals(7, count(children));
        assertEquals("收起", text(t, R.id.tvMore));
        // A subcategory opens its own list screen titled with the subcategory's name.
        clickText(children, "电路维修");
        IndoorRepairListAct l = next(t, IndoorRepairListAct.class);
        waitUntil("its services", () -> count(view(l, R.id.listview)) == 1);
        assertTrue(rowTexts(view(l, R.id.listview)).contains("电路故障检修"));
        assertEquals("电路维修", text(l, R.id.tvTitle));
    }

    @Test
    public void searchesServicesAndSortsThem() {
        IndoorRepairAct a = openIndoorServices();
        // rlRight opens the search screen; tvRight runs the search on the typed text.
        click(a, R.id.rlRight);
        IndoorRepairSearchAct s = next(a, IndoorRepairSearchAct.class);
        ListView list = view(s, R.id.listView);
        type(s, R.id.etSearch, "维修");
        click(s, R.id.tvRight);
        waitUntil("found", () -> count(list) == 3);
        assertTrue(texts(row(list, 0)).contains("水管漏水维修"));
        click(s, R.id.condition);
        // After sorting by price from high to low, the three results run from 空调清洗维修 in row 0 to
        // 水管漏水维修 in row 2.
        pickInPopup("价格高到低");
        waitUntil("dearest first", () -> texts(row(list, 0)).contains("空调清洗维修")
                && texts(row(list, 2)).contains("水管漏水维修"));
        // A search that matches nothing shows the llNoData view.
        type(s, R.id.etSearch, "搬家");
        click(s, R.id.tvRight);
        waitUntil("none", () -> view(s, R.id.llNoData).getVisibility() == View.VISIBLE);
    }

    /** The user taps search twice before any reply comes: once both replies are in, each result is listed once. */
    @Test
    public void searchTappedTwiceListsTheResultsOnce() {
        IndoorRepairAct a = openIndoorServices();
        click(a, R.id.rlRight);
        IndoorRepairSearchAct s = next(a, IndoorRepairSearchAct.class);
        ListView list = view(s, R.id.listView);
        type(s, R.id.etSearch, "维修");
        synchronized (server) { // the server answers only after both taps
            click(s, R.id.tvRight);
            click(s, R.id.tvRight);
        }
        // The wait accepts three or more rows, and the exact count is checked only after
        // answered(); if a second reply appended its three rows again, the count would be six.
        waitUntil("results listed", () -> count(list) >= 3);
        answered();
        assertEquals(3, count(list));
        assertTrue(texts(row(list, 0)).contains("水管漏水维修"));
    }

    @Test
    public void serviceDetailIsCollectedCalledAndItsCommentsListed() {
        // Collecting needs a logged-in user, so the login comes before the service is opened.
        login(USER_PHONE);
        IndoorRepairServiceDetial s = openService(openIndoorServices(), 0);
        assertEquals("水管漏水维修", text(s, R.id.tvServiceName));
        assertEquals("成交量 3", text(s, R.id.tvOrderNum));
        assertEquals("安心家修服务有限公司", text(s, R.id.tvServiceStoreName));
        assertEquals("用户评论(2)", text(s, R.id.tvCommentNum));
        assertTrue(rowTexts(view(s, R.id.listViewComment)).contains("师傅很专业，很快修好了"));
        assertEquals("收藏", text(s, R.id.tvCollect));

        // Each tap toggles the label and adds or removes the server record that savedService
        // finds.
        click(s, R.id.llCollect);
        waitUntil("collected", () -> text(s, R.id.tvCollect).equals("已收藏"));
        assertTrue(savedService() != null);
        click(s, R.id.llCollect);
        waitUntil("uncollected", () -> text(s, R.id.tvCollect).equals("收藏"));
        assertTrue(savedService() == null);

        click(s, R.id.llCall);
        // The call button starts an ACTION_DIAL intent whose data is the provider's tel: number.
        Intent dial = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0769-22100001", dial.getDataString());

        // rlMoreComment opens the full comment list; a comment left without text is listed as
        // 此用户没有填写评价.
        click(s, R.id.rlMoreComment);
        IndoorServiceCommentListAct c = next(s, IndoorServiceCommentListAct.class);
        waitUntil("all comments", () -> count(view(c, R.id.listview)) == 2);
        assertEquals("查看评论", text(c, R.id.tvTitle));
        assertTrue(rowTexts(view(c, R.id.listview)).contains("此用户没有填写评价"));
    }

    /** User 1's saved service 1 on the server. */
    private JsonObject savedService() {
        // The content id and type are compared as strings and the user id as the number 1, so only
        // a record stored in those forms matches.
        return server.data().first("collections", c -> Json.is(c, "collectionContentId", "1")
                && Json.is(c, "collectionType", "4") && Json.is(c, "userId", 1));
    }

    @Test
    public void withoutLoginCollectingAndBookingAskForLogin() {
        // Without a login, both collecting and booking open LoginActivity instead of acting.
        IndoorRepairServiceDetial s = openService(openIndoorServices(), 0);
        click(s, R.id.llCollect);
        next(s, LoginActivity.class);
        click(s, R.id.tvReservation);
        next(s, LoginActivity.class);
    }

    @Test
    public void providerPageFiltersItsServicesAndListsAllItsComments() {
        IndoorRepairServiceDetial s = openService(openIndoorServices(), 0);
        // The provider page loads its name, its services and its comment count separately, so the
        // wait checks all three.
        click(s, R.id.rlServiceStore);
        BusinessDetailsAct b = next(s, BusinessDetailsAct.class);
        ListView services = view(b, R.id.listViewRecommend);
        waitUntil("provider", () -> text(b, R.id.tvName).equals("安心家修服务有限公司") && count(services) == 3
                && !text(b, R.id.tvCommentNum).isEmpty());
        assertEquals("67%好评", text(b, R.id.tvStarNum));
        assertEquals("用户评论(3)", text(b, R.id.tvCommentNum));
        GridView tags = view(b, R.id.gridViewType);
        assertEquals(3, count(tags));
        // Tapping one of the three service tags filters the provider's services to that tag and
        // shows the tag in tvTag.
        clickText(tags, "洗衣机维修");
        waitUntil("filtered", () -> count(services) == 1 && rowTexts(services).contains("洗衣机维修"));
        assertEquals("洗衣机维修", text(b, R.id.tvTag));
        click(b, R.id.rlMoreComment);
        IndoorServiceCommentListAct c = next(b, IndoorServiceCommentListAct.class);
        waitUntil("all its comments", () -> count(view(c, R.id.listview)) == 3);
    }

    /** Picks the year/month/day/hour in the time picker shown last and confirms. */
    private static void pickTime(Calendar when) {
        // Takes the latest dialog, so the time picker must be the last dialog opened before the
        // call.
        Dialog d = ShadowDialog.getLatestDialog();
        View root = d.getWindow().getDecorView();
        ((NumberPicker) root.findViewWithTag("year")).setValue(when.get(Calendar.YEAR));
        ((NumberPicker) root.findViewWithTag("month")).setValue(when.get(Calendar.MONTH) + 1);
        ((NumberPicker) root.findViewWithTag("day")).setValue(when.get(Calendar.DAY_OF_MONTH));
        ((NumberPicker) root.findViewWithTag("hours")).setValue(when.get(Calendar.HOUR_OF_DAY));
        clickText(root, "确定");
    }

    @Test
    public void booksAServiceAtTheDefaultAddressWithAPhoto() throws Exception {
        login(USER_PHONE);
        // Data row 2 is 电路故障检修, service id 2, which the booked order must carry.
        IndoorRepairServiceDetial s = openService(openIndoorServices(), 2);
        assertEquals("电路故障检修", text(s, R.id.tvServiceName));
        click(s, R.id.tvReservation);
        // The reservation tap waits on a server reply before opening the booking screen; for a
        // service with an open order that reply raises the dialog of the last test instead.
        AppointmentOrderAct o = nextAfterReply(s, AppointmentOrderAct.class);
        waitUntil("default address", () -> text(o, R.id.tvName).equals("张三"));
        assertEquals("电路故障检修", text(o, R.id.tvServiceName));
        click(o, R.id.btnBottom);
        assertEquals("请选择预约时间", lastToast());
        // A time one day in the past is rejected with a toast, so the picker is opened again for a
        // valid one.
        Calendar past = Calendar.getInstance();
        past.add(Calendar.DAY_OF_MONTH, -1);
        click(o, R.id.rlServiceTime);
        pickTime(past);
        assertEquals("预约日期必须大于当前日期", lastToast());
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DAY_OF_MONTH, 2);
        click(o, R.id.rlServiceTime);
        pickTime(when);
        type(o, R.id.etRemark, "插座冒火花");
        addGalleryPhoto(o, view(o, R.id.gridView), "socket.jpg");
        click(o, R.id.btnBottom);
        waitUntil("booked", o::isFinishing);
        // The new order is found on the server by its remark, since its id is not known
        // beforehand.
        JsonObject order = server.data().first("repairs", r -> Json.str(r, "content").equals("插座冒火花"));
        assertEquals(1, Json.num(order, "statu", 0));
        assertEquals("2", Json.str(order, "productId"));
        assertEquals("阳光花园1栋1单元101", Json.str(order, "addressDetail"));
        // The uploaded photo is stored as a path under /upload/u.
        assertTrue(Json.str(order, "picture").contains("/upload/u"));
        Calendar booked = Calendar.getInstance();
        // serviceTime holds epoch milliseconds; only the day of the year is compared with the time
        // that was picked.
        booked.setTimeInMillis(Json.num(order, "serviceTime", 0));
        assertEquals(when.get(Calendar.DAY_OF_YEAR), booked.get(Calendar.DAY_OF_YEAR));
        // After booking, the order's detail opens with the new order's id as "stringkey".
        MyIndoorRepairDetailAct d = nextAfterReply(o, MyIndoorRepairDetailAct.class);
        assertEquals(Json.str(order, "id"), d.getIntent().getStringExtra("stringkey"));
        waitUntil("new order shown", () -> text(d, R.id.tvStatsu).equals("待处理"));
    }

    @Test
    public void bookingAgainWhileAnOrderIsOpenAsksFirst() {
        login(USER_PHONE);
        IndoorRepairServiceDetial s = openService(openIndoorServices(), 0);
        click(s, R.id.tvReservation);
        // Service 0 already has the open order 202612100011, so the tap asks first, and confirming
        // goes on to the booking screen.
        waitUntil("asked", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("您已预约过该服务，订单202612100011正在处理中，确定要再次预约吗？",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title));
        confirm();
        next(s, AppointmentOrderAct.class);
    }

    /**
     * Reads a TextView under any root view, such as a dialog's decor view, where the
     * activity-based text helper does not reach.
     */
    private static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }
}
