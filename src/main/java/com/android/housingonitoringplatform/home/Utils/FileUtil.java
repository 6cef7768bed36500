/*
 * Path helpers around two folders at the root of external storage, one for saved images and one
 * for temporary images. createPath and getTempDir create these folders when needed. saveBitmap
 * writes into the first folder, and BitmapUtil writes into the second through the package-private
 * getTempDir. getRealFilePath turns file and content uris into plain paths, and
 * deleteFilesByDirectory empties a folder tree but keeps its top folder.
 */
package com.android.housingonitoringplatform.home.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 文件工具类
 * 应用文件放在存储卡的 "/Home" 下，拍照及处理后的图片放在 "/temp" 下
 */
public class FileUtil {

    private static final String HOME_DIR = "/Home";
    private static final String TEMP_DIR = "/temp";

    /**
     * 创建应用用到的文件夹
     */
    public static void createPath() {
        // Nothing is created when storage is not mounted; saveBitmap then fails when it opens the
        // file and returns false.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }
        String sdPath = Environment.getExternalStorageDirectory().getPath();
        File homeDir = new File(sdPath + HOME_DIR);
        if (!homeDir.exists()) {
            homeDir.mkdirs();
        }
        File tempDir = new File(sdPath + TEMP_DIR);
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
    }

    /**
     * "/temp" 文件夹，不存在时创建
     */
    static File getTempDir() {
        // Unlike createPath this does not check the storage state, and a failed mkdirs is not
        // reported here; the caller's write fails instead.
        File tempDir = new File(Environment.getExternalStorageDirectory().getPath() + TEMP_DIR);
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        return tempDir;
    }

    /**
     * 删除文件夹下的所有文件(包括子文件夹中的文件)，文件夹本身保留
     */
    public static void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            File[] files = directory.listFiles();
            if (files == null) {
                return;
            }
            for (File item : files) {
                if (item.isDirectory()) {
                    // Children are emptied first because File.delete removes a folder only when it
                    // is empty, so the subfolder itself is deleted on the next line.
                    deleteFilesByDirectory(item);
                }
                item.delete();
            }
        }
    }

    /**
     * 保存图片到 "/Home/name.jpg"
     *
     * @return 是否保存成功
     */
    public static boolean saveBitmap(Bitmap bitmap, String name) {
        if (bitmap == null) {
            return false;
        }
        createPath();
        // ".jpg" is appended here, so callers pass a name without an extension, and a repeated
        // name overwrites the earlier image.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + HOME_DIR, name + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // compress returns false when encoding fails, and that value is passed back as the
            // result.
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return ok;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 图片文件是否存在
     */
    public static boolean isPhoteExist(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        // Any existing path passes, a folder included.
        return new File(path).exists();
    }

    /**
     * 根据 Uri 获取文件的真实路径
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        String data = null;
        // A uri with no scheme is treated as a bare file path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        // null for unknown schemes, a null cursor or an empty result.
        return data;
    }
}
