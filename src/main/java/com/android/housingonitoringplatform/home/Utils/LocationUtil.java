/*
 * Wraps a Baidu LocationClient that reports bd09ll coordinates, with GPS on, to one
 * caller-supplied listener. The constructor only configures the client, and setLocationListener
 * stores the listener and starts it. With a scan span of 0 the client stops itself after the first
 * fix. Otherwise a lifecycle callback stops it and drops the listener when the host activity is
 * destroyed.
 */
package com.android.housingonitoringplatform.home.Utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位
 */
public class LocationUtil {

    private LocationClient mLocationClient;
    private locationListener mListener;
    /**
     * Read inside the location callback, where 0 means a single fix.
     */
    private int mScanSpan;

    /**
     * @param scanSpan 定位间隔(毫秒)，0 表示只定位一次
     */
    public LocationUtil(Activity activity, int scanSpan) {
        mScanSpan = scanSpan;
        // Built from the application context, so the client itself keeps no reference to the
        // activity.
        mLocationClient = new LocationClient(activity.getApplicationContext());
        mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Fixes that arrive before a listener is set, or after the host is destroyed, are
                // dropped here.
                if (mListener != null) {
                    mListener.onLocaiton(bdLocation);
                }
                // 只定位一次时，拿到结果后停止定位
                if (mScanSpan == 0) {
                    mLocationClient.stop();
                }
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setOpenGps(true);
        option.setScanSpan(scanSpan);
        mLocationClient.setLocOption(option);
        // 只定位一次时拿到结果后自行停止
        if (scanSpan == 0) {
            // A single-fix client stops itself, so no lifecycle hook is registered and mListener
            // keeps its value.
            return;
        }
        final Activity host = activity;
        host.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                // Lifecycle callbacks fire for every activity in the application, and only the
                // host's destruction ends updates. Unregistering here releases the callback's hold
                // on the host.
                if (a == host) {
                    mLocationClient.stop();
                    mListener = null;
                    host.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }

    /**
     * 设置定位监听并开始定位
     */
    public void setLocationListener(locationListener listener) {
        mListener = listener;
        mLocationClient.start();
    }

    public interface locationListener {
        void onLocaiton(BDLocation location);
    }
}
