/*
 * Robolectric tests that drive the vote screens against the stub server. They cover VoteAct's two
 * tabs, the VoteDetailAct items, SMS-code confirmation in VotedMsgCodeActivity, and adding a
 * house's area through AddVoteAreaAct. Most tests first change `server.data()` (bindings, votes),
 * then log in and open VoteAct from home's `bnt7`. The helpers chain together: `openVoting` waits
 * for the rights check and the voting list, `openVote` opens one vote's detail from that list, and
 * `candidate` digs into an item's nested candidate list. Screens are started for result with
 * request code 56 and return result code 65. Outcomes are checked both on screen and in the
 * ballots the server stored.
 */
package com.android.housingonitoringplatform.home.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.vote.act.AddVoteAreaAct;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.vote.act.VoteAct;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.vote.act.VoteDetailAct;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.vote.act.VotedMsgCodeActivity;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.vote.fragment.VoteFrgment;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.act.MyHouseActivity;
import com.android.housingonitoringplatform.home.userRole.user.login.act.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import com.google.gson.JsonObject;

import stubserver.Json;

/** The rights check and vote lists, a vote's detail, casting votes, adding house area. */
public class VoteTest extends CreditTest {

    /**
     * Titles of two seeded votes, used to find list rows by their text; seeing ELECTION in the
     * voting tab is also taken as the sign that the list has loaded.
     */
    private static final String ELECTION = "第二届业主委员会选举及物业续聘表决";
    private static final String PARKING = "关于调整小区停车收费标准的表决";

    /**
     * Selects the tab and idles so the pager moves to it, then gets the fragment for that position
     * from the pager adapter's instantiateItem.
     */
    private static VoteFrgment tab(VoteAct act, int index) {
        ((TabLayout) act.findViewById(R.id.tablayout)).getTabAt(index).select();
        idle();
        ViewPager pager = act.findViewById(R.id.viewPager);
        return (VoteFrgment) pager.getAdapter().instantiateItem(pager, index);
    }

    /** Home's 参与投票 as the logged-in user: the 投票中 tab once loaded. */
    private VoteFrgment openVoting(VoteAct act) {
        // A tab count of 2 marks the end of the rights check; before that, getTabAt(0) can return
        // null and the tab selection would throw.
        waitUntil("rights checked", () -> ((TabLayout) act.findViewById(R.id.tablayout)).getTabCount() == 2);
        VoteFrgment voting = tab(act, 0);
        waitUntil("voting tab", () -> rowTexts(voting.getListView()).contains(ELECTION));
        return voting;
    }

    /**
     * Waits for both the matching title and an item-list adapter, so callers can look up item rows
     * right away.
     */
    private VoteDetailAct openVote(VoteAct act, String title) {
        clickRow(openVoting(act).getListView(), title);
        VoteDetailAct detail = next(act, VoteDetailAct.class);
        waitUntil("detail", () -> title.equals(text(detail, R.id.tvVoteTitle))
                && ((ListView) detail.findViewById(R.id.listView)).getAdapter() != null);
        return detail;
    }

    private static ListView items(VoteDetailAct detail) {
        return detail.findViewById(R.id.listView);
    }

    private static View candidate(VoteDetailAct detail, String name) {
        // The outer lookup by the candidate's name picks the vote item whose nested
        // `listviewVoteTarget` lists that candidate; the inner lookup then returns the candidate's
        // own row.
        return row((ListView) row(items(detail), name).findViewById(R.id.listviewVoteTarget), name);
    }

    private List<JsonObject> ballots(Object itemId, Object houseId) {
        // Server-side ballots for one vote item and one house; for example, ballots(21, 1) gives
        // house 1's ballots on item 21.
        return server.data().where("ballots", b -> Json.is(b, "itemId", itemId) && Json.is(b, "houseId", houseId));
    }

    private static String percent(double part, double whole) {
        // Locale.ROOT keeps a dot as the decimal separator in any default locale; percent(2, 3)
        // gives 66.666…, formatted as "66.7%".
        return String.format(java.util.Locale.ROOT, "%.1f%%", part * 100 / whole);
    }

