/*
 * Part of the stand-in backend (stubs/server): small JSON helpers over Gson for building rows and
 * replies and reading row fields as the app reads them (every value as text).
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

public final class Json {

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Json() {
    }

    /** Object from key/value pairs: obj("id", 1, "name", "x"). Null values are left out. */
    public static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            if (v != null) {
                o.add(String.valueOf(keyValues[i]), tree(v));
            }
        }
        return o;
    }

    public static JsonArray array(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object item : items) {
            a.add(tree(item));
        }
        return a;
    }

    /** Any value as a JSON tree: JsonElements as they are, everything else through Gson. */
    public static JsonElement tree(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        if (value instanceof JsonElement) {
            return (JsonElement) value;
        }
        if (value instanceof String) {
            return new JsonPrimitive((String) value);
        }
        if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        }
        if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        }
        return GSON.toJsonTree(value);
    }

    public static JsonElement parse(String text) {
        return JsonParser.parseString(text);
    }

    public static String text(JsonElement e) {
        return GSON.toJson(e);
    }

    /** A copy of the row (rows handed to replies are copies, so the state stays untouched). */
    public static JsonObject copy(JsonObject o) {
        return o.deepCopy();
    }

    /** Field as text the way ResultUitl.getData reads it: missing or null gives "". */
    public static String str(JsonObject o, String field) {
        if (o == null) {
            return "";
        }
        JsonElement e = o.get(field);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        if (e.isJsonPrimitive()) {
            return e.getAsString();
        }
        return text(e);
    }

    public static long num(JsonObject o, String field, long def) {
        String s = str(o, field);
        if (s.isEmpty()) {
            return def;
        }
        try {
            return (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static boolean bool(JsonObject o, String field) {
        String s = str(o, field);
        return "true".equals(s) || "1".equals(s);
    }

    /** Field value equals the given one, compared as text (1 and "1" match). */
    public static boolean is(JsonObject o, String field, Object value) {
        return o != null && o.has(field) && str(o, field).equals(value == null ? "" : asText(value));
    }

    public static String asText(Object value) {
        if (value instanceof JsonElement) {
            JsonElement e = (JsonElement) value;
            return e.isJsonPrimitive() ? e.getAsString() : text(e);
        }
        return String.valueOf(value);
    }

    /** The strings of an array field (missing gives an empty list). */
    public static List<String> strings(JsonObject o, String field) {
        List<String> out = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(field);
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                out.add(item.isJsonPrimitive() ? item.getAsString() : text(item));
            }
        }
        return out;
    }
}
