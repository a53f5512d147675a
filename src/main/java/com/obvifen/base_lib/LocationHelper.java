/*
 * Tracks the device's location through one shared LocationService that the static methods create,
 * drive and query. startUpdatingLocation builds the service on first use. The service picks the
 * best enabled provider, seeds the last known fix, and then registers on the UI thread so the
 * platform writes each new fix into it. The getters and the pending flag read that state from any
 * thread, and stopUpdatingLocation unregisters and drops the service so the next start builds a
 * fresh one. init must come first and must receive an Activity, because the service casts the
 * context to Activity to reach the UI thread.
 */
package com.obvifen.base_lib;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;

public class LocationHelper {
    private static final String TAG = "[Base]LocationHelper";
    /**
     * Null until the first start and again after a stop; every getter treats null as having no
     * data.
     */
    private static LocationService mService;
    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    /**
     * A failing constructor, for example when init was never called, is caught and leaves mService
     * null, so the update request is skipped rather than thrown.
     */
    public static void startUpdatingLocation() {
        if (mService == null) {
            try {
                mService = new LocationService();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mService != null) {
            mService.requestUpdate();
        }
    }

    public static void stopUpdatingLocation() {
        if (mService != null) {
            mService.removeRequestUpdate();
        }
        // Cleared at once even though removal runs later on the UI thread; the posted task keeps
        // its own reference to the old service.
        mService = null;
    }

    /**
     * Returns 0.0 while there is no service or no fix yet, so callers see 0,0 until a location
     * arrives; getLongitude behaves the same way.
     */
    public static double getLatitude() {
        if (mService != null && mService.mLocation != null) {
            return mService.mLocation.getLatitude();
        }
        return 0.0;
    }

    public static double getLongitude() {
        if (mService != null && mService.mLocation != null) {
            return mService.mLocation.getLongitude();
        }
        return 0.0;
    }

    /**
     * After each new fix the flag stays true until a caller passes false to setPendingUpdate; with
     * no service it reads false.
     */
    public static boolean isPendingUpdate() {
        Log.d(TAG, "get into the is pending update");
        if (mService != null) {
            Log.d(TAG, "mService is not null");
            return mService.mPendingUpdate;
        } else {
            Log.e(TAG, "mService is null");
            return false;
        }

    }

    public static void setPendingUpdate(boolean pendingUpdate) {
        if (mService != null) {
            mService.mPendingUpdate = pendingUpdate;
        }
    }

    /**
     * Gives the distance in metres from Location.distanceTo, widened from float; for example, 0,0
     * to 1,0 (one degree of latitude) gives roughly 110,600.
     */
    public static double calcGPSDistance(double lat1, double lng1, double lat2, double lng2) {
        Location locationA = new Location("point A");
        locationA.setLatitude(lat1);
        locationA.setLongitude(lng1);
        Location locationB = new Location("point B");
        locationB.setLatitude(lat2);
        locationB.setLongitude(lng2);
        double distance = locationA.distanceTo(locationB);
        return distance;
    }

    static class LocationService implements LocationListener {

        private final static String TAG = LocationService.class.getName();

        /**
         * Written by onLocationChanged on the UI thread and read from whichever thread calls the
         * static getters, hence volatile.
         */
        private volatile Location mLocation = null;
        private String mProvider = null;
        private volatile boolean mPendingUpdate;

        LocationService() {
            LocationManager manager = (LocationManager) sContext.getSystemService(Context
                    .LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setCostAllowed(true);

            if (manager == null) {
                Log.e(TAG, "Error, no available location manager.");
                mPendingUpdate = true;
                return;
            }

            // With enabledOnly set to true, only providers that are currently switched on are
            // considered, so null means none is enabled.
            mProvider = manager.getBestProvider(criteria, true);
            if (mProvider != null) {
                if (ActivityCompat.checkSelfPermission(sContext, Manifest.permission
                        .ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat
                        .checkSelfPermission(sContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    Log.e(TAG, "Error, no permission to request location provider.");
                    // Returning here skips both the seeded fix and setting mPendingUpdate, which
                    // stays false.
                    return;
                }
                mLocation = manager.getLastKnownLocation(mProvider);
            } else {
                Log.e(TAG, "Error, no available location provider.");
            }
            // Also reached when no provider was found, so the flag is true while mLocation stays
            // null.
            mPendingUpdate=true;
        }

        /**
         * Posted to the UI thread because requestLocationUpdates without a Looper argument needs a
         * looper on the calling thread, and callbacks then arrive on the main thread.
         */
        public void requestUpdate() {
            Log.i(TAG, "android enter requestUpdate success.");
            ((Activity) sContext).runOnUiThread(new Runnable() {
                public void run() {
                    LocationManager manager = (LocationManager) sContext.getSystemService
                            (Context.LOCATION_SERVICE);
                    if (manager == null || mProvider == null) {
                        Log.e(TAG, "Error, no available location manager.");
                        return;
                    }
                    if (ActivityCompat.checkSelfPermission(sContext, Manifest.permission
                            .ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(sContext, Manifest.permission
                                    .ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        Log.e(TAG, "Error, no permission to request location updating.");
                        return;
                    }
                    // Asks for at most one update per 60,000 ms, and only after a move of at least
                    // 100 metres.
                    manager.requestLocationUpdates(mProvider, 60000, 100, LocationService.this);
                }
            });
        }

        public void removeRequestUpdate() {
            ((Activity) sContext).runOnUiThread(new Runnable() {
                public void run() {
                    LocationManager manager = (LocationManager) sContext.getSystemService
                            (Context.LOCATION_SERVICE);
                    if (manager == null) {
                        Log.e(TAG, "Error, no available location manager.");
                        return;
                    }
                    manager.removeUpdates(LocationService.this);
                }
            });
        }

        @Override
        public void onLocationChanged(Location location) {
            // Each fix replaces the previous one and raises the flag that isPendingUpdate reports.
            mLocation = location;
            mPendingUpdate = true;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    }
}
