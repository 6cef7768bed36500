/*
 * Builds and posts the housekeeping service requests. Each static method clears the one shared
 * mRequestParams and fills it. It then hands the params to MyAsyncClient.doPost with a URL from
 * url and a code from reqeustCode, and the callback uses that code to tell the responses apart.
 * Because both methods share the params object, its contents hold only until the next call to
 * either method.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.HouseKeeping.doRequest;

import android.app.Activity;

import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyRequestParams;

/**
 * Describe:家政服务请求类
 */

public class DoHouseKeepingRequest {

    public static MyRequestParams mRequestParams = new MyRequestParams();

    public interface url{
        String domain = Const.SERVER + "/";
        //家政服务列表
        String houseKeepingList = domain + "append/userhousekeeping/list";
        //获取换服务人员原因
        String getChangeWorkerReason = domain + "append/userhousekeeping/getChangeWorkerReason";
    }

    //请求码
    public interface reqeustCode{
        int doHouseKeepingList = 0;//家政服务列表
        int doGetChangeWorkerReason = 100;//获取换服务人员原因
    }

    /**
     * 家政服务列表，status为-1时不传状态
     */
    public static void doHouseKeepingList(Activity act, int status, int page, MyAsyncClient.callBackListener callBack){
        mRequestParams.clear();
        // A status of -1 leaves out the statu key, so only page is sent. For example, status 2
        // sends statu=2 and page, while -1 sends page alone.
        if(-1 != status){//-1为全部
            mRequestParams.put("statu", status);
        }
        mRequestParams.put("page", page);
        MyAsyncClient.doPost(url.houseKeepingList, mRequestParams.getParams(true,act), reqeustCode.doHouseKeepingList, callBack);
    }

    public static void doGetChangeWorkerReason(Activity act, MyAsyncClient.callBackListener callBack){
        mRequestParams.clear();
        MyAsyncClient.doPost(url.getChangeWorkerReason, mRequestParams.getParams(true,act), reqeustCode.doGetChangeWorkerReason, callBack);
    }
}
