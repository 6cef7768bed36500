/*
 * Part of the stand-in backend (stubs/server): the server's whole state, in memory.
 * Seeded from stubs/server/seed.json: an object whose every key is a collection name holding an
 * array of plain JSON objects (rows). Areas read and change rows through the methods here; rows
 * they add go to the same collections, so later lists and details show them.
 * Besides the seeded collections the server keeps "sessions" (login sessions) and "sms" (codes the
 * SMS gateway stand-in sent), and the uploaded files.
 */
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Data {

    /** A stored upload, served back at /upload/&lt;name&gt;. */
    public static class Upload {
        public final long id;
        public final String name;
        public final String originalName;
        public final String contentType;
        public final byte[] bytes;

        Upload(long id, String name, String originalName, String contentType, byte[] bytes) {
            this.id = id;
            this.name = name;
            this.originalName = originalName;
            this.contentType = contentType;
            this.bytes = bytes;
        }

        /** The address the app loads it from. */
        public String url() {
            return StubServer.BASE_URL + "/upload/" + name;
        }
    }

    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final Map<String, Long> lastIds = new LinkedHashMap<>();
    private final Map<String, Upload> uploads = new LinkedHashMap<>();
    private long lastUploadId;

    /** Reads the seed file and every seed-<area>.json beside it; their collections add up. */
    public static Data load(Path seed) {
        JsonObject all = new JsonObject();
        List<Path> files = new ArrayList<>();
        files.add(seed);
        try (java.util.stream.Stream<Path> areas = Files.list(seed.toAbsolutePath().getParent())) {
            areas.filter(p -> p.getFileName().toString().matches("seed-.+\\.json")).sorted().forEach(files::add);
            for (Path file : files) {
                String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
                for (Map.Entry<String, JsonElement> table : Json.parse(text).getAsJsonObject().entrySet()) {
                    if (!all.has(table.getKey())) {
                        all.add(table.getKey(), new com.google.gson.JsonArray());
                    }
                    all.getAsJsonArray(table.getKey()).addAll(table.getValue().getAsJsonArray());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed " + seed.toAbsolutePath(), e);
        }
        return fromJson(all);
    }

    public static Data fromJson(JsonObject seed) {
        Data data = new Data();
        for (Map.Entry<String, JsonElement> table : seed.entrySet()) {
            if (!table.getValue().isJsonArray()) {
                continue;
            }
            List<JsonObject> rows = data.all(table.getKey());
            for (JsonElement row : table.getValue().getAsJsonArray()) {
                rows.add(row.getAsJsonObject().deepCopy());
            }
        }
        Uploads.renderSeedImages(data);
        return data;
    }

    /** The rows of a collection, live (an unknown name gives a new empty collection). */
    public List<JsonObject> all(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    public List<String> tableNames() {
        return new ArrayList<>(tables.keySet());
    }

    public List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : all(table)) {
            if (test.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    /** Rows whose field equals the value, compared as text. */
    public List<JsonObject> where(String table, String field, Object value) {
        return where(table, row -> Json.is(row, field, value));
    }

    public JsonObject first(String table, Predicate<JsonObject> test) {
        for (JsonObject row : all(table)) {
            if (test.test(row)) {
                return row;
            }
        }
        return null;
    }

    public JsonObject first(String table, String field, Object value) {
        return first(table, row -> Json.is(row, field, value));
    }

    public JsonObject byId(String table, Object id) {
        if (id == null || Json.asText(id).isEmpty()) {
            return null;
        }
        return first(table, "id", id);
    }

    /** Adds the row; gives it the next numeric id when it has none. Returns the stored row. */
    public JsonObject insert(String table, JsonObject row) {
        if (!row.has("id")) {
            row.addProperty("id", nextId(table));
        }
        all(table).add(row);
        return row;
    }

    public boolean remove(String table, Object id) {
        JsonObject row = byId(table, id);
        return row != null && all(table).remove(row);
    }

    /** One more than the largest numeric id the collection has had. */
    public long nextId(String table) {
        long max = lastIds.getOrDefault(table, 0L);
        for (JsonObject row : all(table)) {
            max = Math.max(max, Json.num(row, "id", 0));
        }
        lastIds.put(table, max + 1);
        return max + 1;
    }

    // ---- uploads ----

    public Upload storeUpload(String originalName, String contentType, byte[] bytes) {
        long id = ++lastUploadId;
        String ext = "";
        int dot = originalName == null ? -1 : originalName.lastIndexOf('.');
        if (dot >= 0 && originalName.length() - dot <= 6) {
            ext = originalName.substring(dot).toLowerCase().replaceAll("[^.a-z0-9]", "");
        }
        return putUpload(new Upload(id, "u" + id + ext, originalName, contentType, bytes));
    }

    /** Stores under a fixed name (seed images). */
    Upload storeNamedUpload(String name, String contentType, byte[] bytes) {
        return putUpload(new Upload(++lastUploadId, name, name, contentType, bytes));
    }

    private Upload putUpload(Upload upload) {
        uploads.put(upload.name, upload);
        return upload;
    }

    public Upload upload(String name) {
        return uploads.get(name);
    }

    public Upload uploadById(Object id) {
        for (Upload u : uploads.values()) {
            if (String.valueOf(u.id).equals(Json.asText(id))) {
                return u;
            }
        }
        return null;
    }

    public List<Upload> uploads() {
        return new ArrayList<>(uploads.values());
    }
}
