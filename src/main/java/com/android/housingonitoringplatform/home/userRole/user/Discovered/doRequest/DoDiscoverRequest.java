/*
 * Static helpers that send POST requests for the discovery section: article and notice lists,
 * comments, replies, likes, reports and collections. Each method clears one shared static
 * MyRequestParams, puts its fields and passes the built params to doPost. The call also carries an
 * endpoint from the nested url interface and a code from requestCode. The callback gets that code,
 * so one listener can serve several requests. Paged list requests all use doDefaultList. The
 * report-type and latest-data requests send no params.
 */
package com.android.housingonitoringplatform.home.userRole.user.Discovered.doRequest;

import android.app.Activity;
import android.text.TextUtils;

import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient.callBackListener;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.MyRequestParams;

import static com.android.housingonitoringplatform.home.Utils.MyAsyncClient.doPost;

public class DoDiscoverRequest {
    /**
     * One instance is shared by every method, so each method must clear it before putting keys, or
     * fields from the previous request would be sent too.
     */
    private static MyRequestParams myRequestParams = new MyRequestParams();

    /**
     * url {@link url}
     * @param activity
     * @param callBack
     */
    public static void doCollectionArticleList(Activity activity, int type,int page,callBackListener callBack){
        // This is the only request here that asks for a page size of 15; the other paged calls
        // pass 10.
        myRequestParams.clear();
        // The int type is turned into a string before it is put.
        myRequestParams.put("collectionType", type+"");
        doPost(url.collectionArticleList, myRequestParams.getParams(true,activity,page,15), requestCode.doDefaultList, callBack);
    }

    /**
     * url see {@link url}
     * @param activity
     * @param callBackListener
     */
    public static void doDeleteComment(Activity activity,String commentId,callBackListener callBackListener){
        myRequestParams.clear();
        myRequestParams.put("commentId", commentId);
        doPost(url.deleteComment, myRequestParams.getSecurityParams(true, activity), requestCode.doDeleteComment, callBackListener);
    }

    /**
     * url see {@link url}
     * @param callBackListener
     */
    public static void doReportType(callBackListener callBackListener){
        // The overload without params is used, so nothing from myRequestParams is sent.
        doPost(url.reportType, requestCode.doReportType, callBackListener);
    }

    /**
     * url see {@link url}
     * @param activity
     * @param callBackListener
     */
    public static void doCommentReport(Activity activity,String commentId,String desp,callBackListener callBackListener){
        myRequestParams.clear();
        myRequestParams.put("commentId", commentId);
        // The report description is sent under the key "type", not under a description key.
        myRequestParams.put("type", desp);
        doPost(url.commentReport, myRequestParams.getSecurityParams(true, activity), requestCode.doCommentReport, callBackListener);
    }

    /**
     * @param activity
     * @param page
     * @param callBackListener
     */
    public static void doMyCommentReplayList(Activity activity,int page,callBackListener callBackListener){
        myRequestParams.clear();
        // No fields are put after clearing, so only what getSecurityParams adds from the activity,
        // page and size is sent.
        doPost(url.myCommentReplayList, myRequestParams.getSecurityParams(true, activity, page, 10), requestCode.doDefaultList, callBackListener);
    }

    public static void doMyCommentList(Activity activity,int page,callBackListener callBackListener){
	    myRequestParams.clear();
	    doPost(url.myCommentList, myRequestParams.getSecurityParams(true, activity, page, 10), requestCode.doDefaultList, callBackListener);
    }

    public static void doReplayList(Activity activity,String commentId,int page,callBackListener callBackListener){
        myRequestParams.clear();
        myRequestParams.put("commentId", commentId);
        // The first flag is true only when MyData.sessionId is non-empty, so replies can be listed
        // with or without a session.
        doPost(url.replayList, myRequestParams.getSecurityParams(!TextUtils.isEmpty(MyData.sessionId), activity, page, 10), requestCode.doDefaultList, callBackListener);
    }


