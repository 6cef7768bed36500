/*
 * Builds and sends the POST requests for the viewing-appointment screens: the applied list, the
 * confirmed list, viewing detail, comment detail, posting a comment and confirming a viewing by
 * voucher. Every method shares one static MyRequestParams, so each one clears it, fills in its own
 * fields, and hands getParams(...) to MyAsyncClient.doPost. The address comes from the url
 * constants and the request code from requestCode. The caller's callBackListener gets the reply
 * tagged with that code, which is how one listener can tell the requests apart.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.appointmentToLookHouse.doRequest;

import android.app.Activity;
import android.text.TextUtils;

import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyRequestParams;

public class DoAppointmentRequest {
    /**
     * One instance is reused by every call in this class, so a call must clear it before adding
     * fields, or keys from the previous request would be sent again.
     */
    private static MyRequestParams myRequestParams = new MyRequestParams();

    /**
     * 已确认 确认看房列表
     *
     * @param context
     * @param page
     * @param callback
     */
    public static void doComfirmList(Activity context, int page, MyAsyncClient.callBackListener callback) {
        // The page number comes from the caller and the page size is fixed at 10 rows, so page 2
        // asks for the second block of 10.
        myRequestParams.clear();
        myRequestParams.put("page", page);
        myRequestParams.put("pageSize", 10);
        // Lists always pass true to getParams and a literal 0 as request code, which matches
        // requestCode.doComfirmList.
        MyAsyncClient.doPost(url.comfrimList, myRequestParams.getParams(true, context), 0, callback);
    }
    /**
     * 已申请 已申请列表
     *
     * @param context
     * @param page
     * @param callback
     */
    public static void doApplyList(Activity context, int page, MyAsyncClient.callBackListener callback) {
        myRequestParams.clear();
        myRequestParams.put("page",page);
        myRequestParams.put("pageSize", 10);
        // Same 0 code as the confirmed list, so a listener that receives both cannot tell them
        // apart by request code alone.
        MyAsyncClient.doPost(url.applyList, myRequestParams.getParams(true, context), 0, callback);
    }

    /**
     * 看房申请 详情
     */
    public static void doLookHouseDetial(Activity context, boolean needSeesion, String id, MyAsyncClient.callBackListener callBack) {
        myRequestParams.clear();
        myRequestParams.put("id", id);
        // Unlike the list calls, the first getParams argument is the caller's needSeesion flag
        // instead of a fixed true.
        MyAsyncClient.doPost(url.lookHouseDetail, myRequestParams.getParams(needSeesion, context), requestCode.doLookHouseDetail, callBack);
    }

    /**
     * 评论详情 接口
     */
    public static void doCommentDtail(Activity context, boolean needSeesion, String id, MyAsyncClient.callBackListener callBack) {
        myRequestParams.clear();
        myRequestParams.put("id", id);
        MyAsyncClient.doPost(url.commentDetail, myRequestParams.getParams(needSeesion, context), requestCode.doCommentDtail, callBack);
    }

    /**
     * 评论 接口
     */
    public static void doComment(Activity context, String id, int evaluateScore, int evaluateHouseValidityScore,
                                 int evaluateServiceScore, int evaluateAbilityScore, String evaluateDetail, MyAsyncClient.callBackListener callBack) {
        // The scores are sent exactly as given, with no range check here.
        myRequestParams.clear();
        myRequestParams.put("id", id);
        myRequestParams.put("evaluateScore", evaluateScore);
        myRequestParams.put("evaluateHouseValidityScore", evaluateHouseValidityScore);
        myRequestParams.put("evaluateServiceScore", evaluateServiceScore);
        myRequestParams.put("evaluateAbilityScore", evaluateAbilityScore);
        // TextUtils.isEmpty is true for both null and "", so a blank review text leaves the
        // evaluateDetail key out entirely.
        if (!TextUtils.isEmpty(evaluateDetail)) {
            myRequestParams.put("evaluateDetail", evaluateDetail);
        }
        MyAsyncClient.doPost(url.comment, myRequestParams.getParams(true, context), requestCode.doComment, callBack);
    }

    /**
     * 凭证确认看房
     */
    public static void doComfirmLookHouse(Activity context, String id, MyAsyncClient.callBackListener callBack) {
        myRequestParams.clear();
        myRequestParams.put("id", id);
        MyAsyncClient.doPost(url.comfirmLookHouse, myRequestParams.getParams(true, context), requestCode.doComfirmLookHouse, callBack);
    }

    /**
     * Values passed to doPost and matched in onChildResponse switches. The two list codes are both
     * 0; the detail, comment and confirm codes run 100 to 103.
     */
    public interface requestCode {
        int doComfirmList = 0;
        int doApplyList = 0;
        int doLookHouseDetail = 100;
        int doCommentDtail = 101;
        int doComment = 102;
        int doComfirmLookHouse = 103;
    }

    public interface url {
        /**
         * Interface fields are static final constants, built once from Const.SERVER plus "/", and
         * each endpoint below is appended to that.
         */
        String domain = Const.SERVER + "/";
        String applyList = domain + "append/apply_visit_permit/list";
        String comfrimList = domain + "append/apply_visit_permit/comfirm_list";
        /*看房申请详情*/
        String lookHouseDetail = domain + "append/apply_visit_permit/detail";
        /*评论详情*/
        String commentDetail = domain + "append/apply_visit_permit/commentDetail";
        /*评论*/
        String comment = domain + "append/apply_visit_permit/comment";
        /*凭证 确认 看房*/
        String comfirmLookHouse = domain + "append/apply_visit_permit/yz_comfirm";
    }

}
