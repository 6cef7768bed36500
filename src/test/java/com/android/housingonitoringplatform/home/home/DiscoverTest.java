/*
 * Robolectric tests for the Discover screens run against the stub server: DiscoverAct's summary of
 * the latest item per section, PropertyMsgAct's tabbed lists and search, BusinessHistoryAct's
 * timeline, and BusinessActivity's cooperation form. PropertyMsgAct is started with an "intkey"
 * section number, which DiscoverAct's rows pass as 1, 2 and 3. Dates are formatted with the app's
 * DateUtil, so the expected texts follow its output for the given timestamps.
 */
package com.android.housingonitoringplatform.home.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.DateUtil;
import com.android.housingonitoringplatform.home.userRole.user.Discovered.act.BusinessActivity;
import com.android.housingonitoringplatform.home.userRole.user.Discovered.act.BusinessHistoryAct;
import com.android.housingonitoringplatform.home.userRole.user.Discovered.act.DiscoverAct;
import com.android.housingonitoringplatform.home.userRole.user.Discovered.act.PropertyMsgAct;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.WebCommentAct;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.WebViewActivity;
import com.android.housingonitoringplatform.home.userRole.user.login.act.LoginActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Map;

import cn.sharesdk.onekeyshare.OnekeyShare;
import stubserver.Json;
import stubserver.StubServer;

/** The Discover tab: the latest of each section, notice and policy lists, history, cooperation. */
public class DiscoverTest extends HomeAreaTest {

    /**
     * Builds the expected day text with the app's own formatter rather than a fixed string, so the
     * day shown for a timestamp matches whatever that formatter produces.
     */
    private static String day(long ms) {
        return DateUtil.formatByTimeStamp(ms, "MM月dd日");
    }

    @Test
    public void theLatestItemOfEachSectionOpensItsSection() {
        DiscoverAct discover = start(DiscoverAct.class);
        waitUntil("latest", () -> texts(discover).contains("房屋信息|关于住宅专项维修资金管理的通知|" + day(1701000000000L)));
        assertTrue(texts(discover).contains("物业信息|物业管理协会开展服务标准化培训|" + day(1700800000000L)
                + "|中介信息|房地产中介协会发布年度诚信经纪人名单|" + day(1700900000000L)
                + "|发展历程|上线房屋租赁备案服务|" + day(1694000000000L) + "|商务合作|东莞房产市场服务监管平台欢迎您的加入！"));
        // In order, the house, property and intermediary rows open PropertyMsgAct with "intkey" 1,
        // 2 and 3.
        int[] rows = {R.id.llHouse, R.id.llProperty, R.id.llIndermediary};
        for (int i = 0; i < rows.length; i++) {
            click(discover, rows[i]);
            Intent section = shadowOf(discover).getNextStartedActivity();
            assertEquals(PropertyMsgAct.class.getName(), section.getComponent().getClassName());
            assertEquals(i + 1, section.getIntExtra("intkey", 0));
        }
        click(discover, R.id.llBusinessHistory);
        next(discover, BusinessHistoryAct.class);
        click(discover, R.id.llBusiness);
        next(discover, BusinessActivity.class);
    }

    /**
     * Takes the fragment at `index` in the support fragment manager and waits until its list holds
     * `rows` data rows plus 2 more adapter entries.
     */
    private static ListView tab(PropertyMsgAct act, int index, int rows) {
        ListView list = act.getSupportFragmentManager().getFragments().get(index).getView().findViewById(R.id.listview);
        waitUntil(rows + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == rows + 2);
        return list;
    }

