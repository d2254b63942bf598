/*
 * Two static helpers for location permissions: one reports whether both coarse and fine location
 * are granted, and the other sends the user to this app's page in the system settings, where
 * permissions can be changed by hand.
 */
package co.ls.logicsticmarket.Utility;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

public class CameraUtils {

    /** True when both location permissions that SplashScreen asks for are held. */
    public static boolean checkLocation(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** Opens this app's page in the system settings. */
    public static void openSettings(Activity activity) {
        // The "package" scheme with the app's package name forms a URI of the form
        // package:<package name>, which points the settings screen at this app.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
