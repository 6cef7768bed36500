/*
 * Builds and sends the user-side repair, service-booking and address requests. Each static method
 * fills one shared MyRequestParams object with form fields and asks it for a parameter set. It
 * then hands that set, an endpoint from the nested url table and a code from requestCode to
 * MyAsyncClient.doPost, so results reach the caller's callBackListener instead of being returned.
 * The shared params object is the only state, so every method that uses it calls clear() before
 * adding its own keys. List calls pass a page number with a fixed or caller-given page size and
 * report under DEFAULT_LIST, while most single-item calls report under their own code.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.doRequest;

import android.app.Activity;
import android.text.TextUtils;

import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.MyRequestParams;
import com.android.housingonitoringplatform.home.Utils.SharedPreUtil;

public class DoRepairRequest {

  /**
   * One instance is reused by every method below, and keys stay in it until the next clear(). Each
   * method must therefore clear before its first put, or fields from the previous request, such as
   * a stale status or key filter, would be sent along with the new one.
   */
  private static MyRequestParams mRequestParams = new MyRequestParams();

  //判断服务时间是否可预约
  public static void doCanOrder(Activity activity, String id,
      MyAsyncClient.callBackListener callBack) {
    mRequestParams.clear();
    mRequestParams.put("id", id);
    // The first argument to getSecurityParams is true for actions on the user's own orders and
    // addresses and false for catalogue lookups such as service lists and categories. For detail
    // and list pages that serve both cases, it is derived from whether MyData.sessionId is
    // non-empty.
    MyAsyncClient.doPost(url.canOrder,
        mRequestParams.getSecurityParams(true, activity),
        requestCode.doCanOrder,
        callBack);
  }

  //室内维修催单
  public static void doIndoorRemainder(Activity activity, String id,
      MyAsyncClient.callBackListener callBack) {
    mRequestParams.clear();
    mRequestParams.put("id", id);
    MyAsyncClient.doPost(url.indoorRemainder,
        mRequestParams.getSecurityParams(true, activity),
        requestCode.doIndoorRemainder,
        callBack);
  }

  //取消室内维修申请
  public static void doCancelIndoorRepair(Activity activity, String id,
      MyAsyncClient.callBackListener callBack) {
    mRequestParams.clear();
    mRequestParams.put("id", id);
    MyAsyncClient.doPost(url.cancelIndoorRepair,
        mRequestParams.getSecurityParams(true, activity),
        requestCode.doCancelIndoorRepair,
        callBack);
  }

  //我的室内维修详情
  public static void doMyIndoorRepairDetail(Activity activity, String id,
      MyAsyncClient.callBackListener callBack) {
    mRequestParams.clear();
    mRequestParams.put("id", id);
    MyAsyncClient.doPost(url.myIndoorRepairDetail,
        mRequestParams.getSecurityParams(true, activity),
        requestCode.doMyIndoorRepairDetail,
        callBack);
  }

  //我的室内维修列表
  public static void doMyIndoorRepairList(Activity activity, int page, int status, String key,
      MyAsyncClient.callBackListener callBack) {
    mRequestParams.clear();
    // -1 is the "no filter" value: the status key is left out entirely rather than sent. For
    // example, status 2 sends status=2, while -1 sends no status field at all.
    if (-1 != status) {
      mRequestParams.put("status", status);
    }
    // TextUtils.isEmpty treats null and "" alike, so either one leaves the key out of the request.
    if (!TextUtils.isEmpty(key)) {
      mRequestParams.put("key", key);
    }
    // The page number goes to getSecurityParams together with a fixed page size of 15 rather than
    // through put. The result is reported under the shared DEFAULT_LIST code.
    MyAsyncClient.doPost(url.myIndoorRepairList,
        mRequestParams.getSecurityParams(true, activity, page, 15),
        requestCode.DEFAULT_LIST,
        callBack);
  }

  //返回我的室内维修相关数量
  public static void doMyRepairCount(Activity activity, MyAsyncClient.callBackListener callBack) {
    mRequestParams.clear();
    // No fields are added, so after clear() only what getParams itself supplies is sent. This call
    // and the address list use getParams rather than getSecurityParams.
    MyAsyncClient.doPost(url.myRepairCount,
        mRequestParams.getParams(true, activity),
        requestCode.doMyRepairCount,
        callBack);
  }

  //删除地址
  public static void doDeleteAddress(Activity activity, String id,
      MyAsyncClient.callBackListener callBack) {
    mRequestParams.clear();
    mRequestParams.put("id", id);
    MyAsyncClient.doPost(url.deleteAddress,
        mRequestParams.getSecurityParams(true, activity),
        requestCode.doDeleteAddress,
        callBack);
  }

  //设置默认地址
  public static void doSetDefaultAddress(Activity activity, String id,
      MyAsyncClient.callBackListener callBack) {
    mRequestParams.clear();
    mRequestParams.put("id", id);
    MyAsyncClient.doPost(url.setDefaultAddress,
        mRequestParams.getSecurityParams(true, activity),
        requestCode.doSetDefaultAddress,
        callBack);
  }

  //保存地址
  public static void doSaveAddress(Activity activity, String id, String name, String phone,
      String area, String detail, int defaultAddress, MyAsyncClient.callBackListener callBack) {
    mRequestParams.clear();
    // A null or empty id leaves the id key out, so the same save endpoint gets either a request
    // naming an existing address or one carrying no id at all.
    if (!TextUtils.isEmpty(id)) {
      mRequestParams.put("id", id);
    }
    mRequestParams.put("name", name);
    mRequestParams.put("phone", phone);
    mRequestParams.put("area", area);
    mRequestParams.put("detail", detail);
    // defaultAddress is sent as its decimal text, so 1 becomes "1" and 0 becomes "0".
    mRequestParams.put("defaultAddress", "" + defaultAddress);
    MyAsyncClient.doPost(url.saveAddress,
        mRequestParams.getSecurityParams(true, activity),
        requestCode.doSaveAddress,
        callBack);
  }

  //地址列表
  public static void doAddressList(Activity activity, MyAsyncClient.callBackListener callBack) {
    mRequestParams.clear();
    MyAsyncClient.doPost(url.addressList,mRequestParams.getParams(true, activity),
        requestCode.DEFAULT_LIST, callBack);
  }

  //确认预约
  public static void doSaveOrder(Activity activity,String productId,String addressId,
      String serviceDate,String content,String picture,MyAsyncClient.callBackListener callBack){
    mRequestParams.clear();
    // productId, addressId and serviceDate are always put, even when null or empty. content and
    // picture are added only when non-empty.
    mRequestParams.put("productId",productId);
    mRequestParams.put("addressId",addressId);
    mRequestParams.put("serviceDate",serviceDate);
    if (!TextUtils.isEmpty(content)){
      mRequestParams.put("content",content);
    }
    if (!TextUtils.isEmpty(picture)){
      mRequestParams.put("picture",picture);
    }

    MyAsyncClient.doPost(url.saveOrder,
        mRequestParams.getSecurityParams(true, activity),
        requestCode.doSaveOrder,
        callBack);
  }
  //单位详情
  public static void doCompanyDetail(Activity activity,String id,int productType,MyAsyncClient.callBackListener callBack){
    mRequestParams.clear();
    mRequestParams.put("id",id);
    // productType is put as an int here, whereas doServiceList converts it to text before putting
    // it.
    mRequestParams.put("productType", productType);
    MyAsyncClient.doPost(url.companyDetail,
        mRequestParams.getSecurityParams(false, activity),
        requestCode.doCompanyDetail,
        callBack);
  }
  //服务评论列表
  public static void doServiceCommentList(Activity activity, int page,int pagesize,
      String id, String companyId,int productType,MyAsyncClient.callBackListener callBack) {
    mRequestParams.clear();

    // A non-empty id wins, and then companyId and productType are not sent at all. Only when id is
    // null or empty are comments requested by company and product type instead.
    if (!TextUtils.isEmpty(id)){
      mRequestParams.put("id", id);
    }else{
      mRequestParams.put("companyId", companyId);
      mRequestParams.put("productType", productType);
    }

    // Unlike the other list calls, the page size comes from the caller, and the session flag is
    // false.
    MyAsyncClient.doPost(url.serviceCommentList,
        mRequestParams.getSecurityParams(false, activity,page,pagesize),
        requestCode.DEFAULT_LIST,
        callBack);
  }
  //服务详情
  public static void doServiceDetail(Activity activity,String id,MyAsyncClient.callBackListener callBack){
    mRequestParams.clear();
    mRequestParams.put("id",id);
    // True is passed only when MyData.sessionId is non-empty at call time, so the same detail
    // request is built whether or not a session id is held.
    MyAsyncClient.doPost(url.serviceDetail,
        mRequestParams.getSecurityParams(!TextUtils.isEmpty(MyData.sessionId), activity),
        requestCode.doServiceDetail,
        callBack);
  }
  //服务列表
  public static void doServiceList(Activity activity, int page,int productType,int order,
      String pCategoryId,String categoryId, String companyId,String name, MyAsyncClient.callBackListener callBack) {
    mRequestParams.clear();
    // 经纬度
    mRequestParams.put("latitude", SharedPreUtil.getLatitude(activity));
    mRequestParams.put("longitude", SharedPreUtil.getLongitude(activity));
    // 产品类型,1室内服务 2户户通,
    mRequestParams.put("productType", "" + productType);
    // 排序,0综合,1距离,2价格
    mRequestParams.put("order", "" + order);

    // The four text filters are independent: each one is added only when non-empty, so any
    // combination, including none, can be sent.
    if (!TextUtils.isEmpty(pCategoryId)){
      mRequestParams.put("pCategoryId", pCategoryId);
    }
    if (!TextUtils.isEmpty(categoryId)){
      mRequestParams.put("categoryId", categoryId);
    }
    if (!TextUtils.isEmpty(companyId)) {
      mRequestParams.put("companyId", companyId);
    }
    if (!TextUtils.isEmpty(name)) {
      mRequestParams.put("name", name);
    }


    // Responses come back under DEFAULT_LIST, the same code as the other list calls here, so a
    // listener cannot tell two list results apart by code. The overload below takes the code from
    // the caller for that purpose.
    MyAsyncClient.doPost(url.serviceList,
        mRequestParams.getSecurityParams(false, activity,page,15),
        requestCode.DEFAULT_LIST,
        callBack);
  }
  //服务列表
  public static void doServiceList(Activity activity, int page,int productType,int order,
                                   String pCategoryId,String categoryId, String companyId,String name,int requestCode, MyAsyncClient.callBackListener callBack) {
    // Builds exactly the same fields and page size as the overload above. Only the code reported
    // back to the listener differs.
    mRequestParams.clear();
    // 经纬度
    mRequestParams.put("latitude", SharedPreUtil.getLatitude(activity));
    mRequestParams.put("longitude", SharedPreUtil.getLongitude(activity));
    // 产品类型,1室内服务 2户户通,
    mRequestParams.put("productType", "" + productType);
    // 排序,0综合,1距离,2价格
    mRequestParams.put("order", "" + order);

    if (!TextUtils.isEmpty(pCategoryId)){
      mRequestParams.put("pCategoryId", pCategoryId);
    }
    if (!TextUtils.isEmpty(categoryId)){
      mRequestParams.put("categoryId", categoryId);
    }
    if (!TextUtils.isEmpty(companyId)) {
      mRequestParams.put("companyId", companyId);
    }
    if (!TextUtils.isEmpty(name)) {
      mRequestParams.put("name", name);
    }


    // requestCode here is the caller's int parameter, which hides the nested interface of the same
    // name. The interface constants therefore cannot be reached by simple name inside this method.
    MyAsyncClient.doPost(url.serviceList,
            mRequestParams.getSecurityParams(false, activity,page,15),
            requestCode,
            callBack);
  }
  //室内服务二级分类
  public static void doIndoorSeviceChildSort(Activity activity, String id,
      MyAsyncClient.callBackListener callBack) {
    mRequestParams.clear();
    mRequestParams.put("id", id);
    MyAsyncClient.doPost(url.indoorSeviceChildSort,
        mRequestParams.getSecurityParams(false, activity),
        requestCode.doIndoorSeviceChildSort,
        callBack);
  }

  //室内服务分类
  public static void doIndoorServiceSort(Activity activity, int type,
      MyAsyncClient.callBackListener callBack) {
    mRequestParams.clear();
    // //0首页 1 二级分类页
    mRequestParams.put("type", "" + type);
    MyAsyncClient.doPost(url.indoorServiceSort,
        mRequestParams.getSecurityParams(false, activity),
        requestCode.doIndoorServiceSort,
        callBack);
  }

  // 维修首页广告
  public static void doRepiarAdvertise(MyAsyncClient.callBackListener callBack) {
    // Uses a doPost overload that takes no params object, so the shared mRequestParams is neither
    // cleared nor read here, and no activity is needed.
    MyAsyncClient.doPost(url.repiarAdvertise, requestCode.doRepiarAdvertise, callBack);
  }

  // 提交室外维修单(用户通)
  public static void doReleaseOutdoorRepair(Activity activity, String id, String houseId,
                                            String houseNumber, String content, String picture, int flagUrgent, String urgentType,
                                            int flagPublic, MyAsyncClient.callBackListener callBack) {
    mRequestParams.clear();
    // A null or empty id leaves the id key out, in the same way doSaveAddress does.
    if (!TextUtils.isEmpty(id)){
      mRequestParams.put("id", id);
    }
    mRequestParams.put("houseId", houseId);
    mRequestParams.put("houseNumber", houseNumber);
    mRequestParams.put("content", content);
    // position is always sent as "2" by this method, regardless of the arguments.
    mRequestParams.put("position", "2");
    if (!TextUtils.isEmpty(picture)){
      mRequestParams.put("picture", picture);
    }
    // flagUrgent and flagPublic are always sent as text, but urgentType is added only when
    // non-empty. The URL used is the same one that doRepairDetail's endpoint family shares.
    mRequestParams.put("flagUrgent", "" + flagUrgent);
    if (!TextUtils.isEmpty(urgentType)){
      mRequestParams.put("urgentType", urgentType);
    }
    mRequestParams.put("flagPublic", "" + flagPublic);
    // Unlike most calls that change the user's data, this one uses getParams rather than
    // getSecurityParams.
    MyAsyncClient.doPost(url.releaseOutdoorRepair,
        mRequestParams.getParams(true,activity),
        requestCode.doReleaseOutdoorRepair, callBack);
  }

  // 室外维修详情
  public static void doOutdoorRepairDetail(Activity activity, String id,
      MyAsyncClient.callBackListener callBack) {
    mRequestParams.clear();
    mRequestParams.put("id", id);
    // The detail request also carries the stored location alongside the id.
    mRequestParams.put("latitude", SharedPreUtil.getLatitude(activity));
    mRequestParams.put("longitude", SharedPreUtil.getLongitude(activity));
    MyAsyncClient.doPost(url.outdoorRepairDetail,
        mRequestParams.getSecurityParams(!TextUtils.isEmpty(MyData.sessionId), activity),
        requestCode.doOutdoorRepairDetail,
        callBack);
  }

  // 点击协助
  public static void doAssistance(Activity activity, String id, MyAsyncClient.callBackListener callBack) {
    mRequestParams.clear();
    mRequestParams.put("id", id);
    MyAsyncClient.doPost(url.assistance,
        mRequestParams.getSecurityParams(true, activity),
        requestCode.doAssistance,
        callBack);
  }

  // 室外维修-列表
  public static void doOutdoorRepairList(Activity activity, int page, int orderby, int flagUrgent,
      int statu, String key, MyAsyncClient.callBackListener callBack) {
    mRequestParams.clear();
    // The stored location is always sent, so the "nearest" ordering has coordinates to work from.
    mRequestParams.put("latitude", SharedPreUtil.getLatitude(activity));
    mRequestParams.put("longitude", SharedPreUtil.getLongitude(activity));
    // 0 默认；1、距离最近 2、时间最新
    mRequestParams.put("order", "" + orderby);

    // 是否紧急",0紧急,1非紧急
    if (-1 != flagUrgent) {
      // The caller's flagUrgent is sent under the key urgent, not flagUrgent. A value of -1 omits
      // it.
      mRequestParams.put("urgent", "" + flagUrgent);
    }
    // 状态 -1 全部，0 草稿，1待接单，2已接单，3协助中，4处理中， 5 评价，6 结单, 7报价中
    if (-1 != statu) {
      // -1 omits the status key. Any other value, for example 1, is sent as the text "1".
      mRequestParams.put("status", "" + statu);
    }
    // 关键字搜索
    if (!TextUtils.isEmpty(key)) {
      mRequestParams.put("key", key);
    }
    // Page size is 10 for this list, and the session flag follows MyData.sessionId, so the list
    // can be fetched with or without a session id.
    MyAsyncClient.doPost(url.outdoorRepairList,
        mRequestParams.getSecurityParams(!TextUtils.isEmpty(MyData.sessionId), activity, page,
            10), requestCode.DEFAULT_LIST, callBack);
  }

  // 室外维修-我的维修列表
  public static void doMyOutdoorRepairList(Activity activity, int page, int open, int flagUrgent,
                                           int status, String key, MyAsyncClient.callBackListener callBack) {
    mRequestParams.clear();
    mRequestParams.put("latitude", SharedPreUtil.getLatitude(activity));
    mRequestParams.put("longitude", SharedPreUtil.getLongitude(activity));
    // 是否紧急",0紧急,1非紧急
    if (-1 != flagUrgent) {
      // As in the public list, the caller's flagUrgent is sent under the key urgent, and -1 omits
      // it.
      mRequestParams.put("urgent", "" + flagUrgent);
    }
    // 状态 -1 全部，0 草稿，1待接单，2已接单，3协助中，4处理中， 5 评价，6 结单, 7报价中
    if (-1 != status) {
      mRequestParams.put("status", "" + status);
    }
    // 可视范围,0仅自己可见 1邻居可见
    if (-1 != open) {
      // -1 omits the visibility filter. The same sentinel rule applies here to urgent, status and
      // open alike.
      mRequestParams.put("open", "" + open);
    }
    // 关键字搜索
    if (!TextUtils.isEmpty(key)) {
      mRequestParams.put("key", key);
    }

    // This list always passes true, unlike the public outdoor list above, and also uses a page
    // size of 10.
    MyAsyncClient.doPost(url.myOutdoorRepairList,
        mRequestParams.getSecurityParams(true, activity, page, 10),
        requestCode.DEFAULT_LIST,
        callBack);
  }

  // 获取紧急维修查询条件
  public static void doEmergencyRepariType(Activity context, MyAsyncClient.callBackListener callBack) {
    mRequestParams.clear();
    // No fields are added before getParams, so only what getParams supplies is sent.
    MyAsyncClient.doPost(url.emergencyRepairType,
        mRequestParams.getParams(true, context),
        requestCode.doEmergencyRepariType,
        callBack);
  }

  // 获取紧急维修详情
  public static void doRepairDetail(Activity context, String id,
      MyAsyncClient.callBackListener callBack) {
    mRequestParams.clear();
    mRequestParams.put("id", id);
    // The detail and delete calls for this record type send only the id through getParams, without
    // the security variant.
    MyAsyncClient.doPost(url.repairDetail,
        mRequestParams.getParams(true, context),
        requestCode.doRepairDetail,
        callBack);
  }

  // 删除紧急维修
  public static void doDeleteRepair(Activity context, String id,
      MyAsyncClient.callBackListener callBack) {
    mRequestParams.clear();
    mRequestParams.put("id", id);
    MyAsyncClient.doPost(url.deleteRepair,
        mRequestParams.getParams(true, context),
        requestCode.doDeleteRepair,
        callBack);
  }

  /**
   * Endpoint table, package-private so it is visible only within this package. Every entry is
   * domain followed by a path, and domain already ends in a slash, so each path is written without
   * a leading one.
   */
  interface url {
    /**
     * Const.SERVER is evaluated once when the interface is initialized, so all addresses share
     * that single base.
     */
    public final static String domain = Const.SERVER + "/";

    // 获取紧急维修查询条件
    public final static String emergencyRepairType =
        domain + "append/userrepair/outside_config";

    // 获取紧急维修详情
    public final static String repairDetail = domain + "append/userrepair/info";

    // 删除紧急维修
    public final static String deleteRepair = domain + "append/userrepair/delete";

    //室外维修-我的列表
    public final static String myOutdoorRepairList = domain + "append/userOutDoorRepair/myList";
    // 室外维修-列表
    public final static String outdoorRepairList = domain + "append/userOutDoorRepair/list";
    // 点击协助
    public final static String assistance = domain + "append/userOutDoorRepair/assistance";
    // 室外维修详情
    public final static String outdoorRepairDetail = domain + "append/userOutDoorRepair/info";
    // 提交维修单（用户通）
    public final static String releaseOutdoorRepair = domain + "append/userrepair/save";
    // 维修首页广告
    public final static String repiarAdvertise = domain + "append/ad/outdoorRepairAd";
    // 室内服务-服务分类
    public final static String indoorServiceSort = domain + "append/userProduct/caregoryList";
    // 室内服务-二级分类
    public final static String indoorSeviceChildSort =
        domain + "append/userProduct/getCaregoryByParentId";
    // 服务列表
    public final static String serviceList = domain + "append/userProduct/productList";
    // 服务详情
    public final static String serviceDetail = domain + "append/userProduct/productInfo";
    // 服务评论列表
    public final static String serviceCommentList = domain + "append/userProduct/productScoreList";
    // 单位详情
    public final static String companyDetail = domain + "append/userProduct/companyInfo";
    // 保存预约单
    public final static String saveOrder = domain + "append/userProduct/saveOrder";
    // 地址列表
    public final static String addressList = domain + "append/userProductAddress/list";
    // 保存地址
    public final static String saveAddress = domain + "append/userProductAddress/save";
    // 设置默认地址
    public final static String setDefaultAddress = domain + "append/userProductAddress/setDefault";
    // 删除地址
    public final static String deleteAddress = domain + "append/userProductAddress/delete";
    // 返回我的室内维修相关数量
    public final static String myRepairCount = domain + "append/userrepair/getMyRepairCount";
    // 我的室内维修列表
    public final static String myIndoorRepairList =
        domain + "append/userrepair/selectMyInDoorPages";
    // 我的室内维修详情
    public final static String myIndoorRepairDetail = domain + "append/userrepair/inDoorinfo";
    // 取消室内维修申请
    public final static String cancelIndoorRepair = domain + "append/userrepair/cancel";
    // 室内维修催单
    public final static String indoorRemainder = domain + "append/userrepair/reminder";
    // 判断服务时间是否可预约
    public final static String canOrder = domain + "append/userProduct/canOrder";
  }

  /**
   * Public so that listeners elsewhere can compare the code that MyAsyncClient passes back. All
   * values are distinct, and the list calls above, apart from the second doServiceList overload,
   * share DEFAULT_LIST.
   */
  public interface requestCode {
    /**
     * Zero is shared by every list request instead of being unique to one call.
     */
    public final static int DEFAULT_LIST = 0x0;

    // 获取紧急维修查询条件
    public final static int doEmergencyRepariType = 0x64;
    // 获取紧急维修详情
    public final static int doRepairDetail = 0x65;
    // 删除紧急维修
    public final static int doDeleteRepair = 0x66;
    // 点击协助
    public final static int doAssistance = 0x67;
    // 室外维修详情
    public final static int doOutdoorRepairDetail = 0x68;
    // 提交室外维修单(用户通)
    public final static int doReleaseOutdoorRepair = 0x69;
    // 维修首页广告
    public final static int doRepiarAdvertise = 0x6a;
    // 室内服务-服务分类
    public final static int doIndoorServiceSort = 0x6b;
    // 室内服务-二级分类
    public final static int doIndoorSeviceChildSort = 0x6c;
    // 服务详情
    public final static int doServiceDetail = 0x6d;
    // 单位详情
    public final static int doCompanyDetail = 0x6e;
    // 删除地址
    public final static int doDeleteAddress = 0x7b;
    // 设置默认地址
    public final static int doSetDefaultAddress = 0x7a;
    // 保存地址
    public final static int doSaveAddress = 0x79;
    // 保存预约单
    public final static int doSaveOrder = 0x78;
    // 返回我的室内维修相关数量
    public final static int doMyRepairCount = 0x7c;
    // 我的室内维修详情
    public final static int doMyIndoorRepairDetail = 0x7d;
    // 室内维修催单
    public final static int doIndoorRemainder = 0x7f;
    // 取消室内维修申请
    public final static int doCancelIndoorRepair = 0x7e;
    //判断服务时间是否可预约
    public final static int doCanOrder = 0x80;
  }
}
