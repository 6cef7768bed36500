/*
 * Drives the home screen and the screens it opens, each test starting activities, polling with
 * waitUntil for the server's replies, and then checking views, toasts, started intents or server
 * rows. Login state decides what loads: a guest gets one ad and no community card, while after
 * login(USER_PHONE) the home screen gets two ads and the card for the user's community. The helper
 * announced confirms the update dialog and runs the download service it queued. The helper banner
 * waits until the ad pager holds a given number of pages. Several tests change server rows between
 * steps so that a later reply differs.
 */
package com.android.housingonitoringplatform.home.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.DownLoadService;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.userRole.user.Discovered.act.PropertyMsgAct;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.HomePageActivity;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.HouseKeeping.act.HouseKeepingAct;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.MoreActivity;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.knowledge.act.KnowledgeActivity;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.left_selectCommunity.act.SearchCellActivity;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.message.act.MessageActivity;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.myCommunity.act.MyCommunityList;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act.RepairAct;
import com.android.housingonitoringplatform.home.userRole.user.MainActivity;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.WebActivity;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.WebViewActivity;
import com.android.housingonitoringplatform.home.userRole.user.login.act.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.zip.ZipFile;

import cn.sharesdk.onekeyshare.OnekeyShare;
import stubserver.StubServer;

/** The home screen: new version, banner, knowledge, my community, picking a community, shortcuts. */
public class HomePageTest extends HomeAreaTest {

