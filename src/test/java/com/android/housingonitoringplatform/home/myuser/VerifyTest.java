/*
 * Tests identity verification. The user uploads both ID-card photos, fills in name, number and
 * expiry on the info screen, and then sees the verified identity from the security centre. Other
 * tests cover the checks along the way and an identity request made offline. The info screen opens
 * with name, cardNo and endDate values, which verificationChecks passes itself to open it
 * directly. Results are read from toasts, started intents, and the stub server's users record 901
 * for the unverified account.
 */
package com.android.housingonitoringplatform.home.myuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.MyActivity;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.securityCenter.act.SecurityActivity;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.userInfo.act.act.VerifiedAct;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.userInfo.act.act.VeritiedInfoAct;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.userInfo.act.act.VerifyDetailAct;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import stubserver.Json;

/** Verifying my identity with ID-card photos, then seeing the verified identity. */
public class VerifyTest extends MyUserBase {

    /**
     * An 18-digit number accepted throughout, while the same number with a different last digit is
     * refused as incorrect.
     */
    private static final String ID_NO = "441900199203151232";

    /**
     * Searches depth-first for the first DatePicker under a view, returning null if there is none.
     */
    private static DatePicker datePicker(View v) {
        if (v instanceof DatePicker) {
            return (DatePicker) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                DatePicker p = datePicker(((ViewGroup) v).getChildAt(i));
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    /** Picks the card's expiry date in the date dialog. */
    private static void pickExpiry(VeritiedInfoAct info, int year, int month, int day) {
        click(info, R.id.rlLimitDate);
        // The date dialog is the newest window, so the picker is searched for there.
        DatePicker picker = datePicker(windows().get(windows().size() - 1));
        // DatePicker months count from 0, so (2035, 5, 30) means 30 June, and the screen shows
        // "2035-6-30".
        picker.updateDate(year, month, day);
        clickText("确定");
    }

    @Test
    public void verifyWithCardPhotosThenSeeIdentity() throws Exception {
        login(UNVERIFIED_PHONE);
        MyActivity my = start(MyActivity.class);
        click(my, R.id.ll4);
        SecurityActivity security = next(my, SecurityActivity.class);
        click(security, R.id.llVerified);
        // Peeking keeps the intent queued for next() and saves it for the result delivered later.
        Intent toVerify = shadowOf(security).peekNextStartedActivity();
        VerifiedAct verified = next(security, VerifiedAct.class);

        // The upload count is noted so the wait below can require exactly two new uploads.
        int uploads = server.data().uploads().size();
        click(verified, R.id.ivIDCardPositive);
        clickText("本地相册");
        pickPhoto(verified, "card_face");
        click(verified, R.id.ivIDCardNegative);
        clickText("本地相册");
        pickPhoto(verified, "card_back");
        waitUntil("both sides uploaded", () -> server.data().uploads().size() == uploads + 2);
        answered();
        click(verified, R.id.btnNext);
        // The info screen starts only after the card reading answers, so the test waits for an
        // intent to be queued.
        waitUntil("card read", () -> shadowOf(verified).peekNextStartedActivity() != null);
        Intent toInfo = shadowOf(verified).peekNextStartedActivity();
        VeritiedInfoAct info = next(verified, VeritiedInfoAct.class);
        // Once next() has taken the first intent, none is left: two uploaded sides lead to a
        // single info screen.
        assertEquals("one info screen for the two sides", null, shadowOf(verified).getNextStartedActivity());
        // Nothing was read from the card, so name and number start empty.
        assertEquals("", text(info, R.id.etName));
        assertEquals("", text(info, R.id.etIDCardNo));

        type(info, R.id.etName, "周敏");
        type(info, R.id.etIDCardNo, ID_NO);
        pickExpiry(info, 2035, 5, 30);
        assertEquals("2035-6-30", text(info, R.id.tvDateLimit));
        click(info, R.id.btnSure);
        waitUntil("verified", info::isFinishing);
        assertEquals("实名认证成功", lastToast());
        JsonObject user = server.data().byId("users", 901);
        assertTrue(Json.bool(user, "realName"));
        assertEquals(ID_NO, Json.str(user, "idCard"));
        assertTrue(Json.str(user, "idcardFront").endsWith(".jpg"));

        // Result code 65 (0x41) closes the photo screen, and the same code sent to the security
        // centre refreshes its verified row.
        shadowOf(verified).receiveResult(toInfo, 65, null);
        assertTrue(verified.isFinishing());
        shadowOf(security).receiveResult(toVerify, 65, null);
        TextView state = security.findViewById(R.id.llVerified).findViewById(R.id.more_info);
        assertEquals("已实名认证", state.getText().toString());
        click(security, R.id.llVerified);
        VerifyDetailAct detail = next(security, VerifyDetailAct.class);
        // The detail screen loads the identity after opening, so the test waits for the name.
        waitUntil("identity shown", () -> "周敏".equals(text(detail, R.id.tvName)));
        assertEquals(ID_NO, text(detail, R.id.tvIDCardNo));
    }

    @Test
    public void verificationChecks() {
        login(UNVERIFIED_PHONE);
        VerifiedAct verified = start(VerifiedAct.class);
        // Without uploaded photos, Next is refused with a toast.
        click(verified, R.id.btnNext);
        assertEquals("请先上传相关证件照片", lastToast());

        Map<String, Object> read = new HashMap<>();
        read.put("name", "");
        read.put("cardNo", "");
        read.put("endDate", "");
        // Opens the info screen directly with empty read values and request code 0x38.
        IntentUtil.jumpForResult(verified, VeritiedInfoAct.class, read, 0x38);
        VeritiedInfoAct info = next(verified, VeritiedInfoAct.class);
        click(info, R.id.btnSure);
        assertEquals("请填写您的真实姓名", lastToast());
        type(info, R.id.etName, "周敏");
        type(info, R.id.etIDCardNo, "441900199203151231");
        click(info, R.id.btnSure);
        assertEquals("请填写正确的身份证号码", lastToast());
        type(info, R.id.etIDCardNo, ID_NO);
        click(info, R.id.btnSure);
        // With a valid number but no expiry picked, the expiry check refuses.
        assertEquals("您选择的身份证有效时间已过期", lastToast());

        // A 15-digit number passes the screen's check; the ID check service refuses it.
        type(info, R.id.etIDCardNo, "441900920315123");
        pickExpiry(info, 2035, 5, 30);
        click(info, R.id.btnSure);
        waitUntil("refused", () -> "认证失败，请确认身份信息是否正确".equals(lastToast()));
        assertFalse(info.isFinishing());
        // After the refusal, the latest dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // No thread named "CloudApi Dispatcher" may remain after the refused request.
        waitUntil("S21: no answer thread left parked", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> "CloudApi Dispatcher".equals(t.getName())));

        // The check passes, but no card photo was uploaded here: the platform refuses.
        type(info, R.id.etIDCardNo, ID_NO);
        click(info, R.id.btnSure);
        waitUntil("refused by the platform", () -> "请上传身份证正反面照片".equals(lastToast()));
        // The refused request leaves the account unverified.
        assertFalse(Json.bool(server.data().byId("users", 901), "realName"));
    }

    /** S24: a failed identity request shows the failure, not an empty toast. */
    @Test
    public void identityWithoutNetwork() {
        // The detail screen is opened with no active network.
        login(USER_PHONE);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        start(VerifyDetailAct.class);
        // Opening it offline shows the network error toast.
        assertEquals("网络错误", lastToast());
    }
}
