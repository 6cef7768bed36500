/*
 * Builds and sends the login, logout and device-check requests through MyAsyncClient.doPost, each
 * in a regular-user and an agent form chosen by a boolean. The requestCode constants travel with
 * each request and come back to the callback's onSuccess, where callers switch on them. The url
 * constants are endpoints under Const.SERVER. Logout and device check share one static
 * MyRequestParams, cleared at the start of each call.
 */
package com.android.housingonitoringplatform.home.userRole.user.login.doRepuest;

import android.app.Activity;
import android.os.Build;

import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyRequestParams;
import com.android.housingonitoringplatform.home.Utils.interfaceEncryption.SecurityUtil;
import com.loopj.android.http.RequestParams;

/**
 *  类描述：登录的业务请求类
 *
 */
public class DoLoginRequest {
    /**
     * Each pair is user then agent; doLogin, doLoginOut and doCheckDevice pick one member of a
     * pair by their boolean flag.
     */
    public interface requestCode{
        //登录
        int doLogin = 100;
        int doLoginAginte = 101;

        //登出
        int doLoginOut = 102;
        int doLoginOutAgint= 103;

        //验证安卓序列号，看看是不是登录同一个设备
        int checkDevice = 104;
        int checkDeviceAgent = 105;



    }

    public interface url{

        String domain = Const.SERVER+"/";

        String login = domain + "append/common/logon";
        String loginAgent = domain + "agent_app/login";
        String loginOutAgent = domain+"agent_app/exist";
        String loginOut = domain+"append/common/exist";
        String checkDevice = domain+"append/common/check_captcha";
        String checkDeviceAgent = domain+"agent_app/check_captcha";
    }

    /**
     * Shared by every call to doLoginOut and doCheckDevice; each call clears it first so fields
     * from an earlier request are not sent again.
     */
    private static MyRequestParams myRequestParams = new MyRequestParams();

    /**
     * 登录
     * @param name
     * @param pwd
     * @param isAgen 中介与普通用户接口不一样，需要统一
     * @param callBack
     */
    public static void  doLogin(String name,String pwd,boolean isAgen,MyAsyncClient.callBackListener callBack){
        RequestParams rp = new RequestParams();
        // If SecurityUtil.encrypt throws, the stack trace is printed, the remaining fields in this
        // block are skipped, and the request is still sent with whatever was added.
        try {
            rp.put("mobilephone", SecurityUtil.encrypt(name));
            rp.put("password", SecurityUtil.encrypt(pwd));
            rp.put("deviceId", SecurityUtil.encrypt(Build.SERIAL));
        } catch (Exception e) {
            e.printStackTrace();
        }
        //登录接口加密一下用户名密码的格式
        rp.put("flagEncrypt",1);
        if(isAgen){
            MyAsyncClient.doPost(url.loginAgent,rp,requestCode.doLoginAginte,callBack);
        }else{
            MyAsyncClient.doPost(url.login,rp,requestCode.doLogin,callBack);
        }
    }


    /**
     * 登出
     * @param context
     * @param isAgen
     * @param callBack
     */
    public static void  doLoginOut(Activity context, boolean isAgen, MyAsyncClient.callBackListener callBack){
        // No fields are put after clearing, so the posted params come only from getParams(true,
        // context).
        myRequestParams.clear();
        if(isAgen){
            MyAsyncClient.doPost(url.loginOutAgent, myRequestParams.getParams(true,context),requestCode.doLoginOutAgint,callBack);
        }else{
            MyAsyncClient.doPost(url.loginOut, myRequestParams.getParams(true,context),requestCode.doLoginOut,callBack);
        }
    }



    /**
     * 校验序列号
     * @param context
     * @param mobilephone
     * @param deviceId
     * @param captcha
     * @param isAgen
     * @param callBack
     */
    public static void doCheckDevice(Activity context,String mobilephone,String deviceId,String captcha,boolean isAgen,MyAsyncClient.callBackListener callBack){
        myRequestParams.clear();
        myRequestParams.put("mobilephone", mobilephone);
        myRequestParams.put("deviceId", deviceId);
        myRequestParams.put("captcha", captcha);
        // Phone, device id and captcha go through getSecurityParams rather than being encrypted
        // one by one as in doLogin.
        if(isAgen){
            MyAsyncClient.doPost(url.checkDeviceAgent,myRequestParams.getSecurityParams(false,context),requestCode.checkDeviceAgent,callBack);
        }else{
            MyAsyncClient.doPost(url.checkDevice,myRequestParams.getSecurityParams(false,context),requestCode.checkDevice,callBack);
        }


    }



}
