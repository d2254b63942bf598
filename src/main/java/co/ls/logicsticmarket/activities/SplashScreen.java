/*
 * Shows the splash layout, makes sure a language is stored, then after 2.5 seconds sends the user
 * on. The delayed task opens LoginActivity when no user_id is stored. Otherwise it parses the
 * stored user_detail JSON and opens NearByTransporterActivity for the Customer type or
 * RequestsActivity for any other type. If CameraUtils.checkLocation returns false, the same
 * routing runs only after Dexter reports both location permissions granted. The splash finishes
 * itself after routing, and onDestroy drops the pending task.
 */
package co.ls.logicsticmarket.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import co.ls.logicsticmarket.Model.User;
import co.ls.logicsticmarket.R;
import co.ls.logicsticmarket.Utility.CameraUtils;
import co.ls.logicsticmarket.Utility.LocaleHelper;
import co.ls.logicsticmarket.Utility.Preference;

import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends Activity {

    Context context;
    Gson gs = new Gson();
    /**
     * Created with the activity on the main thread, so posted tasks run there; onDestroy clears
     * its queue.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        context = this;

        String language = Preference.getInstance(context).getString("en");
        // The key "en" holds the chosen language. An empty value is replaced with "en" and saved,
        // so later activities read a real code.
        if(language.equals("")){
            Preference.getInstance(this).putString("en","en");
            language = "en";
        }

        LocaleHelper.onCreate(context, language);

        // 2500 ms is how long the splash is shown before routing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (CameraUtils.checkLocation(getApplicationContext())) {
                    // An empty user_id means no login is stored.
                    if (Preference.getInstance(SplashScreen.this).getString("user_id").equalsIgnoreCase("")) {
                        startActivity(new Intent(context, LoginActivity.class));
                    } else {
                        try {
                            // The stored string is first parsed into a JSONObject, so malformed
                            // JSON raises JSONException here. Its toString is then mapped to User
                            // by Gson. The type check ignores case, so "customer" also opens the
                            // nearby-transporter screen.
                            JSONObject object = new JSONObject(Preference.getInstance(SplashScreen.this).getString("user_detail"));
                            User user = gs.fromJson(object.toString(), User.class);

                            if (user.getUser_type().equalsIgnoreCase("Customer")) {
                                startActivity(new Intent(context, NearByTransporterActivity.class));
                            } else {
                                startActivity(new Intent(context, RequestsActivity.class));
                            }
                        } catch (JSONException e) {
                            // On a parse failure no screen is started and the splash just closes.
                            e.printStackTrace();
                            finish();
                        }
                    }

                    // Reached after either branch, so the splash does not stay on the back stack
                    // under the next screen.
                    finish();

                } else {
                    // The activity stays open while Dexter asks; routing and finish happen in the
                    // listener.
                    requestLocationPermission();
                }
            }
        }, 2500);
    }

    @Override
    protected void onDestroy() {
        // Leaving before the delay ends cancels the routing, so nothing opens after the user exits.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void requestLocationPermission() {
        // Asks for coarse and fine location together, and the combined result arrives in
        // onPermissionsChecked.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new MultiplePermissionsListener() {
                    @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // Same routing as the delayed task, except that a JSON error here only
                        // logs before the finish below.
                        if (report.areAllPermissionsGranted()) {
                            if (Preference.getInstance(SplashScreen.this).getString("user_id").equalsIgnoreCase("")) {
                                startActivity(new Intent(SplashScreen.this, LoginActivity.class));
                            } else {
                                try {
                                    JSONObject object = new JSONObject(Preference.getInstance(SplashScreen.this).getString("user_detail"));
                                    User user = gs.fromJson(object.toString(), User.class);

                                    if (user.getUser_type().equalsIgnoreCase("Customer")) {
                                        startActivity(new Intent(context, NearByTransporterActivity.class));
                                    } else {
                                        startActivity(new Intent(context, RequestsActivity.class));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();

                                }
                            }

                            finish();
                        } else if (report.isAnyPermissionPermanentlyDenied()) {
                            // check for permanent denial of any permission
                            // show alert dialog navigating to Settings
                            showPermissionsAlert();
                        } else {
                            // denied this time only: ask again
                            requestLocationPermission();
                        }
                    }

                    @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                                             PermissionToken token) {
                        // Goes straight on to the system prompt without showing an explanation
                        // first.
                        token.continuePermissionRequest();
                    }
                }).check();
    }
    private void showPermissionsAlert() {
        // Offers the app settings screen through CameraUtils. The negative button does nothing
        // beyond closing the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Permissions required!")
                .setMessage("Camera needs few permissions to work properly. Grant them in settings.")
                .setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CameraUtils.openSettings(SplashScreen.this);
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }
}
