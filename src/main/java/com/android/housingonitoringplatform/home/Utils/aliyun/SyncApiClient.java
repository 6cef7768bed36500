/*
 * Sends the same identity-card image request as AsyncApiClient, but selects the SDK's synchronous
 * call mode. Instances come only from build, which rejects null parameters and runs check before
 * constructing the client.
 */
package com.android.housingonitoringplatform.home.Utils.aliyun;

import com.alibaba.cloudapi.sdk.BaseApiClient;
import com.alibaba.cloudapi.sdk.BaseApiClientBuildParam;
import com.alibaba.cloudapi.sdk.CallMethod;
import com.alibaba.cloudapi.sdk.SdkException;

import okhttp3.Callback;

public class SyncApiClient extends BaseApiClient {


    public static SyncApiClient build(BaseApiClientBuildParam buildParam) {
        if (buildParam == null) {
            throw new SdkException("buildParam must not be null");
        }
        buildParam.check();
        return new SyncApiClient(buildParam);
    }

    public static final String HOST = "dm-51.data.aliyun.com";

    private SyncApiClient(BaseApiClientBuildParam buildParam) {
        super(buildParam);
    }

    public void picIdentify(byte[] body, Callback callback) {
        String path = "/rest/160601/ocr/ocr_idcard.json";
        // Only CallMethod.SYNC differs from the asynchronous client's call.
        httpPost("https://", HOST, path, null, null, body, null, callback, CallMethod.SYNC);
    }


}
