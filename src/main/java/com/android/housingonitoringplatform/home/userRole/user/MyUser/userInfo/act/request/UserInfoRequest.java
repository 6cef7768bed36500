/*
 * Builds and posts user-info requests to the app's server through a single Volley queue, created
 * from the application context when the class loads. Each method clears the shared parameter
 * object, fills it and posts to a URL under Const.SERVER. Each call is tagged with a requestCode
 * so that one callback can tell the replies apart.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.userInfo.act.request;

import android.content.Context;

import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.MyApplication;
import com.android.housingonitoringplatform.home.Utils.VolleyParams;
import com.android.housingonitoringplatform.home.Utils.VolleyUtils;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class UserInfoRequest {

    /**
     * These values are passed back to requestCallBack so a single listener can route replies;
     * VeritiedInfoAct handles doVerfity.
     */
    public interface requestCode{
        int doVerfity=101;
        int doUserInfo=102;
    }
    interface url{
        String domain=Const.SERVER + "/";

        String verfity=UserInfoRequest.url.domain + "append/common/real_name";

        String userInfo=UserInfoRequest.url.domain + "append/common/user_info";
    }

    private static VolleyParams myRequestParams=new VolleyParams();
    private static RequestQueue mRequestQueue= Volley.newRequestQueue(MyApplication.self.getApplicationContext());

    /**
     * 实名认证
     */
    public static void doVerfity(Context context, String idCard,String name,String idcardFront,String idcardNegative, VolleyUtils.requestCallBack callBack){
        // Clearing first drops fields left over from the previous call, because every call shares
        // the same parameter object.
        myRequestParams.clear();
        myRequestParams.putSecurity("idCard",idCard);
        myRequestParams.putSecurity("name",name);
        myRequestParams.putSecurity("idcardFront",idcardFront);
        myRequestParams.putSecurity("idcardNegative",idcardNegative);

        VolleyUtils.doPost(context, mRequestQueue, UserInfoRequest.url.verfity,myRequestParams.getParams(true), UserInfoRequest.requestCode.doVerfity,callBack);
    }


    /**
     * Posts with the shared parameter set emptied, adding no fields of its own.
     */
    public static void doUserInfo(Context context, VolleyUtils.requestCallBack callBack){
        myRequestParams.clear();
        VolleyUtils.doPost(context, mRequestQueue, UserInfoRequest.url.userInfo,myRequestParams.getParams(true), UserInfoRequest.requestCode.doUserInfo,callBack);
    }

}