    /** The code screen the detail or the add-area screen opened, with the SMS the server sent. */
    private VotedMsgCodeActivity codeScreen(android.app.Activity from) {
        // Waits until the server has recorded an SMS for the user, and checks that the first SMS
        // record for that phone carries type "13" before taking the code screen started from
        // `from`.
        waitUntil("sms sent", () -> server.lastSms(USER_PHONE) != null);
        assertEquals("13", Json.str(server.data().where("sms", "phone", USER_PHONE).get(0), "type"));
        return next(from, VotedMsgCodeActivity.class);
    }

    @Test
    public void loggedOutUserLogsInAndSeesTheVoteLists() {
        // Logged out, the guide button asks the user to take part and starts login for result.
        VoteAct act = fromHome(R.id.bnt7, VoteAct.class);
        Button guide = act.findViewById(R.id.btnBottom);
        assertEquals("参与投票", guide.getText().toString());
        guide.performClick();
        ShadowActivity.IntentForResult toLogin = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(56, toLogin.requestCode);
        LoginActivity login = start(LoginActivity.class, toLogin.intent);
        type(login, R.id.name_et, USER_PHONE);
        type(login, R.id.password_et, PASSWORD);
        click(login, R.id.login_bnt);
        waitUntil("logged in", login::isFinishing);
        // Hands VoteAct the result code 65 it expects from login; openVoting then waits for the
        // rights check that follows.
        shadowOf(act).receiveResult(toLogin.intent, 65, new Intent());

        VoteFrgment voting = openVoting(act);
        waitUntil("guide hidden", () -> act.findViewById(R.id.llGuide).getVisibility() == View.GONE);
        List<String> rows = rowTexts(voting.getListView());
        // In the voting tab PARKING comes before ELECTION, and neither of the next two titles is
        // listed; the charging-pile vote turns up in the history tab instead.
        assertTrue(rows.indexOf(PARKING) < rows.indexOf(ELECTION));
        assertFalse(rows.contains("关于翠湖苑外墙翻新的表决"));
        assertFalse(rows.contains("关于小区增设电动车充电桩的表决"));
        VoteFrgment history = tab(act, 1);
        waitUntil("history tab", () -> rowTexts(history.getListView()).contains("关于小区增设电动车充电桩的表决"));
        assertFalse(rowTexts(history.getListView()).contains(ELECTION));
    }

    @Test
    public void userWithoutHouseIsSentToBindOneAndVillageWithoutVotesSaysSo() {
        // Removing user 1's binding makes the guide offer 绑定房源; the removed object is kept so it
        // can be added back.
        JsonObject binding = server.data().first("bindings", "userId", 1);
        server.data().all("bindings").remove(binding);
        login(USER_PHONE);
        VoteAct act = fromHome(R.id.bnt7, VoteAct.class);
        Button guide = act.findViewById(R.id.btnBottom);
        waitUntil("bind guide", () -> "绑定房源".equals(guide.getText().toString()));
        guide.performClick();
        // The bind guide first asks for confirmation; `tv_sure` then starts MyHouseActivity for
        // result with request code 56.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_sure).performClick();
        ShadowActivity.IntentForResult toBind = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(MyHouseActivity.class.getName(), toBind.intent.getComponent().getClassName());
        assertEquals(56, toBind.requestCode);

        // The house is bound again; the village's votes are gone.
        server.data().all("bindings").add(binding);
        // With village 1's votes gone, the reload triggered by result 65 finds nothing, so the
        // guide shows the no-votes text and is disabled.
        server.data().all("votes").removeIf(v -> Json.is(v, "villageId", 1));
        shadowOf(act).receiveResult(toBind.intent, 65, new Intent());
        waitUntil("no votes", () -> "您的小区暂无投票".equals(guide.getText().toString()));
        assertFalse(guide.isEnabled());
    }

