/*
 * Sets or clears this device's JPush alias and records a successful result in the static
 * isRegisterPush flag. The flag changes only inside the callbacks, when JPush reports code 0.
 */
package com.android.housingonitoringplatform.home.Utils;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

public class JpushUtil {

	/**
	 * True after a set reports code 0, false after a clear reports code 0; a failed call leaves it
	 * unchanged.
	 */
	public static boolean isRegisterPush;

	public static void registerPush(final String id, final Context mcontext) {
		JPushInterface.setAlias(mcontext, id, new TagAliasCallback() {

			@Override
			public void gotResult(int responseCode, String alias,
					Set<String> tags) {
				if (responseCode == 0) {
					isRegisterPush = true;
					Log.e("jpush", "别名注册成功:" + id);
				} else {
					Log.e("jpush", "别名注册失败:" + responseCode);
				}

			}
		});

		// A second request via the sequence-number overload, which takes no callback, so its
		// outcome never touches isRegisterPush.
		JPushInterface.setAlias(mcontext, 0, id);
	}

	public static void unRegisterPush(final Context mcontext) {
		// An empty alias asks JPush to remove the current one.
		JPushInterface.setAlias(mcontext, "", new TagAliasCallback() {

			@Override
			public void gotResult(int responseCode, String alias,
					Set<String> tags) {
				if (responseCode == 0) {
					isRegisterPush = false;
					Log.e("jpush", "别名注销成功");
				} else {
					Log.e("jpush", "别名注销失败:" + responseCode);
				}

			}
		});
	}
	

}
