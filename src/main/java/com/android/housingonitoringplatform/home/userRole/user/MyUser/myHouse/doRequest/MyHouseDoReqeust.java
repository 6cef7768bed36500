/*
 * Builds and sends the POST requests behind the house screens. These cover the village, building,
 * unit and door lookups; binding and unbinding of owners, family members and tenants; permissions;
 * details and lists; and claim applications. Most methods clear one static VolleyParams, put their
 * fields, and post through VolleyUtils on one static queue. Each post carries a requestCode
 * constant so a shared callback can tell replies apart. Since the parameter object is shared, a
 * request carries only what was put between its own clear() and its doPost. doGetFileBlob instead
 * builds its own MyRequestParams and posts through MyAsyncClient.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.doRequest;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.MyApplication;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyRequestParams;
import com.android.housingonitoringplatform.home.Utils.VolleyParams;
import com.android.housingonitoringplatform.home.Utils.VolleyUtils;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class MyHouseDoReqeust {
    /**
     * One instance is shared by every Volley-based method. Each of them calls clear() first so
     * keys left by the previous request are not sent again.
     */
    private static VolleyParams myRequestParams = new VolleyParams();
    /**
     * Created once, when the class is first initialized, from MyApplication.self. That field must
     * therefore be set before any method here is first used.
     */
    private static RequestQueue mRequestQueue = Volley.newRequestQueue(MyApplication.self.getApplicationContext());

    /**
     * Codes handed to doPost and back to the callback; interface fields are implicitly static and
     * final. Values 90 to 94 are the lookups and 100 to 118 the other calls.
     */
    public interface requestCode {
        /**
         * Shared by both paged lists, doHouseClaimsList and doBindRecordeList, so a callback
         * cannot tell those two replies apart by code alone.
         */
        public final int defaultPageList = 0;
        public final int doSearchVillageByOwnerName = 90;
        public final int doSearchBuildNoByOnwerNameAndVillage = 91;
        public final int doSearchUnitNoByOnwerNameAndVillageAndBuidNo = 92;
        public final int doSearchDoorNoByOnwerNameAndVillageAndBuidNoAndUnitNo = 93;
        public final int doSearchVillageByKey = 94;
        public final int doHousePermission = 100;
        public final int doUpdateHousePermisson = 101;
        public final int doHouseDetail = 102;
        public final int doTenanCheckHouseCanBind = 103;
        public final int doTenantCheckAndBind = 104;
        public final int doUnBindHouse = 105;
        public final int doOwnerCheckAndBind = 106;
        public final int doHouseList = 107;
        public final int doBindRelationShip = 108;
        public final int doOwnerUnBindFamilyOrTenantHouse = 109;
        public final int doOwnerBindForTenant = 110;
        public final int doUnBindFamilysList = 111;
        public final int doAddFamily = 112;
        public final int doOwnerBindForFamily = 113;
        public final int doOwnerComfirmTenantBindHouse = 114;
        public final int doHouseClaimsDetail = 115;
        public final int doHouseClaims = 116;
        public final int doHouseClamisStatus = 117;
        public final int doGetFileBlob = 118;
    }

    /**
     * Every endpoint is Const.SERVER followed by "/" and a path, computed once when the interface
     * is initialized. For example, houseList resolves to Const.SERVER + "/append/userhouse/list".
     */
    public interface url {
        public static final String domain = Const.SERVER + "/";
        public static final String searchVillageByOwnerName = domain + "append/home/getVillageNameByUserName";//根据身份人查询小区
        public static final String searchVillageByKey = domain + "append/uservillage/selectByKey";//根据关键字模糊查询小区名称
        public static final String searchBuildNoByOnwerNameAndVillage = domain + "append/home/getBuildNumberByUserNameVillageName";//根据小区名称查询楼宇号
        public static final String searchUnitNoByOnwerNameAndVillageAndBuidNo = domain + "append/home/getUnitNumberByUserNameVillageNameBuildNumber";//根据身份人、小区名称、楼宇号查询单元号
        public static final String searchDoorNoByOnwerNameAndVillageAndBuidNoAndUnitNo = domain + "append/home/getDoorNumberByUserNameVillageNameBuildNumberUnitNumber";//根据身份人、小区名称、楼宇号、单元号查询房号

        public static final String houseDetail = domain + "append/userhouse/detail";//查看房源详情
        public static final String getHousePermission = domain + "append/userhouse/getPermission";//获取权限
        public static final String updateHousePermission = domain + "append/userhouse/setUpPermission";//修改权限
        public static final String tenanCheckHouseCanBind = domain + "append/renthome/checkHouseRentBind";//租客验证房源是否可以绑定
        public static final String tenantCheckAndBind = domain + "append/renthome/check_captcha";//租客验证码验证且绑定

        public static final String unBinddHouse = domain+"append/home/unBindHouse";//解除绑定（业主和租户）
        public static final String bindRelationship = domain+"append/userhouse/getBindRelation";//获取身份关系（业主和租户）
        public static final String ownerCheckAndBind = domain + "append/home/check_captcha";//业主验证码验证且绑定
        public static final String bindRecorde = domain + "append/userhouse/bindRecordList";//绑定记录列表
        public static final String houseList = domain + "append/userhouse/list";//住户拥有房源列表


        public static final String ownerUnBindFamilyOrTenantHouse = domain+"append/home/yzUnBindHouse";//家庭成员解除与业主绑定(业主)
        public static final String getUnBindFamilysList = domain + "append/userhouse/getUnBindFamilysByHouseId";//获取未绑定的家庭成员列表(业主)
        public static final String ownerBindForTenant = domain +"append/userhouse/addBindForRent";//绑定(业主)
        public static final String addFamily  =domain +"append/userfamily/save";//家庭成员保存(业主)
        public static final String ownerBindForFamily = domain+"append/userhouse/addBindForFamily";//为家庭成员绑定房源(业主)
        public static final String ownerComfirmTenantBindHouse = domain+"append/userhouse/setUpRentBindAffirm";//租客绑定房源业主确认
        public static final String houseClaimsDetail  =domain +"append/house_complaint/info";//我的受理——受理确认
        /**
         * Has no requestCode of its own; doHouseClaimsList posts it with defaultPageList.
         */
        public static final String houseClaimsList    =domain +"append/house_complaint/list";//申请受理查询
        public static final String houseClaims        =domain +"append/house_complaint/save";//受理申请
        public static final String houseClamisStatus   =domain +"append/house_complaint/getStatus";//受理申请状态
        public static final String getFileBlob         =domain +"append/common/getFileBlob";
    }


    /*获取文件流*/
    public static void doGetFileBlob(Activity context, String id, int requestCode, MyAsyncClient.callBackListener callBack) {
        // A fresh parameter object is used here, so this call does not touch the shared
        // myRequestParams. Inside this method the int parameter named requestCode hides the nested
        // interface of the same name, so the caller's code is sent, not doGetFileBlob.
        MyRequestParams params = new MyRequestParams();
        params.put("id", id);
        MyAsyncClient.doPost(url.getFileBlob, params.getSecurityParams(true, context),requestCode, callBack);
    }


    /*申请状态查询*/
    public static void doHouseClamisStatus(final Context context, VolleyUtils.requestCallBack callBack) {
        // No fields are put; the request carries only what getParams(true) adds.
        myRequestParams.clear();
        VolleyUtils.doPost(context, mRequestQueue, url.houseClamisStatus, myRequestParams.getParams(true),requestCode.doHouseClamisStatus, callBack);
    }

    /*受理申请*/
    public static void doHouseClaims(final Context context, String name,String mobilephone, String villageName
            , String buildNumber, String unitNumber, String doorNumber,String content,String houseCertificate
            ,String otherMaterial, VolleyUtils.requestCallBack callBack) {
        myRequestParams.clear();
        myRequestParams.putSecurity("name",name);
        // TextUtils.isEmpty is true for both null and "", so an absent phone number is left out of
        // the request instead of being sent empty.
        if(!TextUtils.isEmpty(mobilephone))
            myRequestParams.putSecurity("mobilephone",mobilephone);
        // The village, build, unit, door, content and certificate fields are put whatever their
        // value; only the phone number and otherMaterial are optional.
        myRequestParams.putSecurity("villageName",villageName);
        myRequestParams.putSecurity("buildNumber",buildNumber);
        myRequestParams.putSecurity("unitNumber",unitNumber);
        myRequestParams.putSecurity("doorNumber",doorNumber);
        myRequestParams.putSecurity("content",content);
        myRequestParams.putSecurity("houseCertificate",houseCertificate);
        if(!TextUtils.isEmpty(otherMaterial))
            myRequestParams.putSecurity("otherMaterial",otherMaterial);
        VolleyUtils.doPost(context, mRequestQueue, url.houseClaims, myRequestParams.getParams(true),requestCode.doHouseClaims, callBack);
    }

    /*申请列表查询*/
    public static void doHouseClaimsList(final Context context, int page, String houseNumber, VolleyUtils.requestCallBack callBack) {
        myRequestParams.clear();
        // Without a house number the list is not filtered by that key.
        if(!TextUtils.isEmpty(houseNumber))
            myRequestParams.putSecurity("houseNumber",houseNumber);
        // The page number goes into getParams rather than being put as a field, which is how both
        // paged lists here pass it.
        VolleyUtils.doPost(context, mRequestQueue, url.houseClaimsList, myRequestParams.getParams(true,page),requestCode.defaultPageList, callBack);
    }

    /*申请详情查询*/
    public static void doHouseClaimsDetail(final Context context, String id, VolleyUtils.requestCallBack callBack) {
        myRequestParams.clear();
        myRequestParams.putSecurity("id",id);
        VolleyUtils.doPost(context, mRequestQueue, url.houseClaimsDetail, myRequestParams.getParams(true),requestCode.doHouseClaimsDetail, callBack);
    }

    /*根据身份人查询小区*/
    public static void doSearchVillageByOwnerName(final Context context, String userName,int flagYz, VolleyUtils.requestCallBack callBack) {
        // userName is always sent here, unlike the three narrower lookups below, where it is
        // optional.
        myRequestParams.clear();
        myRequestParams.put("userName", userName);
        // -1 means "not given" and drops the key. Any other value goes as text, so flagYz 1 is
        // sent as "1".
        if(-1!=flagYz)
            myRequestParams.put("flagYz", flagYz+"");
        VolleyUtils.doPost(context, mRequestQueue, url.searchVillageByOwnerName, myRequestParams.getParams(true), requestCode.doSearchVillageByOwnerName, callBack);
    }

    /*模糊查询小区*/
    public static void doSearchVillageByKey(final Context context, String key, VolleyUtils.requestCallBack callBack) {
        myRequestParams.clear();
        myRequestParams.put("key", key);
        VolleyUtils.doPost(context, mRequestQueue, url.searchVillageByKey, myRequestParams.getParams(true), requestCode.doSearchVillageByKey, callBack);
    }

    /*根据小区名称查询楼宇号*/
    public static void doSearchBuildNoByOnwerNameAndVillage(final Context context, String userName,String villageName
            ,int flagYz,int flagFliterBoundHouse, VolleyUtils.requestCallBack callBack) {
        // The lookups narrow step by step: this one adds the village, the next adds buildNumber,
        // and the last adds unitNumber. Each requires every field of the step before it.
        myRequestParams.clear();
        if(!TextUtils.isEmpty(userName))
            myRequestParams.put("userName", userName);
        myRequestParams.put("villageName", villageName);
        if(-1!=flagYz)
            myRequestParams.put("flagYz", flagYz+"");
        // flagFliterBoundHouse follows the same rule as flagYz: -1 leaves it out, and any other
        // number is sent as text.
        if(-1!=flagFliterBoundHouse)
            myRequestParams.put("flagFliterBoundHouse", flagFliterBoundHouse+"");
        VolleyUtils.doPost(context, mRequestQueue, url.searchBuildNoByOnwerNameAndVillage, myRequestParams.getParams(true), requestCode.doSearchBuildNoByOnwerNameAndVillage, callBack);
    }

    /*根据身份人、小区名称、楼宇号查询单元号*/
    public static void doSearchUnitNoByOnwerNameAndVillageAndBuidNo(final Context context, String userName,String villageName
            ,String buildNumber,int flagYz,int flagFliterBoundHouse, VolleyUtils.requestCallBack callBack) {
        myRequestParams.clear();
        if(!TextUtils.isEmpty(userName))
            myRequestParams.put("userName", userName);
        myRequestParams.put("villageName", villageName);
        myRequestParams.put("buildNumber", buildNumber);
        if(-1!=flagYz)
            myRequestParams.put("flagYz", flagYz+"");
        // Despite its indentation, the next line is still governed by this if, so the key is put
        // only when the flag is not -1.
        if(-1!=flagFliterBoundHouse)
        myRequestParams.put("flagFliterBoundHouse", flagFliterBoundHouse+"");
        VolleyUtils.doPost(context, mRequestQueue, url.searchUnitNoByOnwerNameAndVillageAndBuidNo, myRequestParams.getParams(true), requestCode.doSearchUnitNoByOnwerNameAndVillageAndBuidNo, callBack);
    }

    /*根据身份人、小区名称、楼宇号、单元号查询房号*/
    public static void doSearchDoorNoByOnwerNameAndVillageAndBuidNoAndUnitNo(final Context context, String userName,String villageName
            ,String buildNumber,String unitNumber,int flagYz,int flagFliterBoundHouse, VolleyUtils.requestCallBack callBack) {
        myRequestParams.clear();
        if(!TextUtils.isEmpty(userName))
            myRequestParams.put("userName", userName);
        myRequestParams.put("villageName", villageName);
        myRequestParams.put("buildNumber", buildNumber);
        myRequestParams.put("unitNumber", unitNumber);
        if(-1!=flagYz)
            myRequestParams.put("flagYz", flagYz+"");
        if(-1!=flagFliterBoundHouse)
            myRequestParams.put("flagFliterBoundHouse", flagFliterBoundHouse+"");
        VolleyUtils.doPost(context, mRequestQueue, url.searchDoorNoByOnwerNameAndVillageAndBuidNoAndUnitNo, myRequestParams.getParams(true), requestCode.doSearchDoorNoByOnwerNameAndVillageAndBuidNoAndUnitNo, callBack);
    }

    /*获取权限*/
    public static void doHousePermission(final Context context, String id, VolleyUtils.requestCallBack callBack) {
        myRequestParams.clear();
        // Unlike the lookups, which use put, the house id here goes in through putSecurity.
        myRequestParams.putSecurity("id", id);
        VolleyUtils.doPost(context, mRequestQueue, url.getHousePermission, myRequestParams.getParams(true), requestCode.doHousePermission, callBack);
    }

    /*修改权限*/
    public static void doUpdateHousePermisson(final Context context, String id, String flagAffirm, VolleyUtils.requestCallBack callBack) {
        myRequestParams.clear();
        // flagAffirm is passed through as the caller's string, with no conversion or check here.
        myRequestParams.putSecurity("id", id);
        myRequestParams.putSecurity("flagAffirm", flagAffirm);
        VolleyUtils.doPost(context, mRequestQueue, url.updateHousePermission, myRequestParams.getParams(true), requestCode.doUpdateHousePermisson, callBack);
    }

    /*查询房源详情*/
    public static void doHouseDetail(final Context context, String id, VolleyUtils.requestCallBack callBack) {
        myRequestParams.clear();
        myRequestParams.putSecurity("id", id);
        VolleyUtils.doPost(context, mRequestQueue, url.houseDetail, myRequestParams.getParams(true), requestCode.doHouseDetail, callBack);
    }

    /*租客验证房源是否可以绑定*/
    public static void doTenanCheckHouseCanBind(final Context context, String villageName, String buildNumber, String unitNumber, String doorNumber, VolleyUtils.requestCallBack callBack) {
        myRequestParams.clear();
        // All four address parts are put with no emptiness check, so null or empty values are
        // passed on as given.
        myRequestParams.put("villageName", villageName);
        myRequestParams.put("buildNumber", buildNumber);
        myRequestParams.put("unitNumber", unitNumber);
        myRequestParams.put("doorNumber", doorNumber);
        VolleyUtils.doPost(context, mRequestQueue, url.tenanCheckHouseCanBind, myRequestParams.getParams(true), requestCode.doTenanCheckHouseCanBind, callBack);
    }

    /*租客验证码验证且绑定*/
    public static void doTenantCheckAndBind(final Context context, String captcha, String houseId, VolleyUtils.requestCallBack callBack) {
        myRequestParams.clear();
        // captcha and houseId are sent as given. The device fields that follow come from
        // android.os.Build: SERIAL as deviceId and MODEL as sourceType.
        myRequestParams.put("captcha", captcha);
        myRequestParams.put("houseId", houseId);
        myRequestParams.put("deviceId", android.os.Build.SERIAL);
        myRequestParams.put("sourceType", android.os.Build.MODEL);
        VolleyUtils.doPost(context, mRequestQueue, url.tenantCheckAndBind, myRequestParams.getParams(true), requestCode.doTenantCheckAndBind, callBack);
    }

    /*业主租客解除绑定*/
    public static void doUnBindHouse(final Context context, String houseId, VolleyUtils.requestCallBack callBack) {
        myRequestParams.clear();
        // Only the house id and the two device fields are sent. The other unbind call,
        // doOwnerUnBindFamilyOrTenantHouse, also needs the userId of the person being removed.
        myRequestParams.put("houseId", houseId);
        myRequestParams.put("deviceId", android.os.Build.SERIAL);
        myRequestParams.put("sourceType", android.os.Build.MODEL);
        VolleyUtils.doPost(context, mRequestQueue, url.unBinddHouse, myRequestParams.getParams(true), requestCode.doUnBindHouse, callBack);
    }

    /*业主验证码验证且绑定（不发送请求）*/
    public static void doOwnerCheckAndBind(final Context context, String captcha, String houseId, String mobilephone, String flagFamily,String userName, VolleyUtils.requestCallBack callBack) {
    }

    /*绑定记录列表*/
    public static void doBindRecordeList(final Context context, String houseId, int page, VolleyUtils.requestCallBack callBack) {
        myRequestParams.clear();
        // The house id selects whose bind records are listed, and the page is passed through
        // getParams as in doHouseClaimsList.
        myRequestParams.putSecurity("houseId", houseId);
        VolleyUtils.doPost(context, mRequestQueue, url.bindRecorde, myRequestParams.getParams(true,page), requestCode.defaultPageList, callBack);
    }

    /*住户拥有房源列表*/
    public static void doHouseList(final Context context, VolleyUtils.requestCallBack callBack) {
        // No fields are put; the request carries only what getParams(true) adds.
        myRequestParams.clear();
        VolleyUtils.doPost(context, mRequestQueue, url.houseList, myRequestParams.getParams(true), requestCode.doHouseList, callBack);
    }

    /*获取身份关系*/
    public static void doBindRelationShip(final Context context,String houseId, VolleyUtils.requestCallBack callBack) {
        myRequestParams.clear();
        // This is the only house-scoped call here that passes houseId through put rather than
        // putSecurity.
        myRequestParams.put("houseId", houseId);
        VolleyUtils.doPost(context, mRequestQueue, url.bindRelationship, myRequestParams.getParams(true), requestCode.doBindRelationShip, callBack);
    }
    /* 解除绑定 家庭成员或者租客(业主) */
    public static void doOwnerUnBindFamilyOrTenantHouse(final Context context, String userId, String houseId, VolleyUtils.requestCallBack callBack) {
        myRequestParams.clear();
        // userId names the family member or tenant being removed, and houseId names the house;
        // both go in with the device fields.
        myRequestParams.putSecurity("userId", userId);
        myRequestParams.putSecurity("houseId", houseId);
        myRequestParams.putSecurity("deviceId", android.os.Build.SERIAL);
        myRequestParams.putSecurity("sourceType", android.os.Build.MODEL);
        VolleyUtils.doPost(context, mRequestQueue, url.ownerUnBindFamilyOrTenantHouse, myRequestParams.getParams(true), requestCode.doOwnerUnBindFamilyOrTenantHouse, callBack);
    }

    /*绑定（业主）*/
    public static void doOwnerBindForTenant(final Context context, String houseId, String name, String mobilephone, VolleyUtils.requestCallBack callBack) {
        myRequestParams.clear();
        // The tenant is identified by name and mobile phone, not by an id, together with the house
        // and the device fields.
        myRequestParams.putSecurity("name",name);
        myRequestParams.putSecurity("mobilephone", mobilephone);
        myRequestParams.putSecurity("houseId", houseId);
        myRequestParams.putSecurity("deviceId", android.os.Build.SERIAL);
        myRequestParams.putSecurity("sourceType", android.os.Build.MODEL);
        VolleyUtils.doPost(context, mRequestQueue, url.ownerBindForTenant, myRequestParams.getParams(true), requestCode.doOwnerBindForTenant, callBack);
    }

    /*获取没有绑定(指定的)的家庭成员*/
    public static void doUnBindFamilysList(final Context context, String houseId, VolleyUtils.requestCallBack callBack) {
        myRequestParams.clear();
        // Only the house id is sent, so the list is scoped to that one house.
        myRequestParams.putSecurity("houseId", houseId);
        VolleyUtils.doPost(context, mRequestQueue, url.getUnBindFamilysList, myRequestParams.getParams(true), requestCode.doUnBindFamilysList, callBack);
    }

    /*家庭成员保存*/
    public static void doAddFamily(final Context context, String familyName, String mobilephone, VolleyUtils.requestCallBack callBack) {
        myRequestParams.clear();
        // No houseId is sent, so saving a member does not bind them. Binding is a separate call,
        // doOwnerBindForFamily, which takes a member id together with a houseId.
        myRequestParams.put("familyName",familyName);
        myRequestParams.put("mobilephone",mobilephone);
        VolleyUtils.doPost(context, mRequestQueue, url.addFamily, myRequestParams.getParams(true), requestCode.doAddFamily, callBack);
    }

    /*为家庭成员绑定*/
    public static void doOwnerBindForFamily(final Context context, String id, String houseId, VolleyUtils.requestCallBack callBack) {
        myRequestParams.clear();
        // The member id and houseId go in through putSecurity, followed by the device serial and
        // model.
        myRequestParams.putSecurity("houseId",houseId);
        myRequestParams.putSecurity("id",id);
        myRequestParams.putSecurity("deviceId", android.os.Build.SERIAL);
        myRequestParams.putSecurity("sourceType", android.os.Build.MODEL);
        VolleyUtils.doPost(context, mRequestQueue, url.ownerBindForFamily, myRequestParams.getParams(true), requestCode.doOwnerBindForFamily, callBack);
    }

    /*间租绑定业主确认*/
    public static void doOwnerComfirmTenantBindHouse(final Context context, String id, String flagAffirm, VolleyUtils.requestCallBack callBack) {
        myRequestParams.clear();
        // Sends the same two fields as doUpdateHousePermisson, but to the rent-bind confirmation
        // endpoint and under its own requestCode, 114.
        myRequestParams.putSecurity("id", id);
        myRequestParams.putSecurity("flagAffirm", flagAffirm);
        VolleyUtils.doPost(context, mRequestQueue, url.ownerComfirmTenantBindHouse, myRequestParams.getParams(true), requestCode.doOwnerComfirmTenantBindHouse, callBack);
    }
}
