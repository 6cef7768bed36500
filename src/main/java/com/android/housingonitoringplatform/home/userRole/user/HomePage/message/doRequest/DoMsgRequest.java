/*
 * Builds and sends three notification POST requests: the unread count, a page of the list, and a
 * delete by id. Each method clears the single static parameter holder, adds its own fields, then
 * posts through VolleyUtils on one shared request queue. Each call is tagged with a request code
 * so a single callback can tell the responses apart.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.message.doRequest;

import android.content.Context;

import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.MyApplication;
import com.android.housingonitoringplatform.home.Utils.VolleyParams;
import com.android.housingonitoringplatform.home.Utils.VolleyUtils;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class DoMsgRequest {
    /**
     * Shared by all three methods, so each one must clear it before adding fields, or values from
     * the previous request would be sent again.
     */
    private static VolleyParams myRequestParams = new VolleyParams();
    /**
     * Created once when the class loads, from the application context reached through
     * MyApplication.self.
     */
    private static RequestQueue mRequestQueue = Volley.newRequestQueue(MyApplication.self.getApplicationContext());

    /* 网址*/
    public interface url {
        String domain = Const.SERVER + "/";
        String msgList = domain + "append/message/list";//通知
        String deleteMsg = domain + "append/message/delete";//删除通知
        String notReadNum = domain + "append/message/unreadcount";//未读消息数
    }

    /* requestCode*/
    public interface requestCode {
        /**
         * Returned with each response: the list uses 0, delete 101 and unread count 102.
         */
        int doMsgList = 0;

        int doDelete = 101;
        int doNotReadMsgNum = 102;
    }


    /**
     * 未读消息数
     */
    public static void doNotReadMsgNum(Context lnstance, VolleyUtils.requestCallBack callBack) {
        myRequestParams.clear();
        // The unread count adds no fields of its own and sends only what getParams(true) supplies.
        VolleyUtils.doPost(lnstance, mRequestQueue, url.notReadNum, myRequestParams.getParams(true), requestCode.doNotReadMsgNum, callBack);
    }

    /**
     * 通知列表
     */
    public static void doMsgList(Context lnstance, int page, VolleyUtils.requestCallBack callBack) {
        myRequestParams.clear();
        // page is sent as its decimal string, so 3 becomes "3".
        myRequestParams.put("page", page + "");
        VolleyUtils.doPost(lnstance, mRequestQueue, url.msgList, myRequestParams.getParams(true), requestCode.doMsgList, callBack);
    }

    /**
     * 删除通知
     */
    public static void doDelete(Context lnstance, String id, VolleyUtils.requestCallBack callBack) {
        myRequestParams.clear();
        myRequestParams.put("id", id);
        VolleyUtils.doPost(lnstance, mRequestQueue, url.deleteMsg, myRequestParams.getParams(true), requestCode.doDelete, callBack);
    }
}
