package com.android.housingonitoringplatform.home.repair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.xlistview.XListView;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.HomePageActivity;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act.IndoorRepairAct;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act.MyRepairAct;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act.OutdoorRepairListAct;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act.RepairAct;
import com.android.housingonitoringplatform.home.userRole.user.login.act.LoginActivity;

import org.junit.Test;

import java.util.List;

/** Outdoor (public-area) repairs: the repair home, the public list, search, report, detail. */
public class OutdoorRepairTest extends RepairTest {

    private RepairAct openRepairHome() {
        HomePageActivity home = start(HomePageActivity.class);
        click(home, R.id.bnt3);
        RepairAct a = next(home, RepairAct.class);
        ListView list = view(a, R.id.listview);
        waitUntil("public repairs listed", () -> count(list) > 0);
        return a;
    }

    @Test
    public void repairHomeShowsAdsPublicRepairsShortcutsAndSupport() {
        login();
        RepairAct a = openRepairHome();
        XListView list = view(a, R.id.listview);
        // Public repairs only, newest first; 已处理 (3) reads 待评价.
        assertEquals(5, count(list));
        List<String> first = texts(row(list, 0));
        assertTrue(first.toString(), first.contains("1栋2楼楼道灯坏了，晚上很黑") && first.contains("待处理"));
        assertTrue(texts(row(list, 2)).contains("待评价"));
        waitUntil("ads shown", () -> shown("ad_repair_top.png") && shown("repair_ad_left.png")
                && shown("repair_ad_right.png"));

        // Someone else's repair being handled: support it once.
        List<String> other = texts(row(list, 1));
        assertTrue(other.toString(), other.contains("已公开 • 共有 1 人助力"));
        clickText(row(list, 1), "点击助力");
        waitUntil("supported", () -> texts(row(list, 1)).contains("已助力"));
        assertTrue(texts(row(list, 1)).contains("已公开 • 共有 2 人助力"));
        assertEquals("助力成功", lastToast());
        assertTrue(repair(2).get("assistances").toString().contains("\"1\""));

        click(a, R.id.ivbOutdoorRepair);
        assertEquals(0, next(a, OutdoorRepairListAct.class).getIntent().getIntExtra("intkey", -1));
        click(a, R.id.ivbUrgentRepair);
        assertEquals(1, next(a, OutdoorRepairListAct.class).getIntent().getIntExtra("intkey", -1));
        click(a, R.id.ivbIndoorRepair);
        next(a, IndoorRepairAct.class);
        click(a, R.id.ivbMyRepair);
        next(a, MyRepairAct.class);
    }

    @Test
    public void withoutLoginMyRepairsAndReleaseAskForLogin() {
        RepairAct a = openRepairHome();
        click(a, R.id.ivbMyRepair);
        next(a, LoginActivity.class);
        click(a, R.id.ivRelease);
        next(a, LoginActivity.class);
    }
}