    @Test
    public void voteShowsItsItemsCountsAndMyShare() {
        login(USER_PHONE);
        VoteAct act = fromHome(R.id.bnt7, VoteAct.class);
        VoteDetailAct detail = openVote(act, ELECTION);
        assertEquals("投票中", text(detail, R.id.tvVoteStatus));
        // The village's owners and area as the server holds them (other seeds add houses to village 1).
        List<JsonObject> village = server.data().where("houses", "villageId", 1);
        // Owners are counted by distinct `ownerPhone`, so one owner with two houses counts once;
        // area sums every house.
        int owners = (int) village.stream().map(h -> Json.str(h, "ownerPhone")).distinct().count();
        double area = village.stream().mapToDouble(h -> h.get("houseSize").getAsDouble()).sum();
        double area2 = server.data().byId("houses", 2).get("houseSize").getAsDouble();
        double area3 = server.data().byId("houses", 3).get("houseSize").getAsDouble();
        assertEquals(owners + "人", text(detail, R.id.tvPeopleNum));
        assertEquals(area + "m²", text(detail, R.id.tvVoteArea));
        assertEquals(2, ((android.support.v7.widget.RecyclerView) detail.findViewById(R.id.recyclerViewPic))
                .getAdapter().getItemCount());
        // One owner (house 2) agreed to renew, one (house 3) refused: each bar shows his share, plus one.
        View renew = row(items(detail), "投票类型：续聘物业");
        // Both bars show (int)(100f / owners) + 1; with 4 owners, for example, that is 25 + 1 =
        // 26.
        assertEquals((int) (100f / owners) + 1, ((ProgressBar) renew.findViewById(R.id.pbPass)).getProgress());
        assertEquals((int) (100f / owners) + 1, ((ProgressBar) renew.findViewById(R.id.pbNotPass)).getProgress());
        assertTrue(texts(renew).containsAll(Arrays.asList(
                "同意人数占" + percent(1, owners) + "，同意面积占" + percent(area2, area), "未公布")));
        assertEquals(View.VISIBLE, renew.findViewById(R.id.rgVote).getVisibility());
        // Two owners (houses 2 and 3) chose 王建华.
        View wang = candidate(detail, "王建华");
        // Two voters give (int)(200f / owners) + 1; with 4 owners that is 50 + 1 = 51.
        assertEquals((int) (200f / owners) + 1, ((ProgressBar) wang.findViewById(R.id.pbPass)).getProgress());
        // The candidate's 得票 share line is only checked after its row is unfolded, and the row is
        // looked up again after idling.
        wang.findViewById(R.id.llUnfold).performClick();
        idle();
        assertTrue(texts(candidate(detail, "王建华")).contains(
                "得票人数占" + percent(2, owners) + "，得票面积占" + percent(area2 + area3, area)));

        // The user already voted on PARKING: the item shows the choice, the house and its area,
        // and both the choice buttons and the add-area button are hidden.
        detail.finish();
        VoteDetailAct parking = openVote(act, PARKING);
        View item = row(items(parking), "投票类型：停车收费");
        assertTrue(texts(item).containsAll(Arrays.asList("您已投同意票", "阳光花园1栋1单元101", "89.5M²")));
        assertEquals(View.GONE, item.findViewById(R.id.rgVote).getVisibility());
        assertEquals(View.GONE, item.findViewById(R.id.btnAddVoteArea).getVisibility());
    }

