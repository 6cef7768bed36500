/*
 * Part of the stand-in backend (stubs/server): the "my" tab's own jobs: wallet and bank cards,
 * collections, my comments on articles and the replies
 * to them, password change, profile, real-name check, feedback and help questions.
 *
 * State used: "users", "wallets" (userId, balance, availableAccount, withdrawaledAccount),
 * "bankCards" (userId, bankName, bankCardNumber, bankPicture, activate), "collections" (userId,
 * collectionType 1 rent / 2 second-hand / 3 article / 4 service, collectionContentId), the listings
 * in "rentalHouses" / "secondHandHouses" (PurchaseArea serves their pages), "articles" (HomeArea
 * serves their pages), "articleComments" (articleId, userId, content,
 * likeUserIds; a reply also has commentId = its top comment, and replyId / replyUserId when it
 * answers another reply; HomeArea serves the actions on them), "feedbacks", "helpTypes",
 * "helpQuestions".
 */
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class MyUserArea {

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CHARS = "10X98765432";

    public MyUserArea(StubServer server) {
        server.route("/append/realNameAuthentication/getMyWalle", this::wallet);
        server.route("/append/realNameAuthentication/bankList", this::bankList);
        server.route("/append/personal/collectionslist", this::collections);
        server.route("/append/personal/addcollection", this::addCollection);
        server.route("/append/personal/deletecollection0", this::deleteCollection);
        server.route("/append/article/getMyCommentList", this::myComments);
        server.route("/append/article/getReplyMyCommentList", this::repliesToMe);
        server.route("/append/common/modifypasswordbyoldpassword", this::changePassword);
        server.route("/append/common/user_info", this::userInfo);
        server.route("/append/personal/modifyinfo", this::modifyInfo);
        server.route("/append/common/real_name", this::realName);
        server.route("/append/complaint_feedback/save", this::feedback);
        server.route("/append/instructions/list", this::helpList);
        server.route("/append/instructions/getType", this::helpTypes);
        server.route("/append/instructions/info", this::helpPage);
    }

    // ---- wallet ----

    /** sessionId: the user's wallet figures and whether a bank card is bound. */
    private Object wallet(Req req) {
        JsonObject user = req.user();
        JsonObject w = req.data().first("wallets", "userId", user.get("id"));
        return Reply.ok("获取成功", Json.obj(
                "balance", w == null ? "0.00" : Json.str(w, "balance"),
                "availableAccount", w == null ? "0.00" : Json.str(w, "availableAccount"),
                "withdrawaledAccount", w == null ? "0.00" : Json.str(w, "withdrawaledAccount"),
                "hasBankCards", !req.data().where("bankCards", "userId", user.get("id")).isEmpty()));
    }

    /** sessionId: the user's cards, numbers masked; the list is the top-level "bank" (BankCardBean). */
    private Object bankList(Req req) {
        JsonObject user = req.user();
        JsonArray bank = new JsonArray();
        for (JsonObject c : req.data().where("bankCards", "userId", user.get("id"))) {
            String no = Json.str(c, "bankCardNumber");
            bank.add(Json.obj("bankName", Json.str(c, "bankName"), "bankPicture", Json.str(c, "bankPicture"),
                    "bankCardNumber", "**** **** **** " + no.substring(Math.max(0, no.length() - 4)),
                    "activate", Json.bool(c, "activate")));
        }
        return Json.obj("resultCode", Reply.OK, "message", "获取成功", "bank", bank);
    }

    // ---- collections ----

    /** sessionId, collectionType, page, pageSize: the user's collected items of the type, newest first. */
    private Object collections(Req req) {
        JsonObject user = req.user();
        String type = req.value("collectionType", "");
        if (contentTable(type) == null) {
            return Reply.fail("收藏类型错误");
        }
        List<JsonObject> saved = req.data().where("collections",
                c -> Json.is(c, "userId", user.get("id")) && Json.is(c, "collectionType", type));
        saved.sort(Comparator.comparingLong((JsonObject c) -> Json.num(c, "createTime", 0)).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : saved) {
            JsonObject item = req.data().byId(contentTable(type), c.get("collectionContentId"));
            if (item != null) {
                rows.add(collectedRow(req.data(), type, item));
            }
        }
        return Reply.ok("获取成功", Reply.page(rows, req));
    }

    /** sessionId, collectionContentId, collectionType. */
    private Object addCollection(Req req) {
        JsonObject user = req.user();
        String type = req.value("collectionType", "");
        String contentId = req.value("collectionContentId", "");
        if (contentTable(type) == null || req.data().byId(contentTable(type), contentId) == null) {
            return Reply.fail("收藏的内容不存在");
        }
        if (req.data().first("collections", c -> Json.is(c, "userId", user.get("id"))
                && Json.is(c, "collectionType", type) && Json.is(c, "collectionContentId", contentId)) != null) {
            return Reply.fail("您已收藏过了");
        }
        req.data().insert("collections", Json.obj("userId", user.get("id"), "collectionType", Integer.valueOf(type),
                "collectionContentId", contentId, "createTime", System.currentTimeMillis()));
        return Reply.ok("收藏成功");
    }

    /** sessionId, collectionContentId (no type is sent: every collection of the user with that id goes). */
    private Object deleteCollection(Req req) {
        JsonObject user = req.user();
        String contentId = req.value("collectionContentId", "");
        List<JsonObject> gone = req.data().where("collections",
                c -> Json.is(c, "userId", user.get("id")) && Json.is(c, "collectionContentId", contentId));
        if (gone.isEmpty()) {
            return Reply.fail("您还没有收藏");
        }
        req.data().all("collections").removeAll(gone);
        return Reply.ok("已取消收藏");
    }

    private static String contentTable(String collectionType) {
        switch (collectionType) {
            case "1":
                return "rentalHouses";
            case "2":
                return "secondHandHouses";
            case "3":
                return "articles";
            case "4":
                return "serviceProducts";
            default:
                return null;
        }
    }

    /** A collected item as its tab reads it; a listing's cover picture is houseRentPicture / houseSellPicture there. */
    private static JsonObject collectedRow(Data data, String type, JsonObject item) {
        JsonObject row = "3".equals(type) ? HomeArea.articleRow(item)
                : "4".equals(type) ? RepairArea.productRow(data, item, null, null) : Json.copy(item);
        if ("1".equals(type)) {
            row.addProperty("houseRentPicture", Json.str(item, "houseRentCoverPicture"));
        } else if ("2".equals(type)) {
            row.addProperty("houseSellPicture", Json.str(item, "houseSellCoverPicture"));
        }
        return row;
    }

    // ---- comments ----

    /** sessionId, page, pageSize: what the user wrote (comments and replies), newest first; encrypted page. */
    private Object myComments(Req req) {
        JsonObject user = req.user();
        List<JsonObject> mine = req.data().where("articleComments", "userId", user.get("id"));
        return Reply.okEncrypted("获取成功", Reply.page(commentRows(req, user, mine), req));
    }

    /** sessionId, page, pageSize: others' replies to the user's comments or replies; encrypted page. */
    private Object repliesToMe(Req req) {
        JsonObject user = req.user();
        Data data = req.data();
        List<JsonObject> replies = data.where("articleComments", e -> !Json.is(e, "userId", user.get("id"))
                && (Json.is(e, "replyUserId", user.get("id"))
                || (!e.has("replyId") && e.has("commentId") && Json.is(data.byId("articleComments", e.get("commentId")),
                "userId", user.get("id")))));
        return Reply.okEncrypted("获取成功", Reply.page(commentRows(req, user, replies), req));
    }

    /** The rows the comment lists read, newest first; replyUserName/replyContent name what each one answers. */
    private static List<JsonObject> commentRows(Req req, JsonObject me, List<JsonObject> entries) {
        Data data = req.data();
        List<JsonObject> sorted = new ArrayList<>(entries);
        sorted.sort(Comparator.comparingLong((JsonObject c) -> Json.num(c, "createTime", 0)).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : sorted) {
            JsonObject author = data.byId("users", c.get("userId"));
            JsonObject article = data.byId("articles", c.get("articleId"));
            JsonObject target = c.has("replyId") ? data.byId("articleComments", c.get("replyId"))
                    : c.has("commentId") ? data.byId("articleComments", c.get("commentId")) : null;
            JsonObject targetAuthor = target == null ? null : data.byId("users", target.get("userId"));
            rows.add(Json.obj("id", c.get("id"), "commentId", c.has("commentId") ? c.get("commentId") : c.get("id"),
                    "userId", c.get("userId"), "avatar", Json.str(author, "avatar"), "nickname", Json.str(author, "nickname"),
                    "createTime", c.get("createTime"), "content", Json.str(c, "content"),
                    "likeCount", Json.strings(c, "likeUserIds").size(),
                    "flagLike", Json.strings(c, "likeUserIds").contains(Json.str(me, "id")) ? 1 : 0,
                    "replyUserName", Json.str(targetAuthor, "nickname"), "replyContent", Json.str(target, "content"),
                    "articleId", c.get("articleId"), "title", Json.str(article, "title"),
                    "articleImg", Json.str(article, "imgUrl"),
                    "url", HomeArea.articleUrl(article)));
        }
        return rows;
    }

    // ---- account ----

    /** sessionId, oldpassword, newpassword. */
    private Object changePassword(Req req) {
        JsonObject user = req.user();
        String oldPwd = req.value("oldpassword", "");
        String newPwd = req.value("newpassword", "");
        if (!Json.str(user, "password").equals(oldPwd)) {
            return Reply.fail("原密码错误");
        }
        if (newPwd.length() < 6) {
            return Reply.fail("新密码不能少于6位");
        }
        user.addProperty("password", newPwd);
        return Reply.ok("密码修改成功");
    }

    /** sessionId: the profile (UpdateUserBean; sex as text). */
    private Object userInfo(Req req) {
        JsonObject user = req.user();
        return Reply.ok("获取成功", Json.obj("villageId", Accounts.homeVillageId(req.data(), user),
                "avatar", Json.str(user, "avatar"), "nickname", Json.str(user, "nickname"),
                "mobilephone", Json.str(user, "mobilephone"), "sex", Json.str(user, "sex"), "age", Json.str(user, "age"),
                "realName", Json.bool(user, "realName"), "name", Json.str(user, "name"),
                "idCard", Json.str(user, "idCard")));
    }

    /** sessionId, [avatar], nickname, sex (1/2), age; the reply names the session at top level. */
    private Object modifyInfo(Req req) {
        JsonObject user = req.user();
        String nickname = req.value("nickname", "").trim();
        String sex = req.value("sex", "");
        String age = req.value("age", "").trim();
        if (nickname.isEmpty()) {
            return Reply.fail("请输入昵称");
        }
        if (!"1".equals(sex) && !"2".equals(sex)) {
            return Reply.fail("请选择性别");
        }
        if (!age.matches("\\d{0,3}")) {
            return Reply.fail("年龄格式不正确");
        }
        boolean verified = Json.bool(user, "realName");
        if (verified && (!sex.equals(Json.str(user, "sex")) || !age.equals(Json.str(user, "age")))) {
            return Reply.fail("已实名认证，性别和年龄不能修改");
        }
        String avatar = req.value("avatar", "");
        if (!avatar.isEmpty()) {
            user.addProperty("avatar", avatar);
        }
        user.addProperty("nickname", nickname);
        user.addProperty("sex", Integer.parseInt(sex));
        user.addProperty("age", age);
        return Json.obj("resultCode", Reply.OK, "message", "修改成功", "sessionId", req.sessionId());
    }

    /** sessionId, idCard, name, idcardFront, idcardNegative (encrypted upload ids). */
    private Object realName(Req req) {
        JsonObject user = req.user();
        Data data = req.data();
        String idCard = req.value("idCard", "").trim().toUpperCase();
        String name = req.value("name", "").trim();
        if (Json.bool(user, "realName")) {
            return Reply.fail("您已完成实名认证");
        }
        if (name.isEmpty() || !validIdCard(idCard)) {
            return Reply.fail("姓名或身份证号码不正确");
        }
        Data.Upload front = data.uploadById(req.value("idcardFront", ""));
        Data.Upload back = data.uploadById(req.value("idcardNegative", ""));
        if (front == null || back == null) {
            return Reply.fail("请上传身份证正反面照片");
        }
        if (data.first("users", u -> Json.is(u, "idCard", idCard) && !Json.is(u, "id", user.get("id"))) != null) {
            return Reply.fail("该身份证号码已被认证");
        }
        user.addProperty("realName", true);
        user.addProperty("name", name);
        user.addProperty("idCard", idCard);
        user.addProperty("idcardFront", front.url());
        user.addProperty("idcardNegative", back.url());
        return Reply.ok("实名认证成功");
    }

    /** 18 characters: 17 digits and the ISO 7064 MOD 11-2 check character. */
    private static boolean validIdCard(String no) {
        if (!no.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (no.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return no.charAt(17) == ID_CHECK_CHARS.charAt(sum % 11);
    }

    /** sessionId, content, [picture]: comma-separated addresses of pictures uploaded here. */
    private Object feedback(Req req) {
        JsonObject user = req.user();
        String content = req.value("content", "").trim();
        if (content.isEmpty()) {
            return Reply.fail("请输入反馈内容");
        }
        JsonArray pictures = new JsonArray();
        for (String url : req.value("picture", "").split(",")) {
            if (url.isEmpty()) {
                continue;
            }
            String prefix = StubServer.BASE_URL + "/upload/";
            if (!url.startsWith(prefix) || req.data().upload(url.substring(prefix.length())) == null) {
                return Reply.fail("图片不存在，请重新上传");
            }
            pictures.add(url);
        }
        req.data().insert("feedbacks", Json.obj("userId", user.get("id"), "content", content,
                "pictures", pictures, "createTime", System.currentTimeMillis()));
        return Reply.ok("提交成功，感谢您的反馈");
    }

    // ---- help ----

    /** page, [pageSize], [flagHotspotType=1], [type], [key]: questions {id, type, title}. */
    private Object helpList(Req req) {
        boolean hot = "1".equals(req.value("flagHotspotType", ""));
        String type = req.value("type", "");
        String key = req.value("key", "").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject q : req.data().all("helpQuestions")) {
            if ((hot && !Json.bool(q, "hot")) || (!type.isEmpty() && !Json.is(q, "type", type))
                    || !Json.str(q, "title").contains(key)) {
                continue;
            }
            rows.add(Json.obj("id", q.get("id"), "type", Json.str(q, "type"), "title", Json.str(q, "title")));
        }
        return Reply.ok("获取成功", Reply.page(rows, req));
    }

    /** No params: {type: name} in order ("01", "02", ...). */
    private Object helpTypes(Req req) {
        JsonObject types = new JsonObject();
        for (JsonObject t : req.data().all("helpTypes")) {
            types.addProperty(Json.str(t, "type"), Json.str(t, "name"));
        }
        return Reply.ok("获取成功", types);
    }

    /** id: the answer as a page. */
    private Object helpPage(Req req) {
        JsonObject q = req.data().byId("helpQuestions", req.value("id"));
        if (q == null) {
            return Reply.notFound("no question " + req.value("id"));
        }
        return Reply.html(page(Reply.esc(Json.str(q, "title")), "<p>" + Reply.esc(Json.str(q, "answer")) + "</p>"));
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>"
                + title + "</h2>" + body + "</body></html>";
    }
}
