/*
 * Part of the stand-in backend (stubs/server): file uploads and the files served back.
 * - POST /append/common/fileuploads (multipart sessionId + file): content = [{id, viewPath, name}]
 *   (callers read content[0].viewPath).
 * - POST /append/common/fileuploadsForBlob (multipart sessionId + file [+ flagWatermark]):
 *   content = [{id, viewPath, name}] (callers read content[0].id).
 * - GET /upload/<name>: the stored bytes.
 * The seed's "images" collection ({name, color "#RRGGBB", width, height}) is drawn as PNG files
 * into the same store, so the seeded picture URLs (BASE_URL/upload/<name>) load.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class Uploads {

    public Uploads(StubServer server) {
        server.route("/append/common/fileuploads", this::fileUploads);
        server.route("/append/common/fileuploadsForBlob", this::fileUploads);
        server.routePrefix("/upload/", this::serve);
    }

    /** Each uploaded file of the request, as the rows the app reads. */
    private Object fileUploads(Req req) {
        req.user();
        List<Data.Upload> files = req.files();
        if (files.isEmpty()) {
            return Reply.fail("请选择要上传的文件");
        }
        JsonArray content = new JsonArray();
        for (Data.Upload u : files) {
            content.add(Json.obj("id", u.id, "viewPath", u.url(), "name", u.originalName));
        }
        return Reply.ok("上传成功", content);
    }

    private Object serve(Req req) {
        String name = req.path.substring("/upload/".length());
        Data.Upload u = req.data().upload(name);
        if (u == null) {
            return Reply.notFound("no file " + name);
        }
        return Reply.bytes(u.contentType, u.bytes);
    }

    static void renderSeedImages(Data data) {
        for (JsonObject image : data.all("images")) {
            int w = (int) Json.num(image, "width", 320);
            int h = (int) Json.num(image, "height", 160);
            int rgb = Integer.parseInt(Json.str(image, "color").replace("#", ""), 16);
            data.storeNamedUpload(Json.str(image, "name"), "image/png", png(w, h, rgb));
        }
    }

    /** A w x h PNG in the colour, with a lighter band across the middle third. */
    static byte[] png(int w, int h, int rgb) {
        try {
            int r = (rgb >> 16) & 0xff;
            int g = (rgb >> 8) & 0xff;
            int b = rgb & 0xff;
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                boolean band = y >= h / 3 && y < 2 * h / 3;
                for (int x = 0; x < w; x++) {
                    raw.write(band ? (r + 255) / 2 : r);
                    raw.write(band ? (g + 255) / 2 : g);
                    raw.write(band ? (b + 255) / 2 : b);
                }
            }
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(zipped)) {
                z.write(raw.toByteArray());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            writeInt(ihdr, w);
            writeInt(ihdr, h);
            ihdr.write(new byte[] {8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", zipped.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        writeInt(out, body.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write((v >>> 16) & 0xff);
        out.write((v >>> 8) & 0xff);
        out.write(v & 0xff);
    }
}