    @Test
    public void castsVotesConfirmedBySmsCode() {
        login(USER_PHONE);
        VoteAct act = fromHome(R.id.bnt7, VoteAct.class);
        VoteDetailAct detail = openVote(act, ELECTION);
        // Agrees on the renewal item and ticks two candidates; `tvSelect` then sums up the choices
        // as "item(choice),item(names)".
        row(items(detail), "投票类型：续聘物业").findViewById(R.id.rbPass).performClick();
        candidate(detail, "王建华").findViewById(R.id.cbElevtion).performClick();
        candidate(detail, "刘敏").findViewById(R.id.cbElevtion).performClick();
        idle();
        assertEquals("续聘物业(同意),业委会选举(王建华,刘敏)", text(detail, R.id.tvSelect));
        click(detail, R.id.btnVote);
        VotedMsgCodeActivity code = codeScreen(detail);
        ShadowActivity.IntentForResult toCode = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(56, toCode.requestCode);

        // Types the code the stub server last sent to the user's phone.
        type(code, R.id.et_code, server.lastSms(USER_PHONE));
        click(code, R.id.tv_bnt);
        waitUntil("voted", () -> "投票成功".equals(lastToast()));
        // On success the code screen sets result 65 and finishes.
        assertEquals(65, shadowOf(code).getResultCode());
        assertTrue(code.isFinishing());
        // Item 21 stores one ballot with vote "1", and item 22 stores two ballots for house 1,
        // matching the two ticked candidates.
        assertEquals("1", Json.str(ballots(21, 1).get(0), "vote"));
        assertEquals(2, ballots(22, 1).size());
        // The broadcast reloads the detail before the result closes it.
        waitUntil("reloaded", () -> texts(row(items(detail), "投票类型：续聘物业")).contains("您已投同意票"));
        assertTrue(texts(candidate(detail, "刘敏")).contains("已投票"));
        // Handing result 65 back to the detail screen makes it finish.
        shadowOf(detail).receiveResult(toCode.intent, 65, null);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void voteIsRefusedWithoutTheRightCodeOrNetworkAndKeepsToTheCandidateLimit() {
        login(USER_PHONE);
        VoteAct act = fromHome(R.id.bnt7, VoteAct.class);
        VoteDetailAct detail = openVote(act, ELECTION);
        candidate(detail, "王建华").findViewById(R.id.cbElevtion).performClick();
        candidate(detail, "刘敏").findViewById(R.id.cbElevtion).performClick();
        idle();
        // Two candidates are the most this item allows, so the third tick is refused with a toast
        // and the summary keeps the first two.
        candidate(detail, "陈志强").findViewById(R.id.cbElevtion).performClick();
        idle();
        assertEquals("您的选择已达到最大项", lastToast());
        assertEquals("业委会选举(王建华,刘敏)", text(detail, R.id.tvSelect));
        click(detail, R.id.btnVote);
        VotedMsgCodeActivity code = codeScreen(detail);
        // Ballot count before any submit, used to prove that no refused attempt stored a ballot.
        int before = server.data().all("ballots").size();

        // An empty code is refused on the spot with 请输入验证码.
        click(code, R.id.tv_bnt);
        assertEquals("请输入验证码", lastToast());
        // Offline, the first submit fails at once.
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current NetworkInfo is saved so it can be restored after the offline attempt.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        type(code, R.id.et_code, server.lastSms(USER_PHONE));
        click(code, R.id.tv_bnt);
        assertEquals("网络错误，请稍后重试", lastToast());
        shadowOf(cm).setActiveNetworkInfo(online);
        // Picks a code that differs from the one sent ("111111" if the SMS was "000000", otherwise
        // "000000"), so the submit always fails verification.
        type(code, R.id.et_code, "000000".equals(server.lastSms(USER_PHONE)) ? "111111" : "000000");
        click(code, R.id.tv_bnt);
        waitUntil("refused", () -> "验证码错误".equals(lastToast()));
        // After the wrong code the screen stays open and the ballot count is unchanged.
        assertFalse(code.isFinishing());
        assertEquals(before, server.data().all("ballots").size());
    }

    /** With the two allowed candidates ticked, the user taps a third one twice: both taps are refused, the two stay. */
    @Test
    public void aThirdCandidateTappedTwiceIsRefusedBothTimes() {
        login(USER_PHONE);
        VoteAct act = fromHome(R.id.bnt7, VoteAct.class);
        VoteDetailAct detail = openVote(act, ELECTION);
        candidate(detail, "王建华").findViewById(R.id.cbElevtion).performClick();
        candidate(detail, "刘敏").findViewById(R.id.cbElevtion).performClick();
        idle();
        // Each tap must add exactly one toast and leave the summary alone, so the second refused
        // tap neither stays silent nor ticks the candidate.
        for (int tap = 1; tap <= 2; tap++) {
            int toasts = ShadowToast.shownToastCount();
            candidate(detail, "陈志强").findViewById(R.id.cbElevtion).performClick();
            idle();
            assertEquals("toasts of tap " + tap, toasts + 1, ShadowToast.shownToastCount());
            assertEquals("您的选择已达到最大项", lastToast());
            assertEquals("业委会选举(王建华,刘敏)", text(detail, R.id.tvSelect));
        }
    }

    @Test
    public void addsMyNewHouseToTheVoteFromTheList() {
        // The user has since bound a second house in the village.
        server.data().insert("bindings", Json.obj("userId", 1, "houseId", 2, "bindType", 1, "flagAffirm", 1));
        login(USER_PHONE);
        VoteAct act = fromHome(R.id.bnt7, VoteAct.class);
        VoteFrgment voting = openVoting(act);
        // The add-area entry shows on PARKING, which the user has voted on and where the new house
        // can join, but not on ELECTION.
        View entry = row(voting.getListView(), PARKING).findViewById(R.id.llAddArea);
        assertEquals(View.VISIBLE, entry.getVisibility());
        assertEquals(View.GONE, row(voting.getListView(), ELECTION).findViewById(R.id.llAddArea).getVisibility());
        entry.performClick();
        AddVoteAreaAct add = next(act, AddVoteAreaAct.class);
        waitUntil("houses", () -> ((ListView) add.findViewById(R.id.listviewNotVote)).getAdapter() != null);
        // Already-voted houses and not-yet-voted houses appear in separate lists; the not-voted
        // list holds exactly house 102 and its 120M² area.
        assertTrue(rowTexts(add.findViewById(R.id.listviewVoted)).contains("阳光花园 1栋-1单元-101"));
        assertEquals(Arrays.asList("阳光花园 1栋-1单元-102", "120M²"), rowTexts(add.findViewById(R.id.listviewNotVote)));

        // `btnBottom` asks for an SMS code before the area is added.
        click(add, R.id.btnBottom);
        VotedMsgCodeActivity code = codeScreen(add);
        type(code, R.id.et_code, server.lastSms(USER_PHONE));
        click(code, R.id.tv_bnt);
        waitUntil("added", () -> "增加投票面积成功".equals(lastToast()));
        // House 2's ballot on item 31 carries vote "1", the same choice the user's first house
        // already cast.
        assertEquals("1", Json.str(ballots(31, 2).get(0), "vote"));
        // The voting list refreshes after the add and hides the entry for PARKING.
        waitUntil("entry gone", () -> row(voting.getListView(), PARKING).findViewById(R.id.llAddArea).getVisibility() == View.GONE);
    }

    @Test
    public void addsMyNewHouseToAVoteItemFromTheDetail() {
        server.data().insert("bindings", Json.obj("userId", 1, "houseId", 2, "bindType", 1, "flagAffirm", 1));
        login(USER_PHONE);
        VoteAct act = fromHome(R.id.bnt7, VoteAct.class);
        VoteDetailAct detail = openVote(act, PARKING);
        // The per-item add-area button in the detail screen does the same job as the list entry.
        View button = row(items(detail), "投票类型：停车收费").findViewById(R.id.btnAddVoteArea);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        VotedMsgCodeActivity code = codeScreen(detail);
        type(code, R.id.et_code, server.lastSms(USER_PHONE));
        click(code, R.id.tv_bnt);
        waitUntil("added", () -> "增加投票面积成功".equals(lastToast()));
        assertEquals(1, ballots(31, 2).size());
        // The detail screen reloads, lists house 102 under the item and hides the button.
        waitUntil("reloaded", () -> texts(row(items(detail), "投票类型：停车收费")).contains("阳光花园1栋1单元102"));
        assertEquals(View.GONE, row(items(detail), "投票类型：停车收费").findViewById(R.id.btnAddVoteArea).getVisibility());
    }
}
