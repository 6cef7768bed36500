/*
 * Builds and sends POST requests for rental, second-hand and new-house data; each method pairs an
 * endpoint from url with an integer tag and hands both, plus the caller's callback, to
 * MyAsyncClient.doPost. The condition lookups send no parameters. The list and detail methods
 * share one static MyRequestParams: each clears it, fills it, and converts it with getParams or
 * getSecurityParams before posting. That order matters because a call that skipped the clear would
 * carry keys left over from the previous request.
 */
package com.android.housingonitoringplatform.home.userRole.user.HousePurchasing.doRequest;

import android.app.Activity;
import android.text.TextUtils;

import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyRequestParams;
import com.android.housingonitoringplatform.home.Utils.SharedPreUtil;

public class DoHousePurchasingRequest {

    /**
     * Shared by every list and detail method below, so its contents always describe whichever
     * request was built most recently.
     */
    private static MyRequestParams myRequestParams=new MyRequestParams();

    /** URL */
    public  interface url {
        /**
         * Every endpoint below is this prefix plus a path, so changing Const.SERVER moves all of
         * them together.
         */
        String domain = Const.SERVER + "/";

        String RENTALHOUSE_SELECTCONDITION = domain + "append/rentalhouse/selectcondition";

        String SECONDARYHOUSE_SELECTCONDITION = domain + "append/secondhandhouse/selectcondition";

        String SELL_HOUSE_PAGE = domain + "append/secondhandhouse/secondhandhouselist";

        String RENT_HOUSE_PAGE = domain + "append/rentalhouse/rentalhouselist";

        String newHouseCondition=domain+"append/newhouse/selectcondition";

        String newHouseList=domain+"append/newhouse/newhouselist";

        String newHouseDetail=domain+"append/newhouse/newhouseinfo";

        String newHouseAriticelList=domain+"append/newhouse/getArticle";

        String newHouseArticeDetail=domain+"append/newhouse/articleInfo";
    }

    /** Request code */
    public  interface requestCode {

        /**
         * Tags 100 to 106 go out with the matching requests; doNewHouseInfoList is 0, and that
         * method passes the literal 0 rather than this constant.
         */
        int doRentHouseSelectCondition = 100;

        int doSecondhandHouseSelectCondition = 101;

        int doRentHouseList = 102;

        int doSecondHouseList = 103;

        int doNewHouseCondition=104;

        int doNewHouseList=105;

        int doNewHouseDetail=106;

        int doNewHouseInfoList=0;
    }

    /**
     * 出租房选择条件
     */
    public static void doRentHouseSelectCondition(MyAsyncClient.callBackListener callBack){

        // Condition lookups use the doPost overload without a params argument, so the body carries
        // nothing from myRequestParams.
        MyAsyncClient.doPost(url.RENTALHOUSE_SELECTCONDITION,requestCode.doRentHouseSelectCondition,callBack);

    }

    /**
     * 二手房选择条件
     */
    public static void doSecondhandHouseSelectCondition(MyAsyncClient.callBackListener callBack){

        MyAsyncClient.doPost(url.SECONDARYHOUSE_SELECTCONDITION,requestCode.doSecondhandHouseSelectCondition,callBack);

    }

    /**
     * 出租房列表
     */
    public static void doRentHouseList(Activity activity,int page,String areaId,String rentPriceCondition,
                                       String houseShape,String key,MyAsyncClient.callBackListener callBack){

        // Clearing first keeps filters from an earlier rent, second-hand or new-house call out of
        // this body.
        myRequestParams.clear();

        // The page is always sent, even 0 or negative; the filters are added only when
        // TextUtils.isEmpty is false, which treats null and "" alike. For example, areaId "" and
        // key "abc" send only page and key.
        myRequestParams.put("page",page);

        if (!TextUtils.isEmpty(areaId))
            myRequestParams.put("areaId",areaId);

        if (!TextUtils.isEmpty(rentPriceCondition))
            myRequestParams.put("rentPriceCondition",rentPriceCondition);

        if (!TextUtils.isEmpty(houseShape))
            myRequestParams.put("houseShape",houseShape);

        if (!TextUtils.isEmpty(key))
            myRequestParams.put("key",key);

        // getParams(false, activity) turns the collected keys into the request body; every
        // getParams and getSecurityParams call in this class passes false.
        MyAsyncClient.doPost(url.RENT_HOUSE_PAGE,myRequestParams.getParams(false,activity),requestCode.doRentHouseList,callBack);

    }

