/*
 * Stand-in for the Estimote SDK's BeaconManager (com.estimote.coresdk), used by Caramel's
 * Caramel.setupBeaconScanning. It plays the device's radio: the beacons "in range" are those that
 * the system property estimote.stub.beacons names ("uuid:major:minor,uuid:major:minor", none when
 * unset), read when a region's monitoring starts. Those in the region are reported through the
 * monitoring listener's onEnteredRegion, on the main thread, as the service does.
 */
package com.estimote.coresdk.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.estimote.coresdk.common.config.EstimoteSDK;
import com.estimote.coresdk.observation.region.beacon.BeaconRegion;
import com.estimote.coresdk.recognition.packets.Beacon;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BeaconManager {

    /** The beacons in range: "uuid:major:minor" entries separated by commas. */
    public static final String BEACONS_PROPERTY = "estimote.stub.beacons";

    private static final String TAG = "BeaconManager";

    public interface BeaconMonitoringListener {
        void onEnteredRegion(BeaconRegion beaconRegion, List<Beacon> beacons);

        void onExitedRegion(BeaconRegion beaconRegion);
    }

    public interface ServiceReadyCallback {
        void onServiceReady();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BeaconMonitoringListener monitoringListener;
    private boolean serviceReady;

    public BeaconManager(Context context) {
    }

    public void setMonitoringListener(BeaconMonitoringListener listener) {
        monitoringListener = listener;
    }

    /** The service is bound at once; the callback runs on the main thread. */
    public void connect(final ServiceReadyCallback callback) {
        mainHandler.post(() -> {
            serviceReady = true;
            callback.onServiceReady();
        });
    }

    public void startMonitoring(final BeaconRegion region) {
        if (!serviceReady) {
            throw new IllegalStateException("startMonitoring called before the service was ready");
        }
        final List<Beacon> inRegion = new ArrayList<>();
        for (Beacon beacon : beaconsInRange()) {
            if (region.contains(beacon)) {
                inRegion.add(beacon);
            }
        }
        if (EstimoteSDK.isDebugLogging()) {
            Log.d(TAG, "monitoring " + region + ": " + inRegion.size() + " beacon(s) in range");
        }
        if (inRegion.isEmpty()) {
            return;
        }
        mainHandler.post(() -> {
            if (monitoringListener != null) {
                monitoringListener.onEnteredRegion(region, inRegion);
            }
        });
    }

    private static List<Beacon> beaconsInRange() {
        List<Beacon> beacons = new ArrayList<>();
        String setting = System.getProperty(BEACONS_PROPERTY, "");
        for (String entry : setting.split(",")) {
            if (TextUtils.isEmpty(entry.trim())) {
                continue;
            }
            String[] parts = entry.trim().split(":");
            if (parts.length != 3) {
                throw new IllegalArgumentException(BEACONS_PROPERTY + ": expected uuid:major:minor, got " + entry);
            }
            beacons.add(new Beacon(UUID.fromString(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])));
        }
        return beacons;
    }
}
