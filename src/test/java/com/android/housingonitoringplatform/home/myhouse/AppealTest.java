/*
 * Drives the house-appeal screens against the test server, and both tests start from the appeals
 * list that appeals() opens through the 我的 tab and my houses. One test fills the appeal form step
 * by step, checking each refusal toast before supplying the missing piece. It then checks the
 * stored complaint and its upload, and hands the form's result back so the list reloads. The other
 * test opens the seeded appeal and checks that its rejection reason and deed photo are shown.
 */
package com.android.housingonitoringplatform.home.myhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.MyActivity;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.act.HouseClaimsAct;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.act.HouseClaimsListAct;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.act.MyHouseActivity;

import org.junit.Test;

import com.google.gson.JsonObject;

/** Appealing a house binding with deed photos; my appeals and their review. */
public class AppealTest extends MyHouseTest {

    private HouseClaimsListAct appeals() {
        MyActivity my = loginToMyTab();
        click(my, R.id.ll3);
        MyHouseActivity houses = next(my, MyHouseActivity.class);
        // rlAppeals is tapped only after tvRecode has become visible, so the tap lands on a screen
        // that has loaded.
        waitUntil("appeals on record", () -> houses.findViewById(R.id.tvRecode).getVisibility() == View.VISIBLE);
        click(houses, R.id.rlAppeals);
        HouseClaimsListAct list = next(houses, HouseClaimsListAct.class);
        // rows() joins each row's texts with "|" and ends each row with a newline, so contains()
        // finds the seeded address in any row.
        waitUntil("appeals listed", () -> rows(list(list)).contains("阳光花园2栋1单元302"));
        return list;
    }

    private static AbsListView list(HouseClaimsListAct a) {
        return (AbsListView) a.findViewById(R.id.listview);
    }

    @Test
    public void appealsAHouseBindingWithDeedPhotos() throws Exception {
        HouseClaimsListAct list = appeals();
        click(list, R.id.rlRight);
        HouseClaimsAct form = next(list, HouseClaimsAct.class);
        // Submitting the untouched form shows that the owner name is checked first.
        click(form, R.id.rlRight);
        assertEquals("请填写房源的业主姓名", lastToast());
        type(form, R.id.etOwnerName, "张三");
        // The village name is typed in two steps before the suggestion is chosen; pick() waits
        // until the drop-down list shows the entry and then taps it.
        type(form, R.id.etVillageName, "阳");
        type(form, R.id.etVillageName, "阳光");
        pick(form, R.id.listview, "阳光花园");
        click(form, R.id.rlBuidNo);
        pick(form, R.id.listview, "2栋");
        click(form, R.id.rlUnitNo);
        pick(form, R.id.listview, "1单元");
        click(form, R.id.rlDoorNo);
        pick(form, R.id.listview, "302");
        type(form, R.id.etRemark, "房产证为本人名下，请核实");
        click(form, R.id.rlRight);
        // With the address complete, the only refusal left is the missing deed photo.
        assertEquals("请上传房产证相关图片", lastToast());
        addPhoto(form, (GridView) form.findViewById(R.id.gridview), "deed.png");
        // One picture added through the grid's last ("+") cell moves the counter to 1 of 4.
        assertEquals("房产证正面或购房合同（1/4)", text(form, R.id.tvPicNum));
        click(form, R.id.rlRight);
        waitUntil("appealed", () -> form.isFinishing());
        assertEquals("申诉已提交，请等待审核", lastToast());
        // The complaint with certstatus 0 is the new one awaiting review, and its houseCertificate
        // must name an upload the server holds.
        JsonObject appeal = server.data().first("houseComplaints", "certstatus", 0);
        assertEquals("302", appeal.get("doorNumber").getAsString());
        assertTrue(server.data().uploadById(appeal.get("houseCertificate").getAsString()) != null);
        // The form has finished, so its result is handed to the list, which is expected to reload
        // and show the appeal as 待审核.
        handBack(list, form);
        waitUntil("list refreshed", () -> rows(list(list)).contains("待审核"));
    }

    @Test
    public void showsMyAppealAndItsReview() {
        HouseClaimsListAct list = appeals();
        row(list(list), "阳光花园2栋1单元302").performClick();
        HouseClaimsAct detail = next(list, HouseClaimsAct.class);
        // The detail fills in asynchronously, so the other fields are read only after the
        // rejection reason appears.
        waitUntil("review shown", () -> "房产证照片不清晰，请重新上传".equals(text(detail, R.id.tvTurnDownReason)));
        assertEquals("张三", text(detail, R.id.etOwnerName));
        assertEquals("302", text(detail, R.id.tvDoorNo));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llTurnDownReasons).getVisibility());
        // For this rejected appeal the turn-down section is shown and llOtherPic stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.llOtherPic).getVisibility());
        // The photo counter is waited for separately because it only updates once the deed picture
        // has loaded.
        waitUntil("deed photo shown", () -> "房产证正面或购房合同（1/4)".equals(text(detail, R.id.tvPicNum)));
    }
}
