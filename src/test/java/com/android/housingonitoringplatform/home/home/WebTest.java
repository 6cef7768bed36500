/*
 * Tests WebView screens and the bridge methods their pages call: booking a viewing, screens that
 * choose their page from intent extras, and an article screen with collect, share and comments.
 * listing starts WebActivity the way a house list does. fromPageThread runs a bridge call on a
 * separate thread and turns anything it throws into an assertion failure. openNotice waits for the
 * notice list and opens one row. Guest runs check that actions needing an account open the login
 * screen instead.
 */
package com.android.housingonitoringplatform.home.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.userRole.user.Discovered.act.PropertyMsgAct;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.MsgCommentAct;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.WebActivity;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.WebCommentAct;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.WebViewActivity;
import com.android.housingonitoringplatform.home.userRole.user.login.act.LoginActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import cn.sharesdk.onekeyshare.OnekeyShare;
import stubserver.Json;
import stubserver.StubServer;

/** Web pages: the phone / book-a-viewing bridge, pages by type, an article with comments and collect. */
public class WebTest extends HomeAreaTest {

    /** WebActivity the way the house lists open a listing's page. */
    private static WebActivity listing() {
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WebActivity.class);
        // MyData.sessionId is read when listing is called, so a listing started after login
        // carries the logged-in session.
        i.putExtra("url", Const.serviceMethod.SELL_HOUSE_HTML + "?sessionId=" + MyData.sessionId + "&id=1");
        i.putExtra("title", "阳光花园 3房2厅");
        i.putExtra("inType", "0");
        return start(WebActivity.class, i);
    }

    @Test
    public void aPageBooksAViewingThroughTheAppBridge() {
        WebActivity guest = listing();
        // houseRecord is the bridge method a page calls to book a viewing; for a guest it only
        // opens the login screen.
        guest.houseRecord("2", "1", "1", "1", "1");
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        login(USER_PHONE);
        WebActivity page = listing();
        page.houseRecord("2", "1", "1", "1", "1");
        Dialog visitors = dialog();
        ((EditText) visitors.findViewById(R.id.id_et_money)).setText("7");
        // A count of 7 leaves the sure button disabled, and only after it is changed to 2 can the
        // booking be sent.
        assertFalse(visitors.findViewById(R.id.tv_sure).isEnabled());
        ((EditText) visitors.findViewById(R.id.id_et_money)).setText("2");
        // Each booking adds a visitPermits row at the end, so the row at index before is the new
        // one.
        int before = rows("visitPermits").size();
        visitors.findViewById(R.id.tv_sure).performClick();
        waitUntil("booked", () -> lastToast().equals("申请成功，请等待业主确认"));
        JsonObject visit = rows("visitPermits").get(before);
        assertEquals(2, Json.num(visit, "applyVisitNumber", 0));
        // applyUserId "1" is the logged-in user, and the visitor count is stored as entered.
        assertEquals("1", Json.str(visit, "applyUserId"));

        // lookHouse with 9 visitors is refused with a toast and adds no permit, which leaves the
        // count at before plus one.
        page.lookHouse("2", "1", "1", "1", "9", "1");
        waitUntil("refused", () -> lastToast().equals("看房人数为1至6人"));
        assertEquals(before + 1, rows("visitPermits").size());
    }

    /** Calls the bridge the way the WebView does, on a thread of its own. */
    private static void fromPageThread(Runnable call) throws Exception {
        // A one-slot array carries the throwable out of the lambda, which cannot assign a local;
        // join makes the result visible before the assert reads it.
        Throwable[] failed = new Throwable[1];
        Thread page = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable t) {
                failed[0] = t;
            }
        });
        page.start();
        page.join();
        // The message is the failure's text, or "null" when the call succeeded.
        assertTrue(String.valueOf(failed[0]), failed[0] == null);
    }

    @Test
    public void aBookingCalledFromThePageThreadAsksForTheVisitorCount() throws Exception {
        login(USER_PHONE);
        WebActivity listing = listing();
        // After a call from a thread other than the main one, dialog() still finds the visitor
        // dialog showing once the looper runs.
        fromPageThread(() -> listing.houseRecord("2", "1", "1", "1", "1"));
        dialog().dismiss();

        java.util.HashMap<String, Object> rent = new java.util.HashMap<>();
        rent.put("fromType", 5);
        rent.put("id", "1");
        // With fromType 5 and an id, WebViewActivity registers itself as the "interactive" bridge,
        // which the next line checks.
        WebViewActivity page = start(WebViewActivity.class, new Intent(app(), WebViewActivity.class).putExtra("mapkey", rent));
        assertEquals(page, shadowOf((WebView) page.findViewById(R.id.id_webview)).getJavascriptInterface("interactive"));
        fromPageThread(() -> page.houseRecord("2", "1", "1", "1", "1"));
        assertTrue(dialog().findViewById(R.id.id_et_money) != null);
    }

    @Test
    public void webViewActivityLoadsThePageItsTypeNames() throws Exception {
        // intkey 1 selects the platform agreement page and its title.
        Intent agreement = new Intent(app(), WebViewActivity.class).putExtra("intkey", 1);
        WebViewActivity deal = start(WebViewActivity.class, agreement);
        assertEquals("平台协议", text(deal, R.id.top_title_tv));
        String url = url(deal.findViewById(R.id.id_webview));
        assertEquals(StubServer.BASE_URL + "/frontend/userRegisterDeal", url);
        assertTrue(page(url).contains("平台用户注册协议"));

        java.util.HashMap<String, Object> ad = new java.util.HashMap<>();
        // fromType 4 loads the url given in the map under the title "详情" and adds no bridge.
        ad.put("fromType", 4);
        ad.put("url", StubServer.BASE_URL + "/append/article/info?id=403");
        WebViewActivity notice = start(WebViewActivity.class, new Intent(app(), WebViewActivity.class).putExtra("mapkey", ad));
        assertEquals("详情", text(notice, R.id.top_title_tv));
        assertTrue(page(url(notice.findViewById(R.id.id_webview))).contains("关于住宅专项维修资金管理的通知"));
        assertTrue(shadowOf((WebView) notice.findViewById(R.id.id_webview)).getJavascriptInterface("interactive") == null);
    }

    /**
     * Waits for two notices plus the two extra rows, clicks the row at position row and returns
     * the comment screen it opened.
     */
    private static WebCommentAct openNotice(PropertyMsgAct notices, int row) {
        ListView list = notices.findViewById(R.id.listview);
        waitUntil("notices", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2 + 2);
        row(list, row).performClick();
        return next(notices, WebCommentAct.class);
    }

    @Test
    public void anArticleShowsItsCommentCountAndIsCollectedSharedAndCommented() throws Exception {
        PropertyMsgAct guestList = start(PropertyMsgAct.class, new Intent(app(), PropertyMsgAct.class).putExtra("intkey", 1));
        // Position 2 is the second notice, article 3.
        WebCommentAct guest = openNotice(guestList, 2);
        // The comment count comes back separately, after the page has loaded.
        waitUntil("count", () -> text(guest, R.id.tvCommentNum).equals("3"));
        // A guest's tap on the comment bar opens the login screen instead of the input box.
        click(guest, R.id.llBottom);
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        login(USER_PHONE);
        PropertyMsgAct notices = start(PropertyMsgAct.class, new Intent(app(), PropertyMsgAct.class).putExtra("intkey", 1));
        WebCommentAct article = openNotice(notices, 2);
        waitUntil("count", () -> text(article, R.id.tvCommentNum).equals("3"));
        String url = url(article.findViewById(R.id.webView));
        assertEquals(StubServer.BASE_URL + "/append/article/info?id=3", url);
        assertTrue(page(url).contains("关于开展物业服务质量检查的通知"));

        // The collect button toggles: the first tap adds one matching row, and the second removes
        // it.
        click(article, R.id.ivCollect);
        waitUntil("collected", () -> lastToast().equals("收藏成功"));
        // The user's collections of article 3 (type 3; other seeds collect other things with id 3).
        java.util.function.Supplier<java.util.List<JsonObject>> mine = () -> server.data().where("collections",
                c -> Json.is(c, "userId", 1) && Json.is(c, "collectionType", 3) && Json.is(c, "collectionContentId", 3));
        assertEquals(1, mine.get().size());
        click(article, R.id.ivCollect);
        waitUntil("uncollected", () -> lastToast().equals("已取消收藏"));
        assertTrue(mine.get().isEmpty());

        click(article, R.id.ivShare);
        assertEquals("关于开展物业服务质量检查的通知", OnekeyShare.lastTitle);
        assertEquals(url, OnekeyShare.lastUrl);

        click(article, R.id.llBottom);
        Dialog box = dialog();
        ((EditText) box.findViewById(R.id.etSendContent)).setText("检查结果什么时候公布？");
        box.findViewById(R.id.tvSend).performClick();
        waitUntil("commented", () -> text(article, R.id.tvCommentNum).equals("4"));
        assertEquals("评论成功", lastToast());
        assertEquals(1, server.data().where("articleComments", "content", "检查结果什么时候公布？").size());

        click(article, R.id.llCommentNum);
        // The comment list is started for a result, so it is taken from the for-result queue
        // rather than the plain one.
        Intent comments = shadowOf(article).getNextStartedActivityForResult().intent;
        assertEquals(MsgCommentAct.class.getName(), comments.getComponent().getClassName());
    }

    @Test
    public void anArticleClosedToCommentsSaysSo() {
        // intkey 3 opens the policy list, which sits in the screen's second fragment at index 1.
        PropertyMsgAct policies = start(PropertyMsgAct.class, new Intent(app(), PropertyMsgAct.class).putExtra("intkey", 3));
        ListView list = policies.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.listview);
        waitUntil("policies", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1 + 2);
        row(list, 1).performClick();
        WebCommentAct closed = next(policies, WebCommentAct.class);
        // An article closed to comments shows the tvNotComment note and hides the whole comment
        // bar.
        waitUntil("closed", () -> closed.findViewById(R.id.tvNotComment).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, closed.findViewById(R.id.llComment).getVisibility());
    }
}
