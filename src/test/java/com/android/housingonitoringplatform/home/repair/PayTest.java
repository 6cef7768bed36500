/*
 * Pays repair and housekeeping orders through CommonPayActivity and checks the page
 * WXPayEntryActivity shows, together with the server's pay orders and repair statuses.
 * handToWeChat taps pay and returns the intent meant for WXPayEntryActivity without starting it,
 * so a test can change server data first and start the result page afterwards. Whether WeChat
 * reports a payment is set by the static WXAPIFactory.paidForTests flag, while weChatNotifiesPaid
 * writes what a confirmed payment leaves on the server. When that write is skipped, as in the
 * housekeeping test, the page shows the abnormal-status message instead of success.
 */
package com.android.housingonitoringplatform.home.repair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootPageListSecurityFragment;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.HomePageActivity;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act.MyIndoorRepairDetailAct;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act.MyIntdoorRepairAct;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.CommonPayActivity;
import com.android.housingonitoringplatform.home.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;

import stubserver.Json;

/** Paying an order: CommonPayActivity, the WeChat stand-in, WXPayEntryActivity's result page. */
public class PayTest extends RepairTest {

    /**
     * The flag is static and outlives each test instance, so it is reset here to keep a paid
     * outcome from leaking into the next test.
     */
    @After
    public void unpaid() {
        WXAPIFactory.paidForTests = false;
    }

    /** Plays WeChat's server telling the backend that the repair order's pay order is paid. */
    private void weChatNotifiesPaid(String seriNumber, int repairId) {
        // Order status 2 on the pay order and statu 7 on the repair are the values the list test
        // later checks.
        server.data().first("payOrders", "seriNumber", seriNumber).addProperty("orderStatus", 2);
        repair(repairId).addProperty("statu", 7);
    }

    /** Taps 确认支付: the pay screen hands the order to WeChat, whose answer is for WXPayEntryActivity. */
    private static Intent handToWeChat(CommonPayActivity p) {
        // Tapping pay finishes the pay screen; the intent it left for WXPayEntryActivity is
        // returned unstarted.
        click(p, R.id.tvPay);
        waitUntil("handed to WeChat", p::isFinishing);
        Intent answer = shadowOf(p).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        return answer;
    }

    @Test
    public void anOrderLeftUnpaidInWeChatStaysUnpaid() {
        login(USER_PHONE);
        // The detail takes the repair id as the string extra stringkey, here "13".
        MyIndoorRepairDetailAct d = start(MyIndoorRepairDetailAct.class,
                new Intent(app(), MyIndoorRepairDetailAct.class).putExtra("stringkey", "13"));
        waitUntil("order", () -> text(d, R.id.tvStatsu).equals("待支付"));
        // The pay screen charges the ￥100.00 price, not the ￥120.00 service price shown beside it.
        assertEquals("￥100.00", text(d, R.id.tvPrice));
        assertEquals("￥120.00", text(d, R.id.tvServicePrice));
        clickText(row(view(d, R.id.listView), 0), "去支付");
        CommonPayActivity p = next(d, CommonPayActivity.class);
        assertEquals("下水道疏通", text(p, R.id.tvPayName));
        assertEquals("202612070013", text(p, R.id.tvPayOrderNo));
        assertEquals("￥100.00", text(p, R.id.tvPayMoney));

        WXPayEntryActivity w = start(WXPayEntryActivity.class, handToWeChat(p));
        // With paidForTests false the result page reports cancellation and closes, yet the pay
        // screen's result is 65 and the pay order keeps orderStatus 1 with a prepayId starting
        // with wx.
        assertEquals(65, shadowOf(p).getResultCode());
        assertEquals("PAY202612070013", MyData.seriNumber);
        assertEquals("取消了支付-2test", lastToast());
        assertTrue(w.isFinishing());
        assertEquals(1, Json.num(server.data().byId("payOrders", 1), "orderStatus", 0));
        assertTrue(Json.str(server.data().byId("payOrders", 1), "prepayId").startsWith("wx"));

        returnResult(d, p);
        waitUntil("reloaded", () -> text(d, R.id.tvStatsu).equals("待支付"));
        // Reloading after the cancelled payment leaves repair 13 at statu 3, still 待支付.
        assertEquals(3, Json.num(repair(13), "statu", 0));
    }

