/*
 * Wraps one shared AsyncHttpClient in static helpers so every screen sends requests through the
 * same client and the same Gson instance. The plain get and post methods pass the URL through
 * unchanged, while download prefixes it with BASE_URL. The doPost methods first check connectivity
 * through NetWorkUtil, then send a text request and hand the outcome to a callBackListener.
 */
package com.android.housingonitoringplatform.home.Utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class MyAsyncClient {
	  private static final String BASE_URL = "http://www.housing-platform.example/";
	  public static Gson gson = new GsonBuilder().create();
	  
	  /**
	   * Static and shared by every caller, so a timeout set through setTimeout applies to all
	   * later requests.
	   */
	  private static AsyncHttpClient client = new AsyncHttpClient();//创建异步请求的客户端对象
	  /**
	   * Takes effect only once called; until then the library's default timeout applies.
	   */
	  public static void setTimeout(){
		  client.setTimeout(10 * 1000); // 设置链接超时
	  }
	  public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
	      client.get(url, params, responseHandler);
	  }

	  public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
	      client.post(url, params, responseHandler);
	  }
	  public static void get(String url, AsyncHttpResponseHandler responseHandler) {
	      client.get(url, responseHandler);
	  }

	  public static void post(String url, AsyncHttpResponseHandler responseHandler) {
	      client.post(url, responseHandler);
	  }
	  
	  /**
	   * The only method that builds an absolute URL, so a relative path works here but is sent
	   * unchanged by get and post.
	   */
	  public static void download(String url,RequestParams params, FileAsyncHttpResponseHandler fileAsyncHttpResponseHandler){
	     client.get(getAbsoluteUrl(url),params, fileAsyncHttpResponseHandler);
	  }
	  
	  /**
	   * Exposes the shared client itself, so settings changed on it affect every helper in this
	   * class.
	   */
	  public static AsyncHttpClient getClient(){
		 return client; 
	  }

	  private static String getAbsoluteUrl(String relativeUrl) {
	      return BASE_URL + relativeUrl;
	  }

    /**
     * post请求，服务器响应接口
     *
     * @param url
     * @param repuestCode     请求码
     */
    public static void doPost(String url,final int repuestCode, final MyAsyncClient.callBackListener callBack) {
        // When there is no network, the callback fails at once and no request is sent.
        if (!NetWorkUtil.checkNet(MyApplication.self.getApplicationContext())) {
            callBack.onFailure("网络错误，请稍后重试");
        } else {
            client.post(url
                    , new TextHttpResponseHandler() {

                        //请求失败时调用
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            // Any HTTP or transport failure reaches the caller as the same fixed
                            // message, so statusCode and the throwable are not passed on.
                            callBack.onFailure("系统错误，请稍后重试");
                        }

                        //请求成功时调用
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            // The request code is returned untouched, so one listener can tell
                            // which of several calls this response belongs to.
                            callBack.onSuccess(responseString,repuestCode);
                        }
                    });
        }
    }
    /**
     * post请求，服务器响应接口
     *
     * @param url
     * @param requestParams 请求参数
     * @param repuestCode     请求码
     */
    public static void doPost(String url,RequestParams requestParams,final int repuestCode, final MyAsyncClient.callBackListener callBack) {
        // When requestParams is null nothing is sent and neither callback runs, so the caller gets
        // no answer at all.
        if (requestParams != null) {
            if (!NetWorkUtil.checkNet(MyApplication.self.getApplicationContext())) {
                callBack.onFailure("网络错误，请稍后重试");
            } else {
                client.post(url, requestParams
                        , new TextHttpResponseHandler() {

                            //请求失败时调用
                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                callBack.onFailure("系统错误，请稍后重试");
                            }

                            //请求成功时调用
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                callBack.onSuccess(responseString,repuestCode);
                            }
                        });
            }
        }
    }

    /**
     * 请求回调结果
     */
    public interface callBackListener {
        void onSuccess(String msg, int repuestCode);

        void onFailure(String msg);
    }
}
