/*
 * Part of the stand-in backend (stubs/server): the user's buying/renting tab: rental, second-hand and new-house listings with their filters and keyword search, the
 * listing detail pages (HTML with the "interactive" JavaScript bridge calls), new developments
 * with floor plans and news, nearby agency stores and their brokers, and the viewing application
 * a user files from a listing page.
 *
 * State used: "areas", "priceRanges" (type rent / sale / newAverage, min <= value < max),
 * "houseShapeTypes" (rooms, orMore), "sellStates", "rentalHouses", "secondHandHouses",
 * "newHouses", "newHouseArticles", "stores", "brokers", "agencyCompanies", "houses", "villages",
 * "visitPermits" (see AgentArea).
 */
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class PurchaseArea {

    public PurchaseArea(StubServer server) {
        server.route("/append/rentalhouse/selectcondition", req -> Reply.ok("获取成功", Json.obj(
                "areas", areas(req), "rentalPrice", named(req, "priceRanges", "type", "rent"),
                "houseShapeType", named(req, "houseShapeTypes", null, null))));
        server.route("/append/secondhandhouse/selectcondition", req -> Reply.ok("获取成功", Json.obj(
                "areas", areas(req), "salePrice", named(req, "priceRanges", "type", "sale"),
                "houseShapeType", named(req, "houseShapeTypes", null, null))));
        server.route("/append/newhouse/selectcondition", req -> Reply.okEncrypted("获取成功", Json.obj(
                "areas", areas(req), "averagePrice", named(req, "priceRanges", "type", "newAverage"),
                "sellState", named(req, "sellStates", null, null))));
        server.route("/append/rentalhouse/rentalhouselist", req -> houseList(req, "rentalHouses",
                "rentPriceCondition", "houseRentPay", "rentTitle"));
        server.route("/append/secondhandhouse/secondhandhouselist", req -> houseList(req, "secondHandHouses",
                "sellTotalPayCondition", "sellTotalPay", "sellTitle"));
        server.route("/append/rentalhouse/rentalhouseinfo", req -> listingPage(req, true));
        server.route("/append/secondhandhouse/secondhandhouseinfo", req -> listingPage(req, false));
        server.route("/append/newhouse/newhouselist", this::newHouseList);
        server.route("/append/newhouse/newhouseinfo", this::newHouseInfo);
        server.route("/append/newhouse/getArticle", this::newHouseArticles);
        server.route("/append/newhouse/articleInfo", this::newHouseArticlePage);
        server.route("/append/store/getNearbyStores", this::nearbyStores);
        server.route("/append/store/getAgentByStoreId", this::storeBrokers);
        server.route("/append/apply_visit_permit/add", this::applyVisit);
    }

    // ---- filters ----

    private static JsonArray areas(Req req) {
        JsonArray out = new JsonArray();
        for (JsonObject a : req.data().all("areas")) {
            out.add(Json.obj("id", a.get("id"), "areaName", Json.str(a, "areaName")));
        }
        return out;
    }

    /** {id, name} of the rows of a collection (of one type when field is given). */
    private static JsonArray named(Req req, String table, String field, String value) {
        JsonArray out = new JsonArray();
        for (JsonObject r : req.data().all(table)) {
            if (field == null || Json.is(r, field, value)) {
                out.add(Json.obj("id", r.get("id"), "name", Json.str(r, "name")));
            }
        }
        return out;
    }

    /** True when the value lies in the price range of that id (no id: any value). */
    static boolean inRange(Data data, String rangeId, double value) {
        if (rangeId == null || rangeId.isEmpty()) {
            return true;
        }
        JsonObject range = data.byId("priceRanges", rangeId);
        if (range == null) {
            return false;
        }
        double min = range.has("min") ? Json.num(range, "min", 0) : Double.NEGATIVE_INFINITY;
        double max = range.has("max") ? Json.num(range, "max", 0) : Double.POSITIVE_INFINITY;
        return value >= min && value < max;
    }

    /** True when the listing's room count matches the houseShapeTypes row of that id. */
    private static boolean shapeMatches(Data data, String shapeId, JsonObject listing) {
        if (shapeId == null || shapeId.isEmpty()) {
            return true;
        }
        JsonObject shape = data.byId("houseShapeTypes", shapeId);
        if (shape == null) {
            return false;
        }
        long rooms = Json.num(listing, "rooms", 0);
        long wanted = Json.num(shape, "rooms", 0);
        return Json.bool(shape, "orMore") ? rooms >= wanted : rooms == wanted;
    }

    private static boolean containsKey(String key, JsonObject row, String... fields) {
        if (key == null || key.trim().isEmpty()) {
            return true;
        }
        for (String f : fields) {
            if (Json.str(row, f).toLowerCase(Locale.ROOT).contains(key.trim().toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    // ---- rental and second-hand listings ----

    /** Page of listings, newest first, under the top-level "houseList" (RentalHouseListBean / DaryHouseListBean). */
    private Object houseList(Req req, String table, String priceParam, String priceField, String titleField) {
        Data data = req.data();
        String areaId = req.value("areaId", "");
        String priceId = req.value(priceParam, "");
        String shapeId = req.value("houseShape", "");
        String key = req.value("key", "");
        List<JsonObject> rows = data.where(table, r -> (areaId.isEmpty() || Json.is(r, "areaId", areaId))
                && inRange(data, priceId, Json.num(r, priceField, 0))
                && shapeMatches(data, shapeId, r)
                && containsKey(key, r, titleField, "villageName", "address"));
        rows.sort(Comparator.comparingLong((JsonObject r) -> Json.num(r, "createTime", 0)).reversed());
        JsonObject reply = Json.obj("resultCode", Reply.OK, "message", "获取成功");
        reply.add("houseList", Reply.page(rows, req));
        return reply;
    }

    /** The detail page WebViewActivity shows; its buttons call the app's "interactive" bridge. */
    private Object listingPage(Req req, boolean rent) {
        Data data = req.data();
        JsonObject h = data.byId(rent ? "rentalHouses" : "secondHandHouses", req.value("id"));
        if (h == null) {
            return Reply.notFound("no house " + req.value("id"));
        }
        JsonObject broker = data.byId("brokers", h.get("agentId"));
        JsonObject store = data.byId("stores", h.get("storeId"));
        String title = Reply.esc(Json.str(h, rent ? "rentTitle" : "sellTitle"));
        String price = rent ? Json.str(h, "houseRentPay") + "元/月" : Json.str(h, "sellTotalPay") + "万元";
        String phone = Reply.esc(Json.str(broker, "mobilephone"));
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><img style=\"width:100%\" src=\""
                + Reply.esc(Json.str(h, rent ? "houseRentCoverPicture" : "houseSellCoverPicture")) + "\">"
                + "<h2>" + title + "</h2><p>" + price + " · " + Reply.esc(Json.str(h, "houseShape")) + " · "
                + Json.str(h, "houseSize") + "m²</p><p>" + Reply.esc(Json.str(h, "address")) + "</p><p>"
                + Reply.esc(Json.str(h, rent ? "houseRentTags" : "houseSellTags")) + "</p>"
                + "<p>经纪人：" + Reply.esc(Json.str(broker, "name")) + "（" + Reply.esc(Json.str(store, "name"))
                + "） <a href=\"javascript:interactive.call('" + phone + "')\">" + phone + "</a></p>"
                + "<button onclick=\"interactive.houseRecord('" + Json.str(h, "houseId") + "','"
                + Json.str(h, "agentId") + "','" + (rent ? AgentArea.RENT : AgentArea.SALE) + "','"
                + Json.str(h, "storeId") + "','" + Json.str(h, "id") + "')\">预约看房</button></body></html>");
    }

    /** sessionId, houseId, storeId, agentId, permitType, applyVisitNumber, delegateId: a user asks to view a listing. */
    private Object applyVisit(Req req) {
        Data data = req.data();
        JsonObject user = req.user();
        int type = req.intValue("permitType", 0);
        JsonObject listing = data.byId(type == AgentArea.RENT ? "rentalHouses" : "secondHandHouses",
                req.value("delegateId"));
        if (listing == null || (type != AgentArea.RENT && type != AgentArea.SALE)) {
            return Reply.fail("房源不存在");
        }
        int count = req.intValue("applyVisitNumber", 0);
        if (count < 1 || count > AgentArea.MAX_VISITORS) {
            return Reply.fail("看房人数为1至" + AgentArea.MAX_VISITORS + "人");
        }
        String delegateId = Json.str(listing, "id");
        if (data.first("visitPermits", p -> Json.is(p, "applyUserId", user.get("id"))
                && Json.is(p, "delegateId", delegateId) && Json.is(p, "permitType", type)
                && Json.num(p, "permitStatus", 0) == 0) != null) {
            return Reply.fail("您已申请过该房源的看房，请等待业主确认");
        }
        JsonObject permit = Json.obj("permitType", type, "houseId", listing.get("houseId"),
                "delegateId", delegateId, "applyUserId", user.get("id"),
                "applyUserName", Json.str(user, Json.str(user, "name").isEmpty() ? "nickname" : "name"),
                "applyUserMobilephone", Json.str(user, "mobilephone"), "applyVisitNumber", count,
                "agentId", listing.get("agentId"), "storeId", listing.get("storeId"),
                "companyId", listing.get("companyId"));
        AgentArea.insertPermit(data, permit);
        return Reply.ok("申请成功，请等待业主确认");
    }

    // ---- new developments ----

    /** A new-house row as the list and the detail read it (sellStateStr, areaName, latest news title added). */
    private static JsonObject newHouseRow(Data data, JsonObject h) {
        JsonObject out = Json.copy(h);
        out.addProperty("sellStateStr", Json.str(data.byId("sellStates", h.get("sellState")), "name"));
        out.addProperty("areaName", Json.str(data.byId("areas", h.get("areaId")), "areaName"));
        List<JsonObject> news = articlesOf(data, Json.str(h, "id"));
        out.addProperty("articleTitle", news.isEmpty() ? "" : Json.str(news.get(0), "title"));
        return out;
    }

    /** page, pageSize plain; latitude, longitude, areaId, averagePriceCondition, sellState, name encrypted. */
    private Object newHouseList(Req req) {
        Data data = req.data();
        String areaId = req.value("areaId", "");
        String priceId = req.value("averagePriceCondition", "");
        String state = req.value("sellState", "");
        String name = req.value("name", "");
        double[] here = position(req);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject h : data.where("newHouses", r -> (areaId.isEmpty() || Json.is(r, "areaId", areaId))
                && inRange(data, priceId, Json.num(r, "averagePrice", 0))
                && (state.isEmpty() || Json.is(r, "sellState", state))
                && containsKey(name, r, "name", "address"))) {
            rows.add(newHouseRow(data, h));
        }
        if (here != null) {
            rows.sort(Comparator.comparingDouble(r -> distance(here, r)));
        }
        return Reply.okEncrypted("获取成功", Reply.page(rows, req));
    }

    /** id (encrypted): the development in full. */
    private Object newHouseInfo(Req req) {
        JsonObject h = req.data().byId("newHouses", req.value("id"));
        if (h == null) {
            return Reply.fail("楼盘不存在");
        }
        return Reply.okEncrypted("获取成功", newHouseRow(req.data(), h));
    }

    private static List<JsonObject> articlesOf(Data data, String newHouseId) {
        List<JsonObject> rows = data.where("newHouseArticles", "newHouseId", newHouseId);
        rows.sort(Comparator.comparingLong((JsonObject r) -> Json.num(r, "createTime", 0)).reversed());
        return rows;
    }

    /** villageId (encrypted) = the development: its news, newest first, as an encrypted page. */
    private Object newHouseArticles(Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : articlesOf(req.data(), req.value("villageId", ""))) {
            JsonObject row = Json.copy(a);
            row.remove("content");
            rows.add(row);
        }
        return Reply.okEncrypted("获取成功", Reply.page(rows, req));
    }

    private Object newHouseArticlePage(Req req) {
        JsonObject a = req.data().byId("newHouseArticles", req.value("id"));
        if (a == null) {
            return Reply.notFound("no article " + req.value("id"));
        }
        String title = Reply.esc(Json.str(a, "title"));
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h2>" + title + "</h2><img style=\"width:100%\" src=\""
                + Reply.esc(Json.str(a, "coverPicture")) + "\"><p>" + Reply.esc(Json.str(a, "content"))
                + "</p></body></html>");
    }

    // ---- stores and brokers ----

    /** latitude/longitude sent, or null when either is missing. */
    private static double[] position(Req req) {
        try {
            return new double[] {Double.parseDouble(req.value("latitude", "")),
                    Double.parseDouble(req.value("longitude", ""))};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Metres from the position to the row's latitude/longitude (haversine). */
    private static double distance(double[] here, JsonObject row) {
        double lat1 = Math.toRadians(here[0]);
        double lat2 = Math.toRadians(decimal(Json.str(row, "latitude")));
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(decimal(Json.str(row, "longitude")) - here[1]);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static double decimal(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** "850m" or "1.2km". */
    private static String distanceText(double metres) {
        return metres < 1000 ? Math.round(metres) + "m" : String.format(Locale.ROOT, "%.1fkm", metres / 1000);
    }

    /** A store row as NearTheStoreAdapter and StoreDetailAct read it. */
    static JsonObject storeRow(Data data, JsonObject s, double[] here) {
        JsonObject company = data.byId("agencyCompanies", s.get("companyId"));
        String rate = Json.str(s, "satisfactionRate");
        long star = Math.round(decimal(rate.replace("%", "")) * 5 / 100);
        return Json.obj("intermediaryStoreId", s.get("id"), "intermediaryStoreName", Json.str(s, "name"),
                "picture", Json.str(s, "picture"), "distance", here == null ? "" : distanceText(distance(here, s)),
                "satisfactionRate", rate, "star", star,
                "intermediaryCompanyId", s.get("companyId"), "intermediaryCompanyName", Json.str(company, "name"),
                "agentAmount", data.where("brokers", "storeId", s.get("id")).size(),
                "intermediaryStoreAddress", Json.str(s, "address"),
                "directorCellphone", Json.str(s, "directorPhone"), "directorName", Json.str(s, "director"));
    }

    /** longitude, latitude, page, pageSize [, intermediaryCompanyId]: stores, nearest first. */
    private Object nearbyStores(Req req) {
        Data data = req.data();
        String companyId = req.value("intermediaryCompanyId", "");
        double[] here = position(req);
        List<JsonObject> stores = data.where("stores", s -> companyId.isEmpty() || Json.is(s, "companyId", companyId));
        if (here != null) {
            stores.sort(Comparator.comparingDouble(s -> distance(here, s)));
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : stores) {
            rows.add(storeRow(data, s, here));
        }
        return Reply.ok("获取成功", Reply.page(rows, req));
    }

    /** intermediaryStoreId, page, pageSize: the store's brokers. */
    private Object storeBrokers(Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject b : req.data().where("brokers", "storeId", req.value("intermediaryStoreId", ""))) {
            rows.add(Json.obj("id", b.get("id"), "name", Json.str(b, "name"), "avatar", Json.str(b, "avatar"),
                    "mobilephone", Json.str(b, "mobilephone")));
        }
        return Reply.ok("获取成功", Reply.page(rows, req));
    }
}
