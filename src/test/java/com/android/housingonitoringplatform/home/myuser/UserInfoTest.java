/*
 * Tests profile editing. An unverified account, users record 901, changes its avatar, nickname,
 * sex and age, and the "my" tab picks up the changes. A verified account cannot change sex or age,
 * and saving an empty nickname is refused. Values are read from and written to each row's
 * more_info TextView.
 */
package com.android.housingonitoringplatform.home.myuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.MyActivity;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.userInfo.act.act.UserInfoActivity;

import org.junit.Test;

import stubserver.Json;
import stubserver.StubServer;

/** Editing my profile: avatar upload, nickname, sex, age. */
public class UserInfoTest extends MyUserBase {

    /**
     * Returns the row's more_info TextView, which holds the value the row shows and edits.
     */
    private static TextView info(UserInfoActivity a, int row) {
        return (TextView) a.findViewById(row).findViewById(R.id.more_info);
    }

    @Test
    public void editAvatarNicknameSexAndAge() throws Exception {
        login(UNVERIFIED_PHONE);
        MyActivity my = start(MyActivity.class);
        click(my, R.id.rl_login);
        // Peeking leaves the intent queued for next() and keeps a copy for delivering the result
        // later.
        Intent opened = shadowOf(my).peekNextStartedActivity();
        UserInfoActivity edit = next(my, UserInfoActivity.class);
        // The profile loads after the screen opens, so the test waits for the stored nickname.
        waitUntil("profile loaded", () -> "小周".equals(info(edit, R.id.ll1).getText().toString()));
        assertEquals("13800009001", info(edit, R.id.ll2).getText().toString());
        assertEquals("女", info(edit, R.id.ll3).getText().toString());
        assertEquals("未实名认证", info(edit, R.id.ll6).getText().toString());

        click(edit, R.id.update_logo);
        clickText("本地相册");
        pickPhoto(edit, "avatar");
        // The nickname is set directly on the row's field.
        info(edit, R.id.ll1).setText("周周");
        click(edit, R.id.ll3);
        // "男" is chosen in the sex chooser and stored as "1".
        clickText("男");
        info(edit, R.id.ll4).setText("33");
        click(edit, R.id.save);
        waitUntil("saved", edit::isFinishing);
        assertEquals("修改成功", lastToast());

        com.google.gson.JsonObject user = server.data().byId("users", 901);
        assertEquals("周周", Json.str(user, "nickname"));
        assertEquals("1", Json.str(user, "sex"));
        assertEquals("33", Json.str(user, "age"));
        String avatar = Json.str(user, "avatar");
        // The avatar URL is checked against the stub server's uploads after cutting off BASE_URL +
        // "/upload/".
        assertTrue(avatar, server.data().upload(avatar.substring((StubServer.BASE_URL + "/upload/").length())) != null);

        // Delivers the edit screen's result to the "my" tab with code 0x41 (65), after which its
        // header and the cached user show the new nickname and avatar.
        shadowOf(my).receiveResult(opened, 0x41, null);
        idle();
        assertEquals("周周", text(my, R.id.nickname_tv));
        assertEquals(avatar, MyData.user.getUser().getAvatar());
    }

    @Test
    public void verifiedProfileLocksSexAndAgeAndEmptyNicknameIsRefused() {
        login(USER_PHONE);
        UserInfoActivity edit = start(UserInfoActivity.class);
        waitUntil("profile loaded", () -> "已实名认证".equals(info(edit, R.id.ll6).getText().toString()));
        // A verified profile disables the age field.
        assertFalse(info(edit, R.id.ll4).isEnabled());
        // It also hides the arrow on the sex row.
        assertEquals(View.GONE, edit.findViewById(R.id.ll3).findViewById(R.id.more_bnt).getVisibility());
        info(edit, R.id.ll1).setText("");
        click(edit, R.id.save);
        waitUntil("refused", () -> "请输入昵称".equals(lastToast()));
        assertFalse(edit.isFinishing());
        // The refused save leaves the server's nickname unchanged.
        assertEquals("张三", Json.str(server.data().byId("users", 1), "nickname"));
    }
}
