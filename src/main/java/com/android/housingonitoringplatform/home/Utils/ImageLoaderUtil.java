/*
 * Wraps ImageLoader display calls with preset options. Every option set starts from one base of
 * memory and disk caching, EXIF rotation and RGB_565 decoding, and the sets differ only in
 * displayer (plain, circle or rounded) and in placeholder images. The ImageLoader singleton must
 * be initialised with a configuration before any of these calls, or getInstance().displayImage
 * throws.
 */
package com.android.housingonitoringplatform.home.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Universal Image Loader 显示图片
 */
public class ImageLoaderUtil {

    /**
     * 普通显示
     */
    private static DisplayImageOptions displayOptions = baseBuilder().build();

    /**
     * 圆形显示(头像)
     */
    public static DisplayImageOptions displayCircularOptions = baseBuilder()
            .displayer(new CircleBitmapDisplayer()).build();

    /**
     * 圆角显示
     */
    public static DisplayImageOptions displayRoundedOptions = baseBuilder()
            .displayer(new RoundedBitmapDisplayer(10)).build();

    /**
     * RGB_565 takes two bytes per pixel instead of four and keeps no alpha channel.
     */
    private static DisplayImageOptions.Builder baseBuilder() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }

    /**
     * No placeholder is set, so the view keeps whatever it showed until the image arrives.
     */
    public static void display(ImageView imageView, String url) {
        ImageLoader.getInstance().displayImage(url, imageView, displayOptions);
    }

    /**
     * @param defRes 加载中、地址为空或加载失败时显示的图片
     */
    public static void display(ImageView imageView, String url, int defRes) {
        // A new options object is built on each call because the placeholder varies, and the same
        // defRes covers loading, an empty url and a failed load.
        DisplayImageOptions options = baseBuilder()
                .showImageOnLoading(defRes)
                .showImageForEmptyUri(defRes)
                .showImageOnFail(defRes)
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    public static void displayCir(ImageView imageView, String url) {
        ImageLoader.getInstance().displayImage(url, imageView, displayCircularOptions);
    }

    public static void displayCir(ImageView imageView, String url, int defRes) {
        // The same as the placeholder form above plus a circle displayer, since the shared
        // circular options carry no placeholder.
        DisplayImageOptions options = baseBuilder()
                .showImageOnLoading(defRes)
                .showImageForEmptyUri(defRes)
                .showImageOnFail(defRes)
                .displayer(new CircleBitmapDisplayer())
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    /**
     * 圆形显示本地图片，uri 可以是 content://、file:// 或文件路径
     */
    public static void displayLocalSourceCir(Context context, ImageView imageView, String uri) {
        String source = uri;
        if (!TextUtils.isEmpty(uri) && !uri.contains("://")) {
            source = "file://" + uri;
        }
        ImageLoader.getInstance().displayImage(source, imageView, displayCircularOptions);
    }
}
