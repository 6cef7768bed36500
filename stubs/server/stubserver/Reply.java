/*
 * Part of the stand-in backend (stubs/server): the reply envelope the app parses,
 * {"resultCode": <int>, "message": "<text>", "content": <payload>}, with "message" always present.
 * Content shapes (Utils/ResultUitl): an object, an array, a page object {"content":[...], number,...}
 * (see page()), each either plain or encrypted (content = Base64(AES(KEY2, json text)), encrypted()).
 * A handler may also answer an HTML page or raw bytes (Raw).
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public final class Reply {

    public static final int OK = 1;
    public static final int FAIL = 0;

    public final int resultCode;
    public final String message;
    /** Null: the envelope has no "content". */
    public final JsonElement content;
    public final boolean encrypted;

    private Reply(int resultCode, String message, JsonElement content, boolean encrypted) {
        this.resultCode = resultCode;
        this.message = message == null ? "" : message;
        this.content = content;
        this.encrypted = encrypted;
    }

    public static Reply ok(String message) {
        return new Reply(OK, message, null, false);
    }

    /** Success with plain content (JsonElement, Map, List or any Gson-serialisable value). */
    public static Reply ok(String message, Object content) {
        return new Reply(OK, message, content == null ? null : Json.tree(content), false);
    }

    /** Success with content = Base64(AES(KEY2, content's JSON text)). */
    public static Reply okEncrypted(String message, Object content) {
        return ok(message, content).encrypted();
    }

    public static Reply fail(String message) {
        return new Reply(FAIL, message, null, false);
    }

    public static Reply code(int resultCode, String message) {
        return new Reply(resultCode, message, null, false);
    }

    public static Reply code(int resultCode, String message, Object content) {
        return new Reply(resultCode, message, content == null ? null : Json.tree(content), false);
    }

    public Reply encrypted() {
        return new Reply(resultCode, message, content, true);
    }

    /** Throw it from a handler to answer at once: throw Reply.failure("请先登录"). */
    public static Failure failure(String message) {
        return new Failure(fail(message));
    }

    public static class Failure extends RuntimeException {
        public final Reply reply;

        public Failure(Reply reply) {
            super(reply.message, null, false, false);
            this.reply = reply;
        }
    }

    /**
     * A page object as the app reads it (Spring-style page): rows of the 1-based page req.page() of
     * req.pageSize() rows, "number" 0-based, plus size, totalElements, totalPages, first, last,
     * numberOfElements.
     */
    public static JsonObject page(List<? extends JsonElement> rows, Req req) {
        return page(rows, req.page(), req.pageSize());
    }

    public static JsonObject page(List<? extends JsonElement> rows, int page, int pageSize) {
        if (page < 1) {
            page = 1;
        }
        if (pageSize < 1) {
            pageSize = 10;
        }
        int from = Math.min(rows.size(), (page - 1) * pageSize);
        int to = Math.min(rows.size(), from + pageSize);
        JsonArray slice = new JsonArray();
        for (JsonElement row : rows.subList(from, to)) {
            slice.add(row.deepCopy());
        }
        int totalPages = (rows.size() + pageSize - 1) / pageSize;
        JsonObject p = new JsonObject();
        p.add("content", slice);
        p.addProperty("number", page - 1);
        p.addProperty("size", pageSize);
        p.addProperty("numberOfElements", slice.size());
        p.addProperty("totalElements", rows.size());
        p.addProperty("totalPages", totalPages);
        p.addProperty("first", page == 1);
        p.addProperty("last", page >= totalPages);
        return p;
    }

    /** The envelope as sent. */
    public String toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", resultCode);
        o.addProperty("message", message);
        if (content != null) {
            if (encrypted) {
                o.add("content", new JsonPrimitive(Crypto.encryptReply(Json.text(content))));
            } else {
                o.add("content", content);
            }
        }
        return Json.text(o);
    }

    @Override
    public String toString() {
        return toJson();
    }

    /** A non-envelope answer: an HTML page, an image, any bytes. */
    public static final class Raw {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Raw(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    public static Raw html(String page) {
        return new Raw(200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** Text made safe inside HTML. */
    public static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    public static Raw bytes(String contentType, byte[] body) {
        return new Raw(200, contentType, body);
    }

    public static Raw notFound(String text) {
        return new Raw(404, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }
}
