/*
 * Part of the stand-in backend (stubs/server): the red and black lists, integrity scores and
 * records, village honours and an intermediary's stores, and community
 * votes (rights check, lists, detail, casting votes and adding house area, confirmed by
 * an SMS code of type 13).
 *
 * State used (seed-credit.json): "propertyCompanies", "agencyCompanies", "propertyManagers" and
 * "brokers" (the four kinds of target: property, agency, manager, broker); "creditLists" (a target
 * on the red or black list); "creditProfiles" (per target: satisfaction rate, last years' average
 * score, bid limit, counts); "creditRecords" (score changes; a target's score is 100 plus their
 * sum); "villageHonors"; "stores"; "votes" (per village, open between startTime and endTime),
 * "voteItems" (type 1 ordinary, 2 election), "voteTargets" (an election's candidates) and
 * "ballots" (one per house and item, or per house and candidate; userId: the app user who cast
 * it). A user votes for each house bound to him in the vote's village that has no ballot on the
 * item yet; "add area" counts such houses later, with his choice. The id of
 * addVoteArea and houseInfo names a vote item (vote detail) or a whole vote (vote list): vote and
 * item ids are kept apart in the seed.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class CreditVoteArea {

    static final String PROPERTY = "property";
    static final String AGENCY = "agency";
    static final String MANAGER = "manager";
    static final String BROKER = "broker";

    /** votestatus as the app shows it (StatusUtil.setVoteActivityStatus). */
    static final int NOT_STARTED = 0;
    static final int VOTING = 1;
    static final int ENDED = 2;

    private final StubServer server;

    public CreditVoteArea(StubServer server) {
        this.server = server;
        server.route("/append/redBlackList/getProCommRedOrBlackList", req -> creditList(req, PROPERTY));
        server.route("/append/redBlackList/getInterCommRedList", req -> creditList(req, AGENCY));
        server.route("/append/redBlackList/getUserProRedOrBlackList", req -> creditList(req, MANAGER));
        server.route("/append/redBlackList/getUserAgentRedOrBlackList", req -> creditList(req, BROKER));
        server.route("/append/redBlackList/property_company_credit_list", req -> records(req, PROPERTY));
        server.route("/append/redBlackList/intermediary_company_credit_list", req -> records(req, AGENCY));
        server.route("/append/redBlackList/user_property_credit_list", req -> records(req, MANAGER));
        server.route("/append/redBlackList/intermediary_agent_credit_list", req -> records(req, BROKER));
        server.route("/append/redBlackList/getVillageHonor", this::villageHonors);
        server.route("/append/uservote/checkAdd", this::checkVoteRight);
        server.route("/append/uservote/list", this::voteList);
        server.route("/append/uservote/info", this::voteDetail);
        server.route("/append/uservote/votepush", this::votePush);
        server.route("/append/uservote/houseInfo", this::voteHouses);
        server.route("/append/uservote/addVoteArea", this::addVoteArea);
    }

    // ---- red and black lists, integrity ----

    /**
     * page, key (name contains it), recommend: "true" the red list, "false" the black list, absent
     * every target of the kind (integrity tabs). Red and all: best score first; black: worst first.
     * intermediaryCompanyId (agencies; the agent's own company, AgentMyActivity): that one only.
     */
    private Object creditList(Req req, String type) {
        Data data = req.data();
        String recommend = req.value("recommend", "");
        String key = req.value("key", "").trim();
        String companyId = AGENCY.equals(type) ? req.value("intermediaryCompanyId", "") : "";
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject target : data.all(table(type))) {
            if (!companyId.isEmpty() && !Json.is(target, "id", companyId)) {
                continue;
            }
            String flag = redBlackFlag(data, type, target);
            if (("true".equals(recommend) && !"1".equals(flag)) || ("false".equals(recommend) && !"0".equals(flag))) {
                continue;
            }
            if (!key.isEmpty() && !Json.str(target, "name").contains(key)) {
                continue;
            }
            rows.add(creditRow(data, type, target));
        }
        Comparator<JsonObject> byScore = Comparator.comparingLong(r -> Json.num(r, "totalCreditScore", 0));
        rows.sort("false".equals(recommend) ? byScore : byScore.reversed());
        return Reply.ok("获取成功", Reply.page(rows, req));
    }

    /** id, page: the target's score changes, newest first. */
    private Object records(Req req, String type) {
        Data data = req.data();
        JsonObject target = data.byId(table(type), req.value("id"));
        if (target == null) {
            return Reply.fail("没有该诚信档案");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject record : records(data, type, target)) {
            rows.add(Json.obj("id", record.get("id"), "createTime", record.get("createTime"),
                    "info", Json.str(record, "info"), "creator", Json.str(record, "creator"),
                    "score", Json.str(record, "score")));
        }
        rows.sort(Comparator.comparingLong((JsonObject r) -> Json.num(r, "createTime", 0)).reversed());
        return Reply.ok("获取成功", Reply.page(rows, req));
    }

    /** id (property company), page: the honours of its villages, newest first. */
    private Object villageHonors(Req req) {
        Data data = req.data();
        JsonObject company = data.byId("propertyCompanies", req.value("id"));
        if (company == null) {
            return Reply.fail("没有该物业公司");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject village : data.where("villages", "propertyCompanyId", company.get("id"))) {
            for (JsonObject honor : data.where("villageHonors", "villageId", village.get("id"))) {
                rows.add(Json.obj("id", honor.get("id"), "imgUrl", Json.str(honor, "imgUrl"),
                        "name", Json.str(honor, "name"), "villageName", Json.str(village, "name"),
                        "createTime", honor.get("createTime")));
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject r) -> Json.num(r, "createTime", 0)).reversed());
        return Reply.ok("获取成功", Reply.page(rows, req));
    }

    private static String table(String type) {
        switch (type) {
            case PROPERTY:
                return "propertyCompanies";
            case AGENCY:
                return "agencyCompanies";
            case MANAGER:
                return "propertyManagers";
            default:
                return "brokers";
        }
    }

    private static List<JsonObject> records(Data data, String type, JsonObject target) {
        return data.where("creditRecords", r -> Json.is(r, "targetType", type) && Json.is(r, "targetId", target.get("id")));
    }

    /** 100 plus the target's score changes. */
    static long score(Data data, String type, JsonObject target) {
        long score = 100;
        for (JsonObject record : records(data, type, target)) {
            score += Json.num(record, "score", 0);
        }
        return score;
    }

    static String rating(long score) {
        return score >= 90 ? "AAA" : score >= 80 ? "AA" : score >= 70 ? "A" : score >= 60 ? "B" : "C";
    }

    /** "1" on the red list, "0" on the black list (the latest entry counts), "" on neither. */
    static String redBlackFlag(Data data, String type, JsonObject target) {
        String flag = "";
        long time = Long.MIN_VALUE;
        for (JsonObject entry : data.where("creditLists", e -> Json.is(e, "targetType", type)
                && Json.is(e, "targetId", target.get("id")))) {
            if (Json.num(entry, "time", 0) >= time) {
                time = Json.num(entry, "time", 0);
                flag = "red".equals(Json.str(entry, "listType")) ? "1" : "0";
            }
        }
        return flag;
    }

    private static JsonObject profile(Data data, String type, JsonObject target) {
        JsonObject p = data.first("creditProfiles", r -> Json.is(r, "targetType", type)
                && Json.is(r, "targetId", target.get("id")));
        return p == null ? new JsonObject() : p;
    }

    /** A list row; the detail screens read the same map. */
    private static JsonObject creditRow(Data data, String type, JsonObject target) {
        JsonObject p = profile(data, type, target);
        long score = score(data, type, target);
        JsonObject row = Json.obj("id", target.get("id"), "name", Json.str(target, "name"),
                "satisfactionRate", Json.str(p, "satisfactionRate"), "creditScores", score, "totalCreditScore", score,
                "creditRating", rating(score), "avgCreditScore", Json.str(p, "avgCreditScore"),
                "flagRedBlack", redBlackFlag(data, type, target), "flagLimitTender", Json.num(p, "flagLimitTender", 0));
        if (PROPERTY.equals(type)) {
            List<JsonObject> villages = data.where("villages", "propertyCompanyId", target.get("id"));
            int honors = 0;
            for (JsonObject village : villages) {
                honors += data.where("villageHonors", "villageId", village.get("id")).size();
            }
            row.addProperty("propertyCompanyName", Json.str(target, "name"));
            row.addProperty("logoUrl", Json.str(target, "logo"));
            row.addProperty("villageAmount", villages.size());
            row.addProperty("villageHonorAmount", honors);
            row.addProperty("complaintCount", Json.num(p, "complaintCount", 0));
            row.addProperty("questionUncompleteCount", Json.num(p, "questionUncompleteCount", 0));
            row.addProperty("questionCompleteCount", Json.num(p, "questionCompleteCount", 0));
            row.addProperty("phoneNumber", Json.str(target, "phone"));
            row.addProperty("propertyCompanyAddress", Json.str(target, "address"));
        } else if (AGENCY.equals(type)) {
            row.addProperty("intermediaryCompanyId", Json.str(target, "id"));
            row.addProperty("logoUrl", Json.str(target, "logo"));
            row.addProperty("storeAmount", data.where("stores", "companyId", target.get("id")).size());
            row.addProperty("agentAmount", data.where("brokers", "companyId", target.get("id")).size());
            row.addProperty("complaintCount", Json.num(p, "complaintCount", 0));
            row.addProperty("phoneNumber", Json.str(target, "phone"));
            row.addProperty("address", Json.str(target, "address"));
        } else if (MANAGER.equals(type)) {
            row.addProperty("avatar", Json.str(target, "avatar"));
            row.addProperty("sex", Json.num(target, "sex", 1));
            row.addProperty("complaintHandlingRate", Json.str(p, "complaintHandlingRate"));
            row.addProperty("villageName", Json.str(data.byId("villages", target.get("villageId")), "name"));
            row.addProperty("propertyCompanyName",
                    Json.str(data.byId("propertyCompanies", target.get("propertyCompanyId")), "name"));
        } else {
            row.addProperty("avatar", Json.str(target, "avatar"));
            row.addProperty("sex", Json.num(p, "sex", 1));
            row.addProperty("workingLife", Json.str(p, "workingLife"));
            row.addProperty("yearlyInspection", Json.str(p, "yearlyInspection"));
            row.addProperty("intermediaryStoreName", Json.str(data.byId("stores", target.get("storeId")), "name"));
            row.addProperty("intermediaryCompanyName",
                    Json.str(data.byId("agencyCompanies", target.get("companyId")), "name"));
        }
        return row;
    }

    // ---- votes ----

    /** sessionId: a user with a bound house may vote. */
    private Object checkVoteRight(Req req) {
        JsonObject user = req.user();
        if (myHouses(req.data(), user, null).isEmpty()) {
            return Reply.fail("您还未绑定房源，不能参与投票");
        }
        return Reply.ok("可以参与投票");
    }

    /**
     * sessionId, page, pageSize, status (encrypted; 0 open or not started, 1 ended, absent all): the
     * votes of the user's villages, newest first; encrypted page.
     */
    private Object voteList(Req req) {
        Data data = req.data();
        JsonObject user = req.user();
        String status = req.value("status", "");
        Set<String> villages = new LinkedHashSet<>();
        for (JsonObject house : myHouses(data, user, null)) {
            villages.add(Json.str(house, "villageId"));
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject vote : data.all("votes")) {
            int voteStatus = voteStatus(vote);
            if (!villages.contains(Json.str(vote, "villageId")) || ("0".equals(status) && voteStatus == ENDED)
                    || ("1".equals(status) && voteStatus != ENDED)) {
                continue;
            }
            int canAddArea = 0;
            for (JsonObject item : data.where("voteItems", "voteId", vote.get("id"))) {
                canAddArea = Math.max(canAddArea, canAddArea(data, user, vote, item));
            }
            rows.add(Json.obj("id", vote.get("id"), "title", Json.str(vote, "title"), "detail", Json.str(vote, "detail"),
                    "villageName", villageName(data, vote), "createTime", vote.get("createTime"),
                    "votestatus", voteStatus, "canAddArea", canAddArea));
        }
        rows.sort(Comparator.comparingLong((JsonObject r) -> Json.num(r, "createTime", 0)).reversed());
        return Reply.okEncrypted("获取成功", Reply.page(rows, req));
    }

    /** sessionId, id (encrypted): the vote with its items, counts and the user's share; encrypted. */
    private Object voteDetail(Req req) {
        Data data = req.data();
        JsonObject user = req.user();
        JsonObject vote = data.byId("votes", req.value("id"));
        if (vote == null) {
            return Reply.fail("投票不存在");
        }
        if (myHouses(data, user, vote.get("villageId")).isEmpty()) {
            return Reply.fail("您不是该小区业主，不能查看该投票");
        }
        List<JsonObject> village = data.where("houses", "villageId", vote.get("villageId"));
        JsonArray items = new JsonArray();
        for (JsonObject item : data.where("voteItems", "voteId", vote.get("id"))) {
            items.add(itemDetail(data, user, vote, item));
        }
        return Reply.okEncrypted("获取成功", Json.obj("id", vote.get("id"), "title", Json.str(vote, "title"),
                "detail", Json.str(vote, "detail"), "villageName", villageName(data, vote),
                "totalNumber", owners(village), "totalArea", area(village), "createTime", vote.get("createTime"),
                "starttime", vote.get("startTime"), "endtime", vote.get("endTime"), "votestatus", voteStatus(vote),
                "pictures", Json.str(vote, "pictures"), "voteItems", items));
    }

    /**
     * sessionId, pass (encrypted {"votePush":[{type 1, id item, vote 1|0|2}, {type 2, id candidate,
     * vote 1}]}), captcha (encrypted, type 13 code): one ballot per bound house of the village.
     */
    private Object votePush(Req req) {
        Data data = req.data();
        JsonObject user = req.user();
        JsonArray push;
        try {
            push = Json.parse(req.value("pass", "")).getAsJsonObject().getAsJsonArray("votePush");
        } catch (RuntimeException e) {
            push = null;
        }
        if (push == null || push.size() == 0) {
            return Reply.fail("请选择投票内容");
        }
        List<JsonObject> ballots = new ArrayList<>();
        Map<String, Integer> chosen = new LinkedHashMap<>();
        for (JsonElement element : push) {
            JsonObject entry = element.getAsJsonObject();
            boolean election = Json.num(entry, "type", 1) == 2;
            JsonObject target = election ? data.byId("voteTargets", entry.get("id")) : null;
            JsonObject item = data.byId("voteItems", election ? (target == null ? null : target.get("itemId")) : entry.get("id"));
            if (item == null || (election != (Json.num(item, "type", 1) == 2))) {
                return Reply.fail("投票事项不存在");
            }
            JsonObject vote = data.byId("votes", item.get("voteId"));
            if (voteStatus(vote) != VOTING) {
                return Reply.fail("该投票不在投票时间内");
            }
            if (myHouses(data, user, vote.get("villageId")).isEmpty()) {
                return Reply.fail("您不是该小区业主，不能参与该投票");
            }
            if (!myBallots(data, user, vote, item).isEmpty()) {
                return Reply.fail("您已对“" + Json.str(item, "title") + "”投过票");
            }
            List<JsonObject> houses = uncountedHouses(data, user, vote, item);
            if (houses.isEmpty()) {
                return Reply.fail("您的房屋已参与“" + Json.str(item, "title") + "”的投票");
            }
            long choice = Json.num(entry, "vote", -1);
            int count = chosen.merge(Json.str(item, "id"), 1, Integer::sum);
            if (election ? choice != 1 : (choice < 0 || choice > 2 || count > 1)) {
                return Reply.fail("投票选项有误");
            }
            if (election && count > Json.num(item, "chooseCount", 1)) {
                return Reply.fail("“" + Json.str(item, "title") + "”最多可选" + Json.num(item, "chooseCount", 1) + "人");
            }
            for (JsonObject house : houses) {
                ballots.add(Json.obj("itemId", item.get("id"), "targetId", target == null ? null : target.get("id"),
                        "houseId", house.get("id"), "vote", choice, "userId", user.get("id"),
                        "createTime", System.currentTimeMillis()));
            }
        }
        if (!server.checkSms(Json.str(user, "mobilephone"), req.value("captcha", ""))) {
            return Reply.fail("验证码错误");
        }
        for (JsonObject ballot : ballots) {
            data.insert("ballots", ballot);
        }
        return Reply.ok("投票成功");
    }

    /** sessionId, id (encrypted; a vote or a vote item): the user's houses counted in it and not. */
    private Object voteHouses(Req req) {
        Data data = req.data();
        JsonObject user = req.user();
        List<JsonObject> items = itemsNamed(data, req.value("id"));
        if (items.isEmpty()) {
            return Reply.fail("投票不存在");
        }
        JsonObject vote = data.byId("votes", items.get(0).get("voteId"));
        Set<String> counted = new LinkedHashSet<>();
        for (JsonObject item : data.where("voteItems", "voteId", vote.get("id"))) {
            for (JsonObject ballot : data.where("ballots", "itemId", item.get("id"))) {
                counted.add(Json.str(ballot, "houseId"));
            }
        }
        JsonArray voted = new JsonArray();
        JsonArray unvoted = new JsonArray();
        for (JsonObject house : myHouses(data, user, vote.get("villageId"))) {
            JsonObject row = Json.obj("id", house.get("id"), "villageName", Json.str(house, "villageName"),
                    "buildNumber", Json.str(house, "buildNumber"), "unitNumber", Json.str(house, "unitNumber"),
                    "doorNumber", Json.str(house, "doorNumber"), "houseSize", house.get("houseSize"));
            (counted.contains(Json.str(house, "id")) ? voted : unvoted).add(row);
        }
        return Reply.okEncrypted("获取成功", Json.obj("votedHouseList", voted, "unvoteHouseList", unvoted));
    }

    /**
     * sessionId, id (encrypted; a vote item, or a vote for all its items), captcha (encrypted, type
     * 13 code): the user's bound houses not yet counted get his choice on the items he voted on.
     */
    private Object addVoteArea(Req req) {
        Data data = req.data();
        JsonObject user = req.user();
        List<JsonObject> items = itemsNamed(data, req.value("id"));
        if (items.isEmpty()) {
            return Reply.fail("投票不存在");
        }
        JsonObject vote = data.byId("votes", items.get(0).get("voteId"));
        if (voteStatus(vote) != VOTING) {
            return Reply.fail("该投票不在投票时间内，不能增加面积");
        }
        List<JsonObject> ballots = new ArrayList<>();
        for (JsonObject item : items) {
            if (canAddArea(data, user, vote, item) == 0) {
                continue;
            }
            List<JsonObject> mine = myBallots(data, user, vote, item);
            String modelHouse = Json.str(mine.get(0), "houseId");
            for (JsonObject house : uncountedHouses(data, user, vote, item)) {
                for (JsonObject model : mine) {
                    if (Json.is(model, "houseId", modelHouse)) {
                        JsonObject ballot = Json.copy(model);
                        ballot.remove("id");
                        ballot.add("houseId", house.get("id"));
                        ballot.add("userId", user.get("id"));
                        ballot.addProperty("createTime", System.currentTimeMillis());
                        ballots.add(ballot);
                    }
                }
            }
        }
        if (ballots.isEmpty()) {
            return Reply.fail("没有可增加的房屋面积");
        }
        if (!server.checkSms(Json.str(user, "mobilephone"), req.value("captcha", ""))) {
            return Reply.fail("验证码错误");
        }
        for (JsonObject ballot : ballots) {
            data.insert("ballots", ballot);
        }
        return Reply.ok("增加投票面积成功");
    }

    /** One item of the detail, as VoteDetailAdapter reads it. */
    private static JsonObject itemDetail(Data data, JsonObject user, JsonObject vote, JsonObject item) {
        List<JsonObject> village = data.where("houses", "villageId", vote.get("villageId"));
        boolean ended = voteStatus(vote) == ENDED;
        List<JsonObject> mine = myBallots(data, user, vote, item);
        JsonArray votedHouses = new JsonArray();
        for (JsonObject house : housesOf(data, mine)) {
            votedHouses.add(Json.obj("houseName", Json.str(house, "villageName") + Json.str(house, "buildNumber")
                    + Json.str(house, "unitNumber") + Json.str(house, "doorNumber"), "area", house.get("houseSize")));
        }
        JsonObject out = Json.obj("id", item.get("id"), "voteTypeStr", Json.str(item, "voteTypeStr"),
                "title", Json.str(item, "title"), "passconditions", Json.str(item, "passconditions"),
                "canAddArea", canAddArea(data, user, vote, item), "votedHouses", votedHouses);
        List<JsonObject> ballots = data.where("ballots", "itemId", item.get("id"));
        if (Json.num(item, "type", 1) != 2) {
            List<JsonObject> pass = housesOf(data, withVote(ballots, 1));
            out.addProperty("pass", mine.isEmpty() ? "" : Json.str(mine.get(0), "vote"));
            out.addProperty("totalNumber", owners(village));
            out.addProperty("votePassNumber", owners(pass));
            out.addProperty("voteNopassNumber", owners(housesOf(data, withVote(ballots, 0))));
            out.addProperty("voteWaiveNumber", owners(housesOf(data, withVote(ballots, 2))));
            out.addProperty("peopleAnalysis", "同意人数占" + percent(owners(pass), owners(village)) + "，");
            out.addProperty("areaAnalysis", "同意面积占" + percent(area(pass), area(village)));
            out.addProperty("resultStatusStr", !ended ? "" : passes(pass, village) ? "通过" : "未通过");
            out.add("voteItemTargets", new JsonArray());
            return out;
        }
        JsonArray targets = new JsonArray();
        List<String> elected = new ArrayList<>();
        for (JsonObject target : data.where("voteTargets", "itemId", item.get("id"))) {
            List<JsonObject> got = housesOf(data, data.where("ballots", "targetId", target.get("id")));
            boolean mineFor = false;
            for (JsonObject ballot : mine) {
                mineFor |= Json.is(ballot, "targetId", target.get("id"));
            }
            if (passes(got, village)) {
                elected.add(Json.str(target, "name"));
            }
            targets.add(Json.obj("id", target.get("id"), "name", Json.str(target, "name"), "pass", mineFor ? 1 : 0,
                    "pictures", Json.str(target, "pictures"), "content", Json.str(target, "content"),
                    "totalNumber", owners(village), "votePassNumber", owners(got),
                    "peopleAnalysis", "得票人数占" + percent(owners(got), owners(village)) + "，",
                    "areaAnalysis", "得票面积占" + percent(area(got), area(village)),
                    "resultStatusStr", !ended ? "" : passes(got, village) ? "当选" : "未当选"));
        }
        out.addProperty("chooseCount", Json.num(item, "chooseCount", 1));
        out.addProperty("maxChooseStr", Json.str(item, "maxChooseStr"));
        out.addProperty("resultStatusStr", !ended ? "" : elected.isEmpty() ? "无人当选" : String.join("、", elected) + "当选");
        out.add("voteItemTargets", targets);
        return out;
    }

    /** The houses bound to the user (bindings not refused), in the village when one is given. */
    static List<JsonObject> myHouses(Data data, JsonObject user, JsonElement villageId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject binding : data.where("bindings", "userId", user.get("id"))) {
            JsonObject house = data.byId("houses", binding.get("houseId"));
            if (house != null && !"0".equals(Json.str(binding, "flagAffirm"))
                    && (villageId == null || Json.is(house, "villageId", villageId)) && !out.contains(house)) {
                out.add(house);
            }
        }
        return out;
    }

    /** The ballots the user cast on the item (one per house, or per house and candidate). */
    private static List<JsonObject> myBallots(Data data, JsonObject user, JsonObject vote, JsonObject item) {
        return data.where("ballots", b -> Json.is(b, "itemId", item.get("id")) && Json.is(b, "userId", user.get("id")));
    }

    private static List<JsonObject> uncountedHouses(Data data, JsonObject user, JsonObject vote, JsonObject item) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject house : myHouses(data, user, vote.get("villageId"))) {
            if (data.first("ballots", b -> Json.is(b, "itemId", item.get("id")) && Json.is(b, "houseId", house.get("id"))) == null) {
                out.add(house);
            }
        }
        return out;
    }

    /** 1 while the vote is open, the user has voted on the item and has houses not counted in it. */
    private static int canAddArea(Data data, JsonObject user, JsonObject vote, JsonObject item) {
        return voteStatus(vote) == VOTING && !myBallots(data, user, vote, item).isEmpty()
                && !uncountedHouses(data, user, vote, item).isEmpty() ? 1 : 0;
    }

    /** A vote item by id, or else every item of the vote with that id. */
    private static List<JsonObject> itemsNamed(Data data, String id) {
        List<JsonObject> items = new ArrayList<>();
        JsonObject item = data.byId("voteItems", id);
        if (item != null) {
            items.add(item);
        } else if (data.byId("votes", id) != null) {
            items.addAll(data.where("voteItems", "voteId", id));
        }
        return items;
    }

    static int voteStatus(JsonObject vote) {
        long now = System.currentTimeMillis();
        return now < Json.num(vote, "startTime", 0) ? NOT_STARTED : now > Json.num(vote, "endTime", 0) ? ENDED : VOTING;
    }

    private static String villageName(Data data, JsonObject vote) {
        return Json.str(data.byId("villages", vote.get("villageId")), "name");
    }

    private static List<JsonObject> withVote(List<JsonObject> ballots, int vote) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject ballot : ballots) {
            if (Json.num(ballot, "vote", -1) == vote) {
                out.add(ballot);
            }
        }
        return out;
    }

    /** The distinct houses the ballots were cast for. */
    private static List<JsonObject> housesOf(Data data, List<JsonObject> ballots) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject ballot : ballots) {
            JsonObject house = data.byId("houses", ballot.get("houseId"));
            if (house != null && !out.contains(house)) {
                out.add(house);
            }
        }
        return out;
    }

    /** Owners (distinct owner phones) of the houses. */
    private static int owners(List<JsonObject> houses) {
        Set<String> phones = new LinkedHashSet<>();
        for (JsonObject house : houses) {
            phones.add(Json.str(house, "ownerPhone"));
        }
        return phones.size();
    }

    private static double area(List<JsonObject> houses) {
        double area = 0;
        for (JsonObject house : houses) {
            area += Double.parseDouble(Json.str(house, "houseSize").isEmpty() ? "0" : Json.str(house, "houseSize"));
        }
        return area;
    }

    /** More than half of the village's owners and of its area. */
    private static boolean passes(List<JsonObject> houses, List<JsonObject> village) {
        return owners(houses) * 2 > owners(village) && area(houses) * 2 > area(village);
    }

    private static String percent(double part, double whole) {
        return String.format(Locale.ROOT, "%.1f%%", whole == 0 ? 0 : part * 100 / whole);
    }
}
