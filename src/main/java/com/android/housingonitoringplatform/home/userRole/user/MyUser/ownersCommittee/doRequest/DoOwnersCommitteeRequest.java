/*
 * Builds and sends the owners' committee requests: the committee list, a user's application list,
 * one application's detail, the villages open to the user's application, and a new application.
 * Most methods clear the shared static VolleyParams, put their fields with putSecurity, and post
 * through VolleyUtils on one class-wide RequestQueue. doMyApplyLists instead fills its own
 * MyRequestParams and posts through MyAsyncClient. Every post goes to a url constant under
 * Const.SERVER and carries a number from requestCode.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.ownersCommittee.doRequest;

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

/**
 * 业委会请求
 */
public class DoOwnersCommitteeRequest {
    /**
     * Shared by the Volley methods here, each of which calls clear() first so that keys put for an
     * earlier request, such as certstatus or picture, are not sent again with the next one.
     */
    private static VolleyParams myRequestParams = new VolleyParams();
    /**
     * Created once, when the class is first loaded, from the application context, so
     * MyApplication.self must already be set by then.
     */
    private static RequestQueue mRequestQueue = Volley.newRequestQueue(MyApplication.self.getApplicationContext());

    // 获取业委会列表
    public static void doOwnersCommitteeList(Context context, VolleyUtils.requestCallBack callBack) {
        myRequestParams.clear();
        VolleyUtils.doPost(context, mRequestQueue, url.ownersCommitteeList, myRequestParams.getParams(true), requestCode.doOwnersCommitteeList, callBack);
    }

    /**
     * @param context
     * @param applyStatus: 申请状态(0:待审核, 1:同意, 2:拒绝)，-1 表示不限
     * @param callBack
     */
    public static void doMyApplyList(Context context, int applyStatus, int page, String keyWord, VolleyUtils.requestCallBack callBack) {
        myRequestParams.clear();
        // -1 means no status filter, so certstatus is left out; any other value is sent as text,
        // e.g. 2 becomes "2".
        if (-1 != applyStatus) {
            myRequestParams.putSecurity("certstatus", applyStatus + "");
        }
        // A null or empty keyword adds no key parameter.
        if (!TextUtils.isEmpty(keyWord)) {
            myRequestParams.putSecurity("key", keyWord);
        }
        VolleyUtils.doPost(context, mRequestQueue, url.myApplyList, myRequestParams.getParams(true, page), requestCode.doMyApplyList, callBack);
    }

    /**
     * Same filters as doMyApplyList, but built in a new MyRequestParams on every call and posted
     * through MyAsyncClient, so it never touches the shared static params. The Activity is handed
     * to getSecurityParams together with the page and 15. The application-list fragments call this
     * variant.
     */
    public static void doMyApplyLists(Activity context, int applyStatus, int page, String keyWord, MyAsyncClient.callBackListener callBack) {
        MyRequestParams rp = new MyRequestParams();
        if (-1 != applyStatus) {
            rp.put("certstatus", applyStatus + "");
        }
        if (!TextUtils.isEmpty(keyWord)) {
            rp.put("key", keyWord);
        }
        MyAsyncClient.doPost(url.myApplyList, rp.getSecurityParams(true, context, page, 15), requestCode.doMyApplyList, callBack);
    }

    /**
     * 获取业委会审核详情
     *
     * @param context
     * @param applyID: 申请纪录id
     * @param callBack
     */
    public static void doApplyDetial(Context context, String applyID, VolleyUtils.requestCallBack callBack) {
        myRequestParams.clear();
        // The application record id is the only field put.
        myRequestParams.putSecurity("id", applyID);
        VolleyUtils.doPost(context, mRequestQueue, url.applyDetail, myRequestParams.getParams(true), requestCode.doApplyDetail, callBack);
    }

    /**
     * 获取在自己申请范围的小区列表
     *
     * @param context
     * @param callBack
     */
    public static void doApplyVillageList(Context context, VolleyUtils.requestCallBack callBack) {
        myRequestParams.clear();
        VolleyUtils.doPost(context, mRequestQueue, url.getApplyVillageList, myRequestParams.getParams(true), requestCode.doApplyVillageList, callBack);
    }

    /**
     * 申请成为业委会成员
     *
     * @param context
     * @param villageID    : string 小区id
     * @param content:     string 自我介绍
     * @param pictureLink: string 图片，可为空
     * @param callBack
     */
    public static void doApplyOwnersCommittee(Context context, String villageID, String content, String pictureLink, VolleyUtils.requestCallBack callBack) {
        myRequestParams.clear();
        myRequestParams.putSecurity("villageId", villageID);
        myRequestParams.putSecurity("applyContent", content);
        // villageId and applyContent are always put, even when empty; picture is added only when a
        // link is given.
        if (!TextUtils.isEmpty(pictureLink))
            myRequestParams.putSecurity("picture", pictureLink);
        VolleyUtils.doPost(context, mRequestQueue, url.applyOwnersCommittee, myRequestParams.getParams(true), requestCode.doApplyOwnersCommittee, callBack);
    }


    interface url {
        public String domain = Const.SERVER + "/";

        // 获取业委会列表
        public String ownersCommitteeList = domain + "append/apply_user_member/list";

        // 获取我的申请列表
        public String myApplyList = domain + "append/apply_user_member/applyUserMemberRecordList";

        // 获取业委会审核详情
        public String applyDetail = domain + "append/apply_user_member/info";

        // 获取在自己申请范围的小区列表
        public String getApplyVillageList = domain + "append/apply_user_member/getApplyVillage";

        // 申请成为业委会成员
        public String applyOwnersCommittee = domain + "append/apply_user_member/apply";
    }


    /**
     * Numbers handed to doPost alongside each request to tag it.
     */
    public interface requestCode {
        public int doOwnersCommitteeList = 101;
        public int doMyApplyList = 0;
        public int doApplyDetail = 103;
        public int doApplyVillageList = 0;
        public int doApplyOwnersCommittee = 105;
    }

}
