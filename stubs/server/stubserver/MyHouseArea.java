/*
 * Part of the stand-in backend (stubs/server): the "Mine" tab's houses, family, owners' committee
 * and house viewings.
 *
 * State used: "houses" (with ownerName/ownerPhone as the property company registered them),
 * "villages", "buildings", "units", "propertyCompanies", "users", "bindings" (bindType 1 owner with
 * userId, 2 family with familyId, 3 tenant with userId and/or ranterName/mobilephone; flagAffirm 0 =
 * waiting for the owner), "userFamilies", "bindRecords", "delegations" + "houseSells"/"houseRents"
 * (what the owner entrusted to agency stores), "delegateOptions", "houseTags", "stores", "brokers",
 * "agencyCompanies", "houseComplaints" (+ uploads), "committeeMembers", "committeeApplies",
 * "visitPermits" (as AgentArea keeps them: agentId = broker, storeId, companyId, applyUserId...),
 * and the SMS codes of StubServer.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class MyHouseArea {

    private static final int OWNER = 1;
    private static final int FAMILY = 2;
    private static final int TENANT = 3;

    private final StubServer server;

    public MyHouseArea(StubServer server) {
        this.server = server;
        // my houses and binding
        server.route("/append/userhouse/list", this::houseList);
        server.route("/append/home/getVillageNameByUserName", req -> pick(req, "villageName"));
        server.route("/append/home/getBuildNumberByUserNameVillageName", req -> pick(req, "buildNumber"));
        server.route("/append/home/getUnitNumberByUserNameVillageNameBuildNumber", req -> pick(req, "unitNumber"));
        server.route("/append/home/getDoorNumberByUserNameVillageNameBuildNumberUnitNumber", req -> pick(req, "doorNumber"));
        server.route("/append/home/checkHouseBind", this::checkOwnerBind);
        server.route("/append/home/check_captcha", this::ownerBind);
        server.route("/append/renthome/checkHouseRentBind", this::checkTenantBind);
        server.route("/append/renthome/check_captcha", this::tenantBind);
        server.route("/append/home/unBindHouse", this::unbindHouse);
        // one house of mine
        server.route("/append/userhouse/detail", this::houseDetail);
        server.route("/append/userhouse/setUpPermission", this::setPermission);
        server.route("/append/userhouse/getBindRelation", this::bindRelation);
        server.route("/append/home/yzUnBindHouse", this::ownerUnbind);
        server.route("/append/userhouse/setUpRentBindAffirm", this::affirmTenant);
        server.route("/append/userhouse/addBindForRent", this::addTenant);
        server.route("/append/userhouse/getUnBindFamilysByHouseId", this::unboundFamilies);
        server.route("/append/userhouse/addBindForFamily", this::addFamilyBinding);
        server.route("/append/userhouse/bindRecordList", this::bindRecords);
        // family
        server.route("/append/userfamily/list", this::familyList);
        server.route("/append/userfamily/save", this::saveFamily);
        server.route("/append/userfamily/delete", this::deleteFamily);
        // entrusting agencies
        server.route("/append/userhouse/proxy", this::storesForHouse);
        server.route("/append/userhouse/info", this::houseInfo);
        server.route("/append/userhouse/delegate", this::delegateForm);
        server.route("/append/userhouse/delegate_house_sell_post", req -> delegate(req, 1));
        server.route("/append/userhouse/delegate_house_rent_post", req -> delegate(req, 2));
        server.route("/append/userhouse/delegate_store_list", this::delegationList);
        server.route("/append/userhouse/cancel_delegate_store", this::cancelDelegation);
        // appeals
        server.route("/append/house_complaint/getStatus", this::complaintStatus);
        server.route("/append/house_complaint/list", this::complaintList);
        server.route("/append/house_complaint/info", this::complaintInfo);
        server.route("/append/house_complaint/save", this::saveComplaint);
        server.route("/append/common/getFileBlob", this::fileBlobs);
        // owners' committee
        server.route("/append/apply_user_member/list", this::committeeList);
        server.route("/append/apply_user_member/getApplyVillage", this::applyVillages);
        server.route("/append/apply_user_member/apply", this::applyCommittee);
        server.route("/append/apply_user_member/applyUserMemberRecordList", this::myApplies);
        server.route("/append/apply_user_member/info", this::applyInfo);
        // viewings
        server.route("/append/apply_visit_permit/list", this::myPermits);
        server.route("/append/apply_visit_permit/comfirm_list", this::permitsOnMyHouses);
        server.route("/append/apply_visit_permit/detail", this::permitDetail);
        server.route("/append/apply_visit_permit/commentDetail", this::permitComment);
        server.route("/append/apply_visit_permit/comment", this::ratePermit);
        server.route("/append/apply_visit_permit/yz_comfirm", this::affirmPermit);
    }

    // ---- my houses ----

    /** Every house the user is bound to (owner, family through his phone, tenant). */
    private Object houseList(Req req) {
        Data data = req.data();
        JsonObject user = req.user();
        JsonArray rows = new JsonArray();
        for (JsonObject b : bindingsOf(data, user)) {
            JsonObject h = data.byId("houses", b.get("houseId"));
            if (h == null) {
                continue;
            }
            rows.add(Json.obj("id", Json.str(h, "id"), "bindType", Json.num(b, "bindType", 0),
                    "userName", Json.str(h, "ownerName"), "villageName", Json.str(h, "villageName"),
                    "buildNumber", Json.str(h, "buildNumber"), "unitNumber", Json.str(h, "unitNumber"),
                    "doorNumber", Json.str(h, "doorNumber"), "address", address(data, h),
                    "flagAffirm", Json.num(b, "flagAffirm", 0)));
        }
        return Reply.ok("获取成功", rows);
    }

    /**
     * Cascading pickers: the distinct values of field among the houses matching userName (owner
     * name), villageName, buildNumber, unitNumber when given; flagFliterBoundHouse=1 leaves out
     * the houses the user is already bound to.
     */
    private Object pick(Req req, String field) {
        Data data = req.data();
        JsonObject user = req.userOrNull();
        Set<String> values = new LinkedHashSet<>();
        for (JsonObject h : data.all("houses")) {
            if (!matches(req, h, "userName", "ownerName") || !matches(req, h, "villageName", "villageName")
                    || !matches(req, h, "buildNumber", "buildNumber") || !matches(req, h, "unitNumber", "unitNumber")) {
                continue;
            }
            if (req.intValue("flagFliterBoundHouse", 0) == 1 && user != null && bindingOf(data, user, h) != null) {
                continue;
            }
            values.add(Json.str(h, field));
        }
        return Reply.ok("获取成功", Json.array(values));
    }

    private static boolean matches(Req req, JsonObject house, String param, String field) {
        String want = req.value(param, "");
        return want.isEmpty() || want.equals(Json.str(house, field));
    }

    /** The owner names his house: content {houseId, mobilephone (registered owner phone), flagFamily}. */
    private Object checkOwnerBind(Req req) {
        Data data = req.data();
        JsonObject user = req.user();
        JsonObject h = houseAt(req);
        if (!Json.str(h, "ownerName").equals(req.value("userName", ""))) {
            return Reply.fail("业主姓名与房源登记信息不一致");
        }
        JsonObject owner = ownerBinding(data, h);
        if (owner != null) {
            return Reply.fail(Json.is(owner, "userId", user.get("id")) ? "您已绑定该房源"
                    : "该房源已被其他业主绑定，如有疑问请进行房源申诉");
        }
        return Reply.ok("请输入发送到业主手机的验证码", Json.obj("houseId", Json.str(h, "id"),
                "mobilephone", Json.str(h, "ownerPhone"), "flagFamily", bindingOf(data, user, h) != null ? "1" : "0"));
    }

    /** The SMS code sent to the registered owner phone binds the user as owner. */
    private Object ownerBind(Req req) {
        Data data = req.data();
        JsonObject user = req.user();
        JsonObject h = house(data, req.value("houseId"));
        String phone = req.value("mobilephone", "");
        if (!Json.str(h, "ownerPhone").equals(phone) || !Json.str(h, "ownerName").equals(req.value("userName", ""))) {
            return Reply.fail("业主信息与房源登记信息不一致");
        }
        if (ownerBinding(data, h) != null) {
            return Reply.fail("该房源已被绑定");
        }
        if (!server.checkSms(phone, req.value("captcha", ""))) {
            return Reply.fail("验证码错误");
        }
        if ("1".equals(req.value("flagFamily"))) {
            // he was bound as family or tenant: the owner binding takes its place
            data.all("bindings").remove(bindingOf(data, user, h));
        }
        JsonObject b = data.insert("bindings", Json.obj("userId", user.get("id"), "houseId", h.get("id"),
                "bindType", OWNER, "flagAffirm", 1, "deviceId", req.value("deviceId", ""),
                "sourceType", req.value("sourceType", ""), "createTime", System.currentTimeMillis()));
        record(data, b, 1);
        return Reply.ok("绑定成功");
    }

    /** A tenant names the house: the code goes to his own phone. */
    private Object checkTenantBind(Req req) {
        Data data = req.data();
        JsonObject user = req.user();
        JsonObject h = houseAt(req);
        if (bindingOf(data, user, h) != null) {
            return Reply.fail("您已绑定该房源");
        }
        return Reply.ok("验证码将发送到您的手机", Json.obj("houseId", Json.str(h, "id"),
                "mobilephone", Json.str(user, "mobilephone")));
    }

    /** The code sent to the tenant's phone binds him, waiting for the owner's consent. */
    private Object tenantBind(Req req) {
        Data data = req.data();
        JsonObject user = req.user();
        JsonObject h = house(data, req.value("houseId"));
        if (bindingOf(data, user, h) != null) {
            return Reply.fail("您已绑定该房源");
        }
        if (!server.checkSms(Json.str(user, "mobilephone"), req.value("captcha", ""))) {
            return Reply.fail("验证码错误");
        }
        JsonObject b = data.insert("bindings", Json.obj("userId", user.get("id"), "houseId", h.get("id"),
                "bindType", TENANT, "ranterId", Json.str(user, "id"), "ranterName", displayName(user),
                "mobilephone", Json.str(user, "mobilephone"), "flagAffirm", 0, "deviceId", req.value("deviceId", ""),
                "sourceType", req.value("sourceType", ""), "createTime", System.currentTimeMillis()));
        record(data, b, 1);
        return Reply.ok("绑定成功，等待业主确认");
    }

    /** houseId: the user's own binding to it ends. */
    private Object unbindHouse(Req req) {
        Data data = req.data();
        JsonObject user = req.user();
        JsonObject h = house(data, req.value("houseId"));
        JsonObject b = bindingOf(data, user, h);
        if (b == null) {
            return Reply.fail("您未绑定该房源");
        }
        b.addProperty("sourceType", req.value("sourceType", ""));
        data.all("bindings").remove(b);
        record(data, b, 2);
        return Reply.ok("解绑成功");
    }

    // ---- one house of mine ----

    private Object houseDetail(Req req) {
        Data data = req.data();
        JsonObject h = ownHouse(req, req.value("id"));
        JsonObject company = data.byId("propertyCompanies", h.get("propertyCompanyId"));
        List<JsonObject> delegations = data.where("delegations", "houseId", h.get("id"));
        int bound = 0;
        for (JsonObject b : data.where("bindings", "houseId", h.get("id"))) {
            if (Json.num(b, "bindType", 0) != OWNER) {
                bound++;
            }
        }
        return Reply.okEncrypted("获取成功", Json.obj("houseName", houseName(h), "userName", Json.str(h, "ownerName"),
                "houseSize", Json.str(h, "houseSize"), "mobilephone", Json.str(h, "ownerPhone"),
                "propertyCompanyName", Json.str(company, "name"), "address", Json.str(company, "address"),
                "flagAffirm", Json.num(h, "flagAffirm", 0), "delegateCount", delegations.size(),
                "delegateType", delegations.isEmpty() ? null : Json.num(delegations.get(0), "delegateType", 1),
                "bindCount", bound, "bindRecordCount", data.where("bindRecords", "houseId", h.get("id")).size()));
    }

    private Object setPermission(Req req) {
        JsonObject h = ownHouse(req, req.value("id"));
        String flag = req.value("flagAffirm", "");
        if (!"0".equals(flag) && !"1".equals(flag)) {
            return Reply.fail("参数错误");
        }
        h.addProperty("flagAffirm", Integer.parseInt(flag));
        return Reply.ok("设置成功");
    }

    /** Who is bound to my house: {ownerName, villageName, familyList, ranterList}. */
    private Object bindRelation(Req req) {
        Data data = req.data();
        JsonObject h = ownHouse(req, req.value("houseId"));
        JsonArray families = new JsonArray();
        JsonArray tenants = new JsonArray();
        for (JsonObject b : data.where("bindings", "houseId", h.get("id"))) {
            int type = (int) Json.num(b, "bindType", 0);
            if (type == FAMILY) {
                JsonObject f = data.byId("userFamilies", b.get("familyId"));
                families.add(Json.obj("familyId", Json.str(b, "familyId"), "familyName", Json.str(f, "familyName"),
                        "createTime", b.get("createTime")));
            } else if (type == TENANT) {
                tenants.add(Json.obj("ranterId", Json.str(b, "ranterId"), "ranterName", personName(data, b),
                        "flagAffirm", Json.num(b, "flagAffirm", 0), "createTime", b.get("createTime"),
                        "bindId", Json.str(b, "id")));
            }
        }
        return Reply.ok("获取成功", Json.obj("ownerName", Json.str(h, "ownerName"), "villageName", houseName(h),
                "familyList", families, "ranterList", tenants));
    }

    /** userId: a familyId or ranterId of my house; that binding ends. */
    private Object ownerUnbind(Req req) {
        Data data = req.data();
        JsonObject h = ownHouse(req, req.value("houseId"));
        String who = req.value("userId", "");
        for (JsonObject b : data.where("bindings", "houseId", h.get("id"))) {
            long type = Json.num(b, "bindType", 0);
            if ((type == FAMILY && Json.str(b, "familyId").equals(who)) || (type == TENANT && Json.str(b, "ranterId").equals(who))) {
                b.addProperty("sourceType", req.value("sourceType", ""));
                data.all("bindings").remove(b);
                record(data, b, 2);
                return Reply.ok("解绑成功");
            }
        }
        return Reply.fail("该成员未绑定此房源");
    }

    /** id = a tenant binding waiting on my house; flagAffirm 1 agrees, 0 refuses (the binding goes). */
    private Object affirmTenant(Req req) {
        Data data = req.data();
        JsonObject b = data.byId("bindings", req.value("id"));
        if (b == null || Json.num(b, "bindType", 0) != TENANT) {
            return Reply.fail("绑定申请不存在");
        }
        ownHouse(req, Json.str(b, "houseId"));
        if (Json.num(b, "flagAffirm", 0) == 1) {
            return Reply.fail("该租客已确认");
        }
        if ("1".equals(req.value("flagAffirm"))) {
            b.addProperty("flagAffirm", 1);
            return Reply.ok("已同意租客绑定");
        }
        data.all("bindings").remove(b);
        record(data, b, 2);
        return Reply.ok("已拒绝租客绑定");
    }

    /** The owner binds a tenant by name and phone (confirmed at once). */
    private Object addTenant(Req req) {
        Data data = req.data();
        JsonObject h = ownHouse(req, req.value("houseId"));
        String name = req.value("name", "").trim();
        String phone = req.value("mobilephone", "").trim();
        if (name.isEmpty() || !phone.matches("1\\d{10}")) {
            return Reply.fail("请填写正确的租客姓名和电话");
        }
        for (JsonObject b : data.where("bindings", "houseId", h.get("id"))) {
            if (Json.num(b, "bindType", 0) == TENANT && phone.equals(personPhone(data, b))) {
                return Reply.fail("该租客已绑定此房源");
            }
        }
        JsonObject tenant = Accounts.userByPhone(data, phone);
        JsonObject b = data.insert("bindings", Json.obj("houseId", h.get("id"), "bindType", TENANT,
                "userId", tenant == null ? null : tenant.get("id"), "ranterName", name, "mobilephone", phone,
                "flagAffirm", 1, "deviceId", req.value("deviceId", ""), "sourceType", req.value("sourceType", ""),
                "createTime", System.currentTimeMillis()));
        b.addProperty("ranterId", tenant == null ? "t" + Json.str(b, "id") : Json.str(tenant, "id"));
        record(data, b, 1);
        return Reply.ok("绑定租客成功");
    }

    /** My family members not bound to the house yet (encrypted array). */
    private Object unboundFamilies(Req req) {
        Data data = req.data();
        JsonObject user = req.user();
        JsonObject h = ownHouse(req, req.value("houseId"));
        JsonArray rows = new JsonArray();
        for (JsonObject f : data.where("userFamilies", "userId", user.get("id"))) {
            if (familyBinding(data, f, h) == null) {
                rows.add(Json.obj("id", Json.str(f, "id"), "familyName", Json.str(f, "familyName"),
                        "mobilephone", Json.str(f, "mobilephone")));
            }
        }
        return Reply.okEncrypted("获取成功", rows);
    }

    private Object addFamilyBinding(Req req) {
        Data data = req.data();
        JsonObject user = req.user();
        JsonObject h = ownHouse(req, req.value("houseId"));
        JsonObject f = data.byId("userFamilies", req.value("id"));
        if (f == null || !Json.is(f, "userId", user.get("id"))) {
            return Reply.fail("家人不存在");
        }
        if (familyBinding(data, f, h) != null) {
            return Reply.fail("该家人已绑定此房源");
        }
        JsonObject b = data.insert("bindings", Json.obj("houseId", h.get("id"), "bindType", FAMILY,
                "familyId", f.get("id"), "flagAffirm", 1, "deviceId", req.value("deviceId", ""),
                "sourceType", req.value("sourceType", ""), "createTime", System.currentTimeMillis()));
        record(data, b, 1);
        return Reply.ok("绑定家人成功");
    }

    /** Bind and unbind history of my house, newest first (encrypted page). */
    private Object bindRecords(Req req) {
        JsonObject h = ownHouse(req, req.value("houseId"));
        return Reply.okEncrypted("获取成功", Reply.page(newestFirst(req.data().where("bindRecords", "houseId", h.get("id"))), req));
    }

    // ---- family ----

    private Object familyList(Req req) {
        Data data = req.data();
        JsonObject user = req.user();
        JsonArray rows = new JsonArray();
        for (JsonObject f : data.where("userFamilies", "userId", user.get("id"))) {
            rows.add(Json.obj("id", Json.str(f, "id"), "familyName", Json.str(f, "familyName"),
                    "mobilephone", Json.str(f, "mobilephone"), "flagBind", familyBindings(data, f).isEmpty() ? 0 : 1,
                    "createTime", Json.num(f, "createTime", 0)));
        }
        return Reply.ok("获取成功", Json.obj("content", rows));
    }

    /** Adds (no id) or edits a family member; a new phone on a bound member drops his bindings. */
    private Object saveFamily(Req req) {
        Data data = req.data();
        JsonObject user = req.user();
        String name = req.value("familyName", "").trim();
        String phone = req.value("mobilephone", "").trim();
        String id = req.value("id", "");
        if (name.isEmpty() || !phone.matches("1\\d{10}")) {
            return Reply.fail("请填写正确的家人姓名和手机号码");
        }
        if (phone.equals(Json.str(user, "mobilephone"))) {
            return Reply.fail("不能添加自己为家人");
        }
        for (JsonObject f : data.where("userFamilies", "userId", user.get("id"))) {
            if (Json.str(f, "mobilephone").equals(phone) && !Json.str(f, "id").equals(id)) {
                return Reply.fail("该手机号已添加为家人");
            }
        }
        if (id.isEmpty()) {
            data.insert("userFamilies", Json.obj("userId", user.get("id"), "familyName", name, "mobilephone", phone,
                    "createTime", System.currentTimeMillis()));
            return Reply.ok("添加成功");
        }
        JsonObject f = myFamily(data, user, id);
        if (!Json.str(f, "mobilephone").equals(phone)) {
            dropBindings(data, f);
        }
        f.addProperty("familyName", name);
        f.addProperty("mobilephone", phone);
        return Reply.ok("修改成功");
    }

    private Object deleteFamily(Req req) {
        Data data = req.data();
        JsonObject f = myFamily(data, req.user(), req.value("id", ""));
        dropBindings(data, f);
        data.all("userFamilies").remove(f);
        return Reply.ok("删除成功");
    }

    // ---- entrusting agencies ----

    /** Stores that can still take my house: {delegateStoreSize, stores[]}. */
    private Object storesForHouse(Req req) {
        Data data = req.data();
        JsonObject h = ownHouse(req, req.value("houseId"));
        List<JsonObject> delegations = data.where("delegations", "houseId", h.get("id"));
        JsonArray stores = new JsonArray();
        for (JsonObject s : data.all("stores")) {
            if (delegationAt(delegations, Json.str(s, "id")) != null) {
                continue;
            }
            JsonObject agent = data.first("brokers", "storeId", s.get("id"));
            stores.add(Json.obj("intermediaryStoreId", Json.str(s, "id"), "defaultAgentName", Json.str(agent, "name"),
                    "defaultAgentMobilephone", Json.str(agent, "mobilephone"),
                    "intermediaryCompanyName", Json.str(data.byId("agencyCompanies", s.get("companyId")), "name"),
                    "intermediaryStoreName", Json.str(s, "name"), "intermediaryStoreAddress", Json.str(s, "address")));
        }
        return Reply.ok("获取成功", Json.obj("delegateStoreSize", delegations.size(), "stores", stores));
    }

    /** HouseBean: the registered owner and the house. */
    private Object houseInfo(Req req) {
        Data data = req.data();
        JsonObject h = ownHouse(req, req.value("id"));
        return Reply.ok("获取成功", Json.obj("userName", Json.str(h, "ownerName"), "mobilephone", Json.str(h, "ownerPhone"),
                "villageName", houseName(h), "houseSize", Json.str(h, "houseSize"),
                "propertyCompanyName", Json.str(data.byId("propertyCompanies", h.get("propertyCompanyId")), "name")));
    }

    /** EntrustBean: tags, option tables and what was entrusted before (houseSell / houseRent). */
    private Object delegateForm(Req req) {
        Data data = req.data();
        JsonObject h = ownHouse(req, req.value("houseId"));
        JsonObject content = Json.obj("houseTags", tags(data), "rentTypes", options(data, "rentTypes"),
                "decorations", options(data, "decorations"), "orientations", options(data, "orientations"),
                "houseSharps", options(data, "houseSharps"));
        JsonObject sell = data.first("houseSells", "houseId", h.get("id"));
        JsonObject rent = data.first("houseRents", "houseId", h.get("id"));
        if (sell != null) {
            content.add("houseSell", Json.copy(sell));
        }
        if (rent != null) {
            content.add("houseRent", Json.copy(rent));
        }
        return Reply.ok("获取成功", content);
    }

    /** storeId "1,2,": entrusts the house for sale (1) or rent (2) to those stores, at most 3 in all. */
    private Object delegate(Req req, int type) {
        Data data = req.data();
        JsonObject h = ownHouse(req, req.value("houseId"));
        List<JsonObject> delegations = data.where("delegations", "houseId", h.get("id"));
        List<String> storeIds = new ArrayList<>();
        for (String id : req.value("storeId", "").split(",")) {
            if (!id.trim().isEmpty()) {
                if (data.byId("stores", id.trim()) == null) {
                    return Reply.fail("门店不存在");
                }
                storeIds.add(id.trim());
            }
        }
        if (storeIds.isEmpty()) {
            return Reply.fail("请至少选择一个中介门店进行委托");
        }
        int added = 0;
        for (String id : storeIds) {
            if (delegationAt(delegations, id) == null) {
                added++;
            }
        }
        if (delegations.size() + added > 3) {
            return Reply.fail("委托中介最多不可超过3家");
        }
        int floor = req.intValue("floorNumber", 0);
        int floors = req.intValue("floorTotal", 0);
        if (floor < 1 || floors < floor) {
            return Reply.fail("所在楼层不能大于总楼层");
        }
        if (!options(data, "orientations").has(req.value("orientation", ""))) {
            return Reply.fail("请选择房屋朝向");
        }
        String table = type == 1 ? "houseSells" : "houseRents";
        String pay = type == 1 ? "sellTotalPay" : "houseRentPay";
        if (!isPositive(req.value(pay, ""))) {
            return Reply.fail(type == 1 ? "请填写正确的售价" : "请填写正确的租金");
        }
        JsonObject form = data.first(table, "houseId", h.get("id"));
        if (form == null) {
            form = data.insert(table, Json.obj("houseId", h.get("id"), "createTime", System.currentTimeMillis()));
        }
        form.addProperty(pay, req.value(pay, ""));
        form.addProperty("floorNumber", floor);
        form.addProperty("floorTotal", floors);
        form.addProperty("buildingYears", req.intValue("buildingYears", 0));
        form.addProperty("houseShape", req.value("houseShape", ""));
        form.addProperty("orientation", req.intValue("orientation", 0));
        form.addProperty("houseDescribe", req.value("houseDescribe", ""));
        if (type == 1) {
            form.addProperty("houseSellPicture", req.value("houseSellPicture", ""));
            form.addProperty("houseSellTags", req.value("houseSellTags", ""));
        } else {
            form.addProperty("decoration", req.intValue("decoration", 0));
            form.addProperty("houseRentType", req.intValue("houseRentType", 0));
            form.addProperty("houseRentPicture", req.value("houseRentPicture", ""));
            form.addProperty("houseRentTags", req.value("houseRentTags", ""));
        }
        for (String id : storeIds) {
            JsonObject d = delegationAt(delegations, id);
            if (d == null) {
                data.insert("delegations", Json.obj("houseId", h.get("id"), "storeId", Integer.parseInt(id),
                        "delegateType", type, "deputeType", 0, "flagPublish", 0, "createTime", System.currentTimeMillis()));
            } else {
                d.addProperty("delegateType", type);
            }
        }
        return Reply.ok("委托成功");
    }

    /** EntrustStoreBean: the stores my house is entrusted to. */
    private Object delegationList(Req req) {
        Data data = req.data();
        JsonObject h = ownHouse(req, req.value("houseId"));
        JsonArray rows = new JsonArray();
        for (JsonObject d : data.where("delegations", "houseId", h.get("id"))) {
            JsonObject s = data.byId("stores", d.get("storeId"));
            JsonObject agent = data.first("brokers", "storeId", d.get("storeId"));
            rows.add(Json.obj("id", Json.str(d, "id"), "houseId", Json.str(h, "id"),
                    "defaultAgentName", Json.str(agent, "name"), "defaultAgentMobilephone", Json.str(agent, "mobilephone"),
                    "intermediaryCompanyName", Json.str(data.byId("agencyCompanies", s == null ? null : s.get("companyId")), "name"),
                    "intermediaryStoreName", Json.str(s, "name"), "intermediaryStoreAddress", Json.str(s, "address"),
                    "deputeType", Json.num(d, "deputeType", 0), "flagPublish", Json.num(d, "flagPublish", 0),
                    "delegateType", Json.num(d, "delegateType", 1)));
        }
        return Reply.ok("获取成功", Json.obj("content", rows));
    }

    private Object cancelDelegation(Req req) {
        Data data = req.data();
        JsonObject h = ownHouse(req, req.value("houseId"));
        JsonObject d = data.byId("delegations", req.value("id"));
        if (d == null || !Json.is(d, "houseId", h.get("id"))) {
            return Reply.fail("委托不存在或已解除");
        }
        data.all("delegations").remove(d);
        return Reply.ok("已解除委托");
    }

    // ---- appeals ----

    /** status 1: an appeal under review (houseNumber); 2: appeals on record; 3: none yet, may appeal. */
    private Object complaintStatus(Req req) {
        List<JsonObject> mine = req.data().where("houseComplaints", "userId", req.user().get("id"));
        for (JsonObject c : mine) {
            if (Json.num(c, "certstatus", 0) == 0) {
                return Reply.okEncrypted("获取成功", Json.obj("status", 1, "houseNumber", complaintHouse(c)));
            }
        }
        return Reply.okEncrypted("获取成功", Json.obj("status", mine.isEmpty() ? 3 : 2, "houseNumber", ""));
    }

    private Object complaintList(Req req) {
        String houseNumber = req.value("houseNumber", "");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : newestFirst(req.data().where("houseComplaints", "userId", req.user().get("id")))) {
            if (complaintHouse(c).contains(houseNumber)) {
                rows.add(Json.obj("id", Json.str(c, "id"), "createTime", c.get("createTime"),
                        "certstatus", Json.num(c, "certstatus", 0), "name", Json.str(c, "name"),
                        "mobilephone", Json.str(c, "mobilephone"), "houseNumber", complaintHouse(c),
                        "content", Json.str(c, "content")));
            }
        }
        return Reply.okEncrypted("获取成功", Reply.page(rows, req));
    }

    private Object complaintInfo(Req req) {
        JsonObject c = req.data().byId("houseComplaints", req.value("id"));
        if (c == null || !Json.is(c, "userId", req.user().get("id"))) {
            return Reply.fail("申诉记录不存在");
        }
        JsonObject out = Json.copy(c);
        out.remove("userId");
        return Reply.okEncrypted("获取成功", out);
    }

    private Object saveComplaint(Req req) {
        Data data = req.data();
        JsonObject user = req.user();
        if (req.value("name", "").trim().isEmpty() || req.value("content", "").trim().isEmpty()) {
            return Reply.fail("请填写业主姓名和申诉理由");
        }
        JsonObject h = houseAt(req);
        if (resolveUploads(data, req.value("houseCertificate", "")).isEmpty()) {
            return Reply.fail("请上传房产证相关图片");
        }
        for (JsonObject c : data.where("houseComplaints", "userId", user.get("id"))) {
            if (Json.num(c, "certstatus", 0) == 0 && complaintHouse(c).equals(houseName(h))) {
                return Reply.fail("该房源的申诉正在审核中，请勿重复提交");
            }
        }
        data.insert("houseComplaints", Json.obj("userId", user.get("id"), "name", req.value("name", "").trim(),
                "mobilephone", req.value("mobilephone", ""), "villageName", Json.str(h, "villageName"),
                "buildNumber", Json.str(h, "buildNumber"), "unitNumber", Json.str(h, "unitNumber"),
                "doorNumber", Json.str(h, "doorNumber"), "content", req.value("content", "").trim(),
                "houseCertificate", req.value("houseCertificate", ""), "otherMaterial", req.value("otherMaterial", ""),
                "certstatus", 0, "certContent", "", "createTime", System.currentTimeMillis()));
        return Reply.ok("申诉已提交，请等待审核");
    }

    /** id: upload ids (or stored names), comma separated: their bytes as Base64 strings. */
    private Object fileBlobs(Req req) {
        req.user();
        JsonArray out = new JsonArray();
        for (Data.Upload u : resolveUploads(req.data(), req.value("id", ""))) {
            out.add(Base64.getEncoder().encodeToString(u.bytes));
        }
        return Reply.ok("获取成功", out);
    }

    // ---- owners' committee ----

    /** The committees of the villages I live in: [{villageName, memberlist[]}] (encrypted). */
    private Object committeeList(Req req) {
        Data data = req.data();
        JsonObject user = req.user();
        JsonArray out = new JsonArray();
        for (JsonObject v : myVillages(data, user, false)) {
            JsonArray members = new JsonArray();
            for (JsonObject m : data.where("committeeMembers", "villageId", v.get("id"))) {
                members.add(Json.obj("avatar", Json.str(m, "avatar"), "userName", Json.str(m, "userName"),
                        "mobilephone", Json.str(m, "mobilephone")));
            }
            for (JsonObject a : data.where("committeeApplies", "villageId", v.get("id"))) {
                if (Json.num(a, "certstatus", 0) == 1) {
                    JsonObject u = data.byId("users", a.get("userId"));
                    members.add(Json.obj("avatar", Json.str(u, "avatar"), "userName", Json.str(a, "userName"),
                            "mobilephone", Json.str(u, "mobilephone")));
                }
            }
            out.add(Json.obj("villageName", Json.str(v, "name"), "memberlist", members));
        }
        return Reply.okEncrypted("获取成功", out);
    }

    /** Villages where I own a house and am no member yet: [{id, name, status (1 = under review)}]. */
    private Object applyVillages(Req req) {
        Data data = req.data();
        JsonObject user = req.user();
        JsonArray out = new JsonArray();
        for (JsonObject v : myVillages(data, user, true)) {
            int status = 0;
            boolean member = false;
            for (JsonObject a : myApplies(data, user)) {
                if (Json.is(a, "villageId", v.get("id"))) {
                    long s = Json.num(a, "certstatus", 0);
                    member |= s == 1;
                    status = s == 0 ? 1 : status;
                }
            }
            if (!member) {
                out.add(Json.obj("id", Json.str(v, "id"), "name", Json.str(v, "name"), "status", status));
            }
        }
        return Reply.okEncrypted("获取成功", out);
    }

    private Object applyCommittee(Req req) {
        Data data = req.data();
        JsonObject user = req.user();
        JsonObject village = null;
        for (JsonObject v : myVillages(data, user, true)) {
            if (Json.str(v, "id").equals(req.value("villageId", ""))) {
                village = v;
            }
        }
        if (village == null) {
            return Reply.fail("您不是该小区的业主，不能申请");
        }
        for (JsonObject a : myApplies(data, user)) {
            if (Json.is(a, "villageId", village.get("id")) && Json.num(a, "certstatus", 0) != 2) {
                return Reply.fail(Json.num(a, "certstatus", 0) == 0 ? "您已提交过该小区的申请，请等待审核" : "您已是该小区业委会成员");
            }
        }
        String reason = req.value("applyContent", "").trim();
        if (reason.length() < 10) {
            return Reply.fail("申请理由不能少于10个字");
        }
        data.insert("committeeApplies", Json.obj("userId", user.get("id"), "userName", displayName(user),
                "villageId", village.get("id"), "villageName", Json.str(village, "name"), "applyContent", reason,
                "picture", req.value("picture", ""), "certstatus", 0, "certContent", "",
                "createTime", System.currentTimeMillis()));
        return Reply.ok("申请已提交，请等待审核");
    }

    /** certstatus (0/1/2, absent = all), page: my applications (encrypted page). */
    private Object myApplies(Req req) {
        Data data = req.data();
        String status = req.value("certstatus", "");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : newestFirst(myApplies(data, req.user()))) {
            if (status.isEmpty() || Json.str(a, "certstatus").equals(status)) {
                rows.add(Json.obj("id", Json.str(a, "id"), "userName", Json.str(a, "userName"),
                        "villageName", Json.str(a, "villageName"), "createTime", a.get("createTime"),
                        "certstatus", Json.num(a, "certstatus", 0)));
            }
        }
        return Reply.okEncrypted("获取成功", Reply.page(rows, req));
    }

    private Object applyInfo(Req req) {
        JsonObject a = req.data().byId("committeeApplies", req.value("id"));
        if (a == null || !Json.is(a, "userId", req.user().get("id"))) {
            return Reply.fail("申请记录不存在");
        }
        return Reply.okEncrypted("获取成功", Json.obj("villageName", Json.str(a, "villageName"),
                "applyContent", Json.str(a, "applyContent"), "certstatus", Json.num(a, "certstatus", 0),
                "certContent", Json.str(a, "certContent"), "picture", Json.str(a, "picture")));
    }

    // ---- viewings ----

    /** The viewings I applied for (page). */
    private Object myPermits(Req req) {
        Data data = req.data();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : newestFirst(data.where("visitPermits", "applyUserId", req.user().get("id")))) {
            rows.add(permitRow(data, p));
        }
        return Reply.ok("获取成功", Reply.page(rows, req));
    }

    /** Viewings of the houses I own (page). */
    private Object permitsOnMyHouses(Req req) {
        Data data = req.data();
        JsonObject user = req.user();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : newestFirst(data.all("visitPermits"))) {
            if (isOwnerOf(data, user, p.get("houseId"))) {
                rows.add(permitRow(data, p));
            }
        }
        return Reply.ok("获取成功", Reply.page(rows, req));
    }

    private Object permitDetail(Req req) {
        Data data = req.data();
        JsonObject p = permitFor(req, false);
        JsonObject row = permitRow(data, p);
        row.addProperty("avatar", Json.str(row, "agentAvatar"));
        row.addProperty("intermediaryCompanyName", Json.str(row, "companyName"));
        return Reply.ok("获取成功", row);
    }

    private Object permitComment(Req req) {
        JsonObject p = permitFor(req, false);
        if (Json.num(p, "permitStatus", 0) != 4) {
            return Reply.fail("该看房尚未评价");
        }
        return Reply.ok("获取成功", Json.obj("evaluateScore", p.get("evaluateScore"),
                "evaluateHouseValidityScore", p.get("evaluateHouseValidityScore"),
                "evaluateServiceScore", p.get("evaluateServiceScore"),
                "evaluateAbilityScore", p.get("evaluateAbilityScore"), "evaluateDetail", Json.str(p, "evaluateDetail")));
    }

    /** The applicant rates a finished viewing (status 1 -> 4). */
    private Object ratePermit(Req req) {
        JsonObject p = permitFor(req, false);
        if (!Json.is(p, "applyUserId", req.user().get("id"))) {
            return Reply.fail("只有看房申请人可以评价");
        }
        if (Json.num(p, "permitStatus", 0) != 1) {
            return Reply.fail("当前看房状态不能评价");
        }
        int score = req.intValue("evaluateScore", 0);
        if (score < 1 || score > 3) {
            return Reply.fail("请选择服务总评");
        }
        p.addProperty("evaluateScore", score);
        for (String star : new String[] {"evaluateHouseValidityScore", "evaluateServiceScore", "evaluateAbilityScore"}) {
            p.addProperty(star, Math.max(0, Math.min(5, req.intValue(star, 0))));
        }
        p.addProperty("evaluateDetail", req.value("evaluateDetail", ""));
        p.addProperty("permitStatus", 4);
        return Reply.ok("评价成功");
    }

    /** The house owner lets the agent show his house (the list's or the permit's button). */
    private Object affirmPermit(Req req) {
        JsonObject p = permitFor(req, true);
        if (Json.num(p, "permitStatus", 0) != 0) {
            return Reply.fail("当前看房状态不能确认");
        }
        if (Json.num(p, "flagAffirm", 0) == 1) {
            return Reply.fail("该看房申请已确认");
        }
        p.addProperty("flagAffirm", 1);
        return Reply.ok("已同意看房");
    }

    // ---- helpers ----

    /** id: a permit the user applied for, or one on a house he owns (ownerOnly: only the latter). */
    private JsonObject permitFor(Req req, boolean ownerOnly) {
        Data data = req.data();
        JsonObject user = req.user();
        JsonObject p = data.byId("visitPermits", req.value("id"));
        if (p == null) {
            throw Reply.failure("看房申请不存在");
        }
        boolean owner = isOwnerOf(data, user, p.get("houseId"));
        if (ownerOnly && !owner) {
            throw Reply.failure("您不是该房源的业主，无法确认看房");
        }
        if (!owner && !Json.is(p, "applyUserId", user.get("id"))) {
            throw Reply.failure("没有权限查看该看房申请");
        }
        return p;
    }

    private static JsonObject permitRow(Data data, JsonObject p) {
        JsonObject h = data.byId("houses", p.get("houseId"));
        JsonObject broker = data.byId("brokers", p.get("agentId"));
        JsonObject store = data.byId("stores", p.has("storeId") ? p.get("storeId") : broker == null ? null : broker.get("storeId"));
        JsonObject company = data.byId("agencyCompanies", p.has("companyId") ? p.get("companyId")
                : broker == null ? null : broker.get("companyId"));
        JsonObject village = h == null ? null : data.byId("villages", h.get("villageId"));
        JsonObject row = Json.obj("id", Json.str(p, "id"), "number", Json.str(p, "number"),
                "permitType", Json.num(p, "permitType", 2), "permitStatus", Json.num(p, "permitStatus", 0),
                "flagAffirm", Json.num(p, "flagAffirm", 0), "createTime", p.get("createTime"),
                "startTime", p.get("startTime"), "endTime", p.get("endTime"),
                "agentAvatar", Json.str(broker, "avatar"), "agentName", Json.str(broker, "name"),
                "agentMobilephone", Json.str(broker, "mobilephone"), "storeName", Json.str(store, "name"),
                "companyName", Json.str(company, "name"), "houseCoverPicture", Json.str(village, "picture"),
                "villageName", Json.str(h, "villageName"), "buildNumber", Json.str(h, "buildNumber"),
                "unitNumber", Json.str(h, "unitNumber"), "doorNumber", Json.str(h, "doorNumber"),
                "applyUserName", Json.str(p, "applyUserName"), "applyVisitNumber", Json.str(p, "applyVisitNumber"),
                "realVisitNumber", Json.str(p, "realVisitNumber"), "delegateId", Json.str(p, "delegateId"),
                "price", Json.str(p, "price"), "houseShape", Json.str(p, "houseShape"),
                "houseSize", Json.str(h, "houseSize"), "address", Json.str(village, "address"));
        return row;
    }

    /** The house at villageName/buildNumber/unitNumber/doorNumber, or the reply "not found". */
    private static JsonObject houseAt(Req req) {
        for (JsonObject h : req.data().all("houses")) {
            if (Json.str(h, "villageName").equals(req.value("villageName", ""))
                    && Json.str(h, "buildNumber").equals(req.value("buildNumber", ""))
                    && Json.str(h, "unitNumber").equals(req.value("unitNumber", ""))
                    && Json.str(h, "doorNumber").equals(req.value("doorNumber", ""))) {
                return h;
            }
        }
        throw Reply.failure("未找到该房源，请核对房源信息");
    }

    private static JsonObject house(Data data, String id) {
        JsonObject h = data.byId("houses", id);
        if (h == null) {
            throw Reply.failure("房源不存在");
        }
        return h;
    }

    /** A house the logged-in user is bound to as owner, or the reply "no right". */
    private static JsonObject ownHouse(Req req, String id) {
        JsonObject user = req.user();
        JsonObject h = house(req.data(), id);
        if (!isOwnerOf(req.data(), user, h.get("id"))) {
            throw Reply.failure("您不是该房源的业主，没有权限");
        }
        return h;
    }

    private static boolean isOwnerOf(Data data, JsonObject user, Object houseId) {
        JsonObject h = data.byId("houses", houseId);
        JsonObject owner = h == null ? null : ownerBinding(data, h);
        return owner != null && Json.is(owner, "userId", user.get("id"));
    }

    private static JsonObject ownerBinding(Data data, JsonObject house) {
        return data.first("bindings", b -> Json.is(b, "houseId", house.get("id")) && Json.num(b, "bindType", 0) == OWNER);
    }

    /** The bindings that are the user's: by his id, or as family through his phone. */
    private static List<JsonObject> bindingsOf(Data data, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : data.all("bindings")) {
            if (Json.is(b, "userId", user.get("id"))
                    || (Json.num(b, "bindType", 0) == FAMILY && Json.str(user, "mobilephone").equals(personPhone(data, b)))) {
                out.add(b);
            }
        }
        return out;
    }

    private static JsonObject bindingOf(Data data, JsonObject user, JsonObject house) {
        for (JsonObject b : bindingsOf(data, user)) {
            if (Json.is(b, "houseId", house.get("id"))) {
                return b;
            }
        }
        return null;
    }

    private static JsonObject familyBinding(Data data, JsonObject family, JsonObject house) {
        for (JsonObject b : familyBindings(data, family)) {
            if (Json.is(b, "houseId", house.get("id"))) {
                return b;
            }
        }
        return null;
    }

    private static List<JsonObject> familyBindings(Data data, JsonObject family) {
        return data.where("bindings", b -> Json.num(b, "bindType", 0) == FAMILY && Json.is(b, "familyId", family.get("id")));
    }

    private static void dropBindings(Data data, JsonObject family) {
        for (JsonObject b : familyBindings(data, family)) {
            data.all("bindings").remove(b);
            record(data, b, 2);
        }
    }

    private static JsonObject myFamily(Data data, JsonObject user, String id) {
        JsonObject f = data.byId("userFamilies", id);
        if (f == null || !Json.is(f, "userId", user.get("id"))) {
            throw Reply.failure("家人不存在");
        }
        return f;
    }

    private static String personName(Data data, JsonObject b) {
        if (Json.num(b, "bindType", 0) == FAMILY) {
            return Json.str(data.byId("userFamilies", b.get("familyId")), "familyName");
        }
        if (!Json.str(b, "ranterName").isEmpty()) {
            return Json.str(b, "ranterName");
        }
        return displayName(data.byId("users", b.get("userId")));
    }

    private static String personPhone(Data data, JsonObject b) {
        if (Json.num(b, "bindType", 0) == FAMILY) {
            return Json.str(data.byId("userFamilies", b.get("familyId")), "mobilephone");
        }
        if (!Json.str(b, "mobilephone").isEmpty()) {
            return Json.str(b, "mobilephone");
        }
        return Json.str(data.byId("users", b.get("userId")), "mobilephone");
    }

    private static String displayName(JsonObject user) {
        String name = Json.str(user, "name");
        return name.isEmpty() ? Json.str(user, "nickname") : name;
    }

    /** A bind (1) or unbind (2) of the binding goes into the house's history. */
    private static void record(Data data, JsonObject b, int type) {
        data.insert("bindRecords", Json.obj("houseId", b.get("houseId"), "role", Json.num(b, "bindType", 0),
                "type", type, "sourceType", Json.str(b, "sourceType"), "name", personName(data, b),
                "mobilephone", personPhone(data, b), "createTime", System.currentTimeMillis()));
    }

    /** Villages of the houses the user is bound to (ownerOnly: as owner), in order, once each. */
    private static List<JsonObject> myVillages(Data data, JsonObject user, boolean ownerOnly) {
        Set<String> seen = new LinkedHashSet<>();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : bindingsOf(data, user)) {
            JsonObject h = data.byId("houses", b.get("houseId"));
            if (h == null || (ownerOnly && Json.num(b, "bindType", 0) != OWNER)) {
                continue;
            }
            JsonObject v = data.byId("villages", h.get("villageId"));
            if (v != null && seen.add(Json.str(v, "id"))) {
                out.add(v);
            }
        }
        return out;
    }

    private static List<JsonObject> myApplies(Data data, JsonObject user) {
        return data.where("committeeApplies", "userId", user.get("id"));
    }

    private static JsonObject delegationAt(List<JsonObject> delegations, String storeId) {
        for (JsonObject d : delegations) {
            if (Json.str(d, "storeId").equals(storeId)) {
                return d;
            }
        }
        return null;
    }

    private static JsonObject options(Data data, String kind) {
        JsonObject out = new JsonObject();
        for (JsonObject o : data.where("delegateOptions", "kind", kind)) {
            out.addProperty(Json.str(o, "key"), Json.str(o, "name"));
        }
        return out;
    }

    private static JsonArray tags(Data data) {
        JsonArray out = new JsonArray();
        for (JsonObject t : data.all("houseTags")) {
            out.add(Json.obj("name", Json.str(t, "name")));
        }
        return out;
    }

    private static List<Data.Upload> resolveUploads(Data data, String ids) {
        List<Data.Upload> out = new ArrayList<>();
        for (String id : ids.split(",")) {
            Data.Upload u = id.trim().isEmpty() ? null : data.upload(id.trim());
            if (u == null && !id.trim().isEmpty()) {
                u = data.uploadById(id.trim());
            }
            if (u != null) {
                out.add(u);
            }
        }
        return out;
    }

    private static boolean isPositive(String number) {
        try {
            return Double.parseDouble(number.trim()) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>(rows);
        out.sort(Comparator.comparingLong((JsonObject r) -> Json.num(r, "createTime", 0)).reversed());
        return out;
    }

    private static String houseName(JsonObject h) {
        return Json.str(h, "villageName") + Json.str(h, "buildNumber") + Json.str(h, "unitNumber") + Json.str(h, "doorNumber");
    }

    private static String complaintHouse(JsonObject c) {
        return Json.str(c, "villageName") + Json.str(c, "buildNumber") + Json.str(c, "unitNumber") + Json.str(c, "doorNumber");
    }

    private static String address(Data data, JsonObject h) {
        return Json.str(data.byId("villages", h.get("villageId")), "address") + " " + houseName(h);
    }
}
