// A stand-in for the Baidu location SDK class LocationClient, used because that SDK cannot run in Robolectric.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes its fix from the application context's LocationManager (last known location) and the city
 * from a Geocoder on that context.
 * Fixes are posted to the main looper after start() and after requestLocation() while started;
 * with a scan span of 1000 ms or more a fresh fix follows every scan span until stop().
 */
public class LocationClient {
    private static final int NO_FIX = 62;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable periodic = new Runnable() {
        @Override
        public void run() {
            deliver();
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    private final Runnable once = new Runnable() {
        @Override
        public void run() {
            deliver();
        }
    };

    public LocationClient(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option != null ? option : new LocationClientOption();
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(periodic);
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isStarted() {
        return started;
    }

    public void requestLocation() {
        if (started) {
            handler.post(once);
        }
    }

    private void deliver() {
        if (!started) {
            return;
        }
        BDLocation result = currentFix();
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(result);
        }
    }

    /**
     * Reads only the platform's last known location and a locality from Android's Geocoder and
     * never asks for a new fix, unlike the Baidu SDK, which computes a fresh position through its
     * own location service.
     */
    private BDLocation currentFix() {
        boolean gpsFirst = option.priority == LocationClientOption.GpsFirst || option.openGps;
        String first = gpsFirst ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        String second = gpsFirst ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        String provider = first;
        Location fix = lastKnown(first);
        if (fix == null) {
            provider = second;
            fix = lastKnown(second);
        }
        BDLocation result = new BDLocation();
        if (fix == null) {
            result.locType = NO_FIX;
            return result;
        }
        result.locType = LocationManager.GPS_PROVIDER.equals(provider)
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        result.latitude = fix.getLatitude();
        result.longitude = fix.getLongitude();
        result.radius = fix.getAccuracy();
        result.derect = fix.getBearing();
        result.city = cityAt(fix.getLatitude(), fix.getLongitude());
        return result;
    }

    private Location lastKnown(String provider) {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return manager == null ? null : manager.getLastKnownLocation(provider);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    private String cityAt(double latitude, double longitude) {
        try {
            List<Address> found = new Geocoder(context).getFromLocation(latitude, longitude, 1);
            return found == null || found.isEmpty() ? null : found.get(0).getLocality();
        } catch (Exception e) {
            return null;
        }
    }
}
