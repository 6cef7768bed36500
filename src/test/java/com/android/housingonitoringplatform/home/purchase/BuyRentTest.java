/*
 * Checks the user's buy-and-rent tab against the test server. It covers listings with condition
 * popups and search, listing web pages with the broker call and viewing applications, new
 * developments with floor plans and news, and nearby stores from a fixed location. Most tests
 * start HousePurchasingAct directly and change conditions through pick, with answered() called
 * before each new condition. Web pages are fetched again from the URL their WebView loaded. The
 * page's bridge calls are then run by calling the activity's methods with arguments parsed from
 * the HTML.
 */
package com.android.housingonitoringplatform.home.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.location.Location;
import android.location.LocationManager;
import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.housingonitoringplatform.home.userRole.user.HousePurchasing.act.HouseTypeDetailAct;
import com.android.housingonitoringplatform.home.userRole.user.HousePurchasing.act.NearTheStoreAct;
import com.android.housingonitoringplatform.home.userRole.user.HousePurchasing.act.NewHouseDetailAct;
import com.android.housingonitoringplatform.home.userRole.user.HousePurchasing.act.NewHouseInfoListAct;
import com.android.housingonitoringplatform.home.userRole.user.HousePurchasing.act.StoreDetailAct;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.WebViewActivity;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.WelcomeActivity;
import com.android.housingonitoringplatform.home.userRole.user.login.act.LoginActivity;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.shadows.ShadowDialog;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.userRole.user.HousePurchasing.act.HousePurchasingAct;
import com.android.housingonitoringplatform.home.userRole.user.MainActivity;

import org.junit.Test;

/** The user's buying/renting tab: listings, details, new developments, stores. */
public class BuyRentTest extends PurchaseTest {

    /** The "置业" tab of the user's main screen. */
    private HousePurchasingAct openTab() {
        // Opens the tab the way the main screen does. It clicks tab index 1 and then looks up its
        // child activity under the id "third ".
        MainActivity main = start(MainActivity.class);
        main.getTabHost().getTabWidget().getChildTabViewAt(1).performClick();
        idle();
        return (HousePurchasingAct) main.getLocalActivityManager().getActivity("third ");
    }

