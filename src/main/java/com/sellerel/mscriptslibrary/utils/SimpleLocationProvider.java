/*
 * Fetches a single location fix and hands it to a callback. The network provider is used when it
 * is enabled, otherwise GPS. The fix is delivered on the activity's main looper, so the callback
 * runs on the UI thread. The context is used only to reach the location service and the activity
 * only for its looper.
 */
package com.sellerel.mscriptslibrary.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class SimpleLocationProvider {

    public interface LocationCallback {
        void onNewLocationAvailable(Location location);
    }

    /**
     * The caller must already hold location permission; only the lint warning is suppressed, not
     * that requirement.
     */
    @SuppressLint("MissingPermission")
    public void requestSingleUpdate(Context context, Activity activity, final LocationCallback callback) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        // The listener passes only the location on and ignores status and provider changes.
        locationManager.requestSingleUpdate(provider, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onNewLocationAvailable(location);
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
        }, activity.getMainLooper());
    }
}