    @Test
    public void noticeAndPolicyListsAreSearchedAndOpened() throws Exception {
        // Section 2 has 通知公告 and 政策法规 tabs, with one row in each.
        PropertyMsgAct property = start(PropertyMsgAct.class, new Intent(app(), PropertyMsgAct.class).putExtra("intkey", 2));
        assertTrue(texts(property).contains("通知公告|政策法规"));
        ListView notices = tab(property, 0, 1);
        assertTrue(shown(notices).contains("物业管理协会开展服务标准化培训|20人已阅读"));
        tab(property, 1, 1);

        PropertyMsgAct gov = start(PropertyMsgAct.class, new Intent(app(), PropertyMsgAct.class).putExtra("intkey", 1));
        ListView list = tab(gov, 0, 2);
        View page = gov.getSupportFragmentManager().getFragments().get(0).getView();
        // Searching "维修" in section 1's first tab narrows its two rows to one; that row opens
        // article 403 with the stub server's info URL.
        type(gov, R.id.etSearch, "维修");
        waitUntil("found", () -> list.getAdapter().getCount() == 1 + 2);
        row(list, 1).performClick();
        WebCommentAct open = next(gov, WebCommentAct.class);
        Map<?, ?> article = (Map<?, ?>) open.getIntent().getSerializableExtra("mapkey");
        assertEquals("403", article.get("id"));
        assertEquals(StubServer.BASE_URL + "/append/article/info?id=403", url(open.findViewById(R.id.webView)));

        ((android.widget.EditText) page.findViewById(R.id.etSearch)).setText("没有这条");
        waitUntil("none", () -> page.findViewById(R.id.llNoData).getVisibility() == View.VISIBLE);
        assertEquals(app().getString(R.string.no_data), ((android.widget.TextView) page.findViewById(R.id.msg_txt)).getText().toString());
    }

    @Test
    public void theDevelopmentHistoryTimelineOpensAnEntry() throws Exception {
        BusinessHistoryAct history = start(BusinessHistoryAct.class);
        ListView list = history.findViewById(R.id.listview);
        waitUntil("entries", () -> list.getAdapter().getCount() == 3 + 2);
        // The timeline groups entries under year headers, and each entry shows its MM月dd day and a
        // 【详情】 link.
        assertTrue(texts(history).contains("发展历程|下拉刷新|2023年|" + DateUtil.formatByTimeStamp(1694000000000L, "MM月dd")
                + "|上线房屋租赁备案服务【详情】|" + DateUtil.formatByTimeStamp(1678000000000L, "MM月dd")
                + "|全市物业服务企业接入平台【详情】|2022年|"));
        row(list, 1).performClick();
        WebViewActivity entry = next(history, WebViewActivity.class);
        String url = url(entry.findViewById(R.id.id_webview));
        assertEquals(StubServer.BASE_URL + "/append/business_cooperation_process/info?id=433", url);
        // `page(url)` fetches the entry's page so its content can be checked.
        assertTrue(page(url).contains("市房地产中介协会"));
        // The share button hands the entry title and page URL to OnekeyShare, whose last values
        // are checked.
        click(entry, R.id.top_right_rl);
        assertEquals("上线房屋租赁备案服务", OnekeyShare.lastTitle);
        assertEquals(url, OnekeyShare.lastUrl);
    }

    private static void submit(BusinessActivity form, String name, String phone, String remark) {
        type(form, R.id.etName, name);
        type(form, R.id.etPhone, phone);
        type(form, R.id.etRemark, remark);
        click(form, R.id.btnCommit);
    }

    @Test
    public void aBusinessCooperationRequestIsCheckedAndSubmitted() {
        BusinessActivity guest = start(BusinessActivity.class);
        // The fields are validated in order: name, then phone (a 7-digit number is refused), then
        // the cooperation text.
        submit(guest, "", "13900001111", "合作");
        assertEquals("请输入联系人姓名", lastToast());
        submit(guest, "陈先生", "1390000", "合作");
        assertEquals("请输入正确联系人电话", lastToast());
        submit(guest, "陈先生", "13900001111", "");
        assertEquals("请输入合作要项", lastToast());
        // Valid input from a guest is sent to login, and the form stays open.
        submit(guest, "陈先生", "13900001111", "小区智能门禁合作");
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        waitUntil("refused", () -> lastToast().equals("请先登录") && !guest.isFinishing());

        login(USER_PHONE);
        BusinessActivity form = start(BusinessActivity.class);
        // Logged in, the submit closes the form and stores one request with the typed address and
        // the user id "1".
        type(form, R.id.etAddress, "东城区阳光路100号");
        submit(form, "陈先生", "13900001111", "小区智能门禁合作");
        waitUntil("sent", () -> form.isFinishing());
        assertEquals("提交成功，我们会尽快与您联系", lastToast());
        JsonObject request = rows("businessCooperations").get(0);
        assertEquals("东城区阳光路100号", Json.str(request, "address"));
        assertEquals("1", Json.str(request, "userId"));
    }
}
