/*
 * Part of the stand-in backend (stubs/server): property repair, rating and worker change (type
 * "0"), collecting a service and payment (CommonPayActivity's pre-pay, WXPayEntryActivity's result
 * query).
 *
 * State used:
 * - "repairs": outdoor repairs (position 2: userId, houseId, houseNumber, villageId, villageName,
 *   content, picture, flagUrgent, urgentType, flagPublic, statu 1 待处理 2 处理中 3 已处理 4 已完成
 *   5 已转发, assistances [userId]) and indoor orders (position 1: userId, productId, address*,
 *   serviceTime, content, picture, statu 1 待处理 2 处理中 3 待支付 7 待评价 4 已完成 8 已取消,
 *   number, price, orderPrice, seriNumber); both may carry resultScore, resultRemark, scoreTime.
 * - "repairProcessing" (repairId, statu, operateName, remarks, operateTime, maintenanceId),
 *   "repairMaintenances" (repairId, workerId, changeReason, changeReasonDetail, changed),
 *   "repairWorkers" (name, mobilephone, company "service<id>" or "property<id>").
 * - "repairCategories" (kind indoor: top level without parentId, children with parentId;
 *   kind outdoor: the urgent types), "serviceProducts", "serviceCompanies".
 * - "serviceAddresses" (userId, name, phone, area, detail, defaultAddress), "collections"
 *   (userId, collectionContentId, collectionType), "ads" (positions repairTop/Left/Right),
 *   "bindings" + "houses" (the user's houses).
 * - "payOrders" (seriNumber, userId, payMoney, orderStatus 1 unpaid / 2 paid, payResult, kind,
 *   orderId, prepayId, payTime): what /append/pay/tongguan_pay and /append/pay/order_info work
 *   from. Another area that takes payment adds a row per order (kind = its own word); the row's
 *   orderStatus tells it whether the order was paid.
 *
 * WeChat Pay is billing: nothing here marks an order paid; only a test, playing WeChat's server,
 * sets a pay order's orderStatus to 2 (and its repair order's statu from 3 to 7) in the data.
 */
package stubserver;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Serves the repair, indoor-service, address and payment routes that the constructor registers on
 * the server, working on tables read through each request's data and changing their rows in place.
 * Handlers check ownership and status before they act, fail with a message, and record each status
 * change as a processing step linked to the repair's id. Indoor orders and outdoor repairs share
 * the "repairs" table and are told apart by their position. The payment handlers read pay orders
 * that other areas add, and never change them to paid.
 */
public class RepairArea {

    static final int INDOOR = 1;
    static final int OUTDOOR = 2;

    /** The WeChat app id the merchant server hands out (the app's own, as WXPayEntryActivity has it). */
    static final String WX_APP_ID = "YOUR_WX_APP_ID";
    static final String WX_PARTNER_ID = "1900000109";
    /** The merchant's signing key, known to this server only. */
    private static final String WX_SIGN_KEY = "stand-in-merchant-key";

    /** A second reminder for the same order is refused within this time. */
    static final long REMIND_INTERVAL = 30 * 60 * 1000L;

    public RepairArea(StubServer server) {
        server.route("/append/ad/outdoorRepairAd", this::repairAds);
        server.route("/append/userOutDoorRepair/list", this::outdoorList);
        server.route("/append/userOutDoorRepair/myList", this::myOutdoorList);
        server.route("/append/userOutDoorRepair/info", this::outdoorInfo);
        server.route("/append/userOutDoorRepair/assistance", this::assistance);
        server.route("/append/userrepair/outside_config", this::urgentTypes);
        server.route("/append/userrepair/save", this::saveRepair);
        server.route("/append/userrepair/delete", this::deleteRepair);
        server.route("/append/userrepair/getMyRepairCount", this::myRepairCount);
        server.route("/append/userrepair/user_remark", this::userRemark);
        server.route("/append/userrepair/changeWorker", this::changeWorker);
        server.route("/append/userrepair/selectMyInDoorPages", this::myIndoorList);
        server.route("/append/userrepair/inDoorinfo", this::indoorInfo);
        server.route("/append/userrepair/cancel", this::cancelIndoor);
        server.route("/append/userrepair/reminder", this::remind);
        server.route("/append/userProduct/caregoryList", this::categoryList);
        server.route("/append/userProduct/getCaregoryByParentId", this::childCategories);
        server.route("/append/userProduct/productList", this::productList);
        server.route("/append/userProduct/productInfo", this::productInfo);
        server.route("/append/userProduct/productScoreList", this::scoreList);
        server.route("/append/userProduct/companyInfo", this::companyInfo);
        server.route("/append/userProduct/canOrder", this::canOrder);
        server.route("/append/userProduct/saveOrder", this::saveOrder);
        server.route("/append/userProductAddress/list", this::addressList);
        server.route("/append/userProductAddress/save", this::saveAddress);
        server.route("/append/userProductAddress/setDefault", this::setDefaultAddress);
        server.route("/append/userProductAddress/delete", this::deleteAddress);
        server.route("/append/pay/tongguan_pay", this::prePay);
        server.route("/append/pay/order_info", this::payOrderInfo);
    }

    // ---- repair home ----

    /** The newest ad of each repair slot: encrypted {top:{picture,...}, left, right}, slots optional. */
    private Object repairAds(Req req) {
        JsonObject content = new JsonObject();
        String[][] slots = {{"top", "repairTop"}, {"left", "repairLeft"}, {"right", "repairRight"}};
        for (String[] slot : slots) {
            List<JsonObject> ads = req.data().where("ads", "position", slot[1]);
            if (!ads.isEmpty()) {
                JsonObject ad = ads.get(ads.size() - 1);
                content.add(slot[0], Json.obj("id", ad.get("id"), "title", Json.str(ad, "title"),
                        "picture", Json.str(ad, "picture"), "url", Json.str(ad, "url")));
            }
        }
        return Reply.okEncrypted("获取成功", content);
    }

    // ---- outdoor repairs ----

