/*
 * Wraps Volley string requests so callers get one callback interface, keyed by an integer request
 * code. Each public method first asks NetWorkUtil.checkNet. If that check fails, it calls
 * onFailure at once and queues nothing. Otherwise it adds a StringRequest to the caller's queue,
 * and Volley later calls onSuccess with the raw response text or onFailure with a fixed message.
 * The requestCode is only echoed back, so one callback object can tell several requests apart.
 */
package com.android.housingonitoringplatform.home.Utils;

import android.content.Context;
import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class VolleyUtils {
    /**
     * Form-style POST. paramMap is returned from getParams, so Volley builds the request body from
     * it, and its keys and values are taken to be Strings.
     */
    public static void doPost(final Context context, RequestQueue requestQueue, String url, final Map paramMap,
                              final int requestCode, final requestCallBack callBace) {
        if (!NetWorkUtil.checkNet(context)) {
            // In the offline case the callback runs immediately on the calling thread, before this
            // method returns.
            callBace.onFailure("网络错误", requestCode);
        } else {
            requestQueue.add(new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    callBace.onSuccess(response, requestCode);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The VolleyError details are dropped, so callers see only the fixed message
                    // and their requestCode.
                    callBace.onFailure("系统错误", requestCode);
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return paramMap;
                }
            });
        }
    }

    /**
     * POST with a body built by the caller, such as a JSON string, plus custom headers. Overriding
     * getBody sends those bytes as given rather than building a body from parameters.
     */
    public static void doPost(final Context context, RequestQueue requestQueue, String url, final Map headerMap,
                              final String body,
                              final int requestCode, final requestCallBack callBace) {
        if (!NetWorkUtil.checkNet(context)) {
            callBace.onFailure("网络错误", requestCode);
        } else {
            requestQueue.add(new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    callBace.onSuccess(response, requestCode);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    callBace.onFailure("系统错误", requestCode);
                    // Unlike the other methods, this one also shows the error text as a toast,
                    // using the context captured when the request was made.
                    ToastUtil.show(context, error.toString());
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // getBytes() with no argument encodes with the platform default charset.
                    return body.getBytes();
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return new HashMap<String, String>();
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return headerMap;
                }
            });
        }
    }

    /**
     * GET request. paramMap is appended to the URL as a query string before the request is built,
     * and headerMap supplies the headers.
     */
    public static void doGet(final Context context, final RequestQueue requestQueue, String url, final Map paramMap, final Map headerMap,
                             final int requestCode, final requestCallBack callBace) {
        if (!NetWorkUtil.checkNet(context)) {
            callBace.onFailure("网络错误", requestCode);
        } else {
            requestQueue.add(new StringRequest(Request.Method.GET, appendParams(url, paramMap), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    callBace.onSuccess(response, requestCode);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    callBace.onFailure("系统错误", requestCode);
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return paramMap;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return headerMap;
                }
            });
        }
    }

    /**
     * Bare POST with no parameters, body or custom headers, so Volley's defaults apply.
     */
    public static void doPost(final Context context, RequestQueue requestQueue, String url, final int requestCode, final requestCallBack callBace) {
        if (!NetWorkUtil.checkNet(context)) {
            callBace.onFailure("网络错误", requestCode);
        } else
            requestQueue.add(new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    callBace.onSuccess(response, requestCode);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    callBace.onFailure("系统错误", requestCode);
                }
            }));
    }


    private static String appendParams(String url, Map paramMap) {
        if (paramMap == null || paramMap.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char sep = url.contains("?") ? '&' : '?';
        for (Object o : paramMap.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            sb.append(sep)
                    .append(Uri.encode(String.valueOf(entry.getKey())))
                    .append('=')
                    .append(Uri.encode(String.valueOf(entry.getValue())));
            sep = '&';
        }
        return sb.toString();
    }

    /**
     * Shared callback contract. tag is the requestCode the caller passed in, and error is one of
     * the two fixed messages.
     */
    public interface requestCallBack {
        void onSuccess(String response, int tag);

        void onFailure(String error, int tag);
    }


}
