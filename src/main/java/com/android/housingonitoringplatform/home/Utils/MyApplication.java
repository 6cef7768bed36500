/*
 * Application subclass that sets up the image loader, xUtils and JPush at start-up, exposes itself
 * through the static self field, and offers helpers that delete cache or data folders and clear
 * cookies. clearAppData runs clearUserData first, so cookies go before the files are deleted.
 */
package com.android.housingonitoringplatform.home.Utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import org.xutils.x;

public class MyApplication extends Application {
	/**
	 * Weak references, so activities registered here can still be garbage-collected once they
	 * finish.
	 */
	private List<WeakReference<Activity>> activities = new LinkedList<WeakReference<Activity>>();
	public static MyApplication self;

	@Override
	public void onCreate() {
		super.onCreate();

		// Must be set before initSDK and the xUtils and JPush calls, all of which pass self;
		// assigning it later would hand them null.
		self = this;

		initSDK();

		// 对Xutils进行初始化
		x.Ext.init(self);
		JPushInterface.setDebugMode(true);
		JPushInterface.init(self);
		// Android 6.0 及以上请求运行时权限
		if (Build.VERSION.SDK_INT>22) {
			JPushInterface.requestPermission(this);
		}
	}

	/**
	 * Three loader threads at priority 3 (NORM_PRIORITY 5 minus 2), a weak in-memory cache holding
	 * one size per image, MD5-named disk files capped at 1000 files and 200 MiB (209,715,200
	 * bytes), and LIFO order, so the most recently requested image loads first.
	 */
	private void initSDK() {
		// initUniversalImageLoader
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				self).memoryCache(new WeakMemoryCache()).threadPoolSize(3)
				.diskCacheFileCount(1000).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCacheSize(200 * 1024 * 1024).build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 注册activity
	 * 
	 * @param activity
	 */
	public void registerActivity(Activity activity) {
		activities.add(new WeakReference<Activity>(activity));
	}

	/**
	 * 清除缓存
	 */
	public void clearAppCache() {
		FileUtil.deleteFilesByDirectory(this.getCacheDir());
		FileUtil.deleteFilesByDirectory(this.getExternalCacheDir());
	}

	/**
	 * 清除所有数据
	 */
	public void clearAppData() {
		clearUserData();
		FileUtil.deleteFilesByDirectory(this.getFilesDir());
		FileUtil.deleteFilesByDirectory(this.getExternalFilesDir(null));
	}

	/**
	 * 清除用户信息
	 */
	public static void clearUserData() {
		removeCookie(self);
	}

	/**
	 * 移除cookie
	 * 
	 * @param context
	 */
	private static void removeCookie(Context context) {
		// createInstance has to come before CookieSyncManager.getInstance below, which otherwise
		// throws; the cookies are cleared only when VolleyManager.getCookies() is non-null.
		CookieSyncManager.createInstance(context);
		if (VolleyManager.getCookies() != null) {
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
			CookieSyncManager.getInstance().sync();
		}
	}
}
