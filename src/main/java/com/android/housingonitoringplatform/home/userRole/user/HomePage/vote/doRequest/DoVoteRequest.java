/*
 * Builds and posts the vote module's server requests: the vote list, one vote's detail, a vote
 * submission, a vote's house list, adding a vote area, and checking the right to add one. Each
 * method clears one shared static parameter object and fills it. It then passes the signed
 * parameters, a URL from the url interface and a code from requestCode to MyAsyncClient.doPost,
 * and the code lets the callback tell which request answered. Concurrent calls could mix
 * parameters because the object is shared.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.vote.doRequest;

import android.app.Activity;

import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyRequestParams;

public class DoVoteRequest {


    /**
     * Shared by every method; clearing it first keeps keys from an earlier request out of the next
     * one.
     */
    private static MyRequestParams myRequestParams = new MyRequestParams();

    public static void doVoteList(Activity act, int status, int pPage
            , MyAsyncClient.callBackListener mCallBack) {

        myRequestParams.clear();
        // -1 leaves the status key out entirely; any other value, including 0, is sent as a
        // filter.
        if (-1 != status) {
            myRequestParams.put("status", status);
        }
        MyAsyncClient.doPost(DoVoteRequest.url.voteList,
                myRequestParams.getSecurityParams(true, act, pPage, 15)
                , requestCode.doVoteList, mCallBack);
    }

    public static void doVoteDetail(Activity act, String id
            , MyAsyncClient.callBackListener mCallBack) {

        myRequestParams.clear();
        myRequestParams.put("id", id);
        MyAsyncClient.doPost(DoVoteRequest.url.voteDetail,
                myRequestParams.getSecurityParams(true, act)
                , requestCode.doVoteDteial, mCallBack);
    }

    public static void doVote(Activity act, String pass, String captcha
            , MyAsyncClient.callBackListener mCallBack) {

        myRequestParams.clear();
        myRequestParams.put("pass", pass);
        myRequestParams.put("captcha", captcha);
        MyAsyncClient.doPost(DoVoteRequest.url.vote,
                myRequestParams.getSecurityParams(true, act)
                , requestCode.doVote, mCallBack);
    }

    public static void doGetVoteHouseList(Activity act, String id
            , MyAsyncClient.callBackListener mCallBack) {

        myRequestParams.clear();
        myRequestParams.put("id", id);
        MyAsyncClient.doPost(DoVoteRequest.url.voteHouseList,
                myRequestParams.getSecurityParams(true, act)
                , requestCode.doGetVoteHouseList, mCallBack);
    }

    public static void doAddVoteArea(Activity act, String id, String captcha
            , MyAsyncClient.callBackListener mCallBack) {

        myRequestParams.clear();
        myRequestParams.put("id", id);
        myRequestParams.put("captcha", captcha);
        MyAsyncClient.doPost(DoVoteRequest.url.addVoteArea,
                myRequestParams.getSecurityParams(true, act)
                , requestCode.doAddVoteArea, mCallBack);
    }


    public static void doCheckVoteRight(Activity act
            , MyAsyncClient.callBackListener mCallBack) {

        myRequestParams.clear();
        // Sends no parameters of its own and builds them with getParams instead of
        // getSecurityParams.
        MyAsyncClient.doPost(DoVoteRequest.url.checkVoteRight,
                myRequestParams.getParams(true, act)
                , requestCode.doCheckVoteRight, mCallBack);
    }


    public interface url {

        /**
         * Each endpoint is Const.SERVER plus a path, fixed once when the interface's constants are
         * initialized.
         */
        String domain = Const.SERVER + "/";
        String voteList = domain + "append/uservote/list";
        String voteDetail = domain + "append/uservote/info";
        String vote = domain + "append/uservote/votepush";
        String voteHouseList = domain + "append/uservote/houseInfo";
        String addVoteArea = domain + "append/uservote/addVoteArea";
        String checkVoteRight = domain + "append/uservote/checkAdd";
    }

    public interface requestCode {

        /**
         * The list uses 0 and the other requests 100 to 104, all distinct, so one callback can
         * route every response.
         */
        int doVoteList = 0;
        int doVoteDteial = 100;
        int doVote = 101;
        int doGetVoteHouseList = 102;
        int doAddVoteArea = 103;
        int doCheckVoteRight = 104;
    }
}