    /** Picks the row of the open condition popup that shows the text. */
    private void pick(String text) {
        // The popup is read again after the wait, so the one clicked is the popup that is actually
        // showing.
        waitUntil("popup shown", () -> popup().isShowing());
        PopupWindow p = popup();
        ListView list = p.getContentView().findViewById(R.id.listView);
        // Each row is built fresh from the adapter and the first one showing the text is clicked.
        // If no row matches, the AssertionError below fails the test, so a changed label does not
        // pass silently.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View v = list.getAdapter().getView(i, null, list);
            if (texts(v).contains(text)) {
                v.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void browseRentalSecondHandAndNewListingsWithFiltersAndSearch() {
        HousePurchasingAct a = openTab();
        ListView list = a.findViewById(R.id.listview);
        // The first rental page has 10 rows, and one load-more brings the list to 12.
        waitRows(list, 10);
        assertEquals(Arrays.asList("租房", "区域", "价格", "户型"), texts(a.findViewById(R.id.llCondition)));
        assertTrue(rowTexts(list, 0).containsAll(Arrays.asList("阳光花园 精装三房 拎包入住", "3200元/月", "精装", "近地铁")));
        loadMore(list);
        waitRows(list, 12);

        answered();
        click(a, R.id.conditionArea);
        // An area filter replaces the list with that area's rows, 5 for each of the two areas
        // picked.
        pick("南城区");
        waitRows(list, 5);
        answered();
        click(a, R.id.conditionArea);
        pick("东城区");
        waitRows(list, 5);
        // 南城区 also had 5 rows: wait for 东城区's own rows before the next condition is sent
        waitUntil("东城区's rows", () -> rowTexts(list, 0).contains("阳光花园 精装三房 拎包入住"));
        answered();
        click(a, R.id.conditionPrice);
        // The price range is applied on top of the 东城区 area, narrowing the 5 rows to 3.
        pick("1500-3000元");
        waitRows(list, 3);
        // Typing in the search box filters again within the current conditions, leaving 2 rows,
        // then none for "翠湖".
        type(a, R.id.etSearch, "花苑");
        waitRows(list, 2);
        assertEquals("东城花苑 两房近学校", rowTexts(list, 0).get(0));
        type(a, R.id.etSearch, "翠湖");
        waitUntil("nothing found", () -> a.findViewById(R.id.llNoData).getVisibility() == android.view.View.VISIBLE);
        assertEquals(a.getString(R.string.no_data), text(a, R.id.msg_txt));

        answered();
        click(a, R.id.conditionHouseType);
        // Switching to second-hand listings replaces the list with 4 rows priced in 万元. Picking 两室
        // narrows them to 1.
        pick("二手房");
        waitRows(list, 4);
        assertTrue(rowTexts(list, 0).contains("150万元"));
        answered();
        click(a, R.id.conditionStatus);
        pick("两室");
        waitRows(list, 1);

        answered();
        click(a, R.id.conditionHouseType);
        // Switching to new developments also relabels the condition bar. The price filter becomes
        // 均价 and the room filter becomes 状态.
        pick("新房");
        waitRows(list, 3);
        assertEquals(Arrays.asList("新房", "区域", "均价", "状态"), texts(a.findViewById(R.id.llCondition)));
        answered();
        click(a, R.id.conditionStatus);
        pick("售罄");
        waitRows(list, 1);
        assertTrue(rowTexts(list, 0).containsAll(Arrays.asList("南城·滨江华府", "售罄", "均价:32000/m²")));
    }

    /** The first page of listings of that house type, once it shows that many rows. */
    private ListView listOf(HousePurchasingAct a, String type, int rows) {
        // The initial 10 rental rows are awaited first, so the type switch is not overtaken by the
        // first load. The list is then returned once the requested number of rows is shown.
        ListView list = a.findViewById(R.id.listview);
        waitRows(list, 10);
        answered();
        click(a, R.id.conditionHouseType);
        pick(type);
        waitRows(list, rows);
        return list;
    }

    /** The page a WebView of the activity loaded, fetched from the server. */
    private static String page(WebViewActivity web) throws Exception {
        // The shadow WebView records the URL but renders nothing, so the page is downloaded again
        // from that URL.
        String url = shadowOf((WebView) web.findViewById(R.id.id_webview)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reading stops when read returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // The page text is decoded as UTF-8 so its Chinese content can be matched.
            return out.toString("UTF-8");
        }
    }

    /** Runs the "预约看房" button of a listing page: interactive.houseRecord(...) with its arguments. */
    private static void pressApply(WebViewActivity web, String page) {
        // The lazy groups capture the five single-quoted arguments of the first houseRecord call
        // in the page.
        Matcher m = Pattern.compile("interactive\\.houseRecord\\('(.*?)','(.*?)','(.*?)','(.*?)','(.*?)'\\)").matcher(page);
        assertTrue("no apply button", m.find());
        // The activity's bridge method is called directly with the parsed arguments, as the page's
        // script would call it.
        web.houseRecord(m.group(1), m.group(2), m.group(3), m.group(4), m.group(5));
        idle();
    }

    private static void enterCount(String count) {
        // The latest dialog is the visitor-count dialog that pressApply opened. The count is typed
        // and confirmed there.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.id_et_money)).setText(count);
        d.findViewById(R.id.tv_sure).performClick();
        idle();
    }

    @Test
    public void rentalDetailPageCallsTheBrokerAndAppliesToView() throws Exception {
        login(USER_PHONE, false);
        HousePurchasingAct a = start(HousePurchasingAct.class);
        ListView list = a.findViewById(R.id.listview);
        waitRows(list, 10);
        tapRow(list, 0);
        WebViewActivity web = next(a, WebViewActivity.class);
        String page = page(web);
        assertTrue(page.contains("阳光花园 精装三房 拎包入住") && page.contains("3200元/月") && page.contains("李四"));
        Matcher call = Pattern.compile("interactive\\.call\\('(.*?)'\\)").matcher(page);
        assertTrue(call.find());
        // Calling the bridge method with the number from the page starts a dial intent to the
        // broker's phone.
        web.call(call.group(1));
        assertEquals("tel:13800000002", nextIntent(web).getDataString());

        pressApply(web, page);
        enterCount("2");
        waitUntil("applied", () -> lastToast().equals("申请成功，请等待业主确认"));
        // The newest permit records, in order, the applicant, permit type, house, delegate,
        // visitor count 2 from the dialog and an unconfirmed flag 0.
        List<JsonObject> permits = server.data().all("visitPermits");
        JsonObject p = permits.get(permits.size() - 1);
        assertEquals(Arrays.asList("1", "1", "2", "1", "2", "0"), Arrays.asList(p.get("applyUserId").getAsString(),
                p.get("permitType").getAsString(), p.get("houseId").getAsString(), p.get("delegateId").getAsString(),
                p.get("applyVisitNumber").getAsString(), p.get("flagAffirm").getAsString()));

        // A second application for the same listing, even with another count, is refused and adds
        // no permit.
        pressApply(web, page);
        enterCount("3");
        waitUntil("refused twice", () -> lastToast().equals("您已申请过该房源的看房，请等待业主确认"));
        assertEquals(permits.size(), server.data().all("visitPermits").size());
    }

    @Test
    public void applyingWithoutLoginOpensLoginAndSecondHandPageNamesItsType() throws Exception {
        // No login here, so the apply button must send the user to the login screen instead of
        // opening the count dialog.
        HousePurchasingAct a = start(HousePurchasingAct.class);
        ListView list = listOf(a, "二手房", 4);
        tapRow(list, 0);
        WebViewActivity web = next(a, WebViewActivity.class);
        String page = page(web);
        assertTrue(page.contains("阳光花园 满五唯一 两房") && page.contains("150万元")
                && page.contains("houseRecord('4','1','2','1','1')"));
        pressApply(web, page);
        assertEquals(LoginActivity.class.getName(), nextIntent(web).getComponent().getClassName());
    }

    @Test
    public void newDevelopmentWithFloorPlanAndNews() throws Exception {
        HousePurchasingAct a = start(HousePurchasingAct.class);
        ListView list = listOf(a, "新房", 3);
        tapRow(list, 0);
        NewHouseDetailAct d = next(a, NewHouseDetailAct.class);
        waitUntil("news", () -> text(d, R.id.tvInformation).equals("最新资讯(3)"));
        waitUntil("detail", () -> text(d, R.id.tvTitle).equals("松山湖·翠园"));
        List<String> shown = texts(d.findViewById(R.id.llParent));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("相册:2张", "在售", "均价23000元/m²", "地铁盘",
                "建筑年代:", "2023", "绿化率:", "40%", "在售户型 (2)", "松山湖·翠园二期规划公示", "4008001234 购房热线")));
        click(d, R.id.tvPhone);
        assertEquals("tel:4008001234", nextIntent(d).getDataString());

        // A RecyclerView creates no child views until it is measured and laid out. It is given an
        // exact 1080×480 size so getChildAt(1), the second floor plan, exists.
        RecyclerView plans = d.findViewById(R.id.recycerview);
        plans.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        plans.layout(0, 0, 1080, 480);
        plans.getChildAt(1).performClick();
        HouseTypeDetailAct plan = next(d, HouseTypeDetailAct.class);
        assertEquals("2室2厅1卫 86m² 朝南", text(plan, R.id.tvInfo));
        assertTrue(texts(plan.getWindow().getDecorView()).containsAll(Arrays.asList("小户型", "紧凑两房，适合首置。")));

        click(d, R.id.tvInformation);
        NewHouseInfoListAct news = next(d, NewHouseInfoListAct.class);
        ListView newsList = news.findViewById(R.id.listview);
        waitRows(newsList, 3);
        assertTrue(rowTexts(newsList, 2).contains("松山湖·翠园首批房源开盘"));
        tapRow(newsList, 2);
        WebViewActivity article = next(news, WebViewActivity.class);
        assertTrue(page(article).contains("首批推出三百余套"));
    }

