/*
 * Stand-in for ShareSDK's one-key share (cn.sharesdk.onekeyshare.OnekeyShare). No share platform
 * can be reached here: show(Context) records what was to be shared in the public static last*
 * fields (each show replaces all of them), where tests can read it.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {

    public static String lastTitle;
    public static String lastTitleUrl;
    public static String lastText;
    public static String lastImageUrl;
    public static String lastUrl;
    public static String lastSite;
    public static String lastSiteUrl;
    /** The platform name given to setPlatform; null lets the user choose. */
    public static String lastPlatform;
    public static boolean lastDisableSSOWhenAuthorize;

    private String title;
    private String titleUrl;
    private String text;
    private String imageUrl;
    private String url;
    private String site;
    private String siteUrl;
    private String platform;
    private boolean disableSSOWhenAuthorize;

    public void disableSSOWhenAuthorize() {
        disableSSOWhenAuthorize = true;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void show(Context context) {
        lastTitle = title;
        lastTitleUrl = titleUrl;
        lastText = text;
        lastImageUrl = imageUrl;
        lastUrl = url;
        lastSite = site;
        lastSiteUrl = siteUrl;
        lastPlatform = platform;
        lastDisableSSOWhenAuthorize = disableSSOWhenAuthorize;
    }
}
