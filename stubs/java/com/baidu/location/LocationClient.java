/*
 * Stand-in for the Baidu location SDK (com.baidu.location.LocationClient). Location is a device:
 * this reports Android's last known location (LocationManager.getLastKnownLocation over the
 * enabled providers, GPS only with setOpenGps(true), the newest fix winning) as a BDLocation,
 * posted to the main thread for every registered listener after start(), and again every
 * scanSpan ms while started if scanSpan >= 1000.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the Baidu SDK, which asks its own positioning service for a new fix, this stub only reads
 * the locations Android already has cached. A listener may therefore get an old position, or the
 * 4.9E-324 failure coordinates when nothing is cached or reading is refused.
 */
public class LocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<BDAbstractLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            report();
            if (option.getScanSpan() >= 1000) {
                handler.postDelayed(this, option.getScanSpan());
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(scan);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
    }

    private void report() {
        BDLocation bdLocation = locate();
        for (BDAbstractLocationListener listener : new ArrayList<BDAbstractLocationListener>(listeners)) {
            listener.onReceiveLocation(bdLocation);
        }
    }

    private BDLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            if (LocationManager.GPS_PROVIDER.equals(provider) && !option.isOpenGps()) {
                continue;
            }
            Location location;
            try {
                location = manager.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                location = null;
            }
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        BDLocation bdLocation = new BDLocation();
        if (best != null) {
            bdLocation.setLatitude(best.getLatitude());
            bdLocation.setLongitude(best.getLongitude());
        }
        return bdLocation;
    }
}
