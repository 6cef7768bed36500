/*
 * Sends one-off account and lookup requests and reacts to their answers, mostly by showing the
 * server's message as a toast. Each static method posts its params through MyAsyncClient.post with
 * a relative service path from Const.serviceMethod, which is sent without a BASE_URL prefix. The
 * register and password handlers close the calling activity when resultCode is 1. getUserInfo
 * writes its result into MyData.HomeVillageId instead of returning it.
 */
package com.android.housingonitoringplatform.home.Utils;

import android.app.Activity;
import android.widget.Toast;

import com.android.housingonitoringplatform.home.Bean.BaseMsgBean;
import com.android.housingonitoringplatform.home.Bean.RegisterUserBean;
import com.android.housingonitoringplatform.home.Bean.UpdateUserBean;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyHttpRequest {
    RequestParams params = new RequestParams();
    /**
     * Shows the server's "message" field; if the body is not JSON or lacks that field, a generic
     * network-failure toast is shown instead.
     */
    public static void SendSMSCapicha(final Activity context,RequestParams params){
        MyAsyncClient.post(Const.serviceMethod.SENDSMSCAPTCHA, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String msg = jsonObject.getString("message");
                    System.out.println(msg);
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context,"网络访问失败,请稍后再试...", Toast.LENGTH_SHORT).show();
                }

            }
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                System.out.println("1213123123123");
                Toast.makeText(context,"网络访问失败,请稍后再试...", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * On resultCode 1 the toast is shown and then the activity is finished; on any other code only
     * the toast is shown and the screen stays open.
     */
    public static void Register(final Activity context,RequestParams params){
        MyAsyncClient.post(Const.serviceMethod.REGISTER, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                GsonBuilder b = new GsonBuilder();
                Gson gson = b.create();
                // Parses without a try block, so a body that is not valid JSON throws out of the
                // handler.
                RegisterUserBean msg = gson.fromJson(s,RegisterUserBean.class);
                if(msg.getResultCode()==1){
                    Toast.makeText(context, msg.getMessage(), Toast.LENGTH_SHORT).show();
                    context.finish();
                }else{
                    Toast.makeText(context, msg.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                System.out.println("1213123123123");
                Toast.makeText(context,"网络访问失败,请稍后再试...", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Same flow as Register, but it parses into BaseMsgBean and posts to the password-saving
     * service.
     */
    public static void UpdatePwd(final Activity context,RequestParams params){
        MyAsyncClient.post(Const.serviceMethod.SAVEPASSWORD, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                GsonBuilder b = new GsonBuilder();
                Gson gson = b.create();
                BaseMsgBean msg = gson.fromJson(s,BaseMsgBean.class);
                if(msg.getResultCode()==1){
                    Toast.makeText(context, msg.getMessage(), Toast.LENGTH_SHORT).show();
                    context.finish();
                }else{
                    Toast.makeText(context, msg.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                System.out.println("1213123123123");
                Toast.makeText(context,"网络访问失败,请稍后再试...", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Only prints each element of "content" when resultCode is 1; nothing is stored or shown to
     * the user.
     */
    public static void GET_VILLAGE_BY_NAME(final Activity context,RequestParams params){
        MyAsyncClient.post(Const.serviceMethod.GET_VILLAGE_BY_NAME, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    if(json.getInt("resultCode") == 1){
                        JSONArray jsonArray = new JSONArray();
                        jsonArray = json.getJSONArray("content");
                        for(int ia = 0;ia < jsonArray.length();ia++){
                            System.out.println(jsonArray.get(ia));
                        }


                    }

                } catch (Exception e) {
                }

            }
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                System.out.println("1213123123123");
            }
        });
    }

    /**
     * 获取家所在小区ID
     */
    public static void getUserInfo(final Activity context){
        RequestParams params = new RequestParams();
        // Uses whatever MyData.sessionId holds at call time, even an empty string when no login
        // has happened.
        params.put("sessionId",MyData.sessionId);
        MyAsyncClient.post(Const.serviceMethod.USER_INFO, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                GsonBuilder b = new GsonBuilder();
                Gson gson = b.create();
                UpdateUserBean user = gson.fromJson(s,UpdateUserBean.class);
                if(user.getResultCode()==1){
                    // HomeVillageId is written only when resultCode is 1 and villageId is present,
                    // so an earlier value survives a failed or empty reply.
                    if(user.getContent().getVillageId()!=null){
                        MyData.HomeVillageId = user.getContent().getVillageId().toString();
                    }
                }

            }
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                System.out.println("1213123123123");

            }
        });
    }
}
