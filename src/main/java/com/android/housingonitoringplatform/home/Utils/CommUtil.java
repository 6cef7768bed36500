/*
 * Static helpers: string-to-number parsing that falls back to a default instead of throwing, dp/px
 * conversion by screen density, screen and status bar sizes, comma-list splitting, timestamped
 * picture names and unit suffixes. The only shared state is lastClickTime, which each isFastClick
 * call reads and overwrites.
 */
package com.android.housingonitoringplatform.home.Utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.WindowManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 常用工具类
 */
public class CommUtil {
    /**
     * Shared by every caller of isFastClick. It starts at 0, so the first call returns true.
     */
    private static long           lastClickTime;
    private static final int      MIN_CLICK_DELAY_TIME = 1;

    /**
     * 是否快速点击
     */
    public static boolean isFastClick() {
        // True only when at least 1 ms has passed since the previous call; e.g. calls at 5000 and
        // 5000 give false, and calls at 5000 and 5001 give true. The time is stored even when
        // false is returned.
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = true;
        }
        lastClickTime = curClickTime;
        return flag;
    }

    /**
     * 是否为空的判断
     */
    public static boolean isEmpty(String text) {
        // null gives true, as does a string that is empty after trimming, so "
        // " gives true.
        if (text == null) {
            return true;
        } else {
            return TextUtils.isEmpty(text.trim());
        }
    }

    /**
     * 将字符串转换为Long类型
     */
    public static long toLong(String data) {
        // Any parse failure, whether null, letters or overflow, gives 0, so a result of 0 cannot
        // be told apart from bad input.
        long result = 0;
        try {
            result = Long.parseLong(data);
        } catch (Exception e) {
            e.printStackTrace();
            result = 0;
        }
        return result;
    }

    /**
     * 将字符串转换为int类型
     */
    public static int toInt(String data) {
        int result = 0;
        // Null and "" skip parsing and give 0; "12a" or " 12" throw inside the try and also give
        // 0.
        if (!TextUtils.isEmpty(data)) {
            try {
                result = Integer.parseInt(data);
            } catch (Exception e) {
                e.printStackTrace();
                result = 0;
            }
        }

        return result;
    }

    /**
     * 将字符串转换为Boolean类型
     */
    public static boolean toBoolean(String data) {
        boolean result = false;
        try {
            // parseBoolean never throws. It gives true only for "true" in any case, and false for
            // null or any other text.
            result = Boolean.parseBoolean(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取float
     */
    public static float toFloat(String data) {
        float result = 0;
        // parseFloat throws on null, and that is caught here, so null and unparsable text both
        // give 0.
        try {
            result = Float.parseFloat(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将字符串转换为double类型
     */
    public static Double toDouble(String data) {
        Double result = 0.0;
        try {
            result = Double.parseDouble(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds positive results to the nearest pixel; e.g. density
        // 2.75 and 10 dp give 27.5 + 0.5, cast to 28 px.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding the other way: 28 px at density 2.75 gives about 10.18 + 0.5, cast to 10
        // dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 根据当前时间生成图片名称
     */
    public static String randPicName() {
        String str = "fgw_";
        // HH is the 24-hour field, so 01:05:00 and 13:05:00 on the same day give different
        // names. Names are only distinct to the second.
        DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String nowTime = formatter.format(curDate);
        str += nowTime;
        return str;
    }

    /**
     * 查看html
     */
    public static void line(Context context, String url) {
        Intent intent = new Intent();
        // Hands the URL to whichever app handles the view action; when none can, startActivity
        // throws ActivityNotFoundException.
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        context.startActivity(intent);
    }

    public static int getWidth(Context mContext) { // 获取屏幕宽
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    public static int getHight(Context mContext) { // 获取屏幕高
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    public static int getNoticeHight(Context mContext) { // 获取状态栏高
        int statusBarHeight = -1;
        // getIdentifier returns 0 when the system dimen is absent, which leaves -1 as the result.
        int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = mContext.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * 字符串转集合
     */
    public static List<String> stringsToList(String str) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(str)) {
            // split drops trailing empty pieces but keeps inner ones and does not trim: "a,,b,"
            // gives [a, "", b] and "a, b" gives [a, " b"]. Null or "" gives an empty list.
            if (str.contains(",")) {
                String[] pics = str.split(",");
                for (String pic : pics) {
                    list.add(pic);
                }
            } else {
                list.add(str);
            }
        }
        return list;
    }

    /**
     * 字符串转集合
     */
    public static List<Map> photoStrsToPhotoList(String str) {
        List<Map> list = new ArrayList<>();
        if (!TextUtils.isEmpty(str)) {
            if (str.contains(",")) {
                // Splits the same way as stringsToList and wraps each piece in its own map under
                // the key "photo".
                String[] pics = str.split(",");
                for (String pic : pics) {
                    Map map = new HashMap();
                    map.put("photo", pic);
                    list.add(map);
                }
            } else {
                Map map = new HashMap();
                map.put("photo", str);
                list.add(map);
            }
        }
        return list;
    }

    /**
     * 面积
     */
    public static String toArea(String area) {
        // Plain concatenation with no number formatting, so null gives "nullm²".
        return area + "m²";
    }

    /**
     * 比例
     */
    public static String toRate(String rate) {
        // Like toArea: null gives "null%".
        return rate + "%";
    }
}
