/*
 * Part of the stand-in backend (stubs/server): housekeeping, complaints and one-key pay.
 * - Housekeeping orders (HP/HouseKeeping): list by status, save/edit with pictures, detail with its
 *   processing steps, score and fee order, cancel, change of the assigned worker, rating.
 * - Complaints (HP/complains): check before filing, list by status, save/edit, detail, cancel,
 *   rating.
 * - One-key property fee (HP/oneKeyPay): bills due, fee orders, cancel/delete, the two pay pages.
 *
 * State used: "housekeepingOrders" (userId, houseId, houseNumber, houseAddress, type, content,
 * picture, statu 1 pending / 2 processing / 3 processed / 4 completed, createTime, resultScore,
 * resultRemark, scoreTime), "housekeepingSteps" (housekeepingId, statu, operateName, handleResult,
 * remarks, createTime, workerId, distributeStatus 1 current / 2 changed), "housekeepingCompanies",
 * "housekeepingWorkers" (companyId, name, mobilephone), "housekeepingChangeReasons" (text),
 * the fee orders in RepairArea's "payOrders" (kind "housekeeping", orderId = the housekeeping id,
 * remark), "complaints" (userId, houseId, houseNumber, content, pictures[], proccessStatu,
 * createTime, resultScore, resultRemark, scoreTime), "complaintSteps" (complainId, statu,
 * departmentName, remarks, createTime), "propertyBills" (houseId, createTime, billMoney,
 * overdatePay, paid), "propertyFeeOrders" (userId, billId, houseId, seriNumber, payMoney,
 * orderStatus 1 unpaid / 2 paid / 3 cancelled / 4 closed, createTime), plus "users", "houses",
 * "bindings", "villages".
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

public class HouseKeepingArea {

    /** Service types "1".."9" as the publish screen labels them. */
    static final String[] TYPES = {"保洁", "保姆", "月嫂", "产后恢复", "小儿推拿", "钟点工", "搬家运输", "家教辅导", "舞蹈"};
    static final String[] FEE_ORDER_STATUS = {"", "待支付", "已支付", "已取消", "已关闭"};

    /** Writes JSON nulls too: the detail screen reads some keys that must be present and null. */
    private static final Gson WITH_NULLS = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    public HouseKeepingArea(StubServer server) {
        server.route("/append/userhousekeeping/list", this::housekeepingList);
        server.route("/append/userhousekeeping/info", this::housekeepingInfo);
        server.route("/append/userhousekeeping/save", this::housekeepingSave);
        server.route("/append/userhousekeeping/delete", this::housekeepingDelete);
        server.route("/append/userhousekeeping/getChangeWorkerReason", this::changeWorkerReasons);
        server.route("/append/userhousekeeping/changeWorker", this::changeWorker);
        server.route("/append/userhousekeeping/user_remark", this::housekeepingRemark);
        server.route("/append/usercomplaint/checkAddComplaint", this::checkAddComplaint);
        server.route("/append/usercomplaint/complaintlist", this::complaintList);
        server.route("/append/usercomplaint/detail", this::complaintDetail);
        server.route("/append/usercomplaint/save", this::complaintSave);
        server.route("/append/usercomplaint/delete", this::complaintDelete);
        server.route("/append/usercomplaint/user_remark", this::complaintRemark);
        server.route("/append/property_fee/need_pay_fee", this::billsDue);
        server.route("/append/property_fee/fee_order", this::feeOrders);
        server.route("/append/property_fee/pay_property_fee", this::payBillPage);
        server.route("/append/property_fee/pay_fee_order", this::payOrderPage);
        server.route("/append/property_fee/cancel_property_order", req -> feeOrderChange(req, true));
        server.route("/append/property_fee/delete_property_order", req -> feeOrderChange(req, false));
    }

    // ---- houses ----

    static List<JsonObject> houses(Data data, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject binding : data.where("bindings", "userId", Json.str(user, "id"))) {
            JsonObject house = data.byId("houses", binding.get("houseId"));
            if (house != null) {
                out.add(house);
            }
        }
        return out;
    }

    /** The user's bound house of that id, or null. */
    static JsonObject myHouse(Data data, JsonObject user, String houseId) {
        for (JsonObject house : houses(data, user)) {
            if (Json.str(house, "id").equals(houseId)) {
                return house;
            }
        }
        return null;
    }

    static String name(JsonObject user) {
        String name = Json.str(user, "name");
        return name.isEmpty() ? Json.str(user, "nickname") : name;
    }

    // ---- housekeeping ----

    /** statu (absent: every status), page, pageSize: the user's orders, newest first. */
    private Object housekeepingList(Req req) {
        JsonObject user = req.user();
        String statu = req.value("statu");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : newestFirst(req.data().where("housekeepingOrders", "userId", Json.str(user, "id")))) {
            if (statu != null && !Json.is(order, "statu", statu)) {
                continue;
            }
            JsonObject house = req.data().byId("houses", order.get("houseId"));
            rows.add(Json.obj("id", Json.str(order, "id"), "content", Json.str(order, "content"),
                    "statu", Json.num(order, "statu", 1), "type", Json.str(order, "type"),
                    "villageName", house == null ? null : Json.str(house, "villageName"),
                    "houseAddress", Json.str(order, "houseAddress"), "createTime", Json.num(order, "createTime", 0)));
        }
        return Reply.ok("获取成功", Reply.page(rows, req));
    }

    private static JsonObject ownOrder(Req req, JsonObject user) {
        JsonObject order = req.data().byId("housekeepingOrders", req.value("id"));
        if (order == null || !Json.is(order, "userId", Json.str(user, "id"))) {
            throw Reply.failure("该家政服务不存在");
        }
        return order;
    }

    /** id: the order with its steps (newest first), score and fee order. */
    private Object housekeepingInfo(Req req) {
        JsonObject user = req.user();
        Data data = req.data();
        JsonObject order = ownOrder(req, user);
        String id = Json.str(order, "id");
        int statu = (int) Json.num(order, "statu", 1);
        JsonObject c = Json.obj("id", id, "content", Json.str(order, "content"), "picture", Json.str(order, "picture"),
                "houseId", Json.str(order, "houseId"), "type", Json.str(order, "type"), "typeStr", typeName(order),
                "mobilephone", Json.str(user, "mobilephone"), "createTime", Json.num(order, "createTime", 0),
                "statu", statu, "userName", name(user), "houseNumber", Json.str(order, "houseNumber"),
                "houseAddress", Json.str(order, "houseAddress"));
        JsonArray steps = new JsonArray();
        List<JsonObject> stepRows = newestFirst(data.where("housekeepingSteps", "housekeepingId", id));
        for (JsonObject step : stepRows) {
            JsonObject worker = data.byId("housekeepingWorkers", step.get("workerId"));
            JsonElement distribute = JsonNull.INSTANCE;
            if (worker != null) {
                JsonObject company = data.byId("housekeepingCompanies", worker.get("companyId"));
                distribute = Json.obj("id", Json.str(step, "id"), "housekeepingCompanyId", Json.str(company, "id"),
                        "housekeepingCompanyName", Json.str(company, "name"), "housekeepingWorkerId", Json.str(worker, "id"),
                        "housekeepingWorkerName", Json.str(worker, "name"),
                        "housekeepingWorkerMobilePhone", Json.str(worker, "mobilephone"),
                        "status", Json.str(step, "distributeStatus"));
            }
            boolean canChange = step == stepRows.get(0) && statu == 2 && worker != null
                    && otherWorker(data, order, worker) != null;
            JsonObject s = Json.obj("id", Json.str(step, "id"), "housekeepingId", id,
                    "createTime", Json.num(step, "createTime", 0), "creator", Json.str(step, "operateName"),
                    "handleResult", Json.str(step, "handleResult"), "operateId", Json.str(step, "id"),
                    "operateName", Json.str(step, "operateName"), "operateTime", Json.num(step, "createTime", 0),
                    "statu", Json.num(step, "statu", 1), "remarks", Json.str(step, "remarks"), "showChangeBtn", canChange);
            s.add("housekeepingProcessingDistribute", distribute);
            steps.add(s);
        }
        c.add("housekeepingProcessing", steps);
        JsonArray scores = new JsonArray();
        if (order.has("resultScore")) {
            scores.add(Json.obj("resultScore", Json.num(order, "resultScore", 0), "resultRemark", Json.str(order, "resultRemark"),
                    "createTime", Json.num(order, "scoreTime", 0)));
        }
        c.add("housekeepingScoreVo", scores);
        JsonObject fee = data.first("payOrders", o -> Json.is(o, "kind", "housekeeping") && Json.is(o, "orderId", id));
        JsonElement feeJson = JsonNull.INSTANCE;
        if (fee != null) {
            JsonObject f = Json.obj("id", Json.str(fee, "id"), "orderStatus", Json.str(fee, "orderStatus"),
                    "payMoney", Json.str(fee, "payMoney"), "remark", Json.str(fee, "remark"),
                    "seriNumber", Json.str(fee, "seriNumber"), "payResultStr", "1".equals(Json.str(fee, "payResult")) ? "支付成功" : "支付失败");
            f.add("payResult", fee.has("payResult") ? fee.get("payResult") : JsonNull.INSTANCE);
            feeJson = f;
        }
        c.add("orderHousekeepingFee", feeJson);
        return okWithNulls("获取成功", c);
    }

    static String typeName(JsonObject order) {
        int type = (int) Json.num(order, "type", 0);
        return type >= 1 && type <= TYPES.length ? TYPES[type - 1] : "";
    }

    /** A worker of the same company who has not served this order yet, or null. */
    private static JsonObject otherWorker(Data data, JsonObject order, JsonObject worker) {
        List<String> served = new ArrayList<>();
        for (JsonObject step : data.where("housekeepingSteps", "housekeepingId", Json.str(order, "id"))) {
            served.add(Json.str(step, "workerId"));
        }
        for (JsonObject w : data.where("housekeepingWorkers", "companyId", Json.str(worker, "companyId"))) {
            if (!served.contains(Json.str(w, "id"))) {
                return w;
            }
        }
        return null;
    }

    /** houseNumber, houseId, content, type, houseAddress, picture ("a,b"), id (edit of a pending order). */
    private Object housekeepingSave(Req req) {
        JsonObject user = req.user();
        Data data = req.data();
        String content = req.value("content", "").trim();
        String type = req.value("type", "");
        String houseId = req.value("houseId", "");
        String address = req.value("houseAddress", "").trim();
        if (!type.matches("[1-9]")) {
            return Reply.fail("请选择家政服务类型");
        }
        if (content.isEmpty()) {
            return Reply.fail("请填写家政服务内容");
        }
        if (!houseId.isEmpty() && myHouse(data, user, houseId) == null) {
            return Reply.fail("请选择您已绑定的房源");
        }
        if (houseId.isEmpty() && address.isEmpty()) {
            return Reply.fail("请选择房源或填写服务地址");
        }
        JsonObject order;
        if (req.value("id", "").isEmpty()) {
            order = data.insert("housekeepingOrders", Json.obj("userId", Json.str(user, "id"), "statu", 1,
                    "createTime", System.currentTimeMillis()));
            data.insert("housekeepingSteps", Json.obj("housekeepingId", Json.str(order, "id"), "statu", 1,
                    "operateName", name(user), "handleResult", "家政服务已提交",
                    "remarks", "等待物业安排家政人员", "createTime", System.currentTimeMillis()));
        } else {
            order = ownOrder(req, user);
            if (!Json.is(order, "statu", 1)) {
                return Reply.fail("只有待处理的家政服务可以修改");
            }
        }
        order.addProperty("houseId", houseId);
        order.addProperty("houseNumber", req.value("houseNumber", ""));
        order.addProperty("houseAddress", address);
        order.addProperty("type", type);
        order.addProperty("content", content);
        order.addProperty("picture", req.value("picture", ""));
        return Reply.ok(req.value("id", "").isEmpty() ? "家政服务提交成功" : "家政服务修改成功");
    }

    /** id: a pending order is cancelled (removed with its steps). */
    private Object housekeepingDelete(Req req) {
        JsonObject order = ownOrder(req, req.user());
        if (!Json.is(order, "statu", 1)) {
            return Reply.fail("家政服务已在处理，无法取消");
        }
        req.data().all("housekeepingSteps").removeIf(s -> Json.is(s, "housekeepingId", Json.str(order, "id")));
        req.data().all("housekeepingOrders").remove(order);
        return Reply.ok("家政服务已取消");
    }

    /** content: [{"1": reason}, {"2": reason}, ...]. */
    private Object changeWorkerReasons(Req req) {
        req.user();
        JsonArray rows = new JsonArray();
        for (JsonObject reason : req.data().all("housekeepingChangeReasons")) {
            rows.add(Json.obj(String.valueOf(rows.size() + 1), Json.str(reason, "text")));
        }
        return Reply.ok("获取成功", rows);
    }

    /** id, housekeepingProcessingDistributeId (the current assignment), changeReason, changeReasonDetail. */
    private Object changeWorker(Req req) {
        JsonObject user = req.user();
        Data data = req.data();
        JsonObject order = ownOrder(req, user);
        String reason = req.value("changeReason", "").trim();
        if (reason.isEmpty()) {
            return Reply.fail("请选择更换原因");
        }
        JsonObject current = data.byId("housekeepingSteps", req.value("housekeepingProcessingDistributeId"));
        if (!Json.is(order, "statu", 2) || current == null || !Json.is(current, "housekeepingId", Json.str(order, "id"))
                || !Json.is(current, "distributeStatus", 1)) {
            return Reply.fail("当前家政人员无法更换");
        }
        JsonObject worker = data.byId("housekeepingWorkers", current.get("workerId"));
        JsonObject next = worker == null ? null : otherWorker(data, order, worker);
        if (next == null) {
            return Reply.fail("暂无其他可安排的家政人员");
        }
        current.addProperty("distributeStatus", 2);
        String detail = req.value("changeReasonDetail", "").trim();
        data.insert("housekeepingSteps", Json.obj("housekeepingId", Json.str(order, "id"), "statu", 2,
                "operateName", Json.str(data.byId("housekeepingCompanies", next.get("companyId")), "name"),
                "handleResult", "已为您更换家政人员", "remarks", "更换原因：" + reason + (detail.isEmpty() ? "" : "，" + detail),
                "workerId", Json.str(next, "id"), "distributeStatus", 1, "createTime", System.currentTimeMillis()));
        return Reply.ok("已为您更换家政人员");
    }

    /** id, resultScore 1..5, resultRemark: rates a processed order once. */
    private Object housekeepingRemark(Req req) {
        JsonObject order = ownOrder(req, req.user());
        int score = req.intValue("resultScore", 0);
        if (!Json.is(order, "statu", 3) || order.has("resultScore")) {
            return Reply.fail("该家政服务当前无法评价");
        }
        if (score < 1 || score > 5) {
            return Reply.fail("请选择评分");
        }
        order.addProperty("resultScore", score);
        order.addProperty("resultRemark", req.value("resultRemark", ""));
        order.addProperty("scoreTime", System.currentTimeMillis());
        return Reply.ok("评价成功");
    }

    // ---- complaints ----

    /** A complaint needs a bound house. */
    private Object checkAddComplaint(Req req) {
        if (houses(req.data(), req.user()).isEmpty()) {
            return Reply.fail("您还未绑定房源");
        }
        return Reply.ok("可以发布投诉");
    }

    /** page, statusKey (absent: every status): the user's complaints, newest first. */
    private Object complaintList(Req req) {
        JsonObject user = req.user();
        String status = req.value("statusKey");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : newestFirst(req.data().where("complaints", "userId", Json.str(user, "id")))) {
            if (status != null && !Json.is(c, "proccessStatu", status)) {
                continue;
            }
            JsonObject house = req.data().byId("houses", c.get("houseId"));
            rows.add(Json.obj("id", Json.str(c, "id"), "content", Json.str(c, "content"),
                    "proccessStatu", Json.num(c, "proccessStatu", 1), "villageName", Json.str(house, "villageName"),
                    "createTime", Json.num(c, "createTime", 0)));
        }
        return Reply.ok("获取成功", Reply.page(rows, req));
    }

    private static JsonObject ownComplaint(Req req, JsonObject user) {
        JsonObject c = req.data().byId("complaints", req.value("id"));
        if (c == null || !Json.is(c, "userId", Json.str(user, "id"))) {
            throw Reply.failure("该投诉不存在");
        }
        return c;
    }

    /** id: the complaint with its handling steps (newest first), pictures and assessment. */
    private Object complaintDetail(Req req) {
        JsonObject user = req.user();
        JsonObject c = ownComplaint(req, user);
        String id = Json.str(c, "id");
        JsonArray steps = new JsonArray();
        for (JsonObject step : newestFirst(req.data().where("complaintSteps", "complainId", id))) {
            steps.add(Json.obj("statu", Json.num(step, "statu", 1), "departmentName", Json.str(step, "departmentName"),
                    "createTime", Json.num(step, "createTime", 0), "remarks", Json.str(step, "remarks"), "complainId", id));
        }
        JsonArray media = new JsonArray();
        for (String url : Json.strings(c, "pictures")) {
            media.add(Json.obj("mediaUrl", url));
        }
        JsonArray assessments = new JsonArray();
        if (c.has("resultScore")) {
            assessments.add(Json.obj("resultScore", Json.num(c, "resultScore", 0), "resultRemark", Json.str(c, "resultRemark"),
                    "createTime", Json.num(c, "scoreTime", 0)));
        }
        return Reply.ok("获取成功", Json.obj("id", id, "content", Json.str(c, "content"), "userName", name(user),
                "houseNumber", Json.str(c, "houseNumber"), "houseId", Json.str(c, "houseId"),
                "createTime", Json.num(c, "createTime", 0), "proccessStatu", Json.num(c, "proccessStatu", 1),
                "commplaintHandlingProgressList", steps, "complaintMediaList", media,
                "complaintResultAssessmentVoList", assessments));
    }

    /** houseNumber, houseId (a bound house), content, picUrl ("a,b"), id (edit of a pending one). */
    private Object complaintSave(Req req) {
        JsonObject user = req.user();
        Data data = req.data();
        String content = req.value("content", "").trim();
        JsonObject house = myHouse(data, user, req.value("houseId", ""));
        if (house == null) {
            return Reply.fail("请选择您已绑定的房源");
        }
        if (content.isEmpty()) {
            return Reply.fail("请填写投诉内容");
        }
        JsonObject c;
        if (req.value("id", "").isEmpty()) {
            c = data.insert("complaints", Json.obj("userId", Json.str(user, "id"), "proccessStatu", 1,
                    "createTime", System.currentTimeMillis()));
            JsonObject village = data.byId("villages", house.get("villageId"));
            data.insert("complaintSteps", Json.obj("complainId", Json.str(c, "id"), "statu", 1,
                    "departmentName", Json.str(village, "propertyCompanyName"), "remarks", "投诉已提交，等待物业受理",
                    "createTime", System.currentTimeMillis()));
        } else {
            c = ownComplaint(req, user);
            if (!Json.is(c, "proccessStatu", 1)) {
                return Reply.fail("只有待受理的投诉可以修改");
            }
        }
        JsonArray pictures = new JsonArray();
        for (String url : req.value("picUrl", "").split(",")) {
            if (!url.trim().isEmpty()) {
                pictures.add(url.trim());
            }
        }
        c.addProperty("houseId", Json.str(house, "id"));
        c.addProperty("houseNumber", req.value("houseNumber", ""));
        c.addProperty("content", content);
        c.add("pictures", pictures);
        return Reply.ok(req.value("id", "").isEmpty() ? "投诉提交成功" : "投诉修改成功");
    }

    /** id: a pending complaint is withdrawn (removed with its steps). */
    private Object complaintDelete(Req req) {
        JsonObject c = ownComplaint(req, req.user());
        if (!Json.is(c, "proccessStatu", 1)) {
            return Reply.fail("投诉已在受理，无法取消");
        }
        req.data().all("complaintSteps").removeIf(s -> Json.is(s, "complainId", Json.str(c, "id")));
        req.data().all("complaints").remove(c);
        return Reply.ok("投诉已取消");
    }

    /** id, resultScore 1..5, resultRemark: rates a handled complaint, which is then completed. */
    private Object complaintRemark(Req req) {
        JsonObject c = ownComplaint(req, req.user());
        int score = req.intValue("resultScore", 0);
        if (!Json.is(c, "proccessStatu", 3)) {
            return Reply.fail("该投诉当前无法评价");
        }
        if (score < 1 || score > 5) {
            return Reply.fail("请选择评分");
        }
        c.addProperty("resultScore", score);
        c.addProperty("resultRemark", req.value("resultRemark", ""));
        c.addProperty("scoreTime", System.currentTimeMillis());
        c.addProperty("proccessStatu", 4);
        req.data().insert("complaintSteps", Json.obj("complainId", Json.str(c, "id"), "statu", 4,
                "departmentName", name(req.user()), "remarks", "用户已评价，投诉处理完成", "createTime", System.currentTimeMillis()));
        return Reply.ok("评价成功");
    }

    // ---- one-key property fee ----

    /** page, pageSize: the unpaid bills of the user's houses, oldest first. */
    private Object billsDue(Req req) {
        JsonObject user = req.user();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject house : houses(req.data(), user)) {
            for (JsonObject bill : req.data().where("propertyBills", "houseId", Json.str(house, "id"))) {
                if (!Json.bool(bill, "paid") && openOrder(req.data(), bill) == null) {
                    rows.add(Json.obj("id", Json.str(bill, "id"), "houseId", Json.str(house, "id"),
                            "villageName", Json.str(house, "villageName"), "buildNumber", Json.str(house, "buildNumber"),
                            "unitNumber", Json.str(house, "unitNumber"), "doorNumber", Json.str(house, "doorNumber"),
                            "createTime", Json.num(bill, "createTime", 0), "billMoney", bill.get("billMoney"),
                            "overdatePay", bill.get("overdatePay")));
                }
            }
        }
        rows.sort(Comparator.comparingLong(r -> Json.num(r, "createTime", 0)));
        return Reply.ok("获取成功", Reply.page(rows, req));
    }

    private static JsonObject openOrder(Data data, JsonObject bill) {
        return data.first("propertyFeeOrders", o -> Json.is(o, "billId", Json.str(bill, "id"))
                && (Json.is(o, "orderStatus", 1) || Json.is(o, "orderStatus", 2)));
    }

    /** page, pageSize: the user's fee orders, newest first. */
    private Object feeOrders(Req req) {
        JsonObject user = req.user();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : newestFirst(req.data().where("propertyFeeOrders", "userId", Json.str(user, "id")))) {
            JsonObject house = req.data().byId("houses", o.get("houseId"));
            int status = (int) Json.num(o, "orderStatus", 1);
            rows.add(Json.obj("id", Json.str(o, "id"), "seriNumber", Json.str(o, "seriNumber"),
                    "villageName", Json.str(house, "villageName"), "orderStatus", status,
                    "orderStatusStr", status >= 1 && status < FEE_ORDER_STATUS.length ? FEE_ORDER_STATUS[status] : "",
                    "createTime", Json.num(o, "createTime", 0), "payMoney", Json.str(o, "payMoney")));
        }
        return Reply.ok("获取成功", Reply.page(rows, req));
    }

    /** sessionId, id (bill), houseId: places the fee order for the bill and shows it (HTML). */
    private Object payBillPage(Req req) {
        JsonObject user = req.user();
        Data data = req.data();
        JsonObject bill = data.byId("propertyBills", req.value("id"));
        JsonObject house = bill == null ? null : myHouse(data, user, Json.str(bill, "houseId"));
        if (house == null || !Json.is(bill, "houseId", req.value("houseId", ""))) {
            return Reply.html(page("物业缴费", "<p>账单不存在</p>"));
        }
        JsonObject order = openOrder(data, bill);
        if (order == null) {
            double money = Json.num(bill, "billMoney", 0) + Double.parseDouble(Json.str(bill, "overdatePay").isEmpty()
                    ? "0" : Json.str(bill, "overdatePay"));
            long id = data.nextId("propertyFeeOrders");
            order = data.insert("propertyFeeOrders", Json.obj("id", id, "userId", Json.str(user, "id"),
                    "billId", Json.str(bill, "id"), "houseId", Json.str(house, "id"), "seriNumber", "WY" + (100000 + id),
                    "payMoney", String.format(Locale.ROOT, "%.2f", money), "orderStatus", 1,
                    "createTime", System.currentTimeMillis()));
        }
        return Reply.html(orderPage("物业缴费", order, house));
    }

    /** sessionId, seriNumber: the fee order's payment page (HTML). */
    private Object payOrderPage(Req req) {
        JsonObject user = req.user();
        JsonObject order = req.data().first("propertyFeeOrders", o -> Json.is(o, "seriNumber", req.value("seriNumber", ""))
                && Json.is(o, "userId", Json.str(user, "id")));
        if (order == null) {
            return Reply.html(page("订单支付", "<p>订单不存在</p>"));
        }
        return Reply.html(orderPage("订单支付", order, req.data().byId("houses", order.get("houseId"))));
    }

    private static String orderPage(String title, JsonObject order, JsonObject house) {
        int status = (int) Json.num(order, "orderStatus", 1);
        return page(title, "<p>订单编号：" + Reply.esc(Json.str(order, "seriNumber")) + "</p><p>房屋："
                + Reply.esc(Json.str(house, "villageName") + " " + Json.str(house, "buildNumber") + "-"
                + Json.str(house, "unitNumber") + "-" + Json.str(house, "doorNumber")) + "</p><p>金额：￥"
                + Reply.esc(Json.str(order, "payMoney")) + "</p><p>状态：" + FEE_ORDER_STATUS[status] + "</p>");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }

    /** orderId: cancel an unpaid order, or delete a cancelled/closed one. */
    private Object feeOrderChange(Req req, boolean cancel) {
        JsonObject user = req.user();
        JsonObject order = req.data().byId("propertyFeeOrders", req.value("orderId"));
        if (order == null || !Json.is(order, "userId", Json.str(user, "id"))) {
            return Reply.fail("订单不存在");
        }
        if (cancel) {
            if (!Json.is(order, "orderStatus", 1)) {
                return Reply.fail("该订单无法取消");
            }
            order.addProperty("orderStatus", 3);
            return Reply.ok("订单已取消");
        }
        if (!Json.is(order, "orderStatus", 3) && !Json.is(order, "orderStatus", 4)) {
            return Reply.fail("该订单无法删除");
        }
        req.data().all("propertyFeeOrders").remove(order);
        return Reply.ok("订单已删除");
    }

    // ---- helpers ----

    static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>(rows);
        out.sort(Comparator.comparingLong((JsonObject r) -> Json.num(r, "createTime", 0))
                .thenComparingLong(r -> Json.num(r, "id", 0)).reversed());
        return out;
    }

    /** Success with content written with its JSON nulls ({"key": null}), which Reply leaves out. */
    private static Reply.Raw okWithNulls(String message, JsonObject content) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", Reply.OK);
        o.addProperty("message", message);
        o.add("content", content);
        return new Reply.Raw(200, "application/json;charset=UTF-8", WITH_NULLS.toJson(o).getBytes(StandardCharsets.UTF_8));
    }
}
