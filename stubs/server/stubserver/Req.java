/*
 * Part of the stand-in backend (stubs/server): one parsed request. Parameters come from the query
 * string and from the body: form-urlencoded (Volley, loopj) or multipart/form-data (loopj when a
 * File is put). Uploaded files are stored at once and served back under /upload/<name>.
 * value(name) gives a parameter decrypted with KEY1 when it was sent encrypted
 * (MyRequestParams.getSecurityParams, DoLoginRequest, VolleyParams.putSecurity), else as sent.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

public class Req {

    public final String method;
    public final String path;
    private final Map<String, List<String>> params = new LinkedHashMap<>();
    private final Map<String, Data.Upload> files = new LinkedHashMap<>();
    private final byte[] body;
    private final String contentType;
    private final StubServer server;

    Req(StubServer server, HttpExchange ex) throws IOException {
        this.server = server;
        this.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        this.path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        this.contentType = ct == null ? "" : ct;
        this.body = readAll(ex.getRequestBody());
        parseUrlEncoded(ex.getRequestURI().getRawQuery());
        String lower = contentType.toLowerCase(Locale.ROOT);
        if (lower.startsWith("multipart/form-data")) {
            parseMultipart();
        } else if (lower.startsWith("application/x-www-form-urlencoded")
                || (lower.isEmpty() && body.length > 0)) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
        }
    }

    // ---- parameters ----

    /** The parameter as sent (first value), or null. */
    public String param(String name) {
        List<String> v = params.get(name);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    public List<String> params(String name) {
        List<String> v = params.get(name);
        return v == null ? new ArrayList<>() : new ArrayList<>(v);
    }

    public Map<String, List<String>> allParams() {
        return params;
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    /** The parameter decrypted with KEY1, or null when it is absent or not encrypted. */
    public String secure(String name) {
        return Crypto.decryptRequest(param(name));
    }

    /** Decrypted when it was sent encrypted, else as sent; null when absent. */
    public String value(String name) {
        String plain = param(name);
        if (plain == null) {
            return null;
        }
        String clear = Crypto.decryptRequest(plain);
        return clear != null ? clear : plain;
    }

    /** value(name), with def when absent or empty. */
    public String value(String name, String def) {
        String v = value(name);
        return v == null || v.isEmpty() ? def : v;
    }

    public int intValue(String name, int def) {
        String v = value(name);
        if (v == null || v.trim().isEmpty()) {
            return def;
        }
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** 1-based page the app asked for (default 1). */
    public int page() {
        return Math.max(1, intValue("page", 1));
    }

    public int pageSize() {
        int size = intValue("pageSize", 10);
        return size < 1 ? 10 : size;
    }

    /** The raw body as text (for the rare caller posting a body of its own). */
    public String body() {
        return new String(body, StandardCharsets.UTF_8);
    }

    // ---- files ----

    public Data.Upload file(String name) {
        return files.get(name);
    }

    public List<Data.Upload> files() {
        return new ArrayList<>(files.values());
    }

    // ---- session ----

    public String sessionId() {
        return value("sessionId");
    }

    /** The session row of sessionId, or null. */
    public JsonObject session() {
        String id = sessionId();
        if (id == null || id.isEmpty()) {
            return null;
        }
        return data().first("sessions", "id", id);
    }

    /** The logged-in user's row, or null. */
    public JsonObject userOrNull() {
        JsonObject s = session();
        return s == null ? null : data().byId("users", Json.str(s, "userId"));
    }

    /** The logged-in user's row; answers "请先登录" (resultCode 0) when there is no valid session. */
    public JsonObject user() {
        JsonObject u = userOrNull();
        if (u == null) {
            throw Reply.failure("请先登录");
        }
        return u;
    }

    /** True when the session was opened by the agent login. */
    public boolean agentSession() {
        return Json.bool(session(), "agent");
    }

    public Data data() {
        return server.data();
    }

    public StubServer server() {
        return server;
    }

    @Override
    public String toString() {
        return method + " " + path + " " + params.keySet() + (files.isEmpty() ? "" : " files=" + files.keySet());
    }

    // ---- parsing ----

    private void add(String name, String value) {
        params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
    }

    private void parseUrlEncoded(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            add(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart() {
        String boundary = null;
        for (String part : contentType.split(";")) {
            String p = part.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = p.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start = skipLineBreak(start);
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            } else if (end >= 1 && body[end - 1] == '\n') {
                end -= 1;
            }
            readPart(start, end);
            pos = next;
        }
    }

    private void readPart(int start, int end) {
        int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        int dataStart;
        if (headerEnd >= 0 && headerEnd < end) {
            dataStart = headerEnd + 4;
        } else {
            headerEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd >= end) {
                return;
            }
            dataStart = headerEnd + 2;
        }
        String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
        String name = null;
        String filename = null;
        String partType = null;
        for (String line : headers.split("\r?\n")) {
            String lower = line.toLowerCase(Locale.ROOT);
            if (lower.startsWith("content-disposition:")) {
                name = attribute(line, "name");
                filename = attribute(line, "filename");
            } else if (lower.startsWith("content-type:")) {
                partType = line.substring("content-type:".length()).trim();
            }
        }
        if (name == null) {
            return;
        }
        byte[] data = new byte[Math.max(0, end - dataStart)];
        System.arraycopy(body, dataStart, data, 0, data.length);
        if (filename != null) {
            String type = partType == null || partType.startsWith("application/octet-stream")
                    ? guessType(filename) : partType;
            files.put(name, data().storeUpload(filename, type, data));
        } else {
            add(name, new String(data, StandardCharsets.UTF_8));
        }
    }

    private static String attribute(String header, String attr) {
        for (String piece : header.split(";")) {
            String p = piece.trim();
            if (p.startsWith(attr + "=")) {
                String v = p.substring(attr.length() + 1).trim();
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    static String guessType(String filename) {
        String f = filename.toLowerCase(Locale.ROOT);
        if (f.endsWith(".png")) {
            return "image/png";
        }
        if (f.endsWith(".jpg") || f.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (f.endsWith(".gif")) {
            return "image/gif";
        }
        if (f.endsWith(".webp")) {
            return "image/webp";
        }
        if (f.endsWith(".mp4")) {
            return "video/mp4";
        }
        return "application/octet-stream";
    }

    private int skipLineBreak(int i) {
        if (i < body.length && body[i] == '\r') {
            i++;
        }
        if (i < body.length && body[i] == '\n') {
            i++;
        }
        return i;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
