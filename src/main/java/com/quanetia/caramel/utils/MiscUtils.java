package com.quanetia.caramel.utils;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;

public class MiscUtils {

    /**
     * method to check is bluetooth is enabled or not
     *
     * @return bluetooth status
     */
    public static boolean isBluetoothEnabled() {
        // A null adapter means the device has no Bluetooth, which is reported as disabled.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * method to check is location is enabled or not
     *
     * @return location status
     */
    public static boolean isLocationEnabled(Context context) {
        // Both flags start true, so a failed provider lookup counts as enabled and the result
        // falls through to the permission check.
        boolean isGpsEnabled = true;
        boolean isNetworkEnabled = true;
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            // cant fetch status of the location
        }
        // Returns true only when a provider is on and fine location permission is not denied.
        return isGpsEnabled || isNetworkEnabled ?
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_DENIED : false;
    }

    /**
     * Method to check push is enabled or not
     *
     * @param context context to get manager
     * @return is push service enabled or not
     */
    public static boolean isPushEnabled(Context context) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        return notificationManagerCompat.areNotificationsEnabled();
    }

    public static void pingUser(Context context) {
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // getRingtone can return null. The exception from play() then lands in the catch
            // below.
            Ringtone r = RingtoneManager.getRingtone(context, notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
