/*
 * Tests the family-member screen reached from the 我的 tab. families() opens it and waits for the
 * seeded member, and save() fills the newest popup holding et_name and presses its save button.
 * One test adds a member, changes a bound member's phone after a warning, and removes another
 * member with a long press, checking the server rows each time. The other test checks that an
 * empty name and an already-added phone are both refused.
 */
package com.android.housingonitoringplatform.home.myhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.MyActivity;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myFamilies.act.MyFamiliesActivity;

import org.junit.Test;

/** Family members: add, edit, remove. */
public class FamilyTest extends MyHouseTest {

    private MyFamiliesActivity families() {
        MyActivity my = loginToMyTab();
        click(my, R.id.ll7);
        MyFamiliesActivity families = next(my, MyFamiliesActivity.class);
        waitUntil("family listed", () -> rows(list(families)).contains("张小明"));
        return families;
    }

    private static ListView list(MyFamiliesActivity a) {
        return (ListView) a.findViewById(R.id.listview);
    }

    /** Fills the family popup on screen and saves. */
    private static void save(MyFamiliesActivity a, String name, String phone) {
        // window() returns the newest non-activity window containing et_name, so this fills
        // whichever family popup is open at the time.
        View pop = window(a, R.id.et_name);
        ((EditText) pop.findViewById(R.id.et_name)).setText(name);
        ((EditText) pop.findViewById(R.id.et_phone)).setText(phone);
        pop.findViewById(R.id.save_bnt).performClick();
        idle();
    }

    @Test
    public void addsEditsAndRemovesFamilyMembers() {
        MyFamiliesActivity a = families();
        click(a, R.id.top_right_rl);
        save(a, "张小红", "13800000011");
        waitUntil("added", () -> rows(list(a)).contains("张小红|13800000011"));
        assertEquals("添加成功", lastToast());
        // a new phone for a bound member drops his house bindings, after a warning
        tapRow(list(a), "张小明");
        save(a, "张小明", "13800000012");
        confirm();
        waitUntil("edited", () -> rows(list(a)).contains("张小明|13800000012"));
        assertNull(row("bindings", 602));
        ListView list = list(a);
        // The long press calls the list's listener directly, passing the row view and its index
        // from position(); position() counts rows without headers.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, "李梅"), position(list, "李梅"), 0);
        confirm();
        waitUntil("removed", () -> !rows(list(a)).contains("李梅"));
        // Removing 李梅 deletes family row 602 on the server.
        assertNull(row("userFamilies", 602));
    }

    @Test
    public void refusesEmptyOrRepeatedFamilyMembers() {
        MyFamiliesActivity a = families();
        click(a, R.id.top_right_rl);
        // The empty-name refusal is read right away, while the duplicate-phone refusal below has
        // to be waited for.
        save(a, "", "13800000011");
        assertEquals("请正确填写家人信息", lastToast());
        save(a, "李梅二", "13800000010");
        waitUntil("refused", () -> "该手机号已添加为家人".equals(lastToast()));
        assertFalse(rows(list(a)).contains("李梅二"));
        // The user still has exactly two family rows, so neither refused attempt stored anything.
        assertTrue(server.data().where("userFamilies", "userId", 1).size() == 2);
    }
}
