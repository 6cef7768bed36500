/*
 * Holds one request-parameter object shared across the class and the server base address with a
 * trailing slash; the requestCode interface declares no constants.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.complains.doRequst;

import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.MyRequestParams;

/**
 * 类描述：网络请求<br>
 */
public class DoComplainRequest {
    private static MyRequestParams mRequestParams = new MyRequestParams();

    /**
     * url
     */
    interface url {
        String domain = Const.SERVER + "/";//域名
    }

    /**
     * requestCode
     */
    public interface requestCode {

    }
}
