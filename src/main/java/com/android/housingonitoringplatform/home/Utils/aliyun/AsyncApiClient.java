/*
 * Alibaba Cloud API gateway client that sends identity-card requests through the SDK's
 * BaseApiClient in asynchronous mode, with results reported to an OkHttp Callback. Instances come
 * only from build, which rejects null parameters and runs check before the private constructor
 * runs.
 */
package com.android.housingonitoringplatform.home.Utils.aliyun;

import com.alibaba.cloudapi.sdk.BaseApiClient;
import com.alibaba.cloudapi.sdk.BaseApiClientBuildParam;
import com.alibaba.cloudapi.sdk.CallMethod;
import com.alibaba.cloudapi.sdk.SdkException;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;

public class AsyncApiClient extends BaseApiClient {
    public static AsyncApiClient build(BaseApiClientBuildParam buildParam) {
        if (buildParam == null) {
            throw new SdkException("buildParam must not be null");
        }
        buildParam.check();
        return new AsyncApiClient(buildParam);
    }

    public static final String HOST = "dm-51.data.aliyun.com";

    public static final String HOST_INFO_Verfied = "aliyunverifyidcard.haoservice.com";
    private AsyncApiClient(BaseApiClientBuildParam buildParam) {
        super(buildParam);
    }

    public void picIdentify(byte[] body, Callback callback) {
        String path = "/rest/160601/ocr/ocr_idcard.json";
        // The image bytes go as the HTTPS POST body, with no headers or query parameters.
        httpPost("https://", HOST, path, null, null, body, null, callback, CallMethod.ASYNC);
    }

    public void infoVerfied(String pid, String pname, Callback callback) {
        String path = "/idcard/VerifyIdcardv2";
        // The card number and name are sent under the cardNo and realName keys.
        Map<String, String> pathParam = new HashMap<String, String>();
        pathParam.put("cardNo", pid);
        pathParam.put("realName", pname);
        httpGet("http://", HOST_INFO_Verfied, path, null, pathParam, null, callback, CallMethod.ASYNC);
    }
}
