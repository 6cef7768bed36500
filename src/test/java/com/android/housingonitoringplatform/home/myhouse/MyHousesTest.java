/*
 * Drives the bound-house screens from the My tab against the stub server and checks both the
 * toasts and the server's bindings and bindRecords data. Each test starts with myHouses, which
 * opens the list and waits for it to load. The test then works the owner form, the tenant form,
 * the SMS-code screen or a row's unbind button. ownerForm fills the owner form up to the bind
 * button, so both owner tests pick the same house, 阳光花园 2栋 1单元 302, stored on the server as house
 * 601. Checks that depend on a server reply go through waitUntil instead of asserting at once.
 */
package com.android.housingonitoringplatform.home.myhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AbsListView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.MyActivity;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.act.AddOwnerActivity;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.act.AddTenantActivity;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.act.HouseClaimsListAct;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.act.MyHouseActivity;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.MsgCodeActivity;

import org.junit.Test;

import com.google.gson.JsonObject;

/** My bound houses, binding as owner or tenant with an SMS code, unbinding. */
public class MyHousesTest extends MyHouseTest {

    /**
     * Opens the list from the My tab and returns only once the adapter is set and the seeded
     * 1栋-1单元-101 row is shown, so callers can read rows straight away.
     */
    private MyHouseActivity myHouses() {
        MyActivity my = loginToMyTab();
        click(my, R.id.ll3);
        MyHouseActivity houses = next(my, MyHouseActivity.class);
        waitUntil("houses listed", () -> list(houses).getAdapter() != null && rows(list(houses)).contains("阳光花园 1栋-1单元-101"));
        return houses;
    }

    private static AbsListView list(MyHouseActivity houses) {
        return (AbsListView) houses.findViewById(R.id.listView);
    }

    /**
     * Finds the stored binding for a user and a house. Both ids are compared as strings, so
     * numeric and text JSON values match alike. Bindings without a userId fail the has check and
     * are skipped. The tests read a null result as no binding.
     */
    private JsonObject binding(Object userId, Object houseId) {
        return server.data().first("bindings", b -> b.get("houseId").getAsString().equals(String.valueOf(houseId))
                && b.has("userId") && b.get("userId").getAsString().equals(String.valueOf(userId)));
    }

    @Test
    public void showsMyHousesAndMyAppealStatus() {
        MyHouseActivity houses = myHouses();
        assertTrue(rows(list(houses)).contains("张三"));
        waitUntil("appeal status shown", () -> houses.findViewById(R.id.tvRecode).getVisibility() == View.VISIBLE);
        assertEquals("绑定房源失败？点击进入一键申诉", text(houses, R.id.tvHouse));
        click(houses, R.id.rlAppeals);
        HouseClaimsListAct appeals = next(houses, HouseClaimsListAct.class);
        AbsListView list = (AbsListView) appeals.findViewById(R.id.listview);
        waitUntil("appeals listed", () -> rows(list).contains("阳光花园2栋1单元302"));
    }

    private AddOwnerActivity ownerForm(MyHouseActivity houses, String name) {
        click(houses, R.id.top_right_rl);
        // The top-right button opens a popup window; its ll1 entry leads to the owner form, and
        // ll2 leads to the tenant form.
        window(houses, R.id.ll1).findViewById(R.id.ll1).performClick();
        AddOwnerActivity add = next(houses, AddOwnerActivity.class);
        type(add, R.id.user_name, name);
        // Each picker row opens a chooser that is then filled from R.id.list, going village,
        // building, unit, door.
        click(add, R.id.rlVillage);
        pick(add, R.id.list, "阳光花园");
        click(add, R.id.rlBuidNo);
        pick(add, R.id.list, "2栋");
        click(add, R.id.rlUnitNo);
        pick(add, R.id.list, "1单元");
        click(add, R.id.rlDoorNo);
        pick(add, R.id.list, "302");
        return add;
    }

    @Test
    public void bindsMyHouseAsOwnerWithTheSmsCode() {
        MyHouseActivity houses = myHouses();
        AddOwnerActivity add = ownerForm(houses, "张三");
        click(add, R.id.banding_bnt);
        MsgCodeActivity code = opened(add, MsgCodeActivity.class);
        // the code went to the phone the property company registered for the house, not the login phone
        assertTrue(text(code, R.id.tvMsg).contains("（0088）"));
        // The code is taken from the SMS the stub server sent to that number, not from a fixed
        // value.
        type(code, R.id.et_code, server.lastSms("13700000088"));
        click(code, R.id.tv_bnt);
        waitUntil("bound", () -> code.isFinishing());
        assertEquals("绑定成功", lastToast());
        // Cleared before the result is handed back, so the wait below can only pass once the app
        // looks the home village up again and sets it to "1".
        MyData.HomeVillageId = null;
        handBack(add, code);
        waitUntil("home village looked up", () -> "1".equals(MyData.HomeVillageId));
        assertTrue(add.isFinishing());
        // The owner path stores bindType 1 for user 1 on house 601; the tenant test expects 3.
        assertEquals(1, binding(1, 601).get("bindType").getAsInt());
        waitUntil("list reloaded", () -> rows(list(houses)).contains("阳光花园 2栋-1单元-302"));
    }

