/*
 * Stand-in for the Aliyun API gateway Android SDK (com.alibaba.cloudapi.sdk.BaseApiClient). The
 * gateway's market services cannot be had here, so this answers the two the app calls itself,
 * through the okhttp3.Callback it is given, in the shapes the callers parse:
 * - ID-card OCR (POST /rest/160601/ocr/ocr_idcard.json): the uploaded image cannot be read here,
 *   so it answers as the gateway does for input it cannot recognise: HTTP 400 with the reason in
 *   the X-Ca-Error-Message header ("Invalid Input" when the body has no image).
 * - ID check (GET /idcard/VerifyIdcardv2?cardNo=&realName=): HTTP 200
 *   {"error_code":0,"reason":"成功","result":{"realname":..,"idcard":..,"isok":..}}, isok being
 *   whether the number is 18 characters (17 digits and a digit or X) with the right
 *   ISO 7064 MOD 11-2 check character and the name is not blank.
 * Any other path gets HTTP 404 "Invalid Url". ASYNC answers on a new (daemon) worker thread,
 * SYNC on the calling thread. Requests are not signed and nothing is sent over the network; the
 * okhttp3.Call handed to the callback is built from the client's TLS settings but never run.
 */
package com.alibaba.cloudapi.sdk;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class BaseApiClient {

    private static final String TAG = "BaseApiClient";
    private static final String OCR_ID_CARD_PATH = "/rest/160601/ocr/ocr_idcard.json";
    private static final String VERIFY_ID_CARD_PATH = "/idcard/VerifyIdcardv2";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CHARS = "10X98765432";

    private final OkHttpClient client;

    protected BaseApiClient(BaseApiClientBuildParam buildParam) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (buildParam.getSslSocketFactory() != null && buildParam.getX509TrustManager() != null) {
            builder.sslSocketFactory(buildParam.getSslSocketFactory(), buildParam.getX509TrustManager());
        }
        if (buildParam.getHostnameVerifier() != null) {
            builder.hostnameVerifier(buildParam.getHostnameVerifier());
        }
        client = builder.build();
    }

    protected void httpPost(String scheme, String host, String path, Map<String, String> pathParams,
                            Map<String, String> queryParams, byte[] body, Map<String, String> headerParams,
                            Callback callback, CallMethod callMethod) {
        Request request = buildRequest(scheme, host, path, pathParams, queryParams, headerParams)
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), body))
                .build();
        Response response;
        if (OCR_ID_CARD_PATH.equals(request.url().encodedPath())) {
            response = ocrIdCard(request, body);
        } else {
            response = error(request, 404, "Invalid Url");
        }
        answer(request, response, callback, callMethod);
    }

    protected void httpGet(String scheme, String host, String path, Map<String, String> pathParams,
                           Map<String, String> queryParams, Map<String, String> headerParams,
                           Callback callback, CallMethod callMethod) {
        Request request = buildRequest(scheme, host, path, pathParams, queryParams, headerParams).get().build();
        Response response;
        if (VERIFY_ID_CARD_PATH.equals(request.url().encodedPath())) {
            response = verifyIdCard(request);
        } else {
            response = error(request, 404, "Invalid Url");
        }
        answer(request, response, callback, callMethod);
    }

    /** Path parameters fill the "[name]" placeholders of the path. */
    private static Request.Builder buildRequest(String scheme, String host, String path,
                                                Map<String, String> pathParams, Map<String, String> queryParams,
                                                Map<String, String> headerParams) {
        if (pathParams != null) {
            for (Map.Entry<String, String> entry : pathParams.entrySet()) {
                path = path.replace("[" + entry.getKey() + "]", entry.getValue());
            }
        }
        HttpUrl.Builder url = HttpUrl.get(scheme + host + path).newBuilder();
        if (queryParams != null) {
            for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                url.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        Request.Builder builder = new Request.Builder().url(url.build());
        if (headerParams != null) {
            for (Map.Entry<String, String> entry : headerParams.entrySet()) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        return builder;
    }

    private static Response ocrIdCard(Request request, byte[] body) {
        String image = "";
        try {
            JSONObject input = new JSONObject(new String(body, SdkConstant.CLOUDAPI_ENCODING))
                    .getJSONArray("inputs").getJSONObject(0);
            image = input.getJSONObject("image").optString("dataValue");
        } catch (JSONException e) {
            return error(request, 400, "Invalid Input - body is not an inputs[] request");
        }
        if (image.length() == 0) {
            return error(request, 400, "Invalid Input - image is empty");
        }
        return error(request, 400, "Invalid Result - no ID card could be recognised in the image");
    }

    private static Response verifyIdCard(Request request) {
        String cardNo = request.url().queryParameter("cardNo");
        String realName = request.url().queryParameter("realName");
        boolean isOk = isValidIdCardNo(cardNo) && realName != null && realName.trim().length() > 0;
        try {
            JSONObject result = new JSONObject();
            result.put("realname", realName);
            result.put("idcard", cardNo);
            result.put("isok", isOk);
            JSONObject json = new JSONObject();
            json.put("error_code", 0);
            json.put("reason", "成功");
            json.put("result", result);
            return new Response.Builder()
                    .request(request)
                    .protocol(Protocol.HTTP_1_1)
                    .code(200)
                    .message("OK")
                    .body(ResponseBody.create(JSON, json.toString()))
                    .build();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 17 digits and a check character (digit or X) by ISO 7064 MOD 11-2. */
    private static boolean isValidIdCardNo(String cardNo) {
        if (cardNo == null || cardNo.length() != 18) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            char c = cardNo.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
            sum += (c - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(cardNo.charAt(17)) == ID_CHECK_CHARS.charAt(sum % 11);
    }

    private static Response error(Request request, int code, String message) {
        return new Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(code)
                .message(code == 404 ? "Not Found" : "Bad Request")
                .header("X-Ca-Error-Message", message)
                .body(ResponseBody.create(JSON, ""))
                .build();
    }

    private void answer(Request request, final Response response, final Callback callback, CallMethod callMethod) {
        final Call call = client.newCall(request);
        if (callMethod == CallMethod.SYNC) {
            deliver(call, response, callback);
            return;
        }
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                deliver(call, response, callback);
            }
        }, "CloudApi Dispatcher");
        worker.setDaemon(true);
        worker.start();
    }

    /** As with an OkHttp call, an IOException thrown by onResponse is only logged. */
    private static void deliver(Call call, Response response, Callback callback) {
        try {
            callback.onResponse(call, response);
        } catch (IOException e) {
            Log.e(TAG, "Callback failure for " + call.request().url(), e);
        }
    }
}
