/*
 * Stand-in for the Aliyun API gateway Android SDK
 * (com.alibaba.cloudapi.sdk.BaseApiClientBuildParam): the app key/secret and TLS settings a
 * BaseApiClient is built from.
 */
package com.alibaba.cloudapi.sdk;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public class BaseApiClientBuildParam {

    private String appKey;
    private String appSecret;
    private SSLSocketFactory sslSocketFactory;
    private X509TrustManager x509TrustManager;
    private HostnameVerifier hostnameVerifier;

    /** The app key and secret are required; the TLS settings are optional. */
    public void check() {
        if (appKey == null || appKey.length() == 0) {
            throw new SdkException("buildParam must have appKey");
        }
        if (appSecret == null || appSecret.length() == 0) {
            throw new SdkException("buildParam must have appSecret");
        }
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    public void setSslSocketFactory(SSLSocketFactory sslSocketFactory) {
        this.sslSocketFactory = sslSocketFactory;
    }

    public X509TrustManager getX509TrustManager() {
        return x509TrustManager;
    }

    public void setX509TrustManager(X509TrustManager x509TrustManager) {
        this.x509TrustManager = x509TrustManager;
    }

    public HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    public void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        this.hostnameVerifier = hostnameVerifier;
    }
}
