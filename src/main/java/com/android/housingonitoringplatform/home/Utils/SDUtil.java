/*
 * Manages an app folder on external storage and a cache subfolder inside it. createDir is the base
 * step: it builds the path under the external storage root, creates missing folders, and returns
 * null when storage is not mounted or anything fails. Every caller of createDir has to handle that
 * null. The cache helpers and createFileOnSD build on it, while saveBitmap writes to a fixed path
 * of its own.
 */
package com.android.housingonitoringplatform.home.Utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SDUtil {
    /**
     * Base folder under the external storage root; _dirSubs is appended to it for the cache
     * folder, giving fgw/Acache.
     */
    private static String _dirName = "fgw";
    private static String _dirSubs = "/Acache";

    public static void clearAcache() {
        File dir = acacheFile();
        if (dir == null) return;
        File flist[] = dir.listFiles();
        if (flist == null || flist.length <= 0) return;
        // Deletes only the direct entries; File.delete fails on a non-empty subfolder, which then
        // stays in place.
        for (int j = 0; j < flist.length; j++) {
            File mFile = flist[j];
            mFile.delete();
        }
    }


    /**
     * 获取文件夹大小
     */
    private static long getDirSize(File f) {
        long size = 0;
        try {
            File flist[] = f.listFiles();
            // Recurses into subfolders and sums the file sizes. An unreadable folder gives a null
            // listing, the resulting exception is caught, and the partial sum is returned.
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getDirSize(flist[i]);
                } else {
                    size = size + getFileSize(flist[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 获取文件大小
     */
    private static long getFileSize(File file) {
        long size = 0;
        try {
            if (file.exists()) {
                FileInputStream fis = null;
                fis = new FileInputStream(file);
                // The size is taken from available() on a fresh stream; it is 0 when the file is
                // missing or cannot be opened.
                size = fis.available();
                fis.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return size;
    }

    /** * 获取缓存文件夹 */
    public static File acacheFile() {
        return createDir(_dirName+_dirSubs);
    }

    /** * 获取缓存文件夹路径 */
    public static String acachePath() {
        File dir = createDir(_dirName + _dirSubs);
        // Null when external storage is unavailable.
        return dir == null ? null : dir.toString();
    }

    public static File createDir() {
        return createDir(null);
    }

    /** * 获取文件夹路径 (同在sd卡上创建一个目录) */
    public static File createDir(String dir) {
        File file = null;
        try {
            if (isExistSD()) {
                File sdcardDir = Environment.getExternalStorageDirectory();
                // An empty or null dir means the base folder itself, so createDir() returns the
                // fgw folder.
                String s = TextUtils.isEmpty(dir) ? _dirName : dir;
                String path = sdcardDir.getPath() + "/" + s;
                file = new File(path);
                if (!file.exists()) {
                    file.mkdirs();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        }
        return file;
    }

    /** * 获取文件夹路径 */
    public static String bitmapPath() {
        File dir = createDir();
        return dir == null ? null : dir.toString();
    }

    /**
     * @param msg1 * 文件名称
     * @return
     */
    public static File createFileOnSD(String msg1) {
        File filePath = null;
        try {
            File dir = createDir();
            // Only builds the File object under the base folder; no file is created on disk, and
            // null comes back when the folder cannot be made.
            filePath = dir == null ? null : new File(dir, msg1);
        } catch (Exception e) {
            e.printStackTrace();
            filePath = null;
        }
        return filePath;
    }

    /** * 判断存储卡是否已经安装 */
    public static boolean isExistSD() {
        boolean b = false;
        try {
            // Only the fully mounted state counts; a read-only or any other state gives false.
            b = Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * 压缩保存图片到存储卡
     *
     * @param msg1        * 文件名称(.png)
     * @param Comprassion * 压缩比例(1-100)
     * @param msg2        * 图片源
     * @return
     */
    public static String saveBitmap(int Comprassion, String msg1, Bitmap msg2) {
        String path = null;
        if (isExistSD()) {
            // The file goes to a fixed path at the storage root with .png appended to the name,
            // not inside the base folder, and the bitmap is compressed as JPEG at quality
            // Comprassion.
            File f = new File("/sdcard/" + msg1 + ".png");
            FileOutputStream fOs = null;
            try {
                fOs = new FileOutputStream(f);
                msg2.compress(Bitmap.CompressFormat.JPEG, Comprassion, fOs);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // A failed open returns null, and the finally block still runs before the return.
                return null;
            } finally {
                try {
                    if (fOs != null) {
                        fOs.flush();
                        fOs.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            path = f.getAbsolutePath();
        }
        return path;
    }
}
