/*
 * Reports whether the device has a usable network and whether it is Wi-Fi, based on
 * ConnectivityManager's active network.
 */
package com.android.housingonitoringplatform.home.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {

	/**
	 * 当前网络是否可用
	 * @param context
	 * @return
	 */
	public static boolean checkNet(Context context){
	    NetworkInfo info = getNetworkInfo(context);
	    // Counts a network that is still connecting as available, so a request may still fail
	    // while the link comes up.
	    if(info !=null && info.isConnectedOrConnecting()){
	        return true;
	    }
	    return false;
	}
	/**
	 * 获取当前活动网络信息
	 * @param context
	 * @return
	 */
	private static NetworkInfo getNetworkInfo(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = null;
		if(conn !=null){
			info = conn.getActiveNetworkInfo();
		}
		return info;
	}
	/**
	 * 返回当前网络类型
	 * @param context
	 * @return 1 wifi，0 无网络或非wifi
	 */
	public static int getNetWorkType(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		// checkNet runs first, so info is non-null whenever getType is called; with no network, or
		// any non-Wi-Fi type, the result is 0.
		if(checkNet(context) && info.getType()==ConnectivityManager.TYPE_WIFI){
			return 1;//当前网络为wifi
		}
		return 0;
	}

}