    /**
     * Waits for the update dialog, checks its title and taps the positive button. It then builds
     * and starts the service that tap queued, because Robolectric records a started service
     * without running it. startCommand with start id 1 runs the download once. The result, an
     * installer intent or a failure toast, is left for the caller to check.
     */
    private AlertDialog announced(HomePageActivity home) {
        waitUntil("update announced", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新" + "版本更新提示", shadowOf(d).getTitle().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent service = shadowOf(app()).getNextStartedService();
        Robolectric.buildService(DownLoadService.class, service).create().startCommand(0, 1);
        return d;
    }

    @Test
    public void newVersionIsAnnouncedAndDownloaded() throws Exception {
        announced(start(HomePageActivity.class));
        // The installer intent may be started after announced returns, so it is polled for before
        // it is taken off the queue.
        waitUntil("installer opened", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK reaches the installer as a content URI under the app's file provider authority,
        // with the package-archive type set.
        assertEquals("content://com.android.housingonitoringplatform.home.fileprovider/downloads/housing_platform.apk",
                install.getData().toString());
        File apk = new File(app().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "housing_platform.apk");
        // Opening the saved file as a zip proves a whole package was written, and its version.txt
        // entry must begin with 1.1.0.
        try (ZipFile zip = new ZipFile(apk)) {
            assertTrue(new String(zip.getInputStream(zip.getEntry("version.txt")).readAllBytes(), "UTF-8")
                    .startsWith("1.1.0"));
        }
    }

    @Test
    public void aVersionGoneBeforeTheDownloadFails() {
        HomePageActivity home = start(HomePageActivity.class);
        // Waiting for the dialog first means the version check has already been answered before
        // the row is removed.
        waitUntil("update announced", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The test removes appVersions row 2 after the announcement but before the download, so
        // the download fails and only a toast follows.
        server.data().remove("appVersions", 2);
        announced(home);
        waitUntil("failure told", () -> lastToast().equals("下载失败，请稍后重试"));
        // peekNextStartedActivity leaves the queue untouched; null here means no installer was
        // started.
        assertTrue(shadowOf(app()).peekNextStartedActivity() == null);
    }

    /**
     * Polls until the ad pager's adapter exists and reports exactly ads pages, then returns the
     * pager. In these tests 1 means guest data and 2 means the logged-in community's data.
     */
    private static ViewPager banner(HomePageActivity home, int ads) {
        ViewPager pager = home.findViewById(R.id.adv_pager);
        waitUntil(ads + " ads", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == ads);
        return pager;
    }

    @Test
    public void theBannerShowsTheCommunitysAdsAndATapOpensOne() throws Exception {
        HomePageActivity guest = start(HomePageActivity.class);
        banner(guest, 1);
        // MyData.guanggao_list is static and holds the ads of the last reply, so its first title
        // tells which community's ads were loaded.
        assertEquals("平台家政服务八折优惠", MyData.guanggao_list.get(0).getTitle());

        login(USER_PHONE);
        HomePageActivity home = start(HomePageActivity.class);
        ViewPager pager = banner(home, 2);
        assertEquals("阳光花园夏季消防演练", MyData.guanggao_list.get(0).getTitle());
        // The pager is measured and laid out at an exact 480 by 200, so that its first page exists
        // as child 0 and can take the click.
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 200);
        pager.getChildAt(0).performClick();
        WebViewActivity ad = next(home, WebViewActivity.class);
        String url = url(ad.findViewById(R.id.id_webview));
        // The ad's detail address carries that ad's id, 2 for the community's first ad.
        assertEquals(StubServer.BASE_URL + "/append/ad/detail?id=2", url);
        // page fetches the same address over HTTP, because the shadow WebView only records the URL
        // and never renders the page.
        assertTrue(page(url).contains("阳光花园夏季消防演练"));
    }

    @Test
    public void knowledgeTeaserFullListSearchAndOpenOne() throws Exception {
        HomePageActivity home = start(HomePageActivity.class);
        ListView teaser = home.findViewById(R.id.handle_lv);
        // The teaser list is filled after the reply arrives, and the home screen asks for three
        // articles.
        waitUntil("3 teasers", () -> teaser.getAdapter() != null && teaser.getAdapter().getCount() == 3);
        // texts joins every visible text with "|", so a title directly followed by its view count
        // proves they sit in one row.
        assertTrue(texts(home).contains("小区公共收益如何分配|浏览量: 64 次"));
        clickItem(teaser, 0);
        WebActivity detail = next(home, WebActivity.class);
        assertEquals("详情", text(detail, R.id.top_title_tv));
        String url = url(detail.findViewById(R.id.webview));
        assertEquals(StubServer.BASE_URL + "/append/article/info?id=401", url);
        // The served page counts 65 views, one above the teaser's 64, once the detail has been
        // opened.
        assertTrue(page(url).contains("浏览 65 次"));
        click(detail, R.id.top_right_rl);
        // The share button hands OnekeyShare the article title and the page URL, which its static
        // last-call fields record.
        assertEquals("小区公共收益如何分配", OnekeyShare.lastTitle);
        assertEquals(url, OnekeyShare.lastUrl);

        click(home, R.id.rlMoreKnowledge);
        KnowledgeActivity list = next(home, KnowledgeActivity.class);
        ListView rows = list.findViewById(R.id.read_list);
        // The adapter counts two rows besides the articles, so four articles give 6 and one found
        // article gives 3.
        waitUntil("4 articles", () -> rows.getAdapter().getCount() == 4 + 2);
        type(list, R.id.etSearch, "用电");
        waitUntil("found one", () -> rows.getAdapter().getCount() == 1 + 2);
        // Position 1 is the single found article, just after the leading extra row, and it opens
        // article 2.
        clickItem(rows, 1);
        WebActivity found = next(list, WebActivity.class);
        assertEquals(StubServer.BASE_URL + "/append/article/info?id=2", url(found.findViewById(R.id.webview)));

        type(list, R.id.etSearch, "没有这篇");
        // A search with no match hides the list behind the ll_read block with its empty message.
        waitUntil("nothing found", () -> list.findViewById(R.id.ll_read).getVisibility() == View.VISIBLE);
        assertEquals("当前无任何知识库数据", text(list, R.id.msg_txt));
    }

    @Test
    public void myCommunityCardItsDetailAndTheListOfMyCommunities() throws Exception {
        HomePageActivity guest = start(HomePageActivity.class);
        banner(guest, 1);
        // As a guest the community card stays GONE; banner(guest, 1) ensures the home data has
        // arrived before this is checked.
        assertEquals(View.GONE, guest.findViewById(R.id.llCommunity).getVisibility());

        login(USER_PHONE);
        HomePageActivity home = start(HomePageActivity.class);
        waitUntil("card", () -> home.findViewById(R.id.llCommunity).getVisibility() == View.VISIBLE);
        // The card lists the name and then label and value pairs in order, so a single contains
        // check covers every figure.
        assertTrue(texts(home).contains("阳光花园|绿化率|35%|楼龄|2010|容积率|2.5%|楼栋数|2"));
        click(home, R.id.llCommunity);
        WebActivity detail = next(home, WebActivity.class);
        assertEquals("小区详情", text(detail, R.id.top_title_tv));
        String url = url(detail.findViewById(R.id.webview));
        assertEquals(StubServer.BASE_URL + "/append/village/villageinfo?id=1", url);
        // The detail page calls the bridge's call method with the community phone, and the test
        // then makes that same call directly, expecting a tel: intent.
        assertTrue(page(url).contains("interactive.call('0769-22000001')"));
        detail.call("0769-22000001");
        assertEquals("tel:0769-22000001", shadowOf(detail).getNextStartedActivity().getData().toString());

        click(home, R.id.rlMoreCommunity);
        MyCommunityList list = next(home, MyCommunityList.class);
        ListView rows = list.findViewById(R.id.read_list);
        waitUntil("one community", () -> rows.getAdapter().getCount() == 1 + 2);
        assertTrue(texts(list).contains("阳光花园|35%|2.5%|2010|2"));
        clickItem(rows, 1);
        // A row of the community list opens the same detail address as the home card, passed in
        // the url extra.
        assertEquals(url, next(list, WebActivity.class).getIntent().getStringExtra("url"));

        // Emptying the sessions table makes the saved session unknown to the server, so the list
        // request is refused and the empty block shows.
        server.data().all("sessions").clear();
        MyCommunityList expired = start(MyCommunityList.class);
        waitUntil("refused", () -> expired.findViewById(R.id.ll_read).getVisibility() == View.VISIBLE);
        assertEquals("当前无任何数据", text(expired, R.id.msg_txt));
    }

    @Test
    public void pickingAnotherCommunityMovesTheHomeScreenToIt() {
        login(USER_PHONE);
        HomePageActivity home = start(HomePageActivity.class);
        banner(home, 2);
        click(home, R.id.top_left_rl);
        SearchCellActivity pick = next(home, SearchCellActivity.class);
        ListView rows = pick.findViewById(R.id.lvSearchCell);
        // Before any search the picker lists two property companies.
        waitUntil("two companies", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        type(pick, R.id.etSearchCell, "没有");
        click(pick, R.id.tvSearchCell);
        // The note's text is set with every list; its showing tells the empty reply has come.
        waitUntil("none found", () -> pick.findViewById(R.id.tvSearchCellNoData).getVisibility() == View.VISIBLE
                && text(pick, R.id.tvSearchCellNoData).equals("没有找到相关物业"));
        type(pick, R.id.etSearchCell, "翠湖");
        click(pick, R.id.tvSearchCell);
        waitUntil("one company", () -> rows.getVisibility() == View.VISIBLE && rows.getAdapter().getCount() == 1);
        // The first tap picks a company, and the same list then shows that company's communities,
        // with the company name as the title. The second tap picks the community and finishes the
        // picker.
        clickItem(rows, 0);
        waitUntil("its communities", () -> "翠湖物业管理有限公司".equals(text(pick, R.id.top_title_tv))
                && rows.getAdapter().getCount() == 1 && texts(pick).contains("翠湖苑"));
        clickItem(rows, 0);
        assertTrue(pick.isFinishing());
        // Robolectric does not deliver the picker's result on its own, so the home screen is
        // handed the result intent by hand, with result code 1.
        shadowOf(home).receiveResult(pick.getIntent(), 1, shadowOf(pick).getResultIntent());
        idle();
        // The home screen now holds community 2, so the card shows that community's figures and
        // its ads are fetched again.
        assertEquals("2", MyData.HomeVillageId);
        assertTrue(texts(home).contains("翠湖苑|绿化率|40%|楼龄|2015|容积率|3.1%|楼栋数|1"));
        waitUntil("its ads", () -> MyData.guanggao_list.get(0).getTitle().equals("翠湖苑业主大会召开通知"));
        banner(home, 2);
    }

    @Test
    public void shortcutsAndTheConvenienceMenuOpenTheirScreens() {
        MainActivity main = start(MainActivity.class);
        // The home tab runs inside MainActivity's LocalActivityManager under the id "first", so
        // clicks on it start activities from the home activity.
        HomePageActivity home = (HomePageActivity) main.getLocalActivityManager().getActivity("first");
        // As a guest, the status area opens the login screen.
        click(home, R.id.user_stuts);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        click(home, R.id.bnt1);
        // bnt1 opens the property notices with intkey 1.
        assertEquals(1, next(home, PropertyMsgAct.class).getIntent().getIntExtra("intkey", 0));
        click(home, R.id.bnt3);
        assertEquals(RepairAct.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        click(home, R.id.bnt5);
        // bnt5 starts no screen and only shows a toast.
        assertEquals("正在与银行支付对接中,敬请期待...", lastToast());
        click(home, R.id.top_right_rl);
        next(home, MessageActivity.class);
        click(home, R.id.shopmall);
        assertEquals("社区商城", text(next(home, WebActivity.class), R.id.top_title_tv));
        click(home, R.id.bnt4);
        // bnt4 does not start a screen; it switches MainActivity's static tabhost to tab 1.
        assertEquals(1, MainActivity.tabhost.getCurrentTab());

        click(home, R.id.bnt8);
        MoreActivity more = next(home, MoreActivity.class);
        // The More screen lists the convenience group and its four services in this order.
        assertTrue(texts(more).contains("便民通|家政服务|维修服务|东莞口腔医院|联通业务"));
        click(more, R.id.ivBtnHouseKeepping);
        assertEquals(HouseKeepingAct.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        click(more, R.id.ivBtnMall);
        // ivBtnMall opens RepairAct, the same screen as bnt3.
        assertEquals(RepairAct.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        click(more, R.id.ivBtnHospital);
        WebActivity hospital = next(more, WebActivity.class);
        assertEquals("东莞口腔医院", text(hospital, R.id.top_title_tv));
        // An outside site gets no app bridge.
        assertTrue(shadowOf((WebView) hospital.findViewById(R.id.webview)).getJavascriptInterface("interactive") == null);
        click(more, R.id.ivBtnChianUnicom);
        assertEquals("联通业务", text(next(more, WebActivity.class), R.id.top_title_tv));
    }
}
