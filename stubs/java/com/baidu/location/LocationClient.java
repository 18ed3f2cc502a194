// Stand-in for the Baidu location SDK's LocationClient (not served): locates with Android's
// LocationManager (GPS and/or network provider by the option's mode and openGps) and fills the
// address with Android's Geocoder. Listeners are called on the main thread; when no provider can
// be asked (none present, or no location permission) they get a TypeServerError location.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    private final Context context;
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener systemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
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

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        List<String> providers = new ArrayList<>();
        boolean gps = option.locationMode == LocationClientOption.LocationMode.Device_Sensors
                || option.locationMode == LocationClientOption.LocationMode.Hight_Accuracy && option.openGps;
        if (gps) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (option.locationMode != LocationClientOption.LocationMode.Device_Sensors) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        boolean asked = false;
        for (String provider : providers) {
            if (locationManager == null || !locationManager.getAllProviders().contains(provider)) {
                continue;
            }
            try {
                if (option.scanSpan >= 1000) {
                    locationManager.requestLocationUpdates(provider, option.scanSpan, 0, systemListener, Looper.getMainLooper());
                } else {
                    locationManager.requestSingleUpdate(provider, systemListener, Looper.getMainLooper());
                }
                asked = true;
            } catch (SecurityException e) {
                // no location permission: this provider cannot be asked
            }
        }
        if (!asked) {
            BDLocation failed = new BDLocation();
            failed.locType = BDLocation.TypeServerError;
            mainHandler.post(() -> notifyListeners(failed));
        }
    }

    public void stop() {
        started = false;
        if (locationManager != null) {
            locationManager.removeUpdates(systemListener);
        }
    }

    private void deliver(Location location) {
        BDLocation result = new BDLocation();
        result.locType = LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        // The coordinates are copied as Android reports them (WGS84), with no conversion to the
        // type given to setCoorType. The Baidu SDK instead returns positions in that coordinate
        // type, such as bd09ll.
        result.latitude = location.getLatitude();
        result.longitude = location.getLongitude();
        if (!option.isNeedAddress || !Geocoder.isPresent()) {
            notifyListeners(result);
            return;
        }
        // the Geocoder may go to the network: look the address up off the main thread
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                List<Address> addresses = new Geocoder(context, Locale.CHINA)
                        .getFromLocation(result.latitude, result.longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    result.province = address.getAdminArea();
                    result.city = address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
                    result.district = address.getSubLocality();
                    result.addrStr = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
                }
            } catch (IOException | IllegalArgumentException e) {
                // the position is still given, without an address
            }
            mainHandler.post(() -> notifyListeners(result));
        });
    }

    private void notifyListeners(BDLocation location) {
        if (!started) {
            return;
        }
        for (BDAbstractLocationListener listener : listeners) {
            listener.onReceiveLocation(location);
        }
    }
}
