package io.flutter.plugins;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;


/**
 * The last location, the manager and the listener live in static fields shared by all calls.
 */
public class LocationUtil {
    static Location mLocation;
    static LocationManager locationManager ;
    static LocationListener mLocationListener ;
    public static Location getCurrentLocation(Context context) {
        // A listener of an earlier call that has had no fix yet is unregistered before it is replaced.
        if (locationManager != null && mLocationListener != null) {
            locationManager.removeUpdates(mLocationListener);
        }
        //1.获取位置管理器
         locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // From API 23 on, when neither location permission is granted, this returns the stored
        // location (null if none) and registers no listener.
        if (Build.VERSION.SDK_INT >= 23 && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return mLocation;
        }
        // Last known network location, may be null
        mLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        mLocationListener = new LocationListener() {
            @Override
            public void onProviderDisabled(String provider) {
                updateToNewLocation(null);
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onLocationChanged(Location location) {
                updateToNewLocation(location);
            }

            @Override
            public void onStatusChanged(String provider, int status,
                                        Bundle extras) {
            }

        };

        //开启监听
        // GPS needs the fine location permission; with coarse alone only the network is asked.
        if (Build.VERSION.SDK_INT < 23 || context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    1000 * 10,
                    0, mLocationListener
            );
        }
        // GPS (when asked) and network both report to one listener, with a 10 s (10,000 ms) minimum
        // interval and a 0 m minimum distance.
        locationManager.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER,
                1000 * 10,
                0, mLocationListener
        );


        return mLocation;
    }

    public static Location updateToNewLocation(Location location) {

        // The first non-null fix unregisters the listener from both providers and clears it, so
        // updates stop after one fix. A null from a disabled provider keeps listening.
        if (location != null) {
            mLocation = location;
            if (locationManager != null){
                locationManager.removeUpdates(mLocationListener);
                locationManager = null;
            }
            if(mLocationListener != null){
                mLocationListener = null;
            }
        }

        return mLocation;
    }
}