    @Test
    public void ownerBindingRefusesAWrongNameOrCode() {
        MyHouseActivity houses = myHouses();
        AddOwnerActivity add = ownerForm(houses, "张三");
        // Overwrites the correct name so the first bind attempt is refused by the name check; the
        // name is restored for the second attempt.
        type(add, R.id.user_name, "张四");
        click(add, R.id.banding_bnt);
        waitUntil("name refused", () -> "业主姓名与房源登记信息不一致".equals(lastToast()));
        type(add, R.id.user_name, "张三");
        click(add, R.id.banding_bnt);
        MsgCodeActivity code = opened(add, MsgCodeActivity.class);
        // Types a code sure to differ from the one sent: if the last SMS was 000000 it enters
        // 111111, otherwise it enters 000000.
        type(code, R.id.et_code, "000000".equals(server.lastSms("13700000088")) ? "111111" : "000000");
        click(code, R.id.tv_bnt);
        waitUntil("code refused", () -> "验证码错误".equals(lastToast()));
        // After a wrong code the SMS screen stays open and no binding for user 1 on house 601
        // exists.
        assertFalse(code.isFinishing());
        assertNull(binding(1, 601));
    }

    @Test
    public void unbindsAHouse() {
        MyHouseActivity houses = myHouses();
        // The unbind button sits inside the row, so it is clicked on the row's child view. idle
        // lets the confirmation dialog appear before confirm answers it.
        row(list(houses), "1栋-1单元-101").findViewById(R.id.tvUnbind).performClick();
        idle();
        confirm();
        waitUntil("unbound", () -> "解绑成功".equals(lastToast()));
        assertFalse(rows(list(houses)).contains("1栋-1单元-101"));
        assertNull(binding(1, 1));
        // Besides deleting the binding, unbinding writes a bindRecords entry for house 1 with type
        // 2 and the user's name.
        assertTrue(server.data().first("bindRecords", r -> r.get("houseId").getAsInt() == 1
                && r.get("type").getAsInt() == 2 && "张三".equals(r.get("name").getAsString())) != null);
    }

    @Test
    public void bindsAHouseAsTenantWithTheSmsCode() {
        MyHouseActivity houses = myHouses();
        click(houses, R.id.top_right_rl);
        window(houses, R.id.ll2).findViewById(R.id.ll2).performClick();
        AddTenantActivity add = next(houses, AddTenantActivity.class);
        // typed as a user does, a character at a time (a pick elsewhere may have skipped one search)
        type(add, R.id.cell_name, "翠");
        type(add, R.id.cell_name, "翠湖");
        // Picks from the search results list, R.id.listview, unlike the R.id.list choosers used
        // for building, unit and door; the field must then hold the picked name.
        pick(add, R.id.listview, "翠湖苑");
        assertEquals("翠湖苑", text(add, R.id.cell_name));
        click(add, R.id.rlBuidNo);
        pick(add, R.id.list, "A座");
        click(add, R.id.rlUnitNo);
        pick(add, R.id.list, "1单元");
        click(add, R.id.rlDoorNo);
        pick(add, R.id.list, "1501");
        click(add, R.id.banding_bnt);
        MsgCodeActivity code = opened(add, MsgCodeActivity.class);
        assertTrue(text(code, R.id.tvMsg).contains("（0001）"));
        // Unlike the owner case, the tenant's code is read from the SMS sent to the logged-in
        // user's own phone.
        type(code, R.id.et_code, server.lastSms(USER_PHONE));
        click(code, R.id.tv_bnt);
        waitUntil("bound", () -> code.isFinishing());
        handBack(add, code);
        assertTrue(add.isFinishing());
        JsonObject b = binding(1, 5);
        // A tenant binding is stored with bindType 3 and flagAffirm 0. Its row then shows the
        // tvWaitComfrim marker, and tapping the row gives a no-permission toast instead of opening
        // details.
        assertEquals(3, b.get("bindType").getAsInt());
        assertEquals(0, b.get("flagAffirm").getAsInt());
        waitUntil("list reloaded", () -> rows(list(houses)).contains("翠湖苑 A座-1单元-1501"));
        View tenantRow = row(list(houses), "A座-1单元-1501");
        assertEquals(View.VISIBLE, tenantRow.findViewById(R.id.tvWaitComfrim).getVisibility());
        tenantRow.performClick();
        assertEquals("抱歉，您没有权限查看房源详情", lastToast());
    }
}
