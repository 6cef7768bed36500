/*
 * Stand-in for the Aliyun API gateway Android SDK (com.alibaba.cloudapi.sdk.SdkConstant): the
 * charset of request and response bodies.
 */
package com.alibaba.cloudapi.sdk;

import java.nio.charset.Charset;

public final class SdkConstant {

    public static final Charset CLOUDAPI_ENCODING = Charset.forName("UTF-8");

    private SdkConstant() {
    }
}