    /**
     * Public outdoor repairs, paged. order 1 newest, 2 nearest to latitude/longitude (newest when
     * no location is known), 3 most assisted; optional urgent (flagUrgent), status (statu), key
     * (in the content or the community name).
     */
    private Object outdoorList(Req req) {
        JsonObject viewer = req.userOrNull();
        List<JsonObject> rows = filterOutdoor(req, req.data().where("repairs",
                r -> isOutdoor(r) && Json.num(r, "flagPublic", 0) == 1));
        sortOutdoor(req, rows);
        return Reply.okEncrypted("获取成功", Reply.page(outdoorRows(req.data(), rows, viewer), req));
    }

    /** The user's own outdoor repairs, newest first; optional status, urgent, open (flagPublic), key. */
    private Object myOutdoorList(Req req) {
        JsonObject user = req.user();
        List<JsonObject> rows = filterOutdoor(req, req.data().where("repairs",
                r -> isOutdoor(r) && Json.is(r, "userId", user.get("id"))));
        String open = req.value("open", "");
        if (!open.isEmpty()) {
            rows.removeIf(r -> !Json.str(r, "flagPublic").equals(open));
        }
        rows.sort(newestFirst());
        return Reply.okEncrypted("获取成功", Reply.page(outdoorRows(req.data(), rows, user), req));
    }

