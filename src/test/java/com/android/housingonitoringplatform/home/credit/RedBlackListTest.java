/*
 * Tests the red/black list screen, the integrity score tabs, and the company, manager and broker
 * detail screens against the stub server's credit data. Each test starts with `openLists`, which
 * fills the `act` and `list` fields; `choose` then switches among the lists through the title
 * popup while the same fragment is reused. Checks read the shown rows as flat lists of texts.
 * Detail pages are paged and refreshed by the `pull` helper, which drags the pull-to-refresh
 * scroll view with synthetic touches. Server rows are added or removed during a test to produce
 * the empty and missing cases.
 */
package com.android.housingonitoringplatform.home.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.RedAndBlackList.activity.IntegrityAct;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.RedAndBlackList.activity.ManagerDetailAct;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.RedAndBlackList.activity.PropertyDetialPulltorefreshAct;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.RedAndBlackList.activity.RedAndBlackListAct;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.RedAndBlackList.fragment.IntegrityListFragment;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.RedAndBlackList.fragment.PropertyRedBlackListFragment;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;

import stubserver.Json;

/** The red and black lists, integrity scores, company and person details. */
public class RedBlackListTest extends CreditTest {

    /**
     * Set by `openLists`; every test must call it first.
     */
    private RedAndBlackListAct act;
    /**
     * `choose` does not replace this fragment, so the field stays valid after each switch of list.
     */
    private PropertyRedBlackListFragment list;

    /** Home's 红黑榜 button opens the screen on 物业公司红榜. */
    private void openLists() {
        act = fromHome(R.id.bnt6, RedAndBlackListAct.class);
        // The screen's first fragment is taken as the list fragment.
        list = (PropertyRedBlackListFragment) act.getSupportFragmentManager().getFragments().get(0);
        waitUntil("property red list", () -> rowTexts(list.getListView()).contains("阳光物业服务有限公司"));
    }

    /** Picks a list from the title's popup. */
    private void choose(String title) {
        // Tapping the title opens a popup whose grid holds the list names.
        click(act, R.id.llTitle);
        PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        // Picking a name must close the popup and show that name as the title.
        clickRow((GridView) pop.getContentView().findViewById(R.id.gridview), title);
        assertEquals(title, text(act, R.id.tvTitle));
        assertFalse(pop.isShowing());
    }

    @Test
    public void browsesTheEightListsWithSearch() {
        openLists();
        // The red list shows the red company with its score, not the black one.
        assertFalse(rowTexts(list.getListView()).contains("翠湖物业管理有限公司"));
        assertTrue(rowTexts(list.getListView()).contains("诚信分:92"));
        choose("物业公司黑榜");
        // Waits for the new rows to appear and the old ones to go, so stale rows from the previous
        // list cannot satisfy the check.
        waitUntil("property black list", () -> rowTexts(list.getListView()).contains("翠湖物业管理有限公司")
                && !rowTexts(list.getListView()).contains("阳光物业服务有限公司"));
        choose("中介公司红榜");
        waitUntil("agency red list", () -> rowTexts(list.getListView()).contains("门店数量:1"));
        choose("项目经理人黑榜");
        waitUntil("manager black list", () -> rowTexts(list.getListView()).contains("黄丽"));
        choose("经纪人红榜");
        waitUntil("broker red list", () -> rowTexts(list.getListView()).contains("吴刚")
                && rowTexts(list.getListView()).contains("李四"));
        // A broker that is only on the black list must not appear on the red list.
        assertFalse(rowTexts(list.getListView()).contains("郑洁"));

        // Typing "吴" filters the list down to names containing it; clearing the text brings back
        // the full list.
        list.getView().<android.widget.EditText>findViewById(R.id.etSearch).setText("吴");
        waitUntil("search", () -> !rowTexts(list.getListView()).contains("李四"));
        assertTrue(rowTexts(list.getListView()).contains("吴刚"));
        list.getView().<android.widget.EditText>findViewById(R.id.etSearch).setText("");
        waitUntil("search cleared", () -> rowTexts(list.getListView()).contains("李四"));

        choose("经纪人黑榜");
        waitUntil("broker black list", () -> rowTexts(list.getListView()).contains("郑洁")
                && !rowTexts(list.getListView()).contains("吴刚"));
        // Confirms from the server's data that the row just shown on the black list is typed
        // "black".
        assertEquals("black", Json.str(server.data().first("creditLists", "name", "郑洁"), "listType"));
    }

