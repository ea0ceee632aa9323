/*
 * Starts location updates from the network provider when it is enabled, else from GPS, and hands
 * them to the caller's listener, which first gets the provider's last known fix. The two static
 * fields hold the one running request: startLocation stops any earlier one before it begins, and
 * stopLocation removes the platform listener so no further updates arrive.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Location through the platform's LocationManager: the last known fix at once, then updates.
 */
public class LocationHelper {
    private static LocationManager locationManager;
    private static android.location.LocationListener updateListener;

    /**
     * Needs the location permission, which the caller has already been granted.
     */
    @SuppressLint("MissingPermission")
    public static void startLocation(Context context, int minTime, int minDistance, final LocationListener listener) {
        stopLocation();
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS is picked whenever the network provider is off; if GPS is off too, the method
        // returns below without calling the listener at all.
        String provider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        if (!locationManager.isProviderEnabled(provider)) {
            return;
        }
        updateListener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Each update reaches the caller twice, once as a change and once as a result.
                listener.onLocationChanged(location);
                listener.onLocationResult(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                listener.onStatusChanged(provider, status, extras);
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        locationManager.requestLocationUpdates(provider, minTime, minDistance, updateListener);
        // Called right after requesting updates; getLastKnownLocation gives null when the provider
        // has no fix yet, so onLocationResult must accept null.
        listener.onLocationResult(locationManager.getLastKnownLocation(provider));
    }

    public static void stopLocation() {
        if (locationManager != null && updateListener != null) {
            locationManager.removeUpdates(updateListener);
        }
        updateListener = null;
    }

    public interface LocationListener {
        void onLocationResult(Location location);

        void onLocationChanged(Location location);

        void onStatusChanged(String provider, int status, Bundle extras);
    }
}