    private List<JsonObject> filterOutdoor(Req req, List<JsonObject> rows) {
        String urgent = req.value("urgent", "");
        String status = req.value("status", "");
        String key = req.value("key", "").trim();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) {
            if (!urgent.isEmpty() && !Json.str(r, "flagUrgent").equals(urgent)) {
                continue;
            }
            if (!status.isEmpty() && !Json.str(r, "statu").equals(status)) {
                continue;
            }
            if (!key.isEmpty() && !Json.str(r, "content").contains(key)
                    && !Json.str(r, "villageName").contains(key)) {
                continue;
            }
            out.add(r);
        }
        return out;
    }

    private void sortOutdoor(Req req, List<JsonObject> rows) {
        int order = req.intValue("order", 1);
        Double lat = number(req.value("latitude"));
        Double lng = number(req.value("longitude"));
        rows.sort(newestFirst());
        if (order == 3) {
            rows.sort(Comparator.comparingInt((JsonObject r) -> assistants(r).size()).reversed());
        } else if (order == 2 && lat != null && lng != null) {
            rows.sort(Comparator.comparingDouble(r -> {
                JsonObject village = req.data().byId("villages", r.get("villageId"));
                Double d = distance(lat, lng, village);
                return d == null ? Double.MAX_VALUE : d;
            }));
        }
    }

    private List<JsonObject> outdoorRows(Data data, List<JsonObject> rows, JsonObject viewer) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) {
            out.add(Json.obj("id", r.get("id"), "flagUrgent", Json.num(r, "flagUrgent", 0),
                    "content", Json.str(r, "content"), "picture", Json.str(r, "picture"),
                    "statu", Json.num(r, "statu", 1), "statuStr", outdoorStatus(r),
                    "villageName", Json.str(r, "villageName"), "createTime", Json.num(r, "createTime", 0),
                    "isMy", isOwn(r, viewer) ? 1 : 0,
                    "flagAssistance", viewer != null && assistants(r).contains(Json.str(viewer, "id")) ? 1 : 0,
                    "flagPublic", Json.num(r, "flagPublic", 0), "assistanceCount", assistants(r).size()));
        }
        return out;
    }

    /** id (+ latitude, longitude): a public repair or one's own, with its processing steps newest first. */
    private Object outdoorInfo(Req req) {
        JsonObject viewer = req.userOrNull();
        JsonObject r = req.data().byId("repairs", req.value("id"));
        if (r == null || !isOutdoor(r)) {
            return Reply.fail("该报修不存在");
        }
        if (Json.num(r, "flagPublic", 0) != 1 && !isOwn(r, viewer)) {
            return Reply.fail("该报修未公开");
        }
        Data data = req.data();
        JsonObject reporter = data.byId("users", r.get("userId"));
        String phone = Json.str(reporter, "mobilephone");
        if (!isOwn(r, viewer) && phone.length() == 11) {
            phone = phone.substring(0, 3) + "****" + phone.substring(7);
        }
        JsonObject out = Json.obj("id", r.get("id"), "houseId", Json.str(r, "houseId"),
                "houseNumber", Json.str(r, "houseNumber"), "flagUrgent", Json.num(r, "flagUrgent", 0),
                "urgentType", Json.str(r, "urgentType"), "urgentTypeStr", urgentTypeName(data, r),
                "content", Json.str(r, "content"), "statu", Json.num(r, "statu", 1),
                "statuStr", outdoorStatus(r), "picture", Json.str(r, "picture"),
                "userName", displayName(reporter), "mobilephone", phone,
                "villageName", Json.str(r, "villageName"), "isMy", isOwn(r, viewer) ? 1 : 0,
                "assistanceCount", assistants(r).size(), "flagPublic", Json.num(r, "flagPublic", 0),
                "flagAssistance", viewer != null && assistants(r).contains(Json.str(viewer, "id")) ? 1 : 0,
                "createTime", Json.num(r, "createTime", 0));
        addScoreAndSteps(data, r, viewer, out);
        return Reply.okEncrypted("获取成功", out);
    }

    /** id: the logged-in user supports someone else's public repair that is still open, once. */
    private Object assistance(Req req) {
        JsonObject user = req.user();
        JsonObject r = req.data().byId("repairs", req.value("id"));
        if (r == null || !isOutdoor(r) || Json.num(r, "flagPublic", 0) != 1) {
            return Reply.fail("该报修不存在");
        }
        if (isOwn(r, user)) {
            return Reply.fail("不能为自己的报修助力");
        }
        long statu = Json.num(r, "statu", 1);
        if (statu == 3 || statu == 4) {
            return Reply.fail("该报修已处理，无需助力");
        }
        List<String> ids = assistants(r);
        if (ids.contains(Json.str(user, "id"))) {
            return Reply.fail("您已经助力过了");
        }
        JsonArray list = new JsonArray();
        for (String id : ids) {
            list.add(new JsonPrimitive(id));
        }
        list.add(new JsonPrimitive(Json.str(user, "id")));
        r.add("assistances", list);
        return Reply.ok("助力成功");
    }

    /** The urgent repair types: [{id, name}]. */
    private Object urgentTypes(Req req) {
        req.user();
        JsonArray out = new JsonArray();
        for (JsonObject c : req.data().where("repairCategories", "kind", "outdoor")) {
            out.add(Json.obj("id", c.get("id"), "name", Json.str(c, "name")));
        }
        return Reply.ok("获取成功", out);
    }

    /**
     * Plain sessionId, [id], houseId, houseNumber, content, position, [picture], flagUrgent,
     * [urgentType], flagPublic: reports a repair for one of the user's houses, or edits the user's
     * own one while it is still 待处理.
     */
    private Object saveRepair(Req req) {
        JsonObject user = req.user();
        Data data = req.data();
        String houseId = req.value("houseId", "");
        String content = req.value("content", "").trim();
        int flagUrgent = req.intValue("flagUrgent", 0);
        String urgentType = req.value("urgentType", "");
        if (houseId.isEmpty()) {
            return Reply.fail("请选择报修的房屋");
        }
        JsonObject house = data.byId("houses", houseId);
        if (house == null || data.first("bindings",
                b -> Json.is(b, "userId", user.get("id")) && Json.is(b, "houseId", houseId)) == null) {
            return Reply.fail("您还没有绑定该房屋");
        }
        if (content.isEmpty()) {
            return Reply.fail("请填写报修内容");
        }
        if (flagUrgent == 1 && data.first("repairCategories",
                c -> Json.is(c, "kind", "outdoor") && Json.is(c, "id", urgentType)) == null) {
            return Reply.fail("请选择紧急类型");
        }
        String id = req.value("id", "");
        JsonObject r;
        if (!id.isEmpty()) {
            r = data.byId("repairs", id);
            if (r == null || !isOwn(r, user)) {
                return Reply.fail("该报修不存在");
            }
            if (Json.num(r, "statu", 0) != 1) {
                return Reply.fail("报修已在处理，不能修改");
            }
        } else {
            r = new JsonObject();
        }
        r.addProperty("userId", Json.num(user, "id", 0));
        r.addProperty("position", req.intValue("position", OUTDOOR));
        r.addProperty("houseId", Json.num(house, "id", 0));
        r.addProperty("houseNumber", req.value("houseNumber", ""));
        r.add("villageId", house.get("villageId"));
        r.addProperty("villageName", Json.str(house, "villageName"));
        r.addProperty("content", content);
        r.addProperty("picture", req.value("picture", ""));
        r.addProperty("flagUrgent", flagUrgent);
        r.addProperty("urgentType", flagUrgent == 1 ? urgentType : "");
        r.addProperty("flagPublic", req.intValue("flagPublic", 0));
        if (!id.isEmpty()) {
            return Reply.ok("报修修改成功");
        }
        r.addProperty("statu", 1);
        r.addProperty("createTime", System.currentTimeMillis());
        r.add("assistances", new JsonArray());
        data.insert("repairs", r);
        addStep(data, r, 1, displayName(user), "提交报修，等待物业处理", null);
        return Reply.ok("报修提交成功");
    }

    /** Plain sessionId, id: the user's own outdoor repair, while 待处理, is withdrawn. */
    private Object deleteRepair(Req req) {
        JsonObject user = req.user();
        Data data = req.data();
        JsonObject r = data.byId("repairs", req.value("id"));
        if (r == null || !isOwn(r, user)) {
            return Reply.fail("该报修不存在");
        }
        if (Json.num(r, "statu", 0) != 1) {
            return Reply.fail("报修已在处理，不能取消");
        }
        data.all("repairs").remove(r);
        data.all("repairProcessing").removeIf(p -> Json.is(p, "repairId", r.get("id")));
        return Reply.ok("报修已取消");
    }

    /** The user's repairs counted by status: encrypted {ourDoorCount:{...}, inDoorCount:{...}}. */
    private Object myRepairCount(Req req) {
        JsonObject user = req.user();
        List<JsonObject> mine = req.data().where("repairs", r -> isOwn(r, user));
        int[] out = new int[10];
        int[] in = new int[10];
        int outTotal = 0;
        int inTotal = 0;
        for (JsonObject r : mine) {
            int statu = (int) Json.num(r, "statu", 0);
            if (statu < 0 || statu > 9) {
                continue;
            }
            if (isOutdoor(r)) {
                out[statu]++;
                outTotal++;
            } else {
                in[statu]++;
                inTotal++;
            }
        }
        JsonObject content = Json.obj(
                "ourDoorCount", Json.obj("total", outTotal, "unHandle", out[1], "processing", out[2],
                        "processed", out[3], "finish", out[4], "transmit", out[5]),
                "inDoorCount", Json.obj("total", inTotal, "unHandle", in[1], "processing", in[2],
                        "processed", in[3], "payed", in[7], "finish", in[4], "cancel", in[8]));
        return Reply.okEncrypted("获取成功", content);
    }

    /**
     * Plain sessionId, id, resultScore (1-5), resultRemark: the user rates his repair once it is
     * done (outdoor 已处理, indoor 待评价); it is then 已完成.
     */
    private Object userRemark(Req req) {
        JsonObject user = req.user();
        Data data = req.data();
        JsonObject r = data.byId("repairs", req.value("id"));
        if (r == null || !isOwn(r, user)) {
            return Reply.fail("该报修不存在");
        }
        long statu = Json.num(r, "statu", 0);
        if (r.has("resultScore")) {
            return Reply.fail("您已经评价过了");
        }
        if (isOutdoor(r) ? statu != 3 : statu != 7) {
            return Reply.fail("维修还未完成，暂不能评价");
        }
        int score = req.intValue("resultScore", 0);
        if (score < 1 || score > 5) {
            return Reply.fail("请选择评分");
        }
        String remark = req.value("resultRemark", "").trim();
        r.addProperty("resultScore", score);
        r.addProperty("resultRemark", remark);
        r.addProperty("scoreTime", System.currentTimeMillis());
        r.addProperty("statu", 4);
        addStep(data, r, 4, displayName(user), "用户已评价" + (remark.isEmpty() ? "" : "：" + remark), null);
        return Reply.ok("评价成功");
    }

    /**
     * Plain sessionId, id, repairProcessingMaintenanceId, changeReason, changeReasonDetail: while
     * the repair is being handled, the user asks for another worker than the one now sent; the
     * next free worker takes over.
     */
    private Object changeWorker(Req req) {
        JsonObject user = req.user();
        Data data = req.data();
        JsonObject r = data.byId("repairs", req.value("id"));
        if (r == null || !isOwn(r, user)) {
            return Reply.fail("该报修不存在");
        }
        JsonObject current = currentMaintenance(data, r);
        if (Json.num(r, "statu", 0) != 2 || current == null
                || !Json.is(current, "id", req.value("repairProcessingMaintenanceId", ""))) {
            return Reply.fail("当前状态不能更换维修人员");
        }
        String reason = req.value("changeReason", "").trim();
        if (reason.isEmpty()) {
            return Reply.fail("请选择更换原因");
        }
        // Another worker of the same company: the service's company, or the community's property company.
        JsonObject product = data.byId("serviceProducts", r.get("productId"));
        String company = product != null ? "service" + Json.str(product, "companyId")
                : "property" + Json.str(data.byId("villages", r.get("villageId")), "propertyCompanyId");
        JsonObject next = null;
        for (JsonObject w : data.all("repairWorkers")) {
            if (!Json.is(w, "id", current.get("workerId")) && Json.str(w, "company").equals(company)) {
                boolean used = data.first("repairMaintenances",
                        m -> Json.is(m, "repairId", r.get("id")) && Json.is(m, "workerId", w.get("id"))) != null;
                if (!used) {
                    next = w;
                    break;
                }
            }
        }
        if (next == null) {
            return Reply.fail("暂无其他维修人员可以更换");
        }
        current.addProperty("changed", true);
        current.addProperty("changeReason", reason);
        current.addProperty("changeReasonDetail", req.value("changeReasonDetail", ""));
        JsonObject m = data.insert("repairMaintenances", Json.obj("repairId", r.get("id"),
                "workerId", next.get("id"), "createTime", System.currentTimeMillis()));
        addStep(data, r, 2, Json.str(next, "name"), "应用户要求更换维修人员（" + reason + "），由"
                + Json.str(next, "name") + "上门维修", m.get("id"));
        return Reply.ok("已为您更换维修人员");
    }

    // ---- indoor services ----

    /** type 1: the top indoor service categories [{id, name, picture}]. */
    private Object categoryList(Req req) {
        JsonArray out = new JsonArray();
        for (JsonObject c : req.data().where("repairCategories",
                c -> Json.is(c, "kind", "indoor") && Json.str(c, "parentId").isEmpty())) {
            out.add(Json.obj("id", c.get("id"), "name", Json.str(c, "name"), "picture", Json.str(c, "icon")));
        }
        return Reply.okEncrypted("获取成功", out);
    }

    /** id: the categories under it [{id, name, parentId}]. */
    private Object childCategories(Req req) {
        String parent = req.value("id", "");
        JsonArray out = new JsonArray();
        for (JsonObject c : req.data().where("repairCategories",
                c -> Json.is(c, "kind", "indoor") && Json.is(c, "parentId", parent))) {
            out.add(Json.obj("id", c.get("id"), "name", Json.str(c, "name"), "parentId", c.get("parentId")));
        }
        return Reply.okEncrypted("获取成功", out);
    }

    /**
     * Services, paged: productType, optional pCategoryId, categoryId, companyId, name; order 1
     * overall (sales), 2 nearest, 3 sales, 4 rating, 5 price up, 6 price down.
     */
    private Object productList(Req req) {
        Data data = req.data();
        String type = req.value("productType", "1");
        String pCategory = req.value("pCategoryId", "");
        String category = req.value("categoryId", "");
        String company = req.value("companyId", "");
        String name = req.value("name", "").trim();
        Double lat = number(req.value("latitude"));
        Double lng = number(req.value("longitude"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : data.all("serviceProducts")) {
            if (!Json.str(p, "productType").equals(type)
                    || !pCategory.isEmpty() && !Json.str(p, "pCategoryId").equals(pCategory)
                    || !category.isEmpty() && !Json.str(p, "categoryId").equals(category)
                    || !company.isEmpty() && !Json.str(p, "companyId").equals(company)
                    || !name.isEmpty() && !Json.str(p, "name").contains(name)) {
                continue;
            }
            rows.add(productRow(data, p, lat, lng));
        }
        rows.sort(Comparator.comparingLong(r -> Json.num(r, "id", 0)));
        switch (req.intValue("order", 1)) {
            case 2:
                rows.sort(Comparator.comparingDouble(r -> Json.num(r, "distanceMeters", Long.MAX_VALUE)));
                break;
            case 4:
                rows.sort(Comparator.comparingLong((JsonObject r) -> Json.num(r, "score", -1)).reversed());
                break;
            case 5:
                rows.sort(Comparator.comparingDouble(r -> price(r, "price")));
                break;
            case 6:
                rows.sort(Comparator.comparingDouble((JsonObject r) -> price(r, "price")).reversed());
                break;
            default:
                rows.sort(Comparator.comparingLong((JsonObject r) -> Json.num(r, "reachCount", 0)).reversed());
                break;
        }
        for (JsonObject r : rows) {
            r.remove("distanceMeters");
        }
        return Reply.okEncrypted("获取成功", Reply.page(rows, req));
    }

    static JsonObject productRow(Data data, JsonObject p, Double lat, Double lng) {
        JsonObject company = data.byId("serviceCompanies", p.get("companyId"));
        List<JsonObject> rated = ratedOrders(data, p);
        Double d = distance(lat, lng, company);
        JsonObject row = Json.obj("id", p.get("id"), "name", Json.str(p, "name"),
                "coverPicture", Json.str(p, "coverPicture"), "price", Json.str(p, "price"),
                "reachCount", reachCount(data, p), "areaName", Json.str(p, "areaName"),
                "distance", d == null ? "" : String.format(Locale.ROOT, "%.1fkm", d),
                "star", star(rated), "score", goodPercent(rated),
                "companyId", p.get("companyId"), "companyName", Json.str(company, "name"));
        if (d != null) {
            row.addProperty("distanceMeters", Math.round(d * 1000));
        }
        return row;
    }

    /** id: the service with its company; flagCollect for the logged-in user. */
    private Object productInfo(Req req) {
        Data data = req.data();
        JsonObject p = data.byId("serviceProducts", req.value("id"));
        if (p == null) {
            return Reply.fail("该服务不存在");
        }
        JsonObject viewer = req.userOrNull();
        JsonObject company = data.byId("serviceCompanies", p.get("companyId"));
        boolean collected = viewer != null && collection(data, viewer, Json.str(p, "id")) != null;
        JsonObject out = Json.obj("id", p.get("id"), "name", Json.str(p, "name"),
                "coverPicture", Json.str(p, "coverPicture"), "picture", Json.str(p, "picture"),
                "price", Json.str(p, "price"), "reachCount", reachCount(data, p),
                "relationPhone", Json.str(p, "relationPhone"), "companyId", p.get("companyId"),
                "companyName", Json.str(company, "name"), "companyLogo", Json.str(company, "logo"),
                "companyDesc", Json.str(company, "description"), "flagCollect", collected ? "true" : "false");
        return Reply.okEncrypted("获取成功", out);
    }

    /** id (one service) or companyId + productType (all of a company's services): ratings, newest first, paged. */
    private Object scoreList(Req req) {
        Data data = req.data();
        String id = req.value("id", "");
        String company = req.value("companyId", "");
        String type = req.value("productType", "1");
        List<JsonObject> rated = new ArrayList<>();
        for (JsonObject p : data.all("serviceProducts")) {
            if (!id.isEmpty() ? Json.str(p, "id").equals(id)
                    : Json.str(p, "companyId").equals(company) && Json.str(p, "productType").equals(type)) {
                rated.addAll(ratedOrders(data, p));
            }
        }
        rated.sort(Comparator.comparingLong((JsonObject r) -> Json.num(r, "scoreTime", 0)).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : rated) {
            rows.add(Json.obj("id", r.get("id"), "remark", Json.str(r, "resultRemark"),
                    "score", Json.num(r, "resultScore", 0),
                    "nickname", Json.str(data.byId("users", r.get("userId")), "nickname"),
                    "createTime", Json.num(r, "scoreTime", 0)));
        }
        return Reply.okEncrypted("获取成功", Reply.page(rows, req));
    }

    /** id, productType: the company page, its rating and the categories it serves (tagList). */
    private Object companyInfo(Req req) {
        Data data = req.data();
        JsonObject company = data.byId("serviceCompanies", req.value("id"));
        if (company == null) {
            return Reply.fail("该商家不存在");
        }
        String type = req.value("productType", "1");
        List<JsonObject> rated = new ArrayList<>();
        Map<String, JsonObject> tags = new LinkedHashMap<>();
        for (JsonObject p : data.all("serviceProducts")) {
            if (Json.is(p, "companyId", company.get("id")) && Json.str(p, "productType").equals(type)) {
                rated.addAll(ratedOrders(data, p));
                JsonObject category = data.byId("repairCategories", p.get("categoryId"));
                if (category != null) {
                    tags.put(Json.str(category, "id"), Json.obj("categoryId", category.get("id"),
                            "categoryName", Json.str(category, "name"), "activate", true));
                }
            }
        }
        JsonObject out = Json.obj("id", company.get("id"), "name", Json.str(company, "name"),
                "logo", Json.str(company, "logo"), "description", Json.str(company, "description"),
                "score", goodPercent(rated), "star", star(rated), "tagList", Json.array(tags.values()));
        return Reply.okEncrypted("获取成功", out);
    }

    /**
     * id: plain content true when the service can be booked now; false, with the reason, while the
     * user already has an order of it waiting or being handled.
     */
    private Object canOrder(Req req) {
        JsonObject user = req.user();
        Data data = req.data();
        JsonObject p = data.byId("serviceProducts", req.value("id"));
        if (p == null) {
            return Reply.fail("该服务不存在");
        }
        JsonObject open = data.first("repairs", r -> isOwn(r, user) && !isOutdoor(r)
                && Json.is(r, "productId", p.get("id")) && Json.num(r, "statu", 0) <= 2);
        if (open != null) {
            return Reply.ok("您已预约过该服务，订单" + Json.str(open, "number") + "正在处理中，确定要再次预约吗？", false);
        }
        return Reply.ok("可以预约", true);
    }

    /**
     * productId, addressId, serviceDate (epoch ms), [content], [picture]: books the service at one
     * of the user's addresses; plain content = the new order's id.
     */
    private Object saveOrder(Req req) {
        JsonObject user = req.user();
        Data data = req.data();
        JsonObject p = data.byId("serviceProducts", req.value("productId"));
        if (p == null) {
            return Reply.fail("该服务不存在");
        }
        JsonObject address = data.byId("serviceAddresses", req.value("addressId"));
        if (address == null || !Json.is(address, "userId", user.get("id"))) {
            return Reply.fail("请选择服务地址");
        }
        long serviceTime = number(req.value("serviceDate")) == null ? 0 : number(req.value("serviceDate")).longValue();
        long now = System.currentTimeMillis();
        if (serviceTime <= now) {
            return Reply.fail("预约时间必须大于当前时间");
        }
        JsonObject r = Json.obj("userId", user.get("id"), "position", INDOOR, "productId", p.get("id"),
                "addressName", Json.str(address, "name"), "addressPhone", Json.str(address, "phone"),
                "addressArea", Json.str(address, "area"), "addressDetail", Json.str(address, "detail"),
                "serviceTime", serviceTime, "content", req.value("content", ""),
                "picture", req.value("picture", ""), "statu", 1, "price", Json.str(p, "price"),
                "orderPrice", Json.str(p, "price"), "createTime", now);
        data.insert("repairs", r);
        r.addProperty("number", new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date(now))
                + String.format(Locale.ROOT, "%04d", Json.num(r, "id", 0)));
        addStep(data, r, 1, displayName(user), "提交预约，等待商家接单", null);
        return Reply.ok("预约成功", r.get("id"));
    }

    // ---- my indoor orders ----

    /** The user's indoor orders, newest first, paged; optional status, key (in the service name or number). */
    private Object myIndoorList(Req req) {
        JsonObject user = req.user();
        Data data = req.data();
        String status = req.value("status", "");
        String key = req.value("key", "").trim();
        List<JsonObject> mine = data.where("repairs", r -> isOwn(r, user) && !isOutdoor(r)
                && (status.isEmpty() || Json.str(r, "statu").equals(status)));
        mine.sort(newestFirst());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : mine) {
            JsonObject p = data.byId("serviceProducts", r.get("productId"));
            if (!key.isEmpty() && !Json.str(p, "name").contains(key) && !Json.str(r, "number").contains(key)) {
                continue;
            }
            rows.add(Json.obj("id", r.get("id"), "number", Json.str(r, "number"),
                    "price", Json.str(r, "price"), "orderPrice", Json.str(r, "orderPrice"),
                    "coverPicture", Json.str(p, "coverPicture"), "productName", Json.str(p, "name"),
                    "productId", r.get("productId"), "createTime", Json.num(r, "createTime", 0),
                    "statu", Json.num(r, "statu", 1), "statuStr", indoorStatus(r),
                    "seriNumber", Json.str(r, "seriNumber")));
        }
        return Reply.okEncrypted("获取成功", Reply.page(rows, req));
    }

    /** id: one of the user's indoor orders with its fee, rating and processing steps. */
    private Object indoorInfo(Req req) {
        JsonObject user = req.user();
        Data data = req.data();
        JsonObject r = data.byId("repairs", req.value("id"));
        if (r == null || isOutdoor(r) || !isOwn(r, user)) {
            return Reply.fail("订单不存在");
        }
        JsonObject p = data.byId("serviceProducts", r.get("productId"));
        JsonObject m = currentMaintenance(data, r);
        JsonObject worker = m == null ? null : data.byId("repairWorkers", m.get("workerId"));
        JsonObject out = Json.obj("id", r.get("id"), "statu", Json.num(r, "statu", 1), "statuStr", indoorStatus(r),
                "workerName", Json.str(worker, "name"), "workerMobilephone", Json.str(worker, "mobilephone"),
                "serviceTime", Json.num(r, "serviceTime", 0), "addressName", Json.str(r, "addressName"),
                "addressPhone", Json.str(r, "addressPhone"), "addressArea", Json.str(r, "addressArea"),
                "addressDetail", Json.str(r, "addressDetail"), "productName", Json.str(p, "name"),
                "productId", r.get("productId"), "price", Json.str(r, "price"),
                "orderPrice", Json.str(r, "orderPrice"), "coverPicture", Json.str(p, "coverPicture"),
                "number", Json.str(r, "number"), "createTime", Json.num(r, "createTime", 0),
                "picture", Json.str(r, "picture"), "content", Json.str(r, "content"));
        JsonObject pay = data.first("payOrders", "seriNumber", Json.str(r, "seriNumber"));
        if (pay != null && !Json.str(r, "seriNumber").isEmpty()) {
            boolean paid = Json.num(pay, "orderStatus", 1) == 2;
            out.add("orderMaintenanceFee", Json.obj("orderStatus", paid ? 2 : 1,
                    "orderStatusStr", paid ? "已支付" : "待支付", "payMoney", Json.str(pay, "payMoney"),
                    "seriNumber", Json.str(pay, "seriNumber")));
        }
        addScoreAndSteps(data, r, user, out);
        return Reply.okEncrypted("获取成功", out);
    }

    /** id: the user's order, while 待处理, is cancelled. */
    private Object cancelIndoor(Req req) {
        JsonObject user = req.user();
        Data data = req.data();
        JsonObject r = data.byId("repairs", req.value("id"));
        if (r == null || isOutdoor(r) || !isOwn(r, user)) {
            return Reply.fail("订单不存在");
        }
        if (Json.num(r, "statu", 0) != 1) {
            return Reply.fail("商家已接单，订单不能取消");
        }
        r.addProperty("statu", 8);
        addStep(data, r, 8, displayName(user), "用户取消了订单", null);
        return Reply.ok("订单已取消");
    }

    /** id: reminds the company of an order not yet done; once per REMIND_INTERVAL. */
    private Object remind(Req req) {
        JsonObject user = req.user();
        JsonObject r = req.data().byId("repairs", req.value("id"));
        if (r == null || isOutdoor(r) || !isOwn(r, user)) {
            return Reply.fail("订单不存在");
        }
        long statu = Json.num(r, "statu", 0);
        if (statu != 1 && statu != 2) {
            return Reply.fail("该订单不需要催单");
        }
        long now = System.currentTimeMillis();
        if (now - Json.num(r, "remindTime", 0) < REMIND_INTERVAL) {
            return Reply.fail("您已经催过单了，请耐心等待");
        }
        r.addProperty("remindTime", now);
        r.addProperty("remindCount", Json.num(r, "remindCount", 0) + 1);
        return Reply.ok("催单成功，商家会尽快为您处理");
    }

    // ---- service addresses ----

    /** The user's addresses, the default one first: encrypted [{id, name, phone, area, detail, defaultAddress}]. */
    private Object addressList(Req req) {
        JsonObject user = req.user();
        List<JsonObject> mine = req.data().where("serviceAddresses", "userId", user.get("id"));
        mine.sort(Comparator.comparing((JsonObject a) -> !Json.bool(a, "defaultAddress"))
                .thenComparing(Comparator.comparingLong((JsonObject a) -> Json.num(a, "id", 0)).reversed()));
        JsonArray out = new JsonArray();
        for (JsonObject a : mine) {
            out.add(Json.obj("id", a.get("id"), "name", Json.str(a, "name"), "phone", Json.str(a, "phone"),
                    "area", Json.str(a, "area"), "detail", Json.str(a, "detail"),
                    "defaultAddress", Json.bool(a, "defaultAddress") ? 1 : 0));
        }
        return Reply.okEncrypted("获取成功", out);
    }

    /** [id], name, phone, area, detail, defaultAddress: adds or edits an address ("1" makes it the default). */
    private Object saveAddress(Req req) {
        JsonObject user = req.user();
        Data data = req.data();
        String name = req.value("name", "").trim();
        String phone = req.value("phone", "").trim();
        String area = req.value("area", "").trim();
        String detail = req.value("detail", "").trim();
        if (name.isEmpty()) {
            return Reply.fail("请输入联系人姓名");
        }
        if (!phone.matches("1\\d{10}")) {
            return Reply.fail("请输入正确的联系方式");
        }
        if (area.isEmpty() || detail.isEmpty()) {
            return Reply.fail("请填写完整的服务地址");
        }
        String id = req.value("id", "");
        JsonObject a;
        if (!id.isEmpty()) {
            a = data.byId("serviceAddresses", id);
            if (a == null || !Json.is(a, "userId", user.get("id"))) {
                return Reply.fail("该地址不存在");
            }
        } else {
            a = data.insert("serviceAddresses", Json.obj("userId", user.get("id"),
                    "defaultAddress", false, "createTime", System.currentTimeMillis()));
        }
        a.addProperty("name", name);
        a.addProperty("phone", phone);
        a.addProperty("area", area);
        a.addProperty("detail", detail);
        if ("1".equals(req.value("defaultAddress"))) {
            makeDefault(data, user, a);
        }
        return Reply.ok("保存成功");
    }

    private Object setDefaultAddress(Req req) {
        JsonObject user = req.user();
        JsonObject a = req.data().byId("serviceAddresses", req.value("id"));
        if (a == null || !Json.is(a, "userId", user.get("id"))) {
            return Reply.fail("该地址不存在");
        }
        makeDefault(req.data(), user, a);
        return Reply.ok("设置成功");
    }

    private Object deleteAddress(Req req) {
        JsonObject user = req.user();
        JsonObject a = req.data().byId("serviceAddresses", req.value("id"));
        if (a == null || !Json.is(a, "userId", user.get("id"))) {
            return Reply.fail("该地址不存在");
        }
        req.data().all("serviceAddresses").remove(a);
        return Reply.ok("删除成功");
    }

    private static void makeDefault(Data data, JsonObject user, JsonObject chosen) {
        for (JsonObject a : data.where("serviceAddresses", "userId", user.get("id"))) {
            a.addProperty("defaultAddress", a == chosen);
        }
    }

    // ---- collections ----

    private static JsonObject collection(Data data, JsonObject user, String contentId) {
        return data.first("collections", c -> Json.is(c, "userId", user.get("id"))
                && Json.is(c, "collectionContentId", contentId) && Json.is(c, "collectionType", "4"));
    }


    // ---- payment ----

    /**
     * Plain sessionId, seriNumber: a WeChat pre-pay order for the user's unpaid pay order; plain
     * content = the app's pay parameters {appid, partnerid, prepayid, package, noncestr, timestamp, sign}.
     */
    private Object prePay(Req req) {
        JsonObject user = req.user();
        JsonObject pay = req.data().first("payOrders", "seriNumber", req.value("seriNumber", ""));
        if (pay == null || !Json.is(pay, "userId", user.get("id"))) {
            return Reply.fail("订单不存在");
        }
        if (Json.num(pay, "orderStatus", 1) == 2) {
            return Reply.fail("该订单已支付");
        }
        // The prepay id is made up here from a random UUID, with no call to WeChat Pay's server. A
        // real merchant backend gets prepay_id from WeChat's unified-order API, so the parameters
        // returned here name no order that WeChat knows.
        String prepayId = "wx" + UUID.randomUUID().toString().replace("-", "").substring(0, 24);
        pay.addProperty("prepayId", prepayId);
        Map<String, String> params = new TreeMap<>();
        params.put("appid", WX_APP_ID);
        params.put("partnerid", WX_PARTNER_ID);
        params.put("prepayid", prepayId);
        params.put("package", "Sign=WXPay");
        params.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("sign", sign(params));
        return Reply.ok("下单成功", Json.tree(params));
    }

    /** Plain sessionId, seriNumber: plain content {orderStatus, payResult, payMoney, payResultStr}. */
    private Object payOrderInfo(Req req) {
        JsonObject user = req.user();
        JsonObject pay = req.data().first("payOrders", "seriNumber", req.value("seriNumber", ""));
        if (pay == null || !Json.is(pay, "userId", user.get("id"))) {
            return Reply.fail("订单不存在");
        }
        boolean paid = Json.num(pay, "orderStatus", 1) == 2;
        return Reply.ok("获取成功", Json.obj("seriNumber", Json.str(pay, "seriNumber"),
                "orderStatus", paid ? "2" : "1", "payResult", paid ? "1" : "0",
                "payMoney", Json.str(pay, "payMoney"), "payResultStr", paid ? "支付成功" : "订单未支付"));
    }

    private static String sign(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        text.append("key=").append(WX_SIGN_KEY);
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            return String.format(Locale.ROOT, "%032X", new BigInteger(1, md5));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- shared pieces ----

    /** repairScoreVo (when rated) and repairProcessing (newest first, with showChangeBtn on the newest). */
    private void addScoreAndSteps(Data data, JsonObject r, JsonObject viewer, JsonObject out) {
        if (r.has("resultScore")) {
            out.add("repairScoreVo", Json.obj("resultScore", Json.num(r, "resultScore", 0),
                    "resultRemark", Json.str(r, "resultRemark"), "createTime", Json.num(r, "scoreTime", 0)));
        }
        List<JsonObject> steps = data.where("repairProcessing", "repairId", r.get("id"));
        steps.sort(Comparator.comparingLong((JsonObject s) -> Json.num(s, "operateTime", 0))
                .thenComparingLong(s -> Json.num(s, "id", 0)).reversed());
        JsonObject current = currentMaintenance(data, r);
        JsonArray list = new JsonArray();
        for (int i = 0; i < steps.size(); i++) {
            JsonObject s = steps.get(i);
            boolean change = i == 0 && isOwn(r, viewer) && Json.num(r, "statu", 0) == 2 && current != null
                    && Json.is(s, "maintenanceId", current.get("id"));
            JsonObject row = Json.obj("id", s.get("id"), "repairId", r.get("id"), "statu", Json.num(s, "statu", 1),
                    "operateName", Json.str(s, "operateName"), "remarks", Json.str(s, "remarks"),
                    "operateTime", Json.num(s, "operateTime", 0), "showChangeBtn", change ? "true" : "false");
            if (!Json.str(s, "maintenanceId").isEmpty()) {
                row.add("repairProcessingMaintenance", Json.obj("id", s.get("maintenanceId")));
            }
            list.add(row);
        }
        out.add("repairProcessing", list);
    }

    private static void addStep(Data data, JsonObject r, int statu, String operator, String remarks,
                                JsonElement maintenanceId) {
        data.insert("repairProcessing", Json.obj("repairId", r.get("id"), "statu", statu,
                "operateName", operator, "remarks", remarks, "operateTime", System.currentTimeMillis(),
                "maintenanceId", maintenanceId));
    }

    /** The worker assignment of the repair that has not been changed, or null. */
    private static JsonObject currentMaintenance(Data data, JsonObject r) {
        JsonObject current = null;
        for (JsonObject m : data.where("repairMaintenances", "repairId", r.get("id"))) {
            if (!Json.bool(m, "changed")) {
                current = m;
            }
        }
        return current;
    }

    /** The rated indoor orders of a service. */
    private static List<JsonObject> ratedOrders(Data data, JsonObject product) {
        return data.where("repairs", r -> !isOutdoor(r) && Json.is(r, "productId", product.get("id"))
                && r.has("resultScore"));
    }

    /** Orders of a service not cancelled. */
    private static int reachCount(Data data, JsonObject product) {
        return data.where("repairs", r -> !isOutdoor(r) && Json.is(r, "productId", product.get("id"))
                && Json.num(r, "statu", 0) != 8).size();
    }

    /** The share of ratings of 4 or 5 stars, in percent; "" without ratings. */
    private static String goodPercent(List<JsonObject> rated) {
        if (rated.isEmpty()) {
            return "";
        }
        int good = 0;
        for (JsonObject r : rated) {
            if (Json.num(r, "resultScore", 0) >= 4) {
                good++;
            }
        }
        return String.valueOf(Math.round(good * 100.0 / rated.size()));
    }

    /** The average rating rounded to whole stars, 0 without ratings. */
    private static long star(List<JsonObject> rated) {
        if (rated.isEmpty()) {
            return 0;
        }
        double sum = 0;
        for (JsonObject r : rated) {
            sum += Json.num(r, "resultScore", 0);
        }
        return Math.round(sum / rated.size());
    }

    static boolean isOutdoor(JsonObject r) {
        return Json.num(r, "position", OUTDOOR) == OUTDOOR;
    }

    private static boolean isOwn(JsonObject r, JsonObject user) {
        return user != null && Json.is(r, "userId", user.get("id"));
    }

    private static List<String> assistants(JsonObject r) {
        return Json.strings(r, "assistances");
    }

    private static String outdoorStatus(JsonObject r) {
        switch ((int) Json.num(r, "statu", 0)) {
            case 1: return "待处理";
            case 2: return "处理中";
            case 3: return "已处理";
            case 4: return "已完成";
            case 5: return "已转发";
            default: return "";
        }
    }

    private static String indoorStatus(JsonObject r) {
        switch ((int) Json.num(r, "statu", 0)) {
            case 1: return "待处理";
            case 2: return "处理中";
            case 3: return "待支付";
            case 7: return "待评价";
            case 4: return "已完成";
            case 8: return "已取消";
            default: return "";
        }
    }

    private static String urgentTypeName(Data data, JsonObject r) {
        if (Json.num(r, "flagUrgent", 0) != 1) {
            return "";
        }
        return Json.str(data.byId("repairCategories", Json.str(r, "urgentType")), "name");
    }

    private static String displayName(JsonObject user) {
        String name = Json.str(user, "name");
        return name.isEmpty() ? Json.str(user, "nickname") : name;
    }

    private static Comparator<JsonObject> newestFirst() {
        return Comparator.comparingLong((JsonObject r) -> Json.num(r, "createTime", 0))
                .thenComparingLong(r -> Json.num(r, "id", 0)).reversed();
    }

    private static double price(JsonObject r, String field) {
        Double d = number(Json.str(r, field));
        return d == null ? 0 : d;
    }

    private static Double number(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Kilometres from (lat, lng) to the place's latitude/longitude; null when either is unknown. */
    private static Double distance(Double lat, Double lng, JsonObject place) {
        Double lat2 = place == null ? null : number(Json.str(place, "latitude"));
        Double lng2 = place == null ? null : number(Json.str(place, "longitude"));
        if (lat == null || lng == null || lat2 == null || lng2 == null) {
            return null;
        }
        double dLat = Math.toRadians(lat2 - lat);
        double dLng = Math.toRadians(lng2 - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