    public static void doReplayComment(Activity activity, String commentId, String comment,String replyUserId,String replyId, callBackListener callBackListener) {
        myRequestParams.clear();
        myRequestParams.put("commentId", commentId);
        myRequestParams.put("content", comment);
	    // TextUtils.isEmpty is true for both null and "", so missing reply targets leave these
	    // keys out entirely instead of sending empty values.
	    if (!TextUtils.isEmpty(replyUserId)) myRequestParams.put("replyUserId", replyUserId);
	    if (!TextUtils.isEmpty(replyId)) myRequestParams.put("replyId", replyId);
        doPost(url.replayComment, myRequestParams.getSecurityParams(true, activity), requestCode.doReplayComment, callBackListener);
    }
    /**
     * url see
     * {@link url}
     *
     * @param activity
     * @param commentId
     * @param callBackListener
     */
	public static void doPraiseComment(Activity activity, String commentId, callBackListener callBackListener) {
		myRequestParams.clear();
		myRequestParams.put("commentId", commentId);
		doPost(url.praiseComment, myRequestParams.getSecurityParams(true, activity), requestCode.doPraiseComment, callBackListener);
	}
    /**
     * url see {@link DoDiscoverRequest.url}
     * @param activity
     * @param articleId
     * @param comment
     * @param picture
     * @param callBackListener
     */
    public static void doCommentArticle(Activity activity, String articleId,String comment,String picture, callBackListener callBackListener){
        myRequestParams.clear();
        myRequestParams.put("articleId", articleId);
        myRequestParams.put("content", comment);
	    // The picture field is sent only when one is given, so a text-only comment omits it.
	    if (!TextUtils.isEmpty(picture)) myRequestParams.put("picture", picture);
        doPost(url.commentArticle, myRequestParams.getSecurityParams(true, activity), requestCode.doCommentArticle, callBackListener);
    }

    /**
     * url see
     * {@link url  }
     * @param act
     * @param collectionContentId
     * @param callBackListener
     */
    public static void doCancelCollect(Activity act, String collectionContentId, callBackListener callBackListener){
        myRequestParams.clear();
        myRequestParams.put("collectionContentId", collectionContentId);
        // Collect and cancel use getParams rather than getSecurityParams, with the flag fixed to
        // true.
        doPost(url.cancelCollect, myRequestParams.getParams(true, act), requestCode.doCancelCollect, callBackListener);
    }

    public static void doCollectArticle(Activity act, String collectionContentId, int collectionType, callBackListener callBackListener){
        myRequestParams.clear();
        myRequestParams.put("collectionContentId", collectionContentId);
        // Unlike doCollectionArticleList, the int type is put directly without turning it into a
        // string.
        myRequestParams.put("collectionType", collectionType);
        doPost(url.collectArticle, myRequestParams.getParams(true, act), requestCode.doCollectArticle, callBackListener);
    }

    public static void doLatestData(callBackListener callBackListener){
        doPost(url.latesData, requestCode.doLatestData, callBackListener);
    }

    public static void doGetCommentList(Activity act, int page, String articleId, callBackListener callBackListener){
        myRequestParams.clear();
        myRequestParams.put("articleId", articleId);
        // Like doReplayList, the flag depends on whether a session id exists.
        doPost(url.getCommentList, myRequestParams.getSecurityParams(!TextUtils.isEmpty(MyData.sessionId), act, page, 10), requestCode.doDefaultList, callBackListener);
    }

    public static void doGetCommentNum(Activity act, String articleId, callBackListener callBackListener){
        myRequestParams.clear();
        myRequestParams.put("articleId", articleId);
        // The comment count request uses the same session-dependent flag but sends no page or page
        // size.
        doPost(url.getCommentNum, myRequestParams.getSecurityParams(!TextUtils.isEmpty(MyData.sessionId), act), requestCode.doGetCommentNum, callBackListener);
    }

    /**
     * see url {@link url#articleList}
     * @param act
     * @param page
     * @param callBackListener
     */
    public static void doArticleList(Activity act, int type, String key, int page, callBackListener callBackListener){
        myRequestParams.clear();
        myRequestParams.put("type", type);
        if (!TextUtils.isEmpty(key)) myRequestParams.put("key", key);
        // The flag is false here, and key is an optional filter added only when non-empty.
        doPost(url.articleList, myRequestParams.getParams(false, act, page, 10), requestCode.doDefaultList, callBackListener);
    }

