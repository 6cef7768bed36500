/*
 * Part of the stand-in backend (stubs/server): accounts (app start, session,
 * login as user or agent, new-device check by SMS, register, forgotten password, logout) and the
 * SMS codes they need.
 *
 * State used: "users" (mobilephone, password, payPassword, devices[], nickname, name, sex, age,
 * avatar, realName, idCard), "brokers" (a user is an agent when a broker row has his userId),
 * "agencyCompanies", "stores", "bindings" + "houses" (the home village), "ads" (position
 * "welcome"), "sessions", "sms".
 */
package stubserver;

import java.util.List;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class Accounts {

    /** SMS types the app sends (sendSmsCaptcha "type"). */
    static final String SMS_REGISTER = "1";
    static final String SMS_RESET_PASSWORD = "5";
    static final String SMS_NEW_DEVICE = "16";

    /** The avatar a new account gets (MyActivity shows its own picture for it). */
    static final String DEFAULT_AVATAR = "/resources/_backend/images/avatar.jpg";

    private final StubServer server;

    public Accounts(StubServer server) {
        this.server = server;
        server.route("/append/common/sendSmsCaptcha", this::sendSmsCaptcha);
        server.route("/append/common/logon", req -> login(req, false));
        server.route("/agent_app/login", req -> login(req, true));
        server.route("/append/common/check_captcha", this::checkDevice);
        server.route("/agent_app/check_captcha", this::checkDevice);
        server.route("/append/common/checksessionid", req -> checkSession(req, false));
        server.route("/agent_app/checksessionid", req -> checkSession(req, true));
        server.route("/append/ad/appWelcomeAd", this::welcomeAd);
        server.route("/append/ad/detail", this::adDetail);
        server.route("/append/common/register", this::register);
        server.route("/append/common/savePassword", this::savePassword);
        server.route("/append/common/exist", this::logout);
        server.route("/agent_app/exist", this::logout);
    }

    // ---- endpoints ----

    /** type 1: register (phone must be new); 5 and 16: reset / new device (phone must exist); others: any phone. */
    private Object sendSmsCaptcha(Req req) {
        String phone = req.value("phoneNumber", "");
        String type = req.value("type", "");
        if (phone.isEmpty()) {
            return Reply.fail("请输入手机号码");
        }
        boolean registered = userByPhone(req.data(), phone) != null;
        if (SMS_REGISTER.equals(type) && registered) {
            return Reply.fail("该手机号已注册");
        }
        if ((SMS_RESET_PASSWORD.equals(type) || SMS_NEW_DEVICE.equals(type)) && !registered) {
            return Reply.fail("该手机号未注册");
        }
        server.sendSms(phone, type);
        return Reply.ok("验证码已发送");
    }

    /**
     * mobilephone, password, deviceId (encrypted, flagEncrypt=1). Success: content = encrypted
     * UserBean / AgentUserBean JSON. A device the account has not used yet: resultCode 2 (the app
     * then verifies it by SMS through check_captcha). An account without devices takes the first one.
     */
    private Object login(Req req, boolean agent) {
        Data data = req.data();
        String phone = req.value("mobilephone", "");
        String password = req.value("password", "");
        String device = req.value("deviceId", "");
        JsonObject user = userByPhone(data, phone);
        if (user == null) {
            return Reply.fail("该手机号未注册");
        }
        if (!Json.str(user, "password").equals(password)) {
            return Reply.fail("用户名或密码错误");
        }
        JsonObject broker = brokerOf(data, user);
        if (agent && broker == null) {
            return Reply.fail("该账号不是经纪人");
        }
        List<String> devices = Json.strings(user, "devices");
        if (!devices.isEmpty() && !devices.contains(device)) {
            return Reply.code(2, "您正在新设备上登录，请进行短信验证");
        }
        if (devices.isEmpty()) {
            addDevice(user, device);
        }
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        data.insert("sessions", Json.obj("id", sessionId, "userId", user.get("id"), "agent", agent,
                "deviceId", device, "createTime", System.currentTimeMillis()));
        Object bean = agent ? agentBean(data, user, broker, sessionId) : userBean(data, user, sessionId);
        return Reply.okEncrypted("登录成功", bean);
    }

    /** mobilephone, deviceId, captcha (all encrypted): the SMS code makes the device known. */
    private Object checkDevice(Req req) {
        String phone = req.value("mobilephone", "");
        JsonObject user = userByPhone(req.data(), phone);
        if (user == null) {
            return Reply.fail("该手机号未注册");
        }
        if (!server.checkSms(phone, req.value("captcha", ""))) {
            return Reply.fail("验证码错误");
        }
        addDevice(user, req.value("deviceId", ""));
        return Reply.ok("验证成功");
    }

    /** The session of sessionId, opened by the login of this role: its login bean. */
    private Object checkSession(Req req, boolean agent) {
        JsonObject session = req.session();
        JsonObject user = req.userOrNull();
        if (session == null || user == null || Json.bool(session, "agent") != agent) {
            return Reply.fail("登录已失效，请重新登录");
        }
        Data data = req.data();
        JsonObject broker = brokerOf(data, user);
        if (agent && broker == null) {
            return Reply.fail("该账号不是经纪人");
        }
        String sessionId = Json.str(session, "id");
        Object bean = agent ? agentBean(data, user, broker, sessionId) : userBean(data, user, sessionId);
        return Reply.okEncrypted("登录有效", bean);
    }

    /** The newest ad placed on the welcome screen: encrypted {id, title, picture, url}. */
    private Object welcomeAd(Req req) {
        List<JsonObject> ads = req.data().where("ads", "position", "welcome");
        if (ads.isEmpty()) {
            return Reply.fail("暂无广告");
        }
        JsonObject ad = ads.get(ads.size() - 1);
        return Reply.okEncrypted("获取成功", Json.obj("id", ad.get("id"), "title", Json.str(ad, "title"),
                "picture", Json.str(ad, "picture"), "url", Json.str(ad, "url")));
    }

    /** id: the page an ad links to (its title and picture). */
    private Object adDetail(Req req) {
        JsonObject ad = req.data().byId("ads", req.value("id"));
        if (ad == null) {
            return Reply.notFound("no ad " + req.value("id"));
        }
        String title = Reply.esc(Json.str(ad, "title"));
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h2>" + title + "</h2><img style=\"width:100%\" src=\""
                + Reply.esc(Json.str(ad, "picture")) + "\"></body></html>");
    }

    /** mobilephone, password, captcha (type 1 code). */
    private Object register(Req req) {
        Data data = req.data();
        String phone = req.value("mobilephone", "");
        String password = req.value("password", "");
        if (phone.isEmpty() || password.isEmpty()) {
            return Reply.fail("请将注册信息填写完整");
        }
        if (userByPhone(data, phone) != null) {
            return Reply.fail("该手机号已注册");
        }
        if (!server.checkSms(phone, req.value("captcha", ""))) {
            return Reply.fail("验证码错误");
        }
        data.insert("users", Json.obj("mobilephone", phone, "password", password, "payPassword", "",
                "nickname", phone, "name", "", "sex", 1, "age", "", "avatar", DEFAULT_AVATAR,
                "realName", false, "idCard", "", "devices", new JsonArray(),
                "createTime", System.currentTimeMillis()));
        return Reply.ok("注册成功");
    }

    /** mobilephone, password, captcha (type 5 code): sets the new password. */
    private Object savePassword(Req req) {
        String phone = req.value("mobilephone", "");
        JsonObject user = userByPhone(req.data(), phone);
        if (user == null) {
            return Reply.fail("该手机号未注册");
        }
        if (!server.checkSms(phone, req.value("captcha", ""))) {
            return Reply.fail("验证码错误");
        }
        user.addProperty("password", req.value("password", ""));
        return Reply.ok("密码修改成功");
    }

    /** sessionId: the session ends. */
    private Object logout(Req req) {
        JsonObject session = req.session();
        if (session != null) {
            req.data().all("sessions").remove(session);
        }
        return Reply.ok("退出成功");
    }

    // ---- shared with other areas ----

    public static JsonObject userByPhone(Data data, String phone) {
        if (phone == null || phone.isEmpty()) {
            return null;
        }
        return data.first("users", "mobilephone", phone);
    }

    /** The broker row of an agent account, or null for a plain user. */
    public static JsonObject brokerOf(Data data, JsonObject user) {
        return data.first("brokers", "userId", user.get("id"));
    }

    /** The village of the user's first bound house ("" when none). */
    public static String homeVillageId(Data data, JsonObject user) {
        for (JsonObject binding : data.where("bindings", "userId", user.get("id"))) {
            JsonObject house = data.byId("houses", binding.get("houseId"));
            if (house != null) {
                return Json.str(house, "villageId");
            }
        }
        return "";
    }

    /** 9 for an agent account (may switch to agent), else 1. */
    public static int userType(Data data, JsonObject user) {
        return brokerOf(data, user) != null ? 9 : 1;
    }

    /** "1".."3": one step each for a verified real name and a payment password. */
    public static String safeLevel(JsonObject user) {
        int level = 1;
        if (Json.bool(user, "realName")) {
            level++;
        }
        if (!Json.str(user, "payPassword").isEmpty()) {
            level++;
        }
        return String.valueOf(level);
    }

    /** The user row as the app sees it: no password or devices; safeLevel and setPayPassword worked out. */
    public static JsonObject publicUser(JsonObject user) {
        JsonObject out = Json.copy(user);
        out.remove("password");
        out.remove("payPassword");
        out.remove("devices");
        out.addProperty("safeLevel", safeLevel(user));
        out.addProperty("setPayPassword", !Json.str(user, "payPassword").isEmpty());
        return out;
    }

    /** Login content for the user role (Bean.UserBean). */
    public static JsonObject userBean(Data data, JsonObject user, String sessionId) {
        return Json.obj("sessionId", sessionId, "villageId", homeVillageId(data, user),
                "userType", userType(data, user), "user", publicUser(user));
    }

    /** Login content for the agent role (Bean.AgentUserBean). */
    public static JsonObject agentBean(Data data, JsonObject user, JsonObject broker, String sessionId) {
        JsonObject company = data.byId("agencyCompanies", broker.get("companyId"));
        JsonObject store = data.byId("stores", broker.get("storeId"));
        return Json.obj("sessionId", sessionId, "id", broker.get("id"), "userId", user.get("id"),
                "name", Json.str(broker, "name"), "avatar", Json.str(broker, "avatar"),
                "mobilephone", Json.str(user, "mobilephone"),
                "intermediaryCompanyId", Json.str(broker, "companyId"),
                "intermediaryCompanyName", Json.str(company, "name"),
                "storeId", Json.str(broker, "storeId"), "storeName", Json.str(store, "name"));
    }

    private static void addDevice(JsonObject user, String device) {
        JsonArray devices = user.has("devices") && user.get("devices").isJsonArray()
                ? user.getAsJsonArray("devices") : new JsonArray();
        if (!Json.strings(user, "devices").contains(device)) {
            devices.add(new JsonPrimitive(device));
        }
        user.add("devices", devices);
    }
}