    /**
     * 二手房列表
     */
    public static void doSecondHouseList(Activity activity,int page,String areaId,String sellTotalPayCondition,
                                       String houseShape,String key,MyAsyncClient.callBackListener callBack){

        myRequestParams.clear();

        myRequestParams.put("page",page);

        if (!TextUtils.isEmpty(areaId))
            myRequestParams.put("areaId",areaId);

        // Same pattern as the rent list, except that the price filter travels under
        // sellTotalPayCondition.
        if (!TextUtils.isEmpty(sellTotalPayCondition))
            myRequestParams.put("sellTotalPayCondition",sellTotalPayCondition);

        if (!TextUtils.isEmpty(houseShape))
            myRequestParams.put("houseShape",houseShape);

        if (!TextUtils.isEmpty(key))
            myRequestParams.put("key",key);

        MyAsyncClient.doPost(url.SELL_HOUSE_PAGE,myRequestParams.getParams(false,activity),requestCode.doSecondHouseList,callBack);

    }

    /**
     * 新楼盘条件
     */
    public static void doNewHouseCondition(MyAsyncClient.callBackListener callBack){

        MyAsyncClient.doPost(url.newHouseCondition,requestCode.doNewHouseCondition,callBack);

    }

    /**
     * 新楼盘列表
     */
    public static void doNewHouseList(Activity activity,int page,String areaId,String averagePriceCondition,String sellState,String name,MyAsyncClient.callBackListener callBack){

        // Unlike the other list methods, the page is not stored as a key; it goes to
        // getSecurityParams together with 15.
        myRequestParams.clear();

        // The stored location is sent unconditionally, whatever SharedPreUtil returns for this
        // activity.
        myRequestParams.put("latitude", SharedPreUtil.getLatitude(activity));

        myRequestParams.put("longitude", SharedPreUtil.getLongitude(activity));

        if (!TextUtils.isEmpty(areaId))
            myRequestParams.put("areaId",areaId);

        if (!TextUtils.isEmpty(averagePriceCondition))
            myRequestParams.put("averagePriceCondition",averagePriceCondition);

        if (!TextUtils.isEmpty(sellState))
            myRequestParams.put("sellState",sellState);

        if (!TextUtils.isEmpty(name))
            myRequestParams.put("name",name);

        MyAsyncClient.doPost(url.newHouseList,myRequestParams.getSecurityParams(false,activity,page,15),requestCode.doNewHouseList,callBack);

    }

    /**
     * 新楼盘详情
     */
    public static void doNewHouseDetail(Activity activity,String id,MyAsyncClient.callBackListener callBack){

        myRequestParams.clear();

        // The id is put without an emptiness check, unlike the optional list filters.
        myRequestParams.put("id",id);

        MyAsyncClient.doPost(url.newHouseDetail,myRequestParams.getSecurityParams(false,activity),requestCode.doNewHouseDetail,callBack);

    }

    /**
     * 新楼盘资讯列表
     */
    public static void doNewHouseInfoList(Activity activity,int page,String villageId,MyAsyncClient.callBackListener callBack){

        myRequestParams.clear();

        // villageId is put unconditionally; the page again goes to getSecurityParams with 15.
        myRequestParams.put("villageId",villageId);

        MyAsyncClient.doPost(url.newHouseAriticelList,myRequestParams.getSecurityParams(false,activity,page,15),0,callBack);

    }

}