    @Test
    public void developmentWithoutPlansOrNewsAndOneThatIsGone() {
        HousePurchasingAct a = start(HousePurchasingAct.class);
        ListView list = listOf(a, "新房", 3);
        tapRow(list, 1);
        NewHouseDetailAct d = next(a, NewHouseDetailAct.class);
        waitUntil("detail", () -> text(d, R.id.tvTitle).equals("东城·御景湾"));
        // A development with no news hides llInfo, and one with no floor plans hides llHouseType.
        waitUntil("no news", () -> d.findViewById(R.id.llInfo).getVisibility() == View.GONE);
        assertEquals(View.GONE, d.findViewById(R.id.llHouseType).getVisibility());

        // The list on screen still shows development 3 after it is removed from the store. Tapping
        // its row therefore requests a development that no longer exists.
        server.data().remove("newHouses", 3);
        tapRow(list, 2);
        NewHouseDetailAct gone = next(a, NewHouseDetailAct.class);
        waitUntil("refused", () -> lastToast().equals("楼盘不存在"));
        assertTrue(texts(gone.findViewById(R.id.llParent)).contains("楼盘不存在"));
    }

    @Test
    public void nearbyStoresByLocationThenOneStoreAndItsBrokers() {
        // With both location permissions granted and a last known GPS fix set, any request for the
        // last location gets these coordinates.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(23.0110);
        here.setLongitude(113.7410);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // The welcome screen is started only for what it does at start-up; its activity is not
        // used afterwards.
        start(WelcomeActivity.class);

        HousePurchasingAct a = start(HousePurchasingAct.class);
        click(a, R.id.rlRight);
        NearTheStoreAct near = next(a, NearTheStoreAct.class);
        ListView stores = near.findViewById(R.id.listview);
        waitRows(stores, 2);
        // The first store row shows the store name, distance, rate, company, staff count, phone
        // and manager. The message is the row text so a mismatch shows what was found.
        assertTrue(rowTexts(stores, 0).toString(), rowTexts(stores, 0).containsAll(Arrays.asList(
                "乐家房产(翠湖店)", "56m", "82%", "乐家房产代理有限公司", "共1人", "13900000011", "黄店长")));
        assertEquals("安居房产(阳光店)", rowTexts(stores, 1).get(0));
        // The call button inside the first row dials that store's phone number.
        row(stores, 0).findViewById(R.id.rlCall).performClick();
        assertEquals("tel:13900000011", nextIntent(near).getDataString());

        tapRow(stores, 1);
        StoreDetailAct store = next(near, StoreDetailAct.class);
        ListView brokers = store.findViewById(R.id.listview);
        waitRows(brokers, 2);
        // texts(brokers) takes in the header views too, so the store name, company and broker
        // count come from the list's header.
        assertTrue(texts(brokers).containsAll(Arrays.asList("安居房产(阳光店)", "安居房产经纪有限公司", "经纪人个数(2)")));
        assertEquals(Arrays.asList("吴刚", "13900000007"), rowTexts(brokers, 1));
        // Tapping a broker row dials that broker directly rather than opening another screen.
        tapRow(brokers, 1);
        assertEquals("tel:13900000007", nextIntent(store).getDataString());
    }
}
