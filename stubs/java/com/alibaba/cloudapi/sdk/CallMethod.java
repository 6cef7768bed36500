/*
 * Stand-in for the Aliyun API gateway Android SDK (com.alibaba.cloudapi.sdk.CallMethod): whether
 * BaseApiClient answers on the calling thread (SYNC) or on a worker thread (ASYNC).
 */
package com.alibaba.cloudapi.sdk;

public enum CallMethod {
    SYNC,
    ASYNC
}
