/*
 * Stand-in for the app's backend (Const.SERVER = http://www.housing-platform.example), which cannot
 * be had. An in-process HTTP server on port 80 of the address the host name resolves to (127.0.0.1,
 * through the hosts file given to the JVM with -Djdk.net.hosts.file), with its state in memory (Data, seeded
 * from stubs/server/seed.json). Each area class adds its endpoints with route(path, handler);
 * a handler computes its answer from the request and the state.
 *
 * Test use:
 *   StubServer.get().start();              // idempotent
 *   StubServer.get().reset();              // state back to the seed (sessions, SMS, uploads too)
 *   StubServer.get().lastSms("138...");    // the last SMS code sent to a phone
 *   StubServer.get().data().all("users");  // look at (or change) the state
 *   StubServer.get().stop();
 */
package stubserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StubServer {

    public static final String HOST = "www.housing-platform.example";
    public static final String BASE_URL = "http://" + HOST;
    public static final int PORT = 80;

    /** Area classes with a (StubServer) constructor that adds their routes; absent ones are skipped. */
    private static final String[] AREAS = {
        "stubserver.Uploads",
        "stubserver.Accounts",
        "stubserver.HomeArea",
        "stubserver.HouseKeepingArea",
        "stubserver.CreditVoteArea",
        "stubserver.RepairArea",
        "stubserver.MyUserArea",
        "stubserver.MyHouseArea",
        "stubserver.PurchaseArea",
        "stubserver.AgentArea",
    };

    /** JVM-wide slot for the running HttpServer (Robolectric may load this class more than once). */
    private static final String RUNNING_KEY = "stubserver.running";

    /** What a route does: compute the answer (Reply, Reply.Raw, HTML String) from the request. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    private static StubServer instance;

    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, Handler> prefixRoutes = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final boolean log = Boolean.getBoolean("stubserver.log");
    private Data data;
    private HttpServer http;

    public static synchronized StubServer get() {
        if (instance == null) {
            instance = new StubServer();
        }
        return instance;
    }

    /** Runs the server until the process ends (start command, manual checks). */
    public static void main(String[] args) throws Exception {
        get().start();
        System.out.println("stub server on " + BASE_URL + " (127.0.0.1:" + PORT + ")");
        Thread.currentThread().join();
    }

    private StubServer() {
        data = Data.load(seedPath());
        for (String area : AREAS) {
            Class<?> type;
            try {
                type = Class.forName(area);
            } catch (ClassNotFoundException e) {
                continue;
            }
            try {
                type.getConstructor(StubServer.class).newInstance(this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot set up " + area, e);
            }
        }
    }

    // ---- routes ----

    /** Adds an endpoint: route("/append/common/logon", this::logon). */
    public void route(String path, Handler handler) {
        if (routes.put(path, handler) != null) {
            throw new IllegalStateException("route registered twice: " + path);
        }
    }

    /** Adds a handler for every path under a prefix ("/upload/"). */
    public void routePrefix(String prefix, Handler handler) {
        if (prefixRoutes.put(prefix, handler) != null) {
            throw new IllegalStateException("route prefix registered twice: " + prefix);
        }
    }

    public List<String> paths() {
        return new java.util.ArrayList<>(routes.keySet());
    }

    // ---- life cycle ----

    public synchronized StubServer start() throws IOException {
        Object running = System.getProperties().get(RUNNING_KEY);
        if (running instanceof HttpServer) {
            // Started already, by this copy or by a copy of this class from another class loader
            // (a test of another sandbox may have taken it since): take it (back) over.
            http = (HttpServer) running;
            http.removeContext("/");
            http.createContext("/", this::exchange);
            return this;
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), PORT), 0);
        http.createContext("/", this::exchange);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        System.getProperties().put(RUNNING_KEY, http);
        return this;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            System.getProperties().remove(RUNNING_KEY);
            http = null;
        }
    }

    /** State back to the seed: every collection, sessions, SMS codes and uploads. */
    public synchronized void reset() {
        data = Data.load(seedPath());
    }

    public synchronized Data data() {
        return data;
    }

    // ---- SMS gateway stand-in ----

    /** "Sends" a 6-digit code to the phone: keeps it in "sms" and prints it. Returns the code. */
    public synchronized String sendSms(String phone, String type) {
        String code = String.format("%06d", random.nextInt(1000000));
        data.insert("sms", Json.obj("phone", phone, "type", type, "code", code,
                "time", System.currentTimeMillis(), "used", false));
        System.out.println("SMS to " + phone + ": " + code);
        return code;
    }

    /** The last code sent to the phone, or null. */
    public synchronized String lastSms(String phone) {
        JsonObject last = lastSmsRow(phone);
        return last == null ? null : Json.str(last, "code");
    }

    /** True when code is the last code sent to the phone and not used yet; it is then used up. */
    public synchronized boolean checkSms(String phone, String code) {
        JsonObject last = lastSmsRow(phone);
        if (last == null || code == null || Json.bool(last, "used") || !Json.str(last, "code").equals(code.trim())) {
            return false;
        }
        last.addProperty("used", true);
        return true;
    }

    private JsonObject lastSmsRow(String phone) {
        List<JsonObject> sent = data.where("sms", "phone", phone);
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    // ---- HTTP ----

    private void exchange(HttpExchange ex) throws IOException {
        Object answer;
        String path = ex.getRequestURI().getRawPath();
        try {
            synchronized (this) {
                Req req = new Req(this, ex);
                path = req.path;
                Handler handler = routes.get(req.path);
                if (handler == null) {
                    for (Map.Entry<String, Handler> p : prefixRoutes.entrySet()) {
                        if (req.path.startsWith(p.getKey())) {
                            handler = p.getValue();
                            break;
                        }
                    }
                }
                if (handler == null) {
                    System.err.println("[stub] no route: " + req);
                    answer = Reply.notFound("no route " + req.path);
                } else {
                    try {
                        answer = handler.handle(req);
                    } catch (Reply.Failure f) {
                        answer = f.reply;
                    }
                }
                if (log) {
                    System.out.println("[stub] " + req + " -> "
                            + (answer instanceof Reply ? ((Reply) answer).toJson() : describe(answer)));
                }
            }
        } catch (Exception e) {
            System.err.println("[stub] error on " + path);
            e.printStackTrace();
            answer = new Reply.Raw(500, "text/plain;charset=UTF-8",
                    String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        write(ex, answer);
    }

    private static String describe(Object answer) {
        if (answer instanceof Reply.Raw) {
            Reply.Raw raw = (Reply.Raw) answer;
            return raw.status + " " + raw.contentType + " (" + raw.body.length + " bytes)";
        }
        return String.valueOf(answer);
    }

    private static void write(HttpExchange ex, Object answer) throws IOException {
        int status = 200;
        String type;
        byte[] body;
        if (answer instanceof Reply) {
            type = "application/json;charset=UTF-8";
            body = ((Reply) answer).toJson().getBytes(StandardCharsets.UTF_8);
        } else if (answer instanceof Reply.Raw) {
            Reply.Raw raw = (Reply.Raw) answer;
            status = raw.status;
            type = raw.contentType;
            body = raw.body;
        } else if (answer instanceof JsonElement) {
            type = "application/json;charset=UTF-8";
            body = Json.text((JsonElement) answer).getBytes(StandardCharsets.UTF_8);
        } else if (answer == null) {
            type = "text/plain;charset=UTF-8";
            body = new byte[0];
        } else {
            type = "text/html;charset=UTF-8";
            body = String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : (body.length == 0 ? -1 : body.length));
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    private static Path seedPath() {
        String given = System.getProperty("stubserver.seed");
        if (given != null) {
            return Paths.get(given);
        }
        Path dir = Paths.get(System.getProperty("user.dir")).toAbsolutePath();
        for (int i = 0; i < 4 && dir != null; i++, dir = dir.getParent()) {
            Path seed = dir.resolve("stubs/server/seed.json");
            if (Files.exists(seed)) {
                return seed;
            }
        }
        return Paths.get("stubs/server/seed.json");
    }
}
