// Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient). There is no Baidu location server, so
// start() uses Android's LocationManager: it reports the newest getLastKnownLocation() of the enabled providers (filtered by
// the option's locationMode/openGps) and asks those providers for fresh fixes on the main looper (requestLocationUpdates
// every scanSpan ms when scanSpan >= 1000, else requestSingleUpdate when nothing was known). Each fix becomes a BDLocation
// (TypeGpsLocation for the GPS provider, else TypeNetWorkLocation) whose address parts come from android.location.Geocoder
// when Geocoder.isPresent() and the option asks for an address (left empty otherwise). When location permission is missing
// (not granted, or a SecurityException), no provider is usable, or no fix arrives within the option's timeOut, listeners
// get a BDLocation with TypeCriteriaException plus onLocDiagnosticMessage. Results are delivered on the main thread while
// started.
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private boolean gotFix;

    private final LocationListener systemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (started) {
                deliverFix(location);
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

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (started && !gotFix) {
                reportFailure(4, "no location fix within " + option.getTimeOut() + " ms");
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        gotFix = false;
        if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                && !hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            reportFailure(8, "location permission missing");
            return;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            reportFailure(4, "no LocationManager");
            return;
        }
        try {
            List<String> providers = usableProviders(lm);
            Location best = null;
            for (String p : providers) {
                Location l = lm.getLastKnownLocation(p);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
            if (best != null) {
                deliverFix(best);
            }
            boolean periodic = option.getScanSpan() >= 1000;
            boolean requested = false;
            for (String p : providers) {
                if (LocationManager.PASSIVE_PROVIDER.equals(p)) {
                    continue;
                }
                if (periodic) {
                    lm.requestLocationUpdates(p, option.getScanSpan(), 0f, systemListener, Looper.getMainLooper());
                    requested = true;
                } else if (best == null) {
                    lm.requestSingleUpdate(p, systemListener, Looper.getMainLooper());
                    requested = true;
                }
            }
            if (best == null) {
                if (requested) {
                    main.postDelayed(timeout, Math.max(option.getTimeOut(), 1000));
                } else {
                    reportFailure(4, "no enabled location provider");
                }
            }
        } catch (SecurityException e) {
            reportFailure(8, "location permission missing: " + e.getMessage());
        }
    }

    /** Locates again while started (restarting the updates); returns 0, or 1 when not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        stop();
        start();
        return 0;
    }

    public void stop() {
        started = false;
        main.removeCallbacks(timeout);
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            lm.removeUpdates(systemListener);
        }
    }

    private boolean hasPermission(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    private List<String> usableProviders(LocationManager lm) {
        List<String> result = new ArrayList<>();
        for (String p : lm.getProviders(true)) {
            boolean gps = LocationManager.GPS_PROVIDER.equals(p);
            if (gps && (!option.isOpenGps() || option.getLocationMode() == LocationClientOption.LocationMode.Battery_Saving)) {
                continue;
            }
            if (!gps && option.getLocationMode() == LocationClientOption.LocationMode.Device_Sensors) {
                continue;
            }
            result.add(p);
        }
        return result;
    }

    private void deliverFix(Location l) {
        gotFix = true;
        main.removeCallbacks(timeout);
        final BDLocation b = new BDLocation();
        b.setLocType(LocationManager.GPS_PROVIDER.equals(l.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        b.setLatitude(l.getLatitude());
        b.setLongitude(l.getLongitude());
        b.setRadius(l.getAccuracy());
        if (l.hasAltitude()) {
            b.setAltitude(l.getAltitude());
        }
        b.setSpeed(l.getSpeed());
        if (l.hasBearing()) {
            b.setDirection(l.getBearing());
        }
        b.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(l.getTime())));
        if (!option.isNeedAddress() || !Geocoder.isPresent()) {
            report(b);
            return;
        }
        final Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        final double lat = l.getLatitude();
        final double lon = l.getLongitude();
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocation(lat, lon, 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    fillAddress(b, addresses);
                    report(b);
                }

                @Override
                public void onError(String errorMessage) {
                    report(b);
                }
            });
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        fillAddress(b, geocoder.getFromLocation(lat, lon, 1));
                    } catch (Exception ignored) {
                        // address stays empty
                    }
                    report(b);
                }
            }, "BDLocation-geocoder").start();
        }
    }

    private static void fillAddress(BDLocation b, List<Address> addresses) {
        if (addresses == null || addresses.isEmpty()) {
            return;
        }
        Address a = addresses.get(0);
        b.setCountry(a.getCountryName());
        b.setProvince(a.getAdminArea());
        b.setCity(a.getLocality() != null ? a.getLocality() : a.getSubAdminArea());
        b.setDistrict(a.getSubLocality());
        b.setStreet(a.getThoroughfare());
        b.setStreetNumber(a.getSubThoroughfare());
        if (a.getMaxAddressLineIndex() >= 0 && a.getAddressLine(0) != null) {
            b.setAddrStr(a.getAddressLine(0));
        } else {
            b.setAddrStr(b.getCountry() + b.getProvince() + b.getCity() + b.getDistrict() + b.getStreet() + b.getStreetNumber());
        }
    }

    private void reportFailure(final int diagnosticType, final String message) {
        final BDLocation b = new BDLocation();
        b.setLocType(BDLocation.TypeCriteriaException);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDAbstractLocationListener listener : listeners) {
                    listener.onReceiveLocation(b);
                    listener.onLocDiagnosticMessage(BDLocation.TypeCriteriaException, diagnosticType, message);
                }
            }
        });
    }

    private void report(final BDLocation b) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDAbstractLocationListener listener : listeners) {
                    listener.onReceiveLocation(b);
                }
            }
        });
    }
}
