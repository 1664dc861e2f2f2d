package com.tordaria.ingosdk.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.IBinder;

/**
 * Follows the device location from the GPS and network providers and keeps the newest fix for
 * the requests that need one. The SDK checks the location permissions before starting it.
 */
public class LocationService extends Service implements LocationListener {

    private static Location lastLocation;
    private LocationManager locationManager;

    /**
     * The newest location seen, or null when there is none yet.
     */
    public static Location getLastLocation() {
        return lastLocation;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                onLocationChanged(locationManager.getLastKnownLocation(provider));
                locationManager.requestLocationUpdates(provider, 10000, 10, this);
            }
        }
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null && (lastLocation == null || location.getTime() >= lastLocation.getTime())) {
            lastLocation = location;
        }
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
