/*
 * Covers the agent's viewing-permit screens against the test server. These are the permit list,
 * filing an application for a client through cascading drop-downs, the QR code the owner has to
 * confirm, and starting and ending a viewing. Each test begins with permits(), which logs in as
 * the agent and waits for three permit rows. The QR test switches the login to the owner to post
 * the confirmation directly, then back to the agent, and presses the same QR screen's button
 * again.
 */
package com.android.housingonitoringplatform.home.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.userRole.Agent.HousePermit.AgentPlayHouseActivity;
import com.android.housingonitoringplatform.home.userRole.Agent.HousePermit.KeyToSeeAct;
import com.android.housingonitoringplatform.home.userRole.Agent.HousePermit.LookHouseErcodeAct;
import com.android.housingonitoringplatform.home.userRole.Agent.HousePermit.PlayHouseInfoActivity;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.ResultUitl;
import com.loopj.android.http.RequestParams;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** The agent's viewing permits: list, application for a client, QR confirmation, viewing. */
public class PermitTest extends PurchaseTest {

    /**
     * Opens the permit list as the agent and returns once three rows are shown.
     */
    private AgentPlayHouseActivity permits() {
        login(AGENT_PHONE, true);
        AgentPlayHouseActivity a = start(AgentPlayHouseActivity.class);
        waitRows(a.findViewById(R.id.read_list), 3);
        return a;
    }

    private static ListView list(Activity a) {
        return a.findViewById(R.id.read_list);
    }

