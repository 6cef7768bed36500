/*
 * Tests the security centre of a logged-in user: the level and row states it shows, opening the
 * pay password screen, and changing the login password. It also runs the password screen's checks
 * on input and the server's refusal of a wrong old password. Results are read from the screen, the
 * last toast and the stub server's users record with id 1.
 */
package com.android.housingonitoringplatform.home.myuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.MyActivity;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.securityCenter.act.PayPwdActivity;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.securityCenter.act.SecurityActivity;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.securityCenter.act.UpdatePwdActivity;

import org.junit.Test;

import stubserver.Json;

/** Security centre: the level, the pay password screen, changing the login password. */
public class SecurityTest extends MyUserBase {

    /**
     * Each security row contains a more_info TextView, and this returns the text of the one inside
     * the given row.
     */
    private static String info(SecurityActivity a, int row) {
        return ((TextView) a.findViewById(row).findViewById(R.id.more_info)).getText().toString();
    }

    @Test
    public void securityLevelAndPasswordChange() {
        login(USER_PHONE);
        MyActivity my = start(MyActivity.class);
        click(my, R.id.ll4);
        SecurityActivity security = next(my, SecurityActivity.class);
        // This account is shown as "中": no pay password is set and the identity is verified.
        assertEquals("中", text(security, R.id.safelevel));
        assertEquals("未设置", info(security, R.id.ll1));
        assertEquals("修改", info(security, R.id.ll2));
        assertEquals("已实名认证", info(security, R.id.llVerified));
        click(security, R.id.ll1);
        // Only checks that the pay password screen opens.
        next(security, PayPwdActivity.class);

        click(security, R.id.ll2);
        UpdatePwdActivity update = next(security, UpdatePwdActivity.class);
        type(update, R.id.etOldPwd, PASSWORD);
        type(update, R.id.etNewPwd, "654321");
        type(update, R.id.etConfirmNewPwd, "654321");
        click(update, R.id.btnSure);
        // A successful change closes the screen once the request completes, so the test waits for
        // it to finish.
        waitUntil("changed", update::isFinishing);
        assertEquals("密码修改成功", lastToast());
        assertEquals("654321", Json.str(server.data().byId("users", 1), "password"));
    }

    @Test
    public void passwordChangeChecks() {
        login(USER_PHONE);
        UpdatePwdActivity update = start(UpdatePwdActivity.class);
        // Each row holds the old, new and confirm inputs and the expected toast. The
        // five-character "12345" is refused as too simple, while the six-character "654321" passes
        // that check.
        String[][] cases = {
            {"", "", "", "请输入原来的密码"},
            {PASSWORD, "", "", "请输入新密码"},
            {PASSWORD, "12345", "12345", "您输入的密码过于简单，请重新设置"},
            {PASSWORD, "654321", "", "请确认新密码"},
            {PASSWORD, "654321", "654322", "您两次输入的密码不一样，请确认新密码"},
        };
        for (String[] c : cases) {
            type(update, R.id.etOldPwd, c[0]);
            type(update, R.id.etNewPwd, c[1]);
            type(update, R.id.etConfirmNewPwd, c[2]);
            click(update, R.id.btnSure);
            // Read right after the click without waiting, so each of these cases is refused before
            // any request completes.
            assertEquals(c[3], lastToast());
        }
        // A wrong old password passes the local checks and is refused only once the request
        // answers, so the test waits for the toast.
        type(update, R.id.etOldPwd, "000000");
        type(update, R.id.etNewPwd, "654321");
        type(update, R.id.etConfirmNewPwd, "654321");
        click(update, R.id.btnSure);
        waitUntil("refused", () -> "原密码错误".equals(lastToast()));
        assertFalse(update.isFinishing());
        // After the refusal the stored password is still the old one.
        assertEquals(PASSWORD, Json.str(server.data().byId("users", 1), "password"));
    }
}
