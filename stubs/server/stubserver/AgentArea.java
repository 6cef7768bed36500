/*
 * Part of the stand-in backend (stubs/server): the agent role: the
 * company's contracted listings, the viewing permits (apply for a client with the house lookups
 * it needs, the owner's confirmation by QR code, the agent's check of it, start, end, the
 * client's rating) and the company profile on the agent's "Me" page.
 *
 * State used: "visitPermits" {id, number, permitType (1 rent, 2 second-hand), permitStatus (0 to
 * view: flagAffirm 0 waits for the owner, 1 confirmed; 3 viewing; 1 to rate; 4 rated; 2
 * cancelled), flagAffirm, houseId, delegateId (the listing), houseShape, houseSize,
 * applyUserId, applyUserName, applyUserMobilephone, applyVisitNumber, realVisitNumber, agentId
 * (broker), storeId, companyId, createTime, startTime, endTime, evaluate*}, "brokers", "stores",
 * "agencyCompanies", "creditLists", "houses", "villages", "buildings", "units",
 * "houseShapeTypes", "rentalHouses", "secondHandHouses", "users".
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class AgentArea {

    static final int RENT = 1;
    static final int SALE = 2;
    static final int MAX_VISITORS = 6;

    static final int TO_VIEW = 0;
    static final int TO_RATE = 1;
    static final int VIEWING = 3;
    static final int RATED = 4;

    public AgentArea(StubServer server) {
        server.route("/agent_app/agent_house/secondHouselist", req -> companyListings(req, "secondHandHouses"));
        server.route("/agent_app/agent_house/rentHouselist", req -> companyListings(req, "rentalHouses"));
        server.route("/append/agent_apply_visit_permit/list", this::permitList);
        server.route("/append/agent_apply_visit_permit/add", this::addPermit);
        server.route("/append/agent_apply_visit_permit/getHouseShape", this::houseShapes);
        server.route("/append/uservillage/selectByKey", this::villagesByKey);
        server.route("/append/home/getHouseByVillageNameBuildNumberUnitNumberDoorNumber", this::houseInfo);
        server.route("/append/apply_visit_permit/comfirm", this::ownerConfirm);
        server.route("/append/agent_apply_visit_permit/comfirm", this::checkConfirmed);
        server.route("/append/agent_apply_visit_permit/detail", this::permitDetail);
        server.route("/append/agent_apply_visit_permit/update", this::startViewing);
        server.route("/append/agent_apply_visit_permit/permitEnd", this::endViewing);
        server.route("/append/agent_apply_visit_permit/commentDetail", this::rating);
    }

    // ---- shared ----

    /** The broker row of the agent session; answers "请先登录" otherwise. */
    static JsonObject broker(Req req) {
        JsonObject user = req.user();
        JsonObject broker = Accounts.brokerOf(req.data(), user);
        if (broker == null || !req.agentSession()) {
            throw Reply.failure("请先以经纪人身份登录");
        }
        return broker;
    }

    /** Stores a new permit waiting for the owner: number, status, createTime and id added. */
    static JsonObject insertPermit(Data data, JsonObject permit) {
        long id = data.nextId("visitPermits");
        permit.addProperty("id", id);
        permit.addProperty("number", "KF" + new SimpleDateFormat("yyyyMMdd").format(new Date())
                + String.format("%04d", id));
        permit.addProperty("permitStatus", TO_VIEW);
        permit.addProperty("flagAffirm", 0);
        permit.addProperty("createTime", System.currentTimeMillis());
        return data.insert("visitPermits", permit);
    }

    /** The agent's own permit of the "id" parameter; answers a failure otherwise. */
    private static JsonObject agentPermit(Req req) {
        JsonObject broker = broker(req);
        JsonObject p = req.data().byId("visitPermits", req.value("id"));
        if (p == null || !Json.is(p, "agentId", broker.get("id"))) {
            throw Reply.failure("看房许可证不存在");
        }
        return p;
    }

    private static JsonObject listingOf(Data data, JsonObject p) {
        String delegateId = Json.str(p, "delegateId");
        if (delegateId.isEmpty()) {
            return null;
        }
        return data.byId(Json.num(p, "permitType", 0) == RENT ? "rentalHouses" : "secondHandHouses", delegateId);
    }

    /** A permit row as PlayHouseViewAdapter reads it (AgentPlayHouseBean). */
    static JsonObject permitRow(Data data, JsonObject p) {
        JsonObject out = Json.copy(p);
        JsonObject house = data.byId("houses", p.get("houseId"));
        JsonObject village = house == null ? null : data.byId("villages", house.get("villageId"));
        JsonObject listing = listingOf(data, p);
        JsonObject broker = data.byId("brokers", p.get("agentId"));
        JsonObject applicant = data.byId("users", p.get("applyUserId"));
        boolean rent = Json.num(p, "permitType", 0) == RENT;
        out.addProperty("avatar", Json.str(applicant, "avatar"));
        out.addProperty("agentName", Json.str(broker, "name"));
        out.addProperty("agentMobilephone", Json.str(broker, "mobilephone"));
        out.addProperty("agentAvatar", Json.str(broker, "avatar"));
        out.addProperty("villageName", house != null ? Json.str(house, "villageName") : Json.str(listing, "villageName"));
        if (house != null) {
            out.addProperty("buildNumber", Json.str(house, "buildNumber"));
            out.addProperty("unitNumber", Json.str(house, "unitNumber"));
            out.addProperty("doorNumber", Json.str(house, "doorNumber"));
        }
        out.addProperty("houseCoverPicture", listing != null
                ? Json.str(listing, rent ? "houseRentCoverPicture" : "houseSellCoverPicture") : Json.str(village, "picture"));
        out.addProperty("price", Json.str(listing, rent ? "houseRentPay" : "sellTotalPay"));
        if (Json.str(p, "houseShape").isEmpty()) {
            out.addProperty("houseShape", Json.str(listing, "houseShape"));
        }
        if (Json.str(p, "houseSize").isEmpty()) {
            out.addProperty("houseSize", listing != null ? Json.str(listing, "houseSize") : Json.str(house, "houseSize"));
        }
        out.addProperty("address", listing != null ? Json.str(listing, "address") : Json.str(village, "address"));
        return out;
    }

    private static void newestFirst(List<JsonObject> rows) {
        rows.sort(Comparator.comparingLong((JsonObject r) -> Json.num(r, "createTime", 0))
                .thenComparingLong(r -> Json.num(r, "id", 0)).reversed());
    }

    private static JsonObject houseBy(Data data, Req req) {
        return data.first("houses", h -> Json.is(h, "villageName", req.value("villageName", ""))
                && Json.is(h, "buildNumber", req.value("buildNumber", ""))
                && Json.is(h, "unitNumber", req.value("unitNumber", ""))
                && Json.is(h, "doorNumber", req.value("doorNumber", "")));
    }

    // ---- the company's listings ----

    /** sessionId, intermediaryCompanyId, page, pageSize: the company's listings, newest first. */
    private Object companyListings(Req req, String table) {
        broker(req);
        boolean rent = "rentalHouses".equals(table);
        List<JsonObject> rows = req.data().where(table, "companyId", req.value("intermediaryCompanyId", ""));
        newestFirst(rows);
        List<JsonObject> shaped = new ArrayList<>();
        for (JsonObject h : rows) {
            JsonObject r = Json.copy(h);
            if (rent) {
                r.addProperty("rentSecondTitle", Json.str(h, "rentTitle"));
                r.addProperty("houseRentPicture", Json.str(h, "houseRentCoverPicture"));
            }
            shaped.add(r);
        }
        return Reply.ok("获取成功", Reply.page(shaped, req));
    }

    // ---- viewing permits ----

    /** sessionId, page, pageSize: the agent's permits, newest first. */
    private Object permitList(Req req) {
        JsonObject broker = broker(req);
        Data data = req.data();
        List<JsonObject> rows = data.where("visitPermits", "agentId", broker.get("id"));
        newestFirst(rows);
        List<JsonObject> shaped = new ArrayList<>();
        for (JsonObject p : rows) {
            shaped.add(permitRow(data, p));
        }
        return Reply.ok("获取成功", Reply.page(shaped, req));
    }

    /** KeyToSeeAct: the agent applies to show a house to a client. */
    private Object addPermit(Req req) {
        JsonObject broker = broker(req);
        Data data = req.data();
        JsonObject house = houseBy(data, req);
        if (house == null) {
            return Reply.fail("未找到该房屋，请核对楼栋、单元和门牌号");
        }
        int type = req.intValue("permitType", 0);
        if (type != RENT && type != SALE) {
            return Reply.fail("请选择房屋类型");
        }
        String phone = req.value("applyUserMobilephone", "");
        if (!phone.matches("1\\d{10}")) {
            return Reply.fail("请输入正确的客户手机号码");
        }
        int count = req.intValue("applyVisitNumber", 0);
        if (count < 1 || count > MAX_VISITORS) {
            return Reply.fail("看房人数为1至" + MAX_VISITORS + "人");
        }
        JsonObject listing = data.first(type == RENT ? "rentalHouses" : "secondHandHouses",
                h -> Json.is(h, "houseId", house.get("id")) && Json.is(h, "companyId", broker.get("companyId")));
        JsonObject client = Accounts.userByPhone(data, phone);
        JsonObject permit = Json.obj("permitType", type, "houseId", house.get("id"),
                "delegateId", listing == null ? null : Json.str(listing, "id"),
                "houseSize", req.value("houseSize"), "houseShape", req.value("houseShape"),
                "applyUserId", client == null ? null : client.get("id"),
                "applyUserName", req.value("applyUserName", ""), "applyUserMobilephone", phone,
                "applyVisitNumber", count, "agentId", broker.get("id"), "storeId", broker.get("storeId"),
                "companyId", broker.get("companyId"));
        insertPermit(data, permit);
        return Reply.ok("提交成功，请让业主扫码确认");
    }

    /** {"1": name, "2": name, ...} of the house shapes, for the layout picker. */
    private Object houseShapes(Req req) {
        broker(req);
        JsonObject out = new JsonObject();
        int i = 1;
        for (JsonObject s : req.data().all("houseShapeTypes")) {
            out.addProperty(String.valueOf(i++), Json.str(s, "name"));
        }
        return Reply.ok("获取成功", out);
    }

    /** key: the names of the villages that contain it. */
    private Object villagesByKey(Req req) {
        String key = req.value("key", "").trim();
        JsonArray out = new JsonArray();
        for (JsonObject v : req.data().all("villages")) {
            if (!key.isEmpty() && Json.str(v, "name").contains(key)) {
                out.add(Json.str(v, "name"));
            }
        }
        return Reply.ok("获取成功", out);
    }

    private static Object distinct(List<JsonObject> houses, String field, String none) {
        Set<String> values = new LinkedHashSet<>();
        for (JsonObject h : houses) {
            values.add(Json.str(h, field));
        }
        if (values.isEmpty()) {
            return Reply.fail(none);
        }
        return Reply.ok("获取成功", Json.array(values));
    }

    /** villageName, buildNumber, unitNumber, doorNumber: the house (its houseSize). */
    private Object houseInfo(Req req) {
        JsonObject h = houseBy(req.data(), req);
        if (h == null) {
            return Reply.fail("未找到该房屋");
        }
        return Reply.ok("获取成功", Json.obj("id", h.get("id"), "villageName", Json.str(h, "villageName"),
                "buildNumber", Json.str(h, "buildNumber"), "unitNumber", Json.str(h, "unitNumber"),
                "doorNumber", Json.str(h, "doorNumber"), "houseSize", Json.str(h, "houseSize")));
    }

    /** sessionId, id: the owner, having scanned the agent's QR code, agrees to the viewing. */
    private Object ownerConfirm(Req req) {
        JsonObject user = req.user();
        Data data = req.data();
        JsonObject p = data.byId("visitPermits", req.value("id"));
        if (p == null) {
            return Reply.fail("看房许可证不存在");
        }
        JsonObject house = data.byId("houses", p.get("houseId"));
        if (house == null || !Json.is(house, "ownerPhone", Json.str(user, "mobilephone"))) {
            return Reply.fail("您不是该房屋的业主，无法确认看房");
        }
        if (Json.num(p, "permitStatus", 0) != TO_VIEW) {
            return Reply.fail("该看房申请已处理");
        }
        p.addProperty("flagAffirm", 1);
        return Reply.ok("已同意看房");
    }

    /** sessionId, id: the agent checks that the owner confirmed. */
    private Object checkConfirmed(Req req) {
        JsonObject p = agentPermit(req);
        if (Json.num(p, "flagAffirm", 0) != 1) {
            return Reply.fail("业主尚未确认，请让业主扫描二维码");
        }
        return Reply.ok("业主已确认，可以开始看房");
    }

    /** sessionId, id: the permit in full (AgentPlayHouseInfoBean). */
    private Object permitDetail(Req req) {
        Data data = req.data();
        JsonObject p = agentPermit(req);
        JsonObject row = permitRow(data, p);
        JsonObject broker = data.byId("brokers", p.get("agentId"));
        row.addProperty("avatar", Json.str(broker, "avatar"));
        row.addProperty("storeName", Json.str(data.byId("stores", p.get("storeId")), "name"));
        row.addProperty("intermediaryCompanyName", Json.str(data.byId("agencyCompanies", p.get("companyId")), "name"));
        return Reply.ok("获取成功", row);
    }

    /** sessionId, id, realVisitNumber: the viewing starts. */
    private Object startViewing(Req req) {
        JsonObject p = agentPermit(req);
        if (Json.num(p, "permitStatus", 0) != TO_VIEW) {
            return Reply.fail("当前状态不能开始看房");
        }
        if (Json.num(p, "flagAffirm", 0) != 1) {
            return Reply.fail("业主未确认，不能开始看房");
        }
        int count = req.intValue("realVisitNumber", 0);
        if (count < 1 || count > MAX_VISITORS) {
            return Reply.fail("实际看房人数为1至" + MAX_VISITORS + "人");
        }
        p.addProperty("realVisitNumber", count);
        p.addProperty("permitStatus", VIEWING);
        p.addProperty("startTime", System.currentTimeMillis());
        return Reply.ok("开始看房");
    }

    /** sessionId, id: the viewing ends; the client may rate it. */
    private Object endViewing(Req req) {
        JsonObject p = agentPermit(req);
        if (Json.num(p, "permitStatus", 0) != VIEWING) {
            return Reply.fail("当前状态不能结束看房");
        }
        p.addProperty("permitStatus", TO_RATE);
        p.addProperty("endTime", System.currentTimeMillis());
        return Reply.ok("看房结束");
    }

    /** sessionId, id: the client's rating. */
    private Object rating(Req req) {
        JsonObject p = agentPermit(req);
        if (Json.num(p, "permitStatus", 0) != RATED) {
            return Reply.fail("客户尚未评价");
        }
        return Reply.ok("获取成功", Json.obj("evaluateScore", p.get("evaluateScore"),
                "evaluateHouseValidityScore", p.get("evaluateHouseValidityScore"),
                "evaluateServiceScore", p.get("evaluateServiceScore"),
                "evaluateAbilityScore", p.get("evaluateAbilityScore"),
                "evaluateDetail", Json.str(p, "evaluateDetail")));
    }
}
