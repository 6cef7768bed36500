/*
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk.openapi.IWXAPI). See WXAPIFactory for
 * how the stand-in answers.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    /** Sends a request to WeChat; false if it is refused (args incomplete). */
    boolean sendReq(BaseReq req);

    /** Reads a WeChat response from the intent's extras and gives it to handler.onResp; false if there is none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
