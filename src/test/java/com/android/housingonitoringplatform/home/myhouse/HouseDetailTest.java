/*
 * Checks the house detail screen and the screens behind it, each starting from houseDetail().
 * relations() opens the binding screen and waits for the owner name, and families() and tenants()
 * return its two lists. The tests switch the house permission and see it revert when the server
 * refuses, and they agree to a tenant's request and unbind a family member. They also bind a
 * tenant by phone and a family member chosen from the unbound ones, and read the bind history.
 */
package com.android.housingonitoringplatform.home.myhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.Switch;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.act.BindRecordeAct;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.act.BindRelationShipAct;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.act.HouseDetailAct;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.act.SelectFamilyAct;

import org.junit.Test;

/** My house's detail and permission, who is bound to it, binding family, the bind history. */
public class HouseDetailTest extends MyHouseTest {

    private BindRelationShipAct relations(HouseDetailAct detail) {
        click(detail, R.id.rlBindRelationShip);
        BindRelationShipAct rel = next(detail, BindRelationShipAct.class);
        waitUntil("bindings shown", () -> "张三".equals(text(rel, R.id.tvOwnerName)));
        return rel;
    }

    private static AbsListView families(BindRelationShipAct rel) {
        return (AbsListView) rel.findViewById(R.id.listViewFamilys);
    }

    private static AbsListView tenants(BindRelationShipAct rel) {
        return (AbsListView) rel.findViewById(R.id.listViewTenants);
    }

    @Test
    public void showsMyHouseAndSwitchesItsPermission() {
        HouseDetailAct detail = houseDetail();
        assertEquals("张三", text(detail, R.id.tvOwnerName));
        // These values come from the seeded house, including one delegation and two bindings.
        assertEquals("89.5m²", text(detail, R.id.tvHouseArea));
        assertEquals("阳光物业服务有限公司", text(detail, R.id.tvProperty));
        assertEquals("租售委托中介公司：1 家", text(detail, R.id.tvCommissionedNum));
        assertEquals("委托详情", text(detail, R.id.tvCommissioned));
        assertEquals("绑定关系：2 个", text(detail, R.id.tvBindRelationShipNum));
        Switch permission = (Switch) detail.findViewById(R.id.switchAuthority);
        permission.performClick();
        // The switch counts as on only once the server's house row has flagAffirm 1; has() is
        // checked first so a missing field doesn't throw.
        waitUntil("permission on", () -> row("houses", 1).has("flagAffirm") && row("houses", 1).get("flagAffirm").getAsInt() == 1);
        assertTrue(permission.isChecked());
        // refused (no longer the owner): the switch goes back
        server.data().remove("bindings", 1);
        permission.performClick();
        waitUntil("switch reverted", () -> permission.isChecked());
        assertEquals(1, row("houses", 1).get("flagAffirm").getAsInt());
    }

    @Test
    public void managesTheFamilyAndTenantsBoundToMyHouse() {
        HouseDetailAct detail = houseDetail();
        BindRelationShipAct rel = relations(detail);
        assertTrue(rows(families(rel)).contains("张小明"));
        // The tenant's tvUnBind opens a ListPopWindow, and popItem() taps its 同意 entry.
        row(tenants(rel), "王芳").findViewById(R.id.tvUnBind).performClick();
        popItem(rel, "同意");
        // (?s) lets .* span the newlines that rows() puts between rows, while [^\n]* keeps the
        // middle part inside the tenant's own row.
        waitUntil("tenant agreed", () -> rows(tenants(rel)).matches("(?s).*王芳\\|[^\\n]*\\|解绑.*"));
        assertEquals(1, row("bindings", 603).get("flagAffirm").getAsInt());
        row(families(rel), "张小明").findViewById(R.id.tvUnBind).performClick();
        confirm();
        waitUntil("family unbound", () -> "解绑成功".equals(lastToast()));
        assertNull(row("bindings", 602));
        // rlLeft finishes the screen; handBack() then delivers its result, and the detail is
        // expected to reload its count from 2 to 1.
        click(rel, R.id.rlLeft);
        handBack(detail, rel);
        waitUntil("count reloaded", () -> "绑定关系：1 个".equals(text(detail, R.id.tvBindRelationShipNum)));
    }

    @Test
    public void bindsATenantByPhoneOnlyWithAValidNumber() {
        BindRelationShipAct rel = relations(houseDetail());
        click(rel, R.id.tvAddTenant);
        android.view.View pop = window(rel, R.id.et_name);
        ((EditText) pop.findViewById(R.id.et_name)).setText("刘强");
        ((EditText) pop.findViewById(R.id.et_phone)).setText("1380000");
        pop.findViewById(R.id.save_bnt).performClick();
        assertEquals("请输入正确的电话号码", lastToast());
        ((EditText) pop.findViewById(R.id.et_phone)).setText("13900000030");
        pop.findViewById(R.id.save_bnt).performClick();
        waitUntil("tenant listed", () -> rows(tenants(rel)).contains("刘强"));
        assertEquals("绑定租客成功", lastToast());
        // The new binding is found by its phone and bindType 3; a row without mobilephone is
        // compared with an empty string instead of failing.
        assertTrue(server.data().first("bindings", b -> "13900000030".equals(b.has("mobilephone") ? b.get("mobilephone").getAsString() : "")
                && b.get("bindType").getAsInt() == 3) != null);
    }

    @Test
    public void bindsAFamilyMemberToMyHouse() {
        BindRelationShipAct rel = relations(houseDetail());
        click(rel, R.id.tvAddFamily);
        SelectFamilyAct select = next(rel, SelectFamilyAct.class);
        AbsListView list = (AbsListView) select.findViewById(R.id.listView);
        waitUntil("unbound family listed", () -> rows(list).contains("李梅"));
        // Only family members who are not yet bound are offered, so 张小明 is missing, and the bottom
        // button stays disabled until someone is ticked.
        assertFalse(rows(list).contains("张小明"));
        assertFalse(select.findViewById(R.id.btnBottom).isEnabled());
        row(list, "李梅").findViewById(R.id.ivSel).performClick();
        click(select, R.id.btnBottom);
        waitUntil("bound", () -> select.isFinishing());
        assertEquals("绑定家人成功", lastToast());
        handBack(rel, select);
        waitUntil("family listed", () -> rows(families(rel)).contains("李梅"));
        // The new binding refers to family 602, the row that belongs to 李梅.
        assertTrue(server.data().first("bindings", b -> b.has("familyId") && b.get("familyId").getAsInt() == 602) != null);
    }

    @Test
    public void showsTheBindAndUnbindHistory() {
        HouseDetailAct detail = houseDetail();
        // The count of 2 on the detail screen matches the two history rows checked below.
        assertEquals("房源绑定或解绑操作：2 次", text(detail, R.id.tvBindRecordeNum));
        click(detail, R.id.rlBindRecorde);
        BindRecordeAct history = next(detail, BindRecordeAct.class);
        AbsListView list = (AbsListView) history.findViewById(R.id.listview);
        waitUntil("history listed", () -> rows(list).contains("张小明"));
        // rows() joins each row's texts with "|", so each check matches one whole history row,
        // field by field, in order.
        assertTrue(rows(list).contains("家人|绑定操作|MI 6|张小明|13800000009"));
        assertTrue(rows(list).contains("业主|绑定操作|MI 6|张三|13800000001"));
    }
}
