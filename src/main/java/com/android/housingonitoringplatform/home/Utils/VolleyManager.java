package com.android.housingonitoringplatform.home.Utils;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.util.List;

/**
 * Volley 请求的 cookie
 * Volley 使用 HttpURLConnection 发请求，cookie 保存在系统默认的 CookieHandler 中
 */
public class VolleyManager {

    /**
     * @return 当前保存的 cookie，没有时返回 null
     */
    public static List<HttpCookie> getCookies() {
        CookieHandler handler = CookieHandler.getDefault();
        if (handler instanceof CookieManager) {
            List<HttpCookie> cookies = ((CookieManager) handler).getCookieStore().getCookies();
            if (cookies != null && !cookies.isEmpty()) {
                return cookies;
            }
        }
        return null;
    }
}
