/*
 * Adds up the byte size of a folder tree and formats it with a unit. It also empties the app's
 * external cache folder through FileUtil when external storage is mounted.
 */
package com.android.housingonitoringplatform.home.Utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小与清除
 */
public class DataCleanManager {

    /**
     * 缓存文件夹大小，如 "0.0Byte"、"12.50KB"、"1.20MB"
     */
    public static String getCacheSize(File file) throws Exception {
        // For example, a folder holding 12800 bytes is 12.5 KB and is shown as "12.50KB".
        return getFormatSize(getFolderSize(file));
    }

    /**
     * 清除外部缓存 /sdcard/Android/data/包名/cache
     */
    public static void cleanExternalCache(Context context) {
        // Skipped when storage is not mounted, when getExternalCacheDir may return null.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            FileUtil.deleteFilesByDirectory(context.getExternalCacheDir());
        }
    }

    /**
     * Recurses into subfolders; listFiles returns null for a non-folder or an unreadable folder,
     * and that counts as zero bytes.
     */
    private static long getFolderSize(File file) throws Exception {
        long size = 0;
        File[] fileList = file.listFiles();
        if (fileList == null) {
            return size;
        }
        for (File item : fileList) {
            if (item.isDirectory()) {
                size = size + getFolderSize(item);
            } else {
                size = size + item.length();
            }
        }
        return size;
    }

    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        // Below 1024 the raw double is printed, so 0 bytes shows as "0.0Byte" and 512 as
        // "512.0Byte".
        if (kiloByte < 1) {
            return size + "Byte";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Going through Double.toString keeps BigDecimal from rounding the full binary
            // expansion of the double; 1.5 MB reaches the next branch and prints "1.50MB".
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
