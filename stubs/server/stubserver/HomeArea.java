/*
 * Part of the stand-in backend (stubs/server): the home tab, notifications, web pages, article
 * comments and the Discover tab (with DoDiscoverRequest's calls).
 *
 * State used (seed-home.json adds to seed.json): "appVersions" {type, interiorCode, versionName},
 * "ads" (position "index", villageId or none = every community), "articles" (category knowledge |
 * notice | regulation | associationArticle | associationRegulation, assocType 1 intermediary /
 * 2 property, flagComment 0 = closed), "articleComments" (commentId empty = a comment on the
 * article, else a reply in that comment's thread; likeUserIds), "commentReports", "reportTypes",
 * "collections" {userId, collectionContentId, collectionType; MyUserArea adds them}, "messages"
 * {userId, status 0 unread}, "villages", "propertyCompanies", "bindings" + "houses" (my
 * communities), "visitPermits", "businessProcesses", "businessCooperations", "agreements".
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class HomeArea {

    static final String ARTICLE_INFO = "/append/article/info";
    static final String VERSION_DOWNLOAD = "/append/versions/download";
    /** collectionType of an article (WebCommentAct). */
    static final String COLLECT_ARTICLE = "3";

    public HomeArea(StubServer server) {
        // home screen
        server.route("/append/versions/latest", this::latestVersion);
        server.route(VERSION_DOWNLOAD, this::downloadVersion);
        server.route("/append/ad/appAdlist", this::ads);
        server.route("/append/uservillage/selfBindVillageList", this::myVillages);
        server.route("/append/village/villageinfo", this::villagePage);
        server.route("/append/propertyCompany/getPropertyList", this::propertyCompanies);
        server.route("/append/village/selectByCompanyId", this::companyVillages);
        // articles
        server.route("/append/article/getRepositoryArticles", req -> articles(req, category("knowledge")));
        server.route("/append/article/selectAllNoticePage", req -> articles(req, category("notice")));
        server.route("/append/article/selectAllRegulationPage", req -> articles(req, category("regulation")));
        server.route("/append/article/association_article_v_1_2",
                req -> articles(req, association("associationArticle", req.value("type", ""))));
        server.route("/append/article/association_regulations_v_1_2",
                req -> articles(req, association("associationRegulation", req.value("type", ""))));
        server.route("/append/article/selectFirstNotice", this::latestOfSections);
        server.route(ARTICLE_INFO, this::articlePage);
        // notifications
        server.route("/append/message/unreadcount", this::unreadCount);
        server.route("/append/message/list", this::messages);
        server.route("/append/message/info", this::messagePage);
        server.route("/append/message/delete", this::deleteMessage);
        // web pages
        server.route("/frontend/userRegisterDeal", this::agreementPage);
        // comments
        server.route("/append/article/getArticleCommentCount", this::commentCount);
        server.route("/append/article/getArticleCommentList", this::comments);
        server.route("/append/article/getArticleCommentReplyList", this::replies);
        server.route("/append/article/addComment", this::addComment);
        server.route("/append/article/addCommentReply", this::addReply);
        server.route("/append/article/addCommentLike", this::like);
        server.route("/append/article/deleteComment", this::deleteComment);
        server.route("/append/article/getReportType", this::reportTypes);
        server.route("/append/article/addCommentReport", this::report);
        // discover: development history, business cooperation
        server.route("/append/business_cooperation_process/list", this::businessProcesses);
        server.route("/append/business_cooperation_process/info", this::businessProcessPage);
        server.route("/append/business_cooperation/save", this::saveCooperation);
    }

    // ---- new app version ----

    /** type: the newest version of that build type {id, interiorCode, versionName, description, dlUrl}. */
    private Object latestVersion(Req req) {
        String type = req.value("type", "1");
        JsonObject newest = null;
        for (JsonObject v : req.data().where("appVersions", "type", type)) {
            if (newest == null || Json.num(v, "interiorCode", 0) > Json.num(newest, "interiorCode", 0)) {
                newest = v;
            }
        }
        if (newest == null) {
            return Reply.fail("暂无版本信息");
        }
        JsonObject out = Json.copy(newest);
        out.addProperty("dlUrl", StubServer.BASE_URL + VERSION_DOWNLOAD + "?id=" + Json.str(newest, "id"));
        return Reply.ok("获取成功", out);
    }

    /** id: the installer of that version (a zip naming it). */
    private Object downloadVersion(Req req) throws IOException {
        JsonObject v = req.data().byId("appVersions", req.value("id"));
        if (v == null) {
            return Reply.notFound("no version " + req.value("id"));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write((Json.str(v, "versionName") + " (" + Json.str(v, "interiorCode") + ")")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return Reply.bytes("application/vnd.android.package-archive", bytes.toByteArray());
    }

    // ---- banner ----

    /** key (ad position), villageId: the ads of that community plus those for every community. */
    private Object ads(Req req) {
        String position = req.value("key", "index");
        String village = req.value("villageId", "");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject ad : req.data().where("ads", "position", position)) {
            String own = Json.str(ad, "villageId");
            if (own.isEmpty() || own.equals(village)) {
                rows.add(Json.obj("id", ad.get("id"), "title", Json.str(ad, "title"),
                        "imgUrl", Json.str(ad, "picture"), "url", Json.str(ad, "url"),
                        "villageId", own));
            }
        }
        // the community's own ads first
        rows.sort(Comparator.comparing(r -> Json.str(r, "villageId").isEmpty()));
        return Reply.ok("获取成功", Reply.page(rows, req));
    }

    // ---- communities ----

    static JsonObject villageRow(Data data, JsonObject v) {
        JsonObject company = data.byId("propertyCompanies", v.get("propertyCompanyId"));
        return Json.obj("id", v.get("id"), "name", Json.str(v, "name"), "address", Json.str(v, "address"),
                "greeningRate", Json.str(v, "greeningRate"), "volumeRate", Json.str(v, "volumeRate"),
                "buildingYears", Json.str(v, "buildingYears"), "buildingCount", Json.num(v, "buildingCount", 0),
                "propertyCompanyName", Json.str(company, "name"), "picture", Json.str(v, "picture"));
    }

    /** sessionId, page, pageSize: the communities of the houses the user has bound, newest binding first. */
    private Object myVillages(Req req) {
        JsonObject user = req.user();
        Data data = req.data();
        List<JsonObject> bindings = data.where("bindings", b -> Json.is(b, "userId", user.get("id"))
                && !Json.is(b, "flagAffirm", 0));
        bindings.sort(Comparator.comparingLong((JsonObject b) -> Json.num(b, "createTime", 0)).reversed());
        Map<String, JsonObject> villages = new LinkedHashMap<>();
        for (JsonObject b : bindings) {
            JsonObject house = data.byId("houses", b.get("houseId"));
            JsonObject village = house == null ? null : data.byId("villages", house.get("villageId"));
            if (village != null) {
                villages.putIfAbsent(Json.str(village, "id"), villageRow(data, village));
            }
        }
        return Reply.ok("获取成功", Reply.page(new ArrayList<>(villages.values()), req));
    }

    /** id: the community's page, with its property company's phone on the app's call bridge. */
    private Object villagePage(Req req) {
        Data data = req.data();
        JsonObject v = data.byId("villages", req.value("id"));
        if (v == null) {
            return new Reply.Raw(404, "text/html;charset=UTF-8", page("小区详情", "<p>小区不存在</p>")
                    .getBytes(StandardCharsets.UTF_8));
        }
        JsonObject company = data.byId("propertyCompanies", v.get("propertyCompanyId"));
        int houses = data.where("houses", "villageId", v.get("id")).size();
        String phone = Json.str(company, "phone");
        return Reply.html(page(Json.str(v, "name"),
                "<img style=\"width:100%\" src=\"" + Reply.esc(Json.str(v, "picture")) + "\">"
                + "<p>地址：" + Reply.esc(Json.str(v, "address")) + "</p>"
                + "<p>绿化率：" + Reply.esc(Json.str(v, "greeningRate")) + "%　容积率："
                + Reply.esc(Json.str(v, "volumeRate")) + "</p>"
                + "<p>建成年份：" + Reply.esc(Json.str(v, "buildingYears")) + "　楼栋数："
                + Json.num(v, "buildingCount", 0) + "　登记房屋：" + houses + "户</p>"
                + "<p>物业公司：" + Reply.esc(Json.str(company, "name")) + "</p>"
                + "<p><a href=\"javascript:interactive.call('" + Reply.esc(phone) + "')\">物业电话："
                + Reply.esc(phone) + "</a></p>"));
    }

    /** key: property companies whose name, or one of whose communities' names, holds it. */
    private Object propertyCompanies(Req req) {
        Data data = req.data();
        String key = req.value("key", "");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : data.all("propertyCompanies")) {
            boolean hit = Json.str(c, "name").contains(key);
            for (JsonObject v : data.where("villages", "propertyCompanyId", c.get("id"))) {
                hit |= Json.str(v, "name").contains(key);
            }
            if (hit) {
                rows.add(Json.obj("id", c.get("id"), "propertyCompanyName", Json.str(c, "name"),
                        "address", Json.str(c, "address"), "phone", Json.str(c, "phone")));
            }
        }
        return Reply.ok("获取成功", Reply.page(rows, 1, Math.max(1, rows.size())));
    }

    /** comId: the company's communities (a plain array). */
    private Object companyVillages(Req req) {
        Data data = req.data();
        JsonObject company = data.byId("propertyCompanies", req.value("comId"));
        if (company == null) {
            return Reply.fail("物业公司不存在");
        }
        JsonArray rows = new JsonArray();
        for (JsonObject v : data.where("villages", "propertyCompanyId", company.get("id"))) {
            rows.add(villageRow(data, v));
        }
        return Reply.ok("获取成功", rows);
    }

    // ---- articles ----

    private static Predicate<JsonObject> category(String name) {
        return a -> Json.is(a, "category", name);
    }

    private static Predicate<JsonObject> association(String name, String type) {
        return a -> Json.is(a, "category", name) && Json.is(a, "assocType", type);
    }

    static String articleUrl(JsonObject a) {
        String own = Json.str(a, "url");
        return own.isEmpty() ? StubServer.BASE_URL + ARTICLE_INFO + "?id=" + Json.str(a, "id") : own;
    }

    static JsonObject articleRow(JsonObject a) {
        return Json.obj("id", a.get("id"), "title", Json.str(a, "title"), "imgUrl", Json.str(a, "imgUrl"),
                "visitCount", Json.num(a, "visitCount", 0), "publisherTime", Json.num(a, "publisherTime", 0),
                "url", articleUrl(a));
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows, String timeField) {
        rows.sort(Comparator.comparingLong((JsonObject r) -> Json.num(r, timeField, 0)).reversed());
        return rows;
    }

    /** page, pageSize, key (optional, in the title): the section's articles, newest first. */
    private Object articles(Req req, Predicate<JsonObject> section) {
        String key = req.value("key", "");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : newestFirst(req.data().where("articles", section), "publisherTime")) {
            if (Json.str(a, "title").contains(key)) {
                rows.add(articleRow(a));
            }
        }
        return Reply.ok("获取成功", Reply.page(rows, req));
    }

    /** The newest article of each Discover section and the newest development-history entry. */
    private Object latestOfSections(Req req) {
        Data data = req.data();
        JsonObject out = new JsonObject();
        putNewest(out, "fgjArticle", data.where("articles", category("notice").or(category("regulation"))));
        putNewest(out, "propertyArticle", data.where("articles",
                association("associationArticle", "2").or(association("associationRegulation", "2"))));
        putNewest(out, "intermediaryArticle", data.where("articles",
                association("associationArticle", "1").or(association("associationRegulation", "1"))));
        List<JsonObject> history = newestFirst(new ArrayList<>(data.all("businessProcesses")), "cooperationTime");
        if (!history.isEmpty()) {
            out.add("businessCooperationProcess", Json.copy(history.get(0)));
        }
        return Reply.ok("获取成功", out);
    }

    private static void putNewest(JsonObject out, String key, List<JsonObject> rows) {
        if (!rows.isEmpty()) {
            out.add(key, articleRow(newestFirst(rows, "publisherTime").get(0)));
        }
    }

    /** id: the article's page; each view counts one visit. */
    private Object articlePage(Req req) {
        JsonObject a = req.data().byId("articles", req.value("id"));
        if (a == null) {
            return new Reply.Raw(404, "text/html;charset=UTF-8", page("详情", "<p>文章不存在</p>")
                    .getBytes(StandardCharsets.UTF_8));
        }
        a.addProperty("visitCount", Json.num(a, "visitCount", 0) + 1);
        return Reply.html(page(Json.str(a, "title"),
                "<p>" + date(Json.num(a, "publisherTime", 0)) + "　浏览 " + Json.num(a, "visitCount", 0) + " 次</p>"
                + (Json.str(a, "imgUrl").isEmpty() ? "" : "<img style=\"width:100%\" src=\""
                + Reply.esc(Json.str(a, "imgUrl")) + "\">")
                + "<p>" + Reply.esc(Json.str(a, "content")) + "</p>"));
    }

    // ---- notifications ----

    private static List<JsonObject> messagesOf(Req req, JsonObject user) {
        return newestFirst(req.data().where("messages", "userId", user.get("id")), "createTime");
    }

    /** sessionId: the number of unread notifications. */
    private Object unreadCount(Req req) {
        JsonObject user = req.user();
        int unread = 0;
        for (JsonObject m : messagesOf(req, user)) {
            if (Json.is(m, "status", 0)) {
                unread++;
            }
        }
        return Reply.ok("获取成功", unread);
    }

    /** sessionId, page: the user's notifications, newest first. */
    private Object messages(Req req) {
        JsonObject user = req.user();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : messagesOf(req, user)) {
            rows.add(Json.obj("id", m.get("id"), "title", Json.str(m, "title"),
                    "deliverDepartmentName", Json.str(m, "deliverDepartmentName"),
                    "createTime", Json.num(m, "createTime", 0), "status", Json.num(m, "status", 0),
                    "content", Json.str(m, "content")));
        }
        return Reply.ok("获取成功", Reply.page(rows, req));
    }

    /** sessionId, id: the notification's page; reading it marks it read. */
    private Object messagePage(Req req) {
        JsonObject user = req.userOrNull();
        JsonObject m = req.data().byId("messages", req.value("id"));
        if (user == null || m == null || !Json.is(m, "userId", user.get("id"))) {
            return new Reply.Raw(404, "text/html;charset=UTF-8", page("消息详情", "<p>消息不存在或已删除</p>")
                    .getBytes(StandardCharsets.UTF_8));
        }
        m.addProperty("status", 1);
        return Reply.html(page(Json.str(m, "title"), "<p>" + Reply.esc(Json.str(m, "deliverDepartmentName"))
                + "　" + date(Json.num(m, "createTime", 0)) + "</p>" + Json.str(m, "content")));
    }

    /** sessionId, id: deletes one of the user's notifications. */
    private Object deleteMessage(Req req) {
        JsonObject user = req.user();
        JsonObject m = req.data().byId("messages", req.value("id"));
        if (m == null || !Json.is(m, "userId", user.get("id"))) {
            return Reply.fail("消息不存在或已删除");
        }
        req.data().all("messages").remove(m);
        return Reply.ok("删除成功");
    }

    // ---- web pages ----

    /** The platform's user agreement. */
    private Object agreementPage(Req req) {
        JsonObject a = req.data().first("agreements", "key", "userRegisterDeal");
        if (a == null) {
            return Reply.notFound("no agreement");
        }
        return Reply.html(page(Json.str(a, "title"), "<p>" + Reply.esc(Json.str(a, "content")) + "</p>"));
    }

    // ---- comments ----

    private static JsonObject article(Req req) {
        JsonObject a = req.data().byId("articles", req.value("articleId"));
        if (a == null) {
            throw Reply.failure("文章不存在");
        }
        return a;
    }

    private static JsonObject comment(Req req, String param) {
        JsonObject c = req.data().byId("articleComments", req.value(param));
        if (c == null) {
            throw Reply.failure("评论不存在或已删除");
        }
        return c;
    }

    private static List<JsonObject> threadOf(Data data, JsonObject top) {
        List<JsonObject> replies = data.where("articleComments", "commentId", top.get("id"));
        replies.sort(Comparator.comparingLong(r -> Json.num(r, "createTime", 0)));
        return replies;
    }

    /** A comment or reply as the viewer (null: nobody logged in) sees it. */
    private static JsonObject commentRow(Data data, JsonObject c, JsonObject viewer) {
        JsonObject author = data.byId("users", c.get("userId"));
        List<String> likes = Json.strings(c, "likeUserIds");
        String viewerId = viewer == null ? null : Json.str(viewer, "id");
        JsonObject replyTo = data.byId("users", c.get("replyUserId"));
        return Json.obj("id", c.get("id"), "articleId", c.get("articleId"),
                "commentId", Json.str(c, "commentId"), "userId", c.get("userId"),
                "nickname", Json.str(author, "nickname"), "avatar", Json.str(author, "avatar"),
                "content", Json.str(c, "content"), "picture", Json.str(c, "picture"),
                "createTime", Json.num(c, "createTime", 0), "likeCount", likes.size(),
                "flagLike", viewerId != null && likes.contains(viewerId) ? 1 : 0,
                "replyCount", Json.str(c, "commentId").isEmpty() ? threadOf(data, c).size() : 0,
                "replyName", Json.str(replyTo, "nickname"),
                "canDelete", viewerId != null && Json.is(c, "userId", viewerId) ? 1 : 0);
    }

    private static List<JsonObject> topComments(Data data, JsonObject article) {
        return newestFirst(data.where("articleComments", c -> Json.is(c, "articleId", article.get("id"))
                && Json.str(c, "commentId").isEmpty()), "createTime");
    }

    /** articleId (enc), sessionId if logged in: encrypted {commentCount, flagCollect, flagComment}. */
    private Object commentCount(Req req) {
        JsonObject a = article(req);
        JsonObject viewer = req.userOrNull();
        boolean collected = viewer != null && !req.data().where("collections", c -> Json.is(c, "userId", viewer.get("id"))
                && Json.is(c, "collectionContentId", a.get("id"))
                && Json.is(c, "collectionType", COLLECT_ARTICLE)).isEmpty();
        return Reply.okEncrypted("获取成功", Json.obj("commentCount", topComments(req.data(), a).size(),
                "flagCollect", collected ? 1 : 0, "flagComment", Json.num(a, "flagComment", 1)));
    }

    /** articleId (enc), page, pageSize, sessionId if logged in: encrypted page of the article's comments. */
    private Object comments(Req req) {
        JsonObject a = article(req);
        JsonObject viewer = req.userOrNull();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : topComments(req.data(), a)) {
            rows.add(commentRow(req.data(), c, viewer));
        }
        return Reply.okEncrypted("获取成功", Reply.page(rows, req));
    }

    /** commentId (enc), page, pageSize: encrypted {articleComment, articleCommentReplys: page}. */
    private Object replies(Req req) {
        JsonObject top = comment(req, "commentId");
        if (!Json.str(top, "commentId").isEmpty()) {
            top = req.data().byId("articleComments", top.get("commentId"));
        }
        JsonObject viewer = req.userOrNull();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : threadOf(req.data(), top)) {
            rows.add(commentRow(req.data(), r, viewer));
        }
        return Reply.okEncrypted("获取成功", Json.obj("articleComment", commentRow(req.data(), top, viewer),
                "articleCommentReplys", Reply.page(rows, req)));
    }

    /** sessionId, articleId, content, picture (enc): comments on the article. */
    private Object addComment(Req req) {
        JsonObject user = req.user();
        JsonObject a = article(req);
        String content = req.value("content", "").trim();
        if (content.isEmpty()) {
            return Reply.fail("评论内容不能为空");
        }
        if (Json.num(a, "flagComment", 1) == 0) {
            return Reply.fail("该文章暂不开放评论");
        }
        req.data().insert("articleComments", Json.obj("articleId", a.get("id"), "userId", user.get("id"),
                "content", content, "picture", req.value("picture", ""), "likeUserIds", new JsonArray(),
                "createTime", System.currentTimeMillis()));
        return Reply.ok("评论成功");
    }

    /** sessionId, commentId, content, replyUserId, replyId (enc): replies in a comment's thread. */
    private Object addReply(Req req) {
        JsonObject user = req.user();
        JsonObject top = comment(req, "commentId");
        String content = req.value("content", "").trim();
        if (content.isEmpty()) {
            return Reply.fail("回复内容不能为空");
        }
        String replyId = req.value("replyId", "");
        if (!replyId.isEmpty() && req.data().byId("articleComments", replyId) == null) {
            return Reply.fail("回复的评论不存在或已删除");
        }
        Object topId = Json.str(top, "commentId").isEmpty() ? top.get("id") : top.get("commentId");
        req.data().insert("articleComments", Json.obj("articleId", top.get("articleId"), "commentId",
                topId, "userId", user.get("id"), "content", content,
                "replyUserId", req.value("replyUserId"), "replyId", replyId.isEmpty() ? null : replyId,
                "likeUserIds", new JsonArray(), "createTime", System.currentTimeMillis()));
        return Reply.ok("回复成功");
    }

    /** sessionId, commentId (enc): the user praises a comment or reply once. */
    private Object like(Req req) {
        JsonObject user = req.user();
        JsonObject c = comment(req, "commentId");
        if (Json.strings(c, "likeUserIds").contains(Json.str(user, "id"))) {
            return Reply.fail("您已经赞过了");
        }
        if (!c.has("likeUserIds") || !c.get("likeUserIds").isJsonArray()) {
            c.add("likeUserIds", new JsonArray());
        }
        c.getAsJsonArray("likeUserIds").add(new JsonPrimitive(Json.str(user, "id")));
        return Reply.ok("点赞成功");
    }

    /** sessionId, commentId (enc): the author deletes a comment (with its thread) or a reply. */
    private Object deleteComment(Req req) {
        JsonObject user = req.user();
        JsonObject c = comment(req, "commentId");
        if (!Json.is(c, "userId", user.get("id"))) {
            return Reply.fail("只能删除自己的评论");
        }
        Data data = req.data();
        data.all("articleComments").removeAll(threadOf(data, c));
        data.all("articleComments").remove(c);
        return Reply.ok("删除成功");
    }

    /** Encrypted {"1": label, "2": label, ...}. */
    private Object reportTypes(Req req) {
        JsonObject types = new JsonObject();
        for (JsonObject t : req.data().all("reportTypes")) {
            types.addProperty(Json.str(t, "id"), Json.str(t, "name"));
        }
        return Reply.okEncrypted("获取成功", types);
    }

    /** sessionId, commentId, type (enc): reports a comment once per user. */
    private Object report(Req req) {
        JsonObject user = req.user();
        JsonObject c = comment(req, "commentId");
        JsonObject type = req.data().byId("reportTypes", req.value("type"));
        if (type == null) {
            return Reply.fail("请选择举报类型");
        }
        if (req.data().first("commentReports", r -> Json.is(r, "commentId", c.get("id"))
                && Json.is(r, "userId", user.get("id"))) != null) {
            return Reply.fail("您已举报过该评论");
        }
        req.data().insert("commentReports", Json.obj("commentId", c.get("id"), "userId", user.get("id"),
                "type", type.get("id"), "typeName", Json.str(type, "name"), "createTime", System.currentTimeMillis()));
        return Reply.ok("举报成功，我们会尽快处理");
    }

    // ---- development history, business cooperation ----

    /** page: the history entries, newest first {id, title, cooperationTime}. */
    private Object businessProcesses(Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : newestFirst(new ArrayList<>(req.data().all("businessProcesses")), "cooperationTime")) {
            rows.add(Json.obj("id", p.get("id"), "title", Json.str(p, "title"),
                    "cooperationTime", Json.num(p, "cooperationTime", 0)));
        }
        return Reply.ok("获取成功", Reply.page(rows, req));
    }

    /** id: one history entry's page. */
    private Object businessProcessPage(Req req) {
        JsonObject p = req.data().byId("businessProcesses", req.value("id"));
        if (p == null) {
            return Reply.notFound("no entry " + req.value("id"));
        }
        return Reply.html(page(Json.str(p, "title"), "<p>" + date(Json.num(p, "cooperationTime", 0))
                + "　合作方：" + Reply.esc(Json.str(p, "partner")) + "</p><p>"
                + Reply.esc(Json.str(p, "content")) + "</p>"));
    }

    /** sessionId, userName, mobilephone, content, address (optional): a cooperation request. */
    private Object saveCooperation(Req req) {
        JsonObject user = req.user();
        String name = req.value("userName", "");
        String phone = req.value("mobilephone", "");
        String content = req.value("content", "");
        if (name.isEmpty() || phone.isEmpty() || content.isEmpty()) {
            return Reply.fail("请将合作信息填写完整");
        }
        req.data().insert("businessCooperations", Json.obj("userId", user.get("id"), "userName", name,
                "mobilephone", phone, "content", content, "address", req.value("address", ""),
                "status", 0, "createTime", System.currentTimeMillis()));
        return Reply.ok("提交成功，我们会尽快与您联系");
    }

    // ---- pages ----

    static String date(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + Reply.esc(title)
                + "</title></head><body><h2>" + Reply.esc(title) + "</h2>" + body + "</body></html>";
    }
}
