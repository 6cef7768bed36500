/*
 * Sets an activity's status bar color, transparency and icon shade according to API level.
 * StatusBarLightMode returns a mode code that StatusBarDarkMode needs to undo it, so callers keep
 * that value between the two calls. Below Lollipop, colors are left alone. Below Marshmallow the
 * icons can't be darkened and MODE_NONE comes back.
 */
package com.android.housingonitoringplatform.home.Utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏设置
 */
public class StatusBarUtil {

    /**
     * 未能设置亮色模式
     */
    private static final int MODE_NONE = 0;
    /**
     * 通过 SYSTEM_UI_FLAG_LIGHT_STATUS_BAR 设置的亮色模式(6.0 及以上)
     */
    private static final int MODE_LIGHT_FLAG = 3;

    /**
     * 设置状态栏颜色并使用深色图标
     */
    public static void setLightBar(Activity activity, int colorRes) {
        // setStatusBarColor only shows once translucent status is cleared and the window draws the
        // bar background, and all three need API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // colorRes is a resource id resolved here, not a color value.
            window.setStatusBarColor(activity.getResources().getColor(colorRes));
        }
        StatusBarLightMode(activity);
    }

    /**
     * 状态栏设为亮色模式(深色文字图标)
     *
     * @return 设置成功的模式，0 表示不支持
     */
    public static int StatusBarLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            // OR-ing keeps the other visibility flags already set on the decor view.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            return MODE_LIGHT_FLAG;
        }
        return MODE_NONE;
    }

    /**
     * 取消亮色模式(浅色文字图标)
     *
     * @param mode StatusBarLightMode 返回的模式
     */
    public static void StatusBarDarkMode(Activity activity, int mode) {
        // Any mode other than MODE_LIGHT_FLAG, including MODE_NONE, does nothing.
        if (mode == MODE_LIGHT_FLAG && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 透明状态栏，内容延伸到状态栏下
     */
    public static void transparencyBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Replaces the whole visibility value, so a light-status flag set earlier is dropped.
            // The layout flags let content draw under the bar.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 19 and 20 only the translucent flag exists, so the bar ends up translucent
            // rather than fully transparent.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
