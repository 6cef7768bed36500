/*
 * Image helpers for picking, downloading, shrinking and QR encoding. uriToPath resolves a gallery
 * or camera uri to a file path through FileUtil, decodes it at reduced size with getSmallBitmap,
 * and writes it as a JPEG named by randName into FileUtil's temp folder. urlToFilePath streams a
 * network image into that same folder. compressImage lowers JPEG quality in steps until the
 * encoded size fits a limit, and encodeAsBitmap draws a QR code with ZXing. The path methods
 * report failure as "".
 */
package com.android.housingonitoringplatform.home.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 图片处理工具类
 */
public class BitmapUtil {

    /**
     * 压缩后图片的最大宽高
     */
    private static final int MAX_WIDTH = 480;
    /**
     * Together with MAX_WIDTH this is the target box handed to calculateInSampleSize; because the
     * sample size is a rounded ratio, decoded images can still come out larger than the box.
     */
    private static final int MAX_HEIGHT = 800;

    /**
     * 二维码边长
     */
    private static final int QR_SIZE = 500;

    /**
     * 把相册(type 1，content uri)或相机(type 0，file uri)的图片压缩后保存到 "/temp"，返回保存的路径
     *
     * @return 图片路径，失败返回 ""
     */
    public static String uriToPath(Context context, Uri uri, int type) {
        if (uri == null) {
            return "";
        }
        String srcPath;
        // Type 1 needs the content resolver to map a content uri to a file path; any other type
        // takes the uri's path as a file path directly.
        if (type == 1) {
            srcPath = FileUtil.getRealFilePath(context, uri);
        } else {
            srcPath = uri.getPath();
        }
        // Stops early when the path cannot be resolved or the file no longer exists, so the
        // decoder is never asked to read a missing file.
        if (TextUtils.isEmpty(srcPath) || !new File(srcPath).exists()) {
            return "";
        }
        Bitmap bitmap = getSmallBitmap(srcPath);
        if (bitmap == null) {
            return "";
        }
        // Every call writes a new file under a fresh name, and nothing here removes older ones.
        File file = new File(FileUtil.getTempDir(), randName());
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The shrunken bitmap is re-encoded as JPEG at quality 80, so a PNG source also comes
            // out as a JPEG with a .jpg name.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * 下载网络图片到 "/temp/name"(同步，需在子线程调用)
     *
     * @return 图片路径，失败返回 ""
     */
    public static String urlToFilePath(String url, String name) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // The name is used as given, so a file with the same name is overwritten.
        File file = new File(FileUtil.getTempDir(), name);
        HttpURLConnection conn = null;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any status other than 200 returns "" before the output file is opened, so no empty
            // file is left behind.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            in = conn.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // A read that fails partway removes the partial file, so a later existence check does
            // not find half an image.
            file.delete();
            return "";
        } finally {
            // The finally block runs on every path, the early non-200 return included, and closes
            // the streams before releasing the connection.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 随机图片文件名
     */
    public static String randName() {
        // nextInt(9000)+1000 always gives four digits, 1000 to 9999; for example millis 123456 and
        // a draw of 4321 give "1234564321.jpg".
        return System.currentTimeMillis() + "" + (new Random().nextInt(9000) + 1000) + ".jpg";
    }

    public static byte[] bitmapToByteArray(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encodes as a full-quality JPEG, so any transparency in the bitmap is lost.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 按比例缩小读取图片，宽高不超过 480*800
     */
    public static Bitmap getSmallBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight, without allocating pixels, so the
        // sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, MAX_WIDTH, MAX_HEIGHT);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // For example, a 1920 wide by 2560 high photo gives heightRatio round(3.2)=3 and
        // widthRatio round(4.0)=4, and the smaller one, 3, is used; an image already within both
        // limits keeps 1.
        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round((float) height / (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * 质量压缩，压缩到 maxKb 以内
     */
    public static Bitmap compressImage(Bitmap image, int maxKb) {
        if (image == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // For example, a 300 KB encode at quality 100 with maxKb 100 retries at 90, 80 and so on,
        // stopping once it fits or quality reaches 10; integer division means 100.9 KB counts as
        // 100 and passes.
        while (baos.toByteArray().length / 1024 > maxKb && quality > 10) {
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        // Decoding the compressed bytes gives a new bitmap with the same pixel size and with JPEG
        // artifacts; only the encoded size was limited.
        return BitmapFactory.decodeStream(bais, null, null);
    }

    /**
     * 生成二维码图片
     */
    public static Bitmap encodeAsBitmap(String content) {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        // UTF-8 lets non-ASCII content such as Chinese text encode correctly, and a margin of 1
        // keeps a one-module quiet zone around the code.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                // Pixel (x, y) goes to index y*width+x, the row-major order that setPixels reads
                // with a stride of width.
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
