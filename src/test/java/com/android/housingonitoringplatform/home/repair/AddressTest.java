/*
 * Drives the service-address screens against the stub server and checks both the shown rows and
 * the server's "serviceAddresses" records. The first test adds an address through each check of
 * the edit screen, edits another, makes a third the default by a tap and deletes it by a long
 * press and a confirm. The second opens the same list from a booking screen, where a long press
 * only asks to delete and a tap returns the picked address with result code 65. Both wait for the
 * two addresses the server holds for the user of USER_PHONE, the 阳光花园 one listed first.
 */
package com.android.housingonitoringplatform.home.repair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act.AddressListAct;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act.AppointmentOrderAct;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act.EditAddressAct;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import stubserver.Json;

/** Service addresses: list, add, edit, delete, default, pick one for an order. */
public class AddressTest extends RepairTest {

    /** The address list as the "my" tab's 我的地址 row opens it (intkey 1: view only). */
    private AddressListAct openAddresses() {
        // The login comes before the start, and the wait blocks until the list's adapter counts
        // both stored addresses.
        login(USER_PHONE);
        AddressListAct a = start(AddressListAct.class, new Intent(app(), AddressListAct.class).putExtra("intkey", 1));
        waitUntil("addresses", () -> count(view(a, R.id.listView)) == 2);
        return a;
    }

    /** A long press on the list's row, as a finger does it: down, held, up. */
    private static void longPress(ListView list, int position) {
        // getChildAt takes an index among the laid-out children, so the adapter position is
        // shifted by the first visible one; callers wait for the children to be laid out first, or
        // this row would be null.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Idles the main looper past the long-press timeout, plus a 200 ms margin, while the
        // finger is down, so the row's pending long-press callback runs before the UP arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        t = SystemClock.uptimeMillis();
        // A fresh timestamp is taken because the looper's clock moved on during the hold.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    @Test
    public void addsEditsSetsDefaultAndDeletesAddresses() throws Exception {
        AddressListAct a = openAddresses();
        ListView list = view(a, R.id.listView);
        // The seed address's province and city are shown with 省 and 市 appended.
        assertEquals("广东省(省)东莞市(市)东城区阳光花园1栋1单元101", texts(row(list, 0)).get(0));

        click(a, R.id.llBottom);
        EditAddressAct e = next(a, EditAddressAct.class);
        assertEquals("添加地址", text(e, R.id.tvTitle));
        // Each save tap checks the fields in order (name, phone, area, detail) and stops at the
        // first one that fails, so each tap yields exactly one toast; "1380000" has only seven
        // digits and fails the phone check.
        click(e, R.id.rlRight);
        assertEquals("请输入联系人姓名", lastToast());
        type(e, R.id.etName, "李梅");
        type(e, R.id.etPhone, "1380000");
        click(e, R.id.rlRight);
        assertEquals("请输入正确的联系方式", lastToast());
        type(e, R.id.etPhone, "13912345678");
        click(e, R.id.rlRight);
        assertEquals("请选择服务地区", lastToast());
        click(e, R.id.rlArea);
        // The area picker is the latest dialog; its three wheels are found by their tags, and
        // indices 2, 2 and 1 select the region the next assertion expects.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.getWindow().getDecorView().findViewWithTag("options1")).setValue(2);
        ((NumberPicker) picker.getWindow().getDecorView().findViewWithTag("options2")).setValue(2);
        ((NumberPicker) picker.getWindow().getDecorView().findViewWithTag("options3")).setValue(1);
        clickText(picker.getWindow().getDecorView(), "确定");
        assertEquals("广东(省)东莞(市)南城区", text(e, R.id.tvArea));
        click(e, R.id.rlRight);
        assertEquals("请输入详细的地址", lastToast());
        type(e, R.id.etDetailAddress, "鸿福路88号");
        click(e, R.id.rlRight);
        // The edit screen finishes only after the save succeeds; returnResult then hands its
        // result to the list, which reloads.
        waitUntil("saved", e::isFinishing);
        returnResult(a, e);
        waitUntil("listed first, as the default", () -> count(list) == 3
                && texts(row(list, 0)).get(0).equals("广东(省)东莞(市)南城区鸿福路88号"));
        assertEquals(1, server.data().where("serviceAddresses", r -> Json.bool(r, "defaultAddress")).size());

        // After the add, row 1 holds the seed address with server id 2, which the edit and the
        // check below both rely on.
        row(list, 1).findViewById(R.id.ivEdite).performClick();
        EditAddressAct edit = next(a, EditAddressAct.class);
        assertEquals("编辑地址", text(edit, R.id.tvTitle));
        assertEquals("翠湖苑A座1单元1501", text(edit, R.id.etDetailAddress));
        type(edit, R.id.etDetailAddress, "翠湖苑A座2单元1601");
        click(edit, R.id.rlRight);
        waitUntil("edited", edit::isFinishing);
        assertEquals("翠湖苑A座2单元1601", Json.str(server.data().byId("serviceAddresses", 2), "detail"));
        returnResult(a, edit);
        // A saved address becomes the default (the app always sends defaultAddress "1").
        waitUntil("shown edited, first", () -> texts(row(list, 0)).get(0).endsWith("翠湖苑A座2单元1601"));

        // View mode: a tap makes the address the default and the list stays.
        row(list, 2).performClick();
        // Row 2 is now server address 1; in view mode the tap only sets it as the default.
        waitUntil("default", () -> Json.bool(server.data().byId("serviceAddresses", 1), "defaultAddress"));
        assertTrue(!a.isFinishing());

        // longPress reads child views directly, so all three rows must be laid out first.
        waitUntil("laid out", () -> list.getChildCount() == 3);
        longPress(list, 2);
        confirm();
        waitUntil("deleted", () -> count(list) == 2);
        // The confirmed delete removes record 1 from the server as well as from the list.
        assertEquals(null, server.data().byId("serviceAddresses", 1));
    }

    @Test
    public void picksAnotherAddressForAnOrderAndALongPressOnlyAsksToDelete() {
        login(USER_PHONE);
        Map<String, String> service = new HashMap<>();
        service.put("id", "2");
        service.put("name", "电路故障检修");
        service.put("price", "100.00");
        AppointmentOrderAct o = start(AppointmentOrderAct.class,
                new Intent(app(), AppointmentOrderAct.class).putExtra("mapkey", (java.io.Serializable) service));
        waitUntil("default address", () -> text(o, R.id.tvAddress).endsWith("阳光花园1栋1单元101"));
        click(o, R.id.rlAddress);
        AddressListAct a = next(o, AddressListAct.class);
        ListView list = view(a, R.id.listView);
        // Both the adapter count and the laid-out children are awaited because longPress reads
        // child views.
        waitUntil("addresses", () -> count(list) == 2 && list.getChildCount() >= 2);

        longPress(list, 1);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertTrue("the long press also picked the row", !a.isFinishing());
        ask.findViewById(R.id.tv_cancel).performClick();
        idle();

        // In pick mode a tap finishes the list with result code 65, which returnResult passes back
        // to the booking screen.
        row(list, 1).performClick();
        assertTrue(a.isFinishing());
        assertEquals(65, shadowOf(a).getResultCode());
        returnResult(o, a);
        assertEquals("张三", text(o, R.id.tvName));
        assertEquals("广东省(省)东莞市(市)南城区翠湖苑A座1单元1501", text(o, R.id.tvAddress));
        // Picking an address for the order also makes it the default on the server.
        waitUntil("now the default", () -> Json.bool(server.data().byId("serviceAddresses", 2), "defaultAddress"));
    }
}
