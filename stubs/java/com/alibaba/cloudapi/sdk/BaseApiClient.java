/*
 * Stand-in for the Aliyun API gateway Android SDK (com.alibaba.cloudapi.sdk.BaseApiClient). The
 * gateway's market services cannot be had here, so this answers the two the app calls itself,
 * through the okhttp3.Callback it is given, in the shapes the callers parse:
 * - ID-card OCR (POST /rest/160601/ocr/ocr_idcard.json): the text on the card cannot be read here.
 *   A request whose image is a Base64 JPEG or PNG and whose configure names a side ("face" or
 *   "back") gets HTTP 200 in the service's shape, {"outputs":[{"outputLabel":"ocr_id",
 *   "outputMulti":{},"outputValue":{"dataType":50,"dataValue":"<JSON text>"}}]}, the JSON text
 *   holding config_str and the side's fields (face: name, num, sex, nationality, birth, address;
 *   back: start_date, end_date, issue) all empty, for the user to type in. Other input gets
 *   HTTP 400 with the reason in the X-Ca-Error-Message header ("Invalid Input").
 * - ID check (GET /idcard/VerifyIdcardv2?cardNo=&realName=): HTTP 200
 *   {"error_code":0,"reason":"成功","result":{"realname":..,"idcard":..,"isok":..}}, isok being
 *   whether the number is 18 characters (17 digits and a digit or X) with the right
 *   ISO 7064 MOD 11-2 check character and the name is not blank.
 * Any other path gets HTTP 404 "Invalid Url". ASYNC answers on a new (daemon) worker thread,
 * SYNC on the calling thread. Requests are not signed and nothing is sent over the network; the
 * okhttp3.Call handed to the callback is built from the client's TLS settings but never run.
 */
package com.alibaba.cloudapi.sdk;

import android.util.Base64;
import android.util.Log;

import org.json.JSONArray;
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
        String image;
        String side;
        try {
            // Base64 with line breaks (android.util.Base64.DEFAULT) puts raw line breaks inside
            // the JSON string; the gateway accepts that, so they are dropped before parsing.
            String text = new String(body, SdkConstant.CLOUDAPI_ENCODING).replaceAll("[\r\n]", "");
            JSONObject input = new JSONObject(text).getJSONArray("inputs").getJSONObject(0);
            image = input.getJSONObject("image").optString("dataValue");
            side = new JSONObject(input.getJSONObject("configure").getString("dataValue")).optString("side");
        } catch (JSONException e) {
            return error(request, 400, "Invalid Input - body is not an inputs[] request with a configure");
        }
        byte[] picture;
        try {
            picture = Base64.decode(image, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return error(request, 400, "Invalid Input - image is not Base64");
        }
        boolean jpeg = picture.length > 2 && (picture[0] & 0xff) == 0xFF && (picture[1] & 0xff) == 0xD8;
        boolean png = picture.length > 3 && (picture[0] & 0xff) == 0x89 && picture[1] == 'P' && picture[2] == 'N';
        if (!jpeg && !png) {
            return error(request, 400, "Invalid Input - image is not a JPEG or PNG picture");
        }
        String[] fields;
        if ("face".equals(side)) {
            fields = new String[] {"name", "num", "sex", "nationality", "birth", "address"};
        } else if ("back".equals(side)) {
            fields = new String[] {"start_date", "end_date", "issue"};
        } else {
            return error(request, 400, "Invalid Input - side must be face or back");
        }
        try {
            JSONObject config = new JSONObject();
            config.put("side", side);
            JSONObject data = new JSONObject();
            data.put("config_str", config.toString());
            for (String field : fields) {
                data.put(field, "");
            }
            JSONObject value = new JSONObject();
            value.put("dataType", 50);
            value.put("dataValue", data.toString());
            JSONObject output = new JSONObject();
            output.put("outputLabel", "ocr_id");
            output.put("outputMulti", new JSONObject());
            output.put("outputValue", value);
            JSONObject json = new JSONObject();
            json.put("outputs", new JSONArray().put(output));
            return ok(request, json);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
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
            return ok(request, json);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Response ok(Request request, JSONObject json) {
        return new Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(200)
                .message("OK")
                .body(ResponseBody.create(JSON, json.toString()))
                .build();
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
