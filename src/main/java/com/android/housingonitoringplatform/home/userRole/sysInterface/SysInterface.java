/*
 * Sends add-to-favourites and remove-from-favourites posts through MyAsyncClient, each tagged with
 * its own request code so one callback can tell the replies apart. Both methods build their body
 * in one shared static MyRequestParams and clear it first, so each call overwrites whatever the
 * previous call put there.
 */
package com.android.housingonitoringplatform.home.userRole.sysInterface;

import android.app.Activity;

import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyRequestParams;

public class SysInterface {

    /***通用******************************************/

    /**
     * 添加收藏
     * @param activity
     * @param collectionContentId
     * @param collectionType
     * @param mCallback
     */
    public static void doCollect(Activity activity,String collectionContentId,int collectionType,MyAsyncClient.callBackListener mCallback){
        // Clearing is needed because mParams is shared; without it, a collectionType left by
        // doCollect would be sent along with a later cancel.
        mParams.clear();
        mParams.put("collectionContentId",collectionContentId);
        mParams.put("collectionType",collectionType);
        MyAsyncClient.doPost(url.collect,mParams.getParams(true,activity),requestCode.doCollect,mCallback);
    }


    /**
     * 取消收藏
     * @param activity
     * @param collectionContentId
     * @param mCallback
     */
    public static void doCancelCollect(Activity activity,String collectionContentId,MyAsyncClient.callBackListener mCallback){
        mParams.clear();
        mParams.put("collectionContentId",collectionContentId);
        MyAsyncClient.doPost(url.cancelCollect,mParams.getParams(true,activity),requestCode.doCancelCollect,mCallback);
    }


    /**
     * Values to pass as collectionType in doCollect.
     */
    public interface COLLECT_TYPE{
        int SECONED_HOUSE = 1;//二手房
        int RENT_HOUSE = 2;//租房
        int ARTICLE = 3;    //文章
        int SERVICE = 4;    //服务
    }

    /**
     * Passed to MyAsyncClient as the request code and handed back to the callback's onSuccess.
     */
    public interface requestCode{
        int doCollect= 1000;
        int doCancelCollect= 10001;
    }

    private static MyRequestParams mParams=new MyRequestParams();

    interface url{
        /**
         * Each endpoint is the server root from Const.SERVER, followed by a slash and the path.
         */
        String domain= Const.SERVER+"/";
        String collect = domain +"append/personal/addcollection";
        String cancelCollect= domain +"append/personal/deletecollection0";
    }
}
