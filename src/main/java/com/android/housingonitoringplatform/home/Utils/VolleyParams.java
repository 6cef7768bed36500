/*
 * Collects request parameters as strings, optionally encrypting values through SecurityUtil. It
 * builds a fresh map for each request, with an optional sessionId and paging fields.
 */
package com.android.housingonitoringplatform.home.Utils;

import com.android.housingonitoringplatform.home.Utils.interfaceEncryption.SecurityUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Volley 请求参数
 * putSecurity 放入的值已加密；getParams 每次返回新的 Map，之后 clear 不影响已发出的请求
 */
public class VolleyParams {

    private static final int PAGE_SIZE = 10;

    /**
     * Entries stay until clear is called. getParams copies them and never empties this map.
     */
    private Map<String, String> mParamsMap = new HashMap<String, String>();

    public void put(String key, Object value) {
        // A null value becomes the empty string rather than a missing key.
        mParamsMap.put(key, value == null ? "" : value.toString());
    }

    /**
     * 加密后放入
     */
    public void putSecurity(String key, String value) {
        try {
            mParamsMap.put(key, SecurityUtil.encrypt(value == null ? "" : value));
        } catch (Exception e) {
            // If encryption throws, nothing is stored and any earlier value for the key stays.
            e.printStackTrace();
        }
    }

    public void clear() {
        mParamsMap.clear();
    }

    public Map<String, String> getParams(boolean needSession) {
        Map<String, String> params = new HashMap<String, String>();
        if (needSession) {
            // Put first, so an entry named sessionId in mParamsMap overwrites the session value.
            params.put("sessionId", MyData.sessionId == null ? "" : MyData.sessionId);
        }
        Iterator<Map.Entry<String, String>> iterator = mParamsMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            params.put(entry.getKey(), entry.getValue());
        }
        return params;
    }

    /**
     * 分页参数，page 从 1 开始
     */
    public Map<String, String> getParams(boolean needSession, int page) {
        Map<String, String> params = getParams(needSession);
        // Added last, so these override any page or pageSize put earlier. Page 2 sends page=2 and
        // pageSize=10.
        params.put("page", page + "");
        params.put("pageSize", PAGE_SIZE + "");
        return params;
    }
}