    /**
     * 居民信息
     */
    public static void doMsgList(Activity act, int type, String key, int page, callBackListener callBackListener) {
        myRequestParams.clear();
        myRequestParams.put("type", type);
        if (!TextUtils.isEmpty(key)) myRequestParams.put("key", key);
        doPost(url.msgList, myRequestParams.getParams(false, act, page, 10), requestCode.doDefaultList, callBackListener);
    }

    /**
     * 政府部门 通知列表
     */
    public static void doGovernmentNoticeList(Activity act, String key, int page, callBackListener callBackListener) {
        myRequestParams.clear();
        // Both government lists send no type, just the optional key.
        if (!TextUtils.isEmpty(key)) myRequestParams.put("key", key);
        doPost(url.GOV_NOTICE_LIST, myRequestParams.getParams(false, act, page, 10), requestCode.doDefaultList, callBackListener);
    }

    /**
     * 政府部门 信息列表
     */
    public static void doGovernmentMsgList(Activity act, String key, int page, callBackListener callBackListener) {
        myRequestParams.clear();
        if (!TextUtils.isEmpty(key)) myRequestParams.put("key", key);
        doPost(url.GOV_MESSAGE_LIST, myRequestParams.getParams(false, act, page, 10), requestCode.doDefaultList, callBackListener);
    }

    public interface url{
        /**
         * Interface fields are implicitly static final, so every endpoint string is fixed from
         * Const.SERVER when the interface is first used.
         */
        String domain = Const.SERVER + "/";

        //*** 最新数据
        String latesData = domain + "append/article/selectFirstNotice";
        //*** 活动通知
        String articleList = domain + "append/article/association_article_v_1_2";
        //*** 居民公约
        String msgList = domain + "append/article/association_regulations_v_1_2";
        //*** 获取文章评论数量
        String getCommentNum = domain + "append/article/getArticleCommentCount";
        //*** 获取文章评论列表
        String getCommentList = domain + "append/article/getArticleCommentList";
        //*** 收藏文章
        String collectArticle = domain + "append/personal/addcollection";
        //*** 取消收藏
        String cancelCollect = domain + "append/personal/deletecollection0";
        //*** 对文章 进行评论
        String commentArticle = domain + "append/article/addComment";
        //*** 获取全部通知
        String GOV_NOTICE_LIST = domain + "append/article/selectAllNoticePage";
        //*** 获取全部信息
        String GOV_MESSAGE_LIST = domain + "append/article/selectAllRegulationPage";
        //*** 点赞文章评论
	    String praiseComment = domain + "append/article/addCommentLike";
        //*** 回复文章评论
	    String replayComment = domain + "append/article/addCommentReply";
        //*** 回复评论列表
	    String replayList = domain + "append/article/getArticleCommentReplyList";
        //*** 个人中心 我的评论 列表
	    String myCommentList = domain + "append/article/getMyCommentList";
        //*** 回复我的评论 列表
	    String myCommentReplayList = domain + "append/article/getReplyMyCommentList";
        //*** 对评论进行举报
        String commentReport = domain + "append/article/addCommentReport";
        //*** 获取举报类型
        String reportType = domain + "append/article/getReportType";
        //***删除自己的评论
        String deleteComment = domain + "append/article/deleteComment";
        //*** 获取 收藏列表
        String collectionArticleList = domain + "append/personal/collectionslist";
    }

    public interface requestCode {

        /**
         * Code 0 is shared by every paged list request, so a listener cannot tell those apart by
         * code alone. The other codes, 100 to 109, each belong to one request.
         */
        int doDefaultList = 0;
        //*** 获取最新的活动/居民公约数据
        int doLatestData = 100;

        //*** 获取文章评论数量
        int doGetCommentNum = 101;
        //*** 收藏文章
        int doCollectArticle = 102;
        //*** 取消收藏文章
        int doCancelCollect = 103;
        //*** 对文章 进行评论
        int doCommentArticle = 104;
        //*** 点赞文章评论
        int doPraiseComment = 105;
        //*** 回复文章评论
        int doReplayComment = 106;
        //*** 举报评论
        int doCommentReport = 107;
        //*** 举报类型
        int doReportType = 108;
        //***删除自己的评论
        int doDeleteComment = 109;
    }
}
