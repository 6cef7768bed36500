/*
 * Opens the ShareSDK one-key share panel with share details taken either from explicit arguments
 * or from a map of string fields. Both methods turn off SSO during authorization before calling
 * show.
 */
package com.android.housingonitoringplatform.home.Utils;

import android.content.Context;

import cn.sharesdk.onekeyshare.OnekeyShare;

import java.util.Map;

import org.apache.http.util.TextUtils;

public class ShareUtil {
    /**
     * Fallback share text used when no content is given.
     */
    private static String DEFAULT_CONTENT="www.housing-platform.example";
    public static void showShare(Context context, String title, String content, String imgUrl, String url) {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();

                 //分享标题
        oks.setTitle(title);
        //分享标题的超链接
        oks.setTitleUrl(url);
        // Empty or null content falls back to DEFAULT_CONTENT, and url also serves as the title
        // link and the site link.
        oks.setText(TextUtils.isEmpty(content)? DEFAULT_CONTENT :content);
        oks.setImageUrl(imgUrl);
        oks.setUrl(url);
        oks.setSiteUrl(url);
        oks.show(context);
    }

    public static void showShare(Context context, String platform,Map data) {
        OnekeyShare oks = new OnekeyShare();
        // A platform is set on the panel only when one is given.
        if (platform != null) {
            oks.setPlatform(platform);
        }
        oks.disableSSOWhenAuthorize();

        //分享标题
        oks.setTitle(ResultUitl.getData(data, "title"));
        //分享标题的超链接
        oks.setTitleUrl(ResultUitl.getData(data, "url"));
        // Fields come through getData, so missing keys or null values become empty strings, and
        // the single url field fills every link slot.
        oks.setText(ResultUitl.getData(data, "content"));
        oks.setImageUrl(ResultUitl.getData(data, "logo_img"));
        oks.setUrl(ResultUitl.getData(data, "url")); //微信微博跳转（打开）的连接
        oks.setSite(ResultUitl.getData(data, "url")); //QQ空间
        oks.setSiteUrl(ResultUitl.getData(data, "url")); //QQ空间跳转（打开）的连接
        oks.show(context);
    }
}