    @Test
    public void browsesIntegrityScoresByTab() {
        openLists();
        // The right-hand title button opens the integrity score screen.
        click(act, R.id.tvRight);
        IntegrityAct integrity = next(act, IntegrityAct.class);
        IntegrityListFragment property = tab(integrity, 0);
        waitUntil("property tab", () -> rowTexts(property.getListView()).contains("翠湖物业管理有限公司"));
        java.util.List<String> rows = rowTexts(property.getListView());
        // The test requires this company's name as the second text of the flattened rows, so it is
        // sensitive to row order and layout.
        assertEquals(rows.toString(), "阳光物业服务有限公司", rows.get(1));
        assertTrue(rows.contains("是否红黑榜:黑榜") && rows.contains("是否限制投标:是") && rows.contains("诚信分:78"));
        property.getView().<android.widget.EditText>findViewById(R.id.etSearch).setText("翠湖");
        waitUntil("search", () -> !rowTexts(property.getListView()).contains("阳光物业服务有限公司"));

        IntegrityListFragment brokers = tab(integrity, 3);
        // The broker tab lists all three brokers, whether they are on a red list, a black list or
        // neither.
        waitUntil("broker tab", () -> rowTexts(brokers.getListView()).containsAll(
                java.util.Arrays.asList("李四", "吴刚", "郑洁", "诚信分:70")));

        // A row opens the company's detail: an intermediary shows its stores.
        IntegrityListFragment agencies = tab(integrity, 1);
        waitUntil("agency tab", () -> rowTexts(agencies.getListView()).contains("乐家房产代理有限公司"));
        // The company's detail page shows store and broker counts. Its second tab lists only that
        // company's stores, which is why the other company's store is absent at 745.
        clickRow(agencies.getListView(), "安居房产经纪有限公司");
        PropertyDetialPulltorefreshAct detail = next(integrity, PropertyDetialPulltorefreshAct.class);
        assertTrue(texts(detail.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                "安居房产经纪有限公司", "门店数量:1", "经纪人数量:2", "诚信分:88", "是否红黑榜:红榜")));
        ListView records = detail.findViewById(R.id.listView);
        waitUntil("records", () -> rowTexts(records).contains("未公示服务收费标准"));
        ((TabLayout) detail.findViewById(R.id.tablayout)).getTabAt(1).select();
        waitUntil("stores", () -> rowTexts(records).contains("安居房产(阳光店)"));
        assertFalse(rowTexts(records).contains("乐家房产(翠湖店)"));
    }

    /**
     * Selects tab `index`, idles so the pager catches up, and asks the pager's adapter for the
     * page object at that position.
     */
    private static IntegrityListFragment tab(IntegrityAct act, int index) {
        ((TabLayout) act.findViewById(R.id.tablayout)).getTabAt(index).select();
        idle();
        ViewPager pager = act.findViewById(R.id.viewPager);
        return (IntegrityListFragment) pager.getAdapter().instantiateItem(pager, index);
    }

    @Test
    public void companyDetailPagesAndRefreshesItsRecords() {
        openLists();
        clickRow(list.getListView(), "阳光物业服务有限公司");
        PropertyDetialPulltorefreshAct detail = next(act, PropertyDetialPulltorefreshAct.class);
        assertTrue(texts(detail.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                "阳光物业服务有限公司", "小区数量:1", "小区荣誉:2", "诚信分:92", "往年平均诚信分:90",
                "未处理报修:2", "地址:东城区阳光路88号", "是否限制投标:否")));
        ListView records = detail.findViewById(R.id.listView);
        // The first page of records holds 10 rows.
        waitUntil("first page", () -> records.getAdapter().getCount() == 10);
        assertTrue(rowTexts(records).contains("年度业主满意度测评第一"));

        PullToRefreshScrollView scroll = detail.findViewById(R.id.pullToScrollView);
        pull(detail, scroll, true);
        // Pulling up at the bottom loads the next page, which brings 2 more rows (12 in total); a
        // further pull gets the no-more-data toast.
        waitUntil("second page", () -> records.getAdapter().getCount() == 12);
        assertTrue(rowTexts(records).contains("-3") && rowTexts(records).contains("+5"));
        pull(detail, scroll, true);
        waitUntil("end", () -> "没有更多数据了".equals(lastToast()));

        // A new record with score 2 and the current time is added for property 1 to show that a
        // refresh picks it up.
        server.data().insert("creditRecords", Json.obj("targetType", "property", "targetId", 1,
                "info", "电梯困人30分钟内解救", "creator", "市场监管局", "score", 2,
                "createTime", System.currentTimeMillis()));
        pull(detail, scroll, false);
        // After pulling down to refresh, the newest record comes first.
        waitUntil("refreshed", () -> rowTexts(records).get(0).equals("电梯困人30分钟内解救"));
        // A refresh reloads only the first page, so the count returns to 10.
        assertEquals(10, records.getAdapter().getCount());

        ((TabLayout) detail.findViewById(R.id.tablayout)).getTabAt(1).select();
        // The second tab of the detail page shows the company's honours.
        waitUntil("honours", () -> rowTexts(records).contains("2022年度绿色社区"));
    }

    /** A finger drags the scrolled-to-the-end page upwards (up), or the page at its top downwards. */
    private static void pull(PropertyDetialPulltorefreshAct act, PullToRefreshScrollView scroll, boolean up) {
        // Lays the window out at 480x800 so the scroll view has real sizes for scrolling and touch
        // handling.
        View root = act.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // For an upward pull it scrolls to the content's full height, which is the bottom; for a
        // downward pull it scrolls to the top.
        scroll.getRefreshableView().scrollTo(0, up ? scroll.getRefreshableView().getChildAt(0).getHeight() : 0);
        long t = SystemClock.uptimeMillis();
        // The drag starts at y 500 and moves up for `up`, or starts at 200 and moves down
        // otherwise.
        int from = up ? 500 : 200, sign = up ? -1 : 1;
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, from, 0));
        // Moves in eight steps of 40 (20, 60 … 300). An up pull therefore passes 480, 440 … 200
        // and is released at 200; a down pull ends at 500.
        for (int d = 20; d <= 300; d += 40) {
            scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, from + sign * d, 0));
        }
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, from + sign * 300, 0));
        // Lets the refresh or load that the release started run.
        idle();
    }

    @Test
    public void managerAndBrokerDetailsShowTheirRecords() {
        openLists();
        choose("项目经理人红榜");
        waitUntil("manager red list", () -> rowTexts(list.getListView()).contains("陈立新"));
        clickRow(list.getListView(), "陈立新");
        ManagerDetailAct manager = next(act, ManagerDetailAct.class);
        // The manager's own fields appear among the list's row texts, next to record scores such
        // as -8 and +3.
        waitUntil("records", () -> rowTexts(manager.getListView()).contains("巡查记录缺失"));
        assertEquals("项目经理人", text(manager, R.id.top_title_tv));
        assertTrue(rowTexts(manager.getListView()).containsAll(java.util.Arrays.asList("陈立新", "男",
                "诚信分:95", "管理小区:阳光花园", "物业公司:阳光物业服务有限公司", "-8", "+3")));

        // Switches list on the list screen kept in `act`, even though a detail screen was started
        // from it.
        choose("经纪人黑榜");
        waitUntil("broker black list", () -> rowTexts(list.getListView()).contains("郑洁"));
        clickRow(list.getListView(), "郑洁");
        ManagerDetailAct broker = next(act, ManagerDetailAct.class);
        // The same detail screen is used for a broker and shows broker fields such as store and
        // years of practice.
        waitUntil("records", () -> rowTexts(broker.getListView()).contains("未持证上岗"));
        assertTrue(rowTexts(broker.getListView()).containsAll(java.util.Arrays.asList("女", "是否红黑榜:黑榜",
                "年检信息:2024年度未年检", "从业年限:2年", "中介门店:乐家房产(翠湖店)")));
    }

    @Test
    public void personDetailWithoutRecordsOrGoneSaysSo() {
        openLists();
        choose("经纪人红榜");
        waitUntil("broker red list", () -> rowTexts(list.getListView()).contains("吴刚"));
        // Deletes every credit record for broker 2 before its detail is opened, so the page has
        // nothing to list.
        server.data().all("creditRecords").removeIf(r -> Json.is(r, "targetType", "broker") && Json.is(r, "targetId", 2));
        clickRow(list.getListView(), "吴刚");
        ManagerDetailAct noRecords = next(act, ManagerDetailAct.class);
        waitUntil("no records", () -> rowTexts(noRecords.getListView()).contains("暂无诚信分记录"));

        // Broker 1 is removed from the server after the list has loaded. Its row is still shown,
        // but opening its detail finds no record and shows a toast.
        server.data().remove("brokers", 1);
        clickRow(list.getListView(), "李四");
        ManagerDetailAct gone = next(act, ManagerDetailAct.class);
        waitUntil("gone", () -> "没有该诚信档案".equals(lastToast()));
    }
}
