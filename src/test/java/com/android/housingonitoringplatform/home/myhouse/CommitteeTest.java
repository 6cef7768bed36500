/*
 * Covers the owners' committee screens reached from the 我的 tab. committee() opens the committee
 * list and waits for its village views, and myApplications() goes on to my applications, where
 * each status tab is a fragment with its own list. One test expands a village to show its members,
 * and another applies to join with two photos, getting past a refused short reason first. A third
 * opens a rejected application's review. tab() tells the status fragments apart only by what their
 * lists show.
 */
package com.android.housingonitoringplatform.home.myhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.MyActivity;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.ownersCommittee.act.ApplyOwnerCommitteeAct;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.ownersCommittee.act.MyOwnersCommitteeApplyAct;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.ownersCommittee.act.OwnersCommitteeListAct;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.ownersCommittee.act.OwnersCommitteeVillageList;

import org.junit.Test;

import com.google.gson.JsonObject;

/** The owners' committee: its members, applying to join with photos, my applications by status. */
public class CommitteeTest extends MyHouseTest {

    private OwnersCommitteeListAct committee() {
        MyActivity my = loginToMyTab();
        click(my, R.id.includeScan);
        OwnersCommitteeListAct list = next(my, OwnersCommitteeListAct.class);
        // llList gets its village views only after the answer arrives, so any child at all marks
        // the list as loaded.
        waitUntil("committees listed", () -> ((ViewGroup) list.findViewById(R.id.llList)).getChildCount() > 0);
        return list;
    }

    private MyOwnersCommitteeApplyAct myApplications() {
        OwnersCommitteeListAct list = committee();
        click(list, R.id.rlRight);
        return next(list, MyOwnersCommitteeApplyAct.class);
    }

    /** The list of the status tab showing the text. */
    private static AbsListView tab(MyOwnersCommitteeApplyAct a, String text) {
        // Polls every fragment until a visible list shows the text; a fragment whose view is still
        // null is skipped instead of failing the wait.
        waitUntil("tab with " + text, () -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                AbsListView l = f.getView() == null ? null : (AbsListView) f.getView().findViewById(R.id.listview);
                if (l != null && l.getVisibility() == View.VISIBLE && rows(l).contains(text)) {
                    return true;
                }
            }
            return false;
        });
        // After the wait, the list is chosen by its content alone, without the visibility check;
        // if no fragment's list shows the text, the AssertionError fails the test.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            AbsListView l = (AbsListView) f.getView().findViewById(R.id.listview);
            if (rows(l).contains(text)) {
                return l;
            }
        }
        throw new AssertionError();
    }

    @Test
    public void showsTheCommitteeMembers() {
        OwnersCommitteeListAct list = committee();
        View village = ((ViewGroup) list.findViewById(R.id.llList)).getChildAt(0);
        assertEquals("阳光花园", ((android.widget.TextView) village.findViewById(R.id.tvVillage)).getText().toString());
        AbsListView members = (AbsListView) village.findViewById(R.id.listView);
        // The members list starts collapsed, and a tap on the village view expands it.
        assertEquals(View.GONE, members.getVisibility());
        village.performClick();
        assertEquals(View.VISIBLE, members.getVisibility());
        // Member rows read name|phone because rows() joins a row's texts with "|".
        assertTrue(rows(members).contains("陈建华|13900000020"));
        assertTrue(rows(members).contains("刘小红|13900000021"));
    }

    @Test
    public void appliesToJoinWithPhotosAfterARefusal() throws Exception {
        MyOwnersCommitteeApplyAct mine = myApplications();
        click(mine, R.id.rlRight);
        OwnersCommitteeVillageList villages = next(mine, OwnersCommitteeVillageList.class);
        AbsListView list = (AbsListView) villages.findViewById(R.id.listView);
        // The row reads 阳光花园|申请 before applying and is expected to read 阳光花园|审核中 once the result
        // is handed back.
        waitUntil("villages listed", () -> rows(list).contains("阳光花园|申请"));
        // The tap goes to the row's tvStatus view, not to the row itself.
        row(list, "阳光花园").findViewById(R.id.tvStatus).performClick();
        ApplyOwnerCommitteeAct form = next(villages, ApplyOwnerCommitteeAct.class);
        assertEquals("申请小区:阳光花园", text(form, R.id.tvVillage));
        GridView grid = (GridView) form.findViewById(R.id.gridview);
        // Tapping the first grid cell opens the photo menu; its bottom entry is expected to close
        // the menu without adding a picture.
        grid.performItemClick(null, 0, 0);
        window(form, R.id.tvPopBottom).findViewById(R.id.tvPopBottom).performClick();
        // window() throws AssertionError when no popup holds tvPopBottom, so catching it shows the
        // menu closed; if the menu is still found, an IllegalStateException is thrown, and the
        // catch does not swallow it.
        try {
            window(form, R.id.tvPopBottom);
            throw new IllegalStateException("取消 left the photo menu open");
        } catch (AssertionError closed) {
            // the menu is gone
        }
        addPhoto(form, grid, "member1.png");
        addPhoto(form, grid, "member2.png");
        // Two pictures added through the "+" cell bring the counter to 2 of 4.
        assertEquals("照片提交（2/4)", text(form, R.id.tvPicNum));
        type(form, R.id.etReason, "想加入");
        click(form, R.id.rlRight);
        // The four-character reason is refused because a reason must be at least ten characters
        // long.
        waitUntil("refused", () -> "申请理由不能少于10个字".equals(lastToast()));
        // the second submit uploads both photos again and is sent
        type(form, R.id.etReason, "本人热心公益，愿意为小区业主服务");
        click(form, R.id.rlRight);
        waitUntil("applied", () -> form.isFinishing());
        assertEquals("申请已提交，请等待审核", lastToast());
        JsonObject apply = server.data().first("committeeApplies", "certstatus", 0);
        // The picture field holds comma-separated entries; exactly two means each photo is stored
        // once even though a refused submit came first.
        assertEquals(2, apply.get("picture").getAsString().split(",").length);
        // Handing the form's result back to the village list refreshes it before its row status is
        // read.
        handBack(villages, form);
        assertTrue(rows(list).contains("阳光花园|审核中"));
        // The new application shows up in the pending tab as applicant|village.
        assertTrue(rows(tab(mine, "待审核")).contains("张三|阳光花园"));
    }

    @Test
    public void tracksMyApplicationsByStatus() {
        MyOwnersCommitteeApplyAct mine = myApplications();
        // The seeded rejected application is reached through the list of the 未通过 tab.
        AbsListView rejected = tab(mine, "未通过");
        row(rejected, "未通过").performClick();
        ApplyOwnerCommitteeAct review = next(mine, ApplyOwnerCommitteeAct.class);
        waitUntil("review shown", () -> "申请材料不完整，请补充房产证明".equals(text(review, R.id.tvTurnDownReason)));
        // The same form activity opens in review mode, titled 审核详情 and filled with the stored
        // reason.
        assertEquals("审核详情", text(review, R.id.tvTitle));
        assertEquals("本人热心小区公共事务，希望为业主服务", text(review, R.id.etReason));
    }
}
