/*
 * Tests entrusting my house to agency stores, starting from the house detail screen that
 * houseDetail() opens. delegations() opens the store list and waits until its adapter shows the
 * seeded store. One test adds a store through the candidate list and the sale form. Another
 * cancels the seeded delegation, and a third has the cancel refused after its record is removed
 * from the server. Each finished child's result is handed back to its parent by hand, and that is
 * what makes the parent reload.
 */
package com.android.housingonitoringplatform.home.myhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.AbsListView;
import android.widget.GridView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.act.EntrustActivity;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.act.EntrustStoreListActivity;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.act.HouseDetailAct;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.act.IntermediaryListActivity;

import org.junit.Test;

import com.google.gson.JsonObject;

/** Entrusting my house to agency stores; seeing and cancelling the delegations. */
public class EntrustTest extends MyHouseTest {

    private EntrustStoreListActivity delegations(HouseDetailAct detail) {
        click(detail, R.id.rlCommissioned);
        EntrustStoreListActivity list = next(detail, EntrustStoreListActivity.class);
        // The adapter is checked first because rows() returns an empty string for a list without
        // one, and the wait needs the seeded store's row.
        waitUntil("delegations listed", () -> stores(list).getAdapter() != null && rows(stores(list)).contains("安居房产(阳光店)"));
        return list;
    }

    private static AbsListView stores(EntrustStoreListActivity a) {
        return (AbsListView) a.findViewById(R.id.store_lv);
    }

    @Test
    public void entrustsMyHouseForSaleToAnotherStore() throws Exception {
        HouseDetailAct detail = houseDetail();
        EntrustStoreListActivity list = delegations(detail);
        click(list, R.id.top_right_rl);
        IntermediaryListActivity choose = next(list, IntermediaryListActivity.class);
        AbsListView candidates = (AbsListView) choose.findViewById(R.id.read_list);
        waitUntil("stores listed", () -> candidates.getAdapter() != null && rows(candidates).contains("乐家房产(翠湖店)"));
        // A store that already holds the delegation is left out of the candidates.
        assertFalse(rows(candidates).contains("安居房产(阳光店)"));
        // The store is chosen with the row's checkbox, and the top-right button confirms the
        // choice.
        row(candidates, "乐家房产(翠湖店)").findViewById(R.id.sel_cb).performClick();
        click(choose, R.id.top_right_rl);
        EntrustActivity form = next(choose, EntrustActivity.class);
        // The form opens with the house's saved sale values, so the price field reads 180 once
        // they load.
        waitUntil("saved sale shown", () -> "180".equals(text(form, R.id.sell_total_pay)));
        assertEquals("朝南", text(form, R.id.orientations));
        GridView grid = (GridView) form.findViewById(R.id.gridview);
        addPhoto(form, grid, "sale1.png");
        addPhoto(form, grid, "sale2.png");
        // refused first: a second submit uploads the pictures again and goes through
        type(form, R.id.sell_total_pay, "0");
        click(form, R.id.save);
        waitUntil("price refused", () -> "请填写正确的售价".equals(lastToast()));
        type(form, R.id.sell_total_pay, "185");
        click(form, R.id.save);
        waitUntil("entrusted", () -> form.isFinishing());
        assertEquals("委托成功", lastToast());
        // The stored sale must hold the new price and two pictures, and house 1 must now have two
        // delegations: the seeded one and the new store.
        JsonObject sale = server.data().first("houseSells", "houseId", 1);
        assertEquals("185", sale.get("sellTotalPay").getAsString());
        assertEquals(2, sale.get("houseSellPicture").getAsString().split(",").length);
        assertEquals(2, server.data().where("delegations", "houseId", 1).size());
        // Results go back in order, from the form to the chooser and then from the chooser to the
        // list, and the new store shows only after the list reloads.
        handBack(choose, form);
        handBack(list, choose);
        waitUntil("list reloaded", () -> rows(stores(list)).contains("乐家房产(翠湖店)"));
    }

    @Test
    public void cancelsADelegation() {
        HouseDetailAct detail = houseDetail();
        EntrustStoreListActivity list = delegations(detail);
        // The seeded store's del_tv asks for confirmation, and confirm() presses the dialog's sure
        // button.
        row(stores(list), "安居房产(阳光店)").findViewById(R.id.del_tv).performClick();
        confirm();
        // A successful cancel closes the store list and deletes record 601 on the server.
        waitUntil("cancelled", () -> list.isFinishing());
        assertEquals("已解除委托", lastToast());
        assertNull(row("delegations", 601));
        handBack(detail, list);
        // After the result comes back, the detail button reads 一键委托 instead of 委托详情.
        waitUntil("detail reloaded", () -> "一键委托".equals(text(detail, R.id.tvCommissioned)));
    }

    @Test
    public void aRefusedCancelLeavesTheListOpen() {
        EntrustStoreListActivity list = delegations(houseDetail());
        // Record 601 is removed on the server before the tap, so the cancel request is refused.
        server.data().remove("delegations", 601);
        row(stores(list), "安居房产(阳光店)").findViewById(R.id.del_tv).performClick();
        confirm();
        waitUntil("refused", () -> "委托不存在或已解除".equals(lastToast()));
        // When the cancel is refused, the list stays open.
        assertFalse(list.isFinishing());
    }
}
