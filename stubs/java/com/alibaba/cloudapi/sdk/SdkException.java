/*
 * Stand-in for the Aliyun API gateway Android SDK (com.alibaba.cloudapi.sdk.SdkException): the
 * unchecked error the SDK throws for a bad set-up.
 */
package com.alibaba.cloudapi.sdk;

public class SdkException extends RuntimeException {

    public SdkException(String message) {
        super(message);
    }
}
