package com.j2.voice.utility;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.j2.lib.utility.AppLog;
import com.j2.voice.view.DialogHelper;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Last known device location through LocationManager, used to tell whether the user is in the US
 * (emergency texts to 911 are US only) and to attach coordinates to an emergency text. Nothing
 * here asks for the location permission; without it every lookup finds no location.
 */
public class Geolocation {

    private static final String TAG = "Geolocation";

    /**
     * A newer fix from a provider replaces an older one unless it is less accurate and not more
     * than this much newer.
     */
    private static final long SIGNIFICANTLY_NEWER_MS = 2 * 60 * 1000;

    /**
     * Rough boxes around US land, as {south, west, north, east} in degrees: the lower 48 states,
     * Alaska, Hawaii, and Puerto Rico with the US Virgin Islands.
     */
    private static final double[][] US_BOUNDS = {
            {24.4, -125.0, 49.4, -66.9},
            {51.2, -179.9, 71.5, -129.9},
            {18.9, -160.3, 22.3, -154.8},
            {17.6, -67.3, 18.6, -64.5}
    };

    private static Location lastLocation;

    /**
     * Returns the best last known location of all providers, or the one remembered from an
     * earlier call when none is available now; null when there has never been one. With
     * requestUpdate, one fresh fix is also requested from each enabled provider; it arrives later
     * and is picked up by the next call.
     */
    public static Location getLastLocation(Context context, boolean requestUpdate) {
        LocationManager locationManager = getLocationManager(context);
        if (locationManager == null || !AppPermissionChecker.checkLocationPermission(context)) {
            return lastLocation;
        }
        try {
            List<String> providers = locationManager.getProviders(true);
            for (String provider : providers) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (isBetterLocation(location, lastLocation)) {
                    lastLocation = location;
                }
                if (requestUpdate) {
                    locationManager.requestSingleUpdate(provider, singleUpdateListener, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            AppLog.showLogE(TAG, "getLastLocation() SecurityException=>" + e);
        } catch (IllegalArgumentException e) {
            AppLog.showLogE(TAG, "getLastLocation() IllegalArgumentException=>" + e);
        }
        return lastLocation;
    }

    /**
     * True when a location is known.
     */
    public static boolean isLocationAvailable(Context context) {
        return getLastLocation(context, false) != null;
    }

    /**
     * True when the known location lies inside the US; false when it lies outside or no location
     * is known.
     */
    public static boolean isUSLocation(Context context) {
        Location location = getLastLocation(context, false);
        return location != null && isInsideUS(location.getLatitude(), location.getLongitude());
    }

    /**
     * Decides whether the user is in the US: by the known location first, then by the country of
     * the mobile network, then by the SIM's country, and last by the device locale.
     */
    public static boolean isUS(Context context) {
        Location location = getLastLocation(context, false);
        if (location != null) {
            return isInsideUS(location.getLatitude(), location.getLongitude());
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            String country = telephonyManager.getNetworkCountryIso();
            if (TextUtils.isEmpty(country)) {
                country = telephonyManager.getSimCountryIso();
            }
            if (!TextUtils.isEmpty(country)) {
                return country.equalsIgnoreCase(Locale.US.getCountry());
            }
        }
        return Locale.getDefault().getCountry().equalsIgnoreCase(Locale.US.getCountry());
    }

    /**
     * When no location provider is switched on, offers the system location settings through
     * DialogHelper's location services dialog; otherwise asks the providers for a fresh fix.
     */
    public static void checkLocationAvailability(Activity activity) {
        LocationManager locationManager = getLocationManager(activity);
        boolean providerEnabled = false;
        if (locationManager != null) {
            try {
                providerEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                        || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception e) {
                AppLog.showLogE(TAG, "checkLocationAvailability() Exception=>" + e);
            }
        }
        if (providerEnabled) {
            getLastLocation(activity, true);
        } else {
            DialogHelper.showLocationServicesDialog(activity);
        }
    }

    /**
     * The time of the fix in UTC as "yyyy-MM-dd'T'HH:mm:ss'Z'", e.g. "2024-05-01T17:04:09Z".
     */
    public static String getFormattedTimestamp(Context context, Location location) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(location.getTime());
    }

    private static boolean isInsideUS(double latitude, double longitude) {
        for (double[] box : US_BOUNDS) {
            if (latitude >= box[0] && longitude >= box[1] && latitude <= box[2] && longitude <= box[3]) {
                return true;
            }
        }
        return false;
    }

    private static boolean isBetterLocation(Location location, Location currentBest) {
        if (location == null) {
            return false;
        }
        if (currentBest == null) {
            return true;
        }
        long timeDelta = location.getTime() - currentBest.getTime();
        if (timeDelta > SIGNIFICANTLY_NEWER_MS) {
            return true;
        }
        if (timeDelta < -SIGNIFICANTLY_NEWER_MS) {
            return false;
        }
        if (!location.hasAccuracy() || !currentBest.hasAccuracy()) {
            return timeDelta > 0;
        }
        return location.getAccuracy() < currentBest.getAccuracy()
                || (timeDelta > 0 && location.getAccuracy() <= currentBest.getAccuracy());
    }

    private static LocationManager getLocationManager(Context context) {
        return (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    private static final LocationListener singleUpdateListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (isBetterLocation(location, lastLocation)) {
                lastLocation = location;
            }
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
    };
}