    @Test
    public void anOrderPaidFromTheListShowsPaidAndMovesOn() throws Exception {
        login(USER_PHONE);
        WXAPIFactory.paidForTests = true;
        // intkey 3 opens the indoor list; tabs 3 and 4 hold the to-pay and to-rate lists, one
        // order each before paying.
        MyIntdoorRepairAct i = start(MyIntdoorRepairAct.class, new Intent(app(), MyIntdoorRepairAct.class).putExtra("intkey", 3));
        FragmentStatePagerAdapter tabs = (FragmentStatePagerAdapter) ((ViewPager) view(i, R.id.viewPager)).getAdapter();
        ListView toPay = ((RootPageListSecurityFragment) tabs.getItem(3)).getListView();
        ListView toRate = ((RootPageListSecurityFragment) tabs.getItem(4)).getListView();
        waitUntil("order to pay", () -> count(toPay) == 1 && count(toRate) == 1);
        clickText(row(toPay, 0), "去支付");
        CommonPayActivity p = next(i, CommonPayActivity.class);
        assertEquals("202612070013", text(p, R.id.tvPayOrderNo));
        // The paid state is written after the hand-off and before the result page starts, so the
        // page finds the order paid.
        Intent answer = handToWeChat(p);
        weChatNotifiesPaid("PAY202612070013", 13);
        WXPayEntryActivity w = start(WXPayEntryActivity.class, answer);
        waitUntil("paid", () -> text(w, R.id.result_txt).equals("支付成功"));
        assertEquals("￥100.00", text(w, R.id.pay_money));
        assertEquals(View.VISIBLE, view(w, R.id.iv_3).getVisibility());
        assertEquals(7, Json.num(repair(13), "statu", 0));

        returnResult(i, p);
        // After payment the to-pay list is hidden and the paid order joins to-rate, making 2.
        waitUntil("lists reloaded", () -> toPay.getVisibility() == View.GONE && count(toRate) == 2);
        click(w, R.id.pay_finish_bnt);
        next(w, HomePageActivity.class);
    }

    /** The housekeeping order detail's call: strings in the extras, result 10 once WeChat has it. */
    private Intent housekeepingPay(String seriNumber) {
        // Every extra is a string, including the id and a remark holding the literal text "null".
        Bundle b = new Bundle();
        b.putString("id", "5");
        b.putString("sessionId", MyData.sessionId);
        b.putString("orderNo", "HK202612010005");
        b.putString("payMoney", "60.00");
        b.putString("seriNumber", seriNumber);
        b.putString("remark", "null");
        return new Intent(app(), CommonPayActivity.class).putExtras(b);
    }

    @Test
    public void housekeepingOrdersArePaidTheSameWayAndAnUnknownOneIsRefused() {
        login(USER_PHONE);
        server.data().insert("payOrders", Json.obj("seriNumber", "HKPAY0005", "userId", 1, "kind", "housekeeping",
                "orderId", 5, "payMoney", "60.00", "orderStatus", 1));
        // A seriNumber with no pay order on the server is refused with 订单不存在, and the pay screen
        // stays open.
        CommonPayActivity unknown = start(CommonPayActivity.class, housekeepingPay("HKPAY9999"));
        click(unknown, R.id.tvPay);
        waitUntil("refused", () -> "订单不存在".equals(lastToast()));
        assertTrue(!unknown.isFinishing());

        CommonPayActivity p = start(CommonPayActivity.class, housekeepingPay("HKPAY0005"));
        assertEquals("家政服务费用", text(p, R.id.tvPayName));
        assertEquals("HK202612010005", text(p, R.id.tvPayOrderNo));
        assertEquals("￥60.00", text(p, R.id.tvPayMoney));
        // Paid in WeChat, but WeChat's server has not told the backend yet: the page says so.
        WXAPIFactory.paidForTests = true;
        WXPayEntryActivity w = start(WXPayEntryActivity.class, handToWeChat(p));
        // This caller gets result 10, where the repair screens get 65.
        assertEquals(10, shadowOf(p).getResultCode());
        waitUntil("not paid yet", () -> text(w, R.id.result_txt).equals("订单状态异常，请稍后查询订单状态"));
    }
}
