/*
 * Small static helpers: a millisecond timestamp string, forwards to the keyboard and network
 * helpers, and a blocking image download.
 */
package com.android.housingonitoringplatform.home.Utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyUtil {

    /**
     * 当前时间，用作拍照文件名
     */
    public static String getTime() {
        // The pattern gives 17 digits down to milliseconds, so two calls in the same millisecond
        // return the same name.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return format.format(new Date());
    }

    /**
     * 隐藏软键盘
     */
    public static void HideInputKey(Activity activity) {
        SoftInputUtil.clapseSoftInputMethod(activity);
    }

    /**
     * 根据网络地址下载图片(同步)，失败返回 null
     */
    public static Bitmap returnBitMap(String url) {
        // This is a blocking network call, and on Android it must run off the main thread. It
        // returns null on any exception or when the data can't be decoded.
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading may each wait up to 10 seconds.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                // Runs whether the download succeeded or threw.
                conn.disconnect();
            }
        }
        return bitmap;
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        return NetWorkUtil.checkNet(context);
    }
}