    /** Picks the entry of the drop-down list shown under a field. */
    private void pickBelow(String text) {
        // Drop-down contents come from the server, so the wait is for the latest popup to be
        // showing and to contain the wanted text. An older popup therefore cannot be picked from.
        waitUntil("drop-down with " + text, () -> {
            PopupWindow p = shadowOf(app()).getLatestPopupWindow();
            return p != null && p.isShowing() && texts(p.getContentView()).contains(text);
        });
        // These drop-downs use the id listview. Each row is built fresh and the first one showing
        // the text is clicked.
        ListView l = popup().getContentView().findViewById(R.id.listview);
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            android.view.View v = l.getAdapter().getView(i, null, l);
            if (texts(v).contains(text)) {
                v.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no entry " + text);
    }

    private JsonObject permit(long id) {
        return server.data().byId("visitPermits", id);
    }

    /**
     * Decodes the QR code shown in the ImageView. The bitmap's pixels are copied as ARGB ints and
     * converted to luminance. HybridBinarizer thresholds them and QRCodeReader decodes the result,
     * throwing if no code is found.
     */
    private static String qrText(ImageView iv) throws Exception {
        Bitmap b = ((BitmapDrawable) iv.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    @Test
    public void permitListCallsTheApplicantAndFilesAnApplicationForAClient() {
        AgentPlayHouseActivity a = permits();
        ListView l = list(a);
        // Row 1 is the rental permit that has not been viewed yet. It shows its number, status,
        // applicant, phone, community, rent, layout and size.
        assertTrue(rowTexts(l, 1).toString(), rowTexts(l, 1).containsAll(Arrays.asList("租房(KF202311150001)", "未看房",
                "陈先生", "13700000021", "阳光花园", "3200元/月", "3室2厅", "120M²")));
        assertTrue(rowTexts(l, 0).containsAll(Arrays.asList("二手房(KF202311160003)", "待业主确认", "刘女士")));
        assertTrue(rowTexts(l, 2).containsAll(Arrays.asList("二手房(KF202311100002)", "已评价", "150万元")));
        // The applicant area of a row opens the dialer with the number filled in (ACTION_DIAL),
        // not a direct call.
        row(l, 1).findViewById(R.id.ll_user).performClick();
        Intent dial = nextIntent(a);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700000021", dial.getDataString());

        click(a, R.id.top_right_rl);
        KeyToSeeAct k = next(a, KeyToSeeAct.class);
        // Typing a partial name triggers a community search whose results show in a drop-down.
        type(k, R.id.etCommunity, "阳");
        waitUntil("drop-down for 阳", () -> {
            PopupWindow p = shadowOf(app()).getLatestPopupWindow();
            return p != null && p.isShowing() && texts(p.getContentView()).contains("阳光花园");
        });
        popup().dismiss(); // tapped outside: the list shown next is the answer to the longer key
        type(k, R.id.etCommunity, "阳光");
        pickBelow("阳光花园");
        // Each pick fills the next level in turn: building, then unit, then door. Choosing door
        // 101 makes the screen fill the area 89.5 from the server.
        click(k, R.id.etFloor);
        pickBelow("1栋");
        click(k, R.id.etUnit);
        pickBelow("1单元");
        click(k, R.id.etDoorNum);
        pickBelow("101");
        waitUntil("area filled", () -> text(k, R.id.etArea).equals("89.5"));
        click(k, R.id.etRooms);
        pickBelow("两室");
        click(k, R.id.etHoseType);
        pickBelow("租房");
        type(k, R.id.etClient, "王女士");
        type(k, R.id.etClientPhono, "13700000088");
        type(k, R.id.etClientNum, "3");
        // A successful submit closes the form and shows the toast asking the owner to scan.
        click(k, R.id.btnBottom);
        waitUntil("filed", () -> k.isFinishing());
        assertEquals("提交成功，请让业主扫码确认", lastToast());
        // The new permit follows the three already stored, so it gets id 4. Its fields mirror the
        // choices made above.
        JsonObject p = permit(4);
        assertEquals(Arrays.asList("1", "1", "两室", "89.5", "王女士", "3", "0"), Arrays.asList(
                p.get("permitType").getAsString(), p.get("houseId").getAsString(), p.get("houseShape").getAsString(),
                p.get("houseSize").getAsString(), p.get("applyUserName").getAsString(),
                p.get("applyVisitNumber").getAsString(), p.get("flagAffirm").getAsString()));
        // The list reloads to four rows with the new application first. Its number is generated,
        // so only the "租房(KF" prefix is checked.
        waitRows(l, 4);
        assertTrue(rowTexts(l, 0).containsAll(Arrays.asList("待业主确认", "王女士", "两室", "89.5M²")));
        assertTrue(rowTexts(l, 0).get(0).startsWith("租房(KF"));
    }

    @Test
    public void applicationChecksItsFieldsAndTheServerRefusesABadPhone() {
        AgentPlayHouseActivity a = permits();
        click(a, R.id.top_right_rl);
        KeyToSeeAct k = next(a, KeyToSeeAct.class);
        // With nothing filled in, submit reports the first missing field, the community.
        click(k, R.id.btnBottom);
        assertEquals(k.getString(R.string.please_choise_community), lastToast());
        type(k, R.id.etCommunity, "阳光花园");
        pickBelow("阳光花园");
        // Opening the unit list before a building is chosen asks for the building first.
        click(k, R.id.etUnit);
        assertEquals(k.getString(R.string.please_choise_floor), lastToast());
        click(k, R.id.etFloor);
        pickBelow("2栋");
        click(k, R.id.etUnit);
        pickBelow("1单元");
        click(k, R.id.etDoorNum);
        pickBelow("301");
        // The community, building, unit and door are now set, so the remaining missing choice
        // reported is the house type.
        click(k, R.id.btnBottom);
        assertEquals(k.getString(R.string.please_choise_hose_type), lastToast());
        click(k, R.id.etHoseType);
        pickBelow("二手房");
        type(k, R.id.etClient, "周先生");
        // A visitor count above 6 is refused both when typed and again on submit.
        type(k, R.id.etClientPhono, "12345");
        type(k, R.id.etClientNum, "7");
        assertEquals("最多允许6人看房", lastToast());
        click(k, R.id.btnBottom);
        assertEquals("最多允许6人看房", lastToast());
        type(k, R.id.etClientNum, "2");
        // The phone 12345 gets past the local checks but the server refuses it. The form stays
        // open and the store still holds only three permits.
        click(k, R.id.btnBottom);
        waitUntil("refused", () -> lastToast().equals("请输入正确的客户手机号码"));
        assertFalse(k.isFinishing());
        assertEquals(3, server.data().all("visitPermits").size());

        // Picking another community clears the building, unit and door chosen for the previous
        // one.
        type(k, R.id.etCommunity, "翠湖");
        pickBelow("翠湖苑");
        assertEquals(Arrays.asList("", "", ""), Arrays.asList(text(k, R.id.etFloor), text(k, R.id.etUnit), text(k, R.id.etDoorNum)));
    }

    @Test
    public void qrCodeIsConfirmedByTheOwnerThenTheAgentChecksIt() throws Exception {
        AgentPlayHouseActivity a = permits();
        // Row 0 is the permit waiting for the owner, so tapping it opens its QR screen.
        tapRow(list(a), 0);
        LookHouseErcodeAct qr = next(a, LookHouseErcodeAct.class);
        String code = qrText(qr.findViewById(R.id.ivErCode));
        // The third ;-separated field of the code is the permit id, 3, which the owner's request
        // sends below.
        assertEquals("@fgw;yijiankanfang;3", code);
        // Checking before the owner has confirmed leaves the QR screen open with a reminder toast.
        click(qr, R.id.btnBottom);
        waitUntil("not yet", () -> lastToast().equals("业主尚未确认，请让业主扫描二维码"));
        assertFalse(qr.isFinishing());

        // The owner (user 13800000001, house 阳光花园 1栋 1单元 101) scans the code: the request
        // MyActivity.doConfirmApplyVisit posts with the id the code carries.
        login(USER_PHONE, false);
        // A one-element array lets the anonymous callback store the reply for the wait below.
        String[] reply = {null};
        RequestParams rp = new RequestParams();
        rp.put("sessionId", MyData.sessionId);
        // code.split(";")[2] gives "3", the permit id carried by the code.
        rp.put("id", code.split(";")[2]);
        // onFailure stores its message as well, so reply holds whatever came back.
        MyAsyncClient.doPost(Const.serviceMethod.comfrimApplyVisit, rp, 11, new MyAsyncClient.callBackListener() {
            public void onSuccess(String msg, int requestCode) {
                reply[0] = ResultUitl.getMsg(msg);
            }

            public void onFailure(String msg) {
                reply[0] = msg;
            }
        });
        waitUntil("owner agreed", () -> "已同意看房".equals(reply[0]));
        // The owner's confirmation sets permit 3's flagAffirm to 1.
        assertEquals("1", permit(3).get("flagAffirm").getAsString());

        // The session is switched back to the agent, and the same QR screen, still open, checks
        // again.
        login(AGENT_PHONE, true);
        click(qr, R.id.btnBottom);
        waitUntil("confirmed", () -> qr.isFinishing());
        assertEquals("业主已确认，可以开始看房", lastToast());
        PlayHouseInfoActivity info = next(qr, PlayHouseInfoActivity.class);
        waitUntil("detail", () -> text(info, R.id.tvCommentStatus).equals("未看房"));
        assertEquals("开始看房", text(info, R.id.btnComment));
        assertEquals("楼栋号: 1栋-1单元-101", text(info, R.id.tvDoorNum));
        // The permit list behind the QR screen reloads, and its first row changes to the
        // not-yet-viewed status.
        waitUntil("list reloaded", () -> rowTexts(list(a), 0).contains("未看房"));
    }

    @Test
    public void viewingStartsWithTheRealCountEndsAndShowsTheClientsRating() {
        AgentPlayHouseActivity a = permits();
        ListView l = list(a);
        tapRow(l, 1);
        // Tapping a row starts the detail screen for a result. The detail screen is then started
        // by hand with that intent.
        ShadowActivity.IntentForResult open = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PlayHouseInfoActivity.class.getName(), open.intent.getComponent().getClassName());
        PlayHouseInfoActivity info = start(PlayHouseInfoActivity.class, open.intent);
        waitUntil("detail", () -> text(info, R.id.tvLookHouseNo).equals("看房编号:KF202311150001"));
        List<String> shown = texts(info.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("看房许可", "未看房", "李四", "安居房产经纪有限公司",
                "安居房产(阳光店)", "小区: 阳光花园", "楼栋号: 1栋-1单元-102", "预约人数: 2人 |", "2", "开始看房")));
        Button go = info.findViewById(R.id.btnComment);
        // A count above 6 disables the start button with a toast. A valid count of 3 enables it
        // again.
        type(info, R.id.etPeopleCount, "7");
        assertFalse(go.isEnabled());
        assertEquals("最多允许6人看房", lastToast());
        type(info, R.id.etPeopleCount, "3");
        assertTrue(go.isEnabled());
        go.performClick();
        waitUntil("started", () -> info.isFinishing());
        assertEquals("开始看房", lastToast());
        // Starting the viewing finishes with result code 65. It stores status 3 and the real
        // visitor count 3 on permit 1.
        assertEquals(65, shadowOf(info).getResultCode());
        assertEquals(Arrays.asList("3", "3"), Arrays.asList(permit(1).get("permitStatus").getAsString(),
                permit(1).get("realVisitNumber").getAsString()));
        // The result is handed back by hand so the list reloads and shows the viewing in progress.
        shadowOf(a).receiveResult(open.intent, 65, null);
        waitUntil("list shows the viewing", () -> rowTexts(l, 1).contains("看房中"));

        tapRow(l, 1);
        // The second tap starts a new for-result intent, which is read and started here.
        PlayHouseInfoActivity viewing = start(PlayHouseInfoActivity.class, shadowOf(a).getNextStartedActivityForResult().intent);
        waitUntil("viewing", () -> text(viewing, R.id.btnComment).equals("结束看房"));
        // While viewing, the count field shows the real count recorded when the viewing started.
        assertEquals("3", text(viewing, R.id.etPeopleCount));
        click(viewing, R.id.btnComment);
        waitUntil("ended", () -> viewing.isFinishing());
        assertEquals("看房结束", lastToast());
        // Ending the viewing sets permit 1's status to 1 and adds an endTime.
        assertEquals("1", permit(1).get("permitStatus").getAsString());
        assertTrue(permit(1).has("endTime"));

        // Row 2 is the rated permit, whose detail screen shows the client's remark and rating.
        tapRow(l, 2);
        PlayHouseInfoActivity rated = start(PlayHouseInfoActivity.class, shadowOf(a).getNextStartedActivityForResult().intent);
        waitUntil("rating", () -> text(rated, R.id.tvRemark).equals("经纪人很专业，房源真实。"));
        assertEquals("已评价", text(rated, R.id.tvCommentStatus));
        assertTrue(text(rated, R.id.tvComment).endsWith("好评"));
        assertEquals("用户评价", text(rated, R.id.tvCommentTitle));
    }
}
