/*
 * Robolectric tests for the splash screen. It saves and applies the stored language and waits 2.5
 * seconds. It then either asks for both location permissions through Dexter or, once they are
 * held, opens LoginActivity, NearByTransporterActivity or RequestsActivity depending on the stored
 * user. The tests grant permissions on the shadow application or answer Dexter's request by hand,
 * then check which activity was started next.
 */
package co.ls.logicsticmarket.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import co.ls.logicsticmarket.Utility.Preference;

import com.karumi.dexter.DexterActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    private static final String[] LOCATION = {
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    private final Application app = RuntimeEnvironment.getApplication();

    private SplashScreen startSplash() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // 2500 ms is the splash delay; the first test shows that nothing starts at 2499 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        return splash;
    }

    private String nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Takes the next started activity off the shadow's queue and returns its class name, or
        // null when the queue is empty.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private void loggedInAs(String userDetail) {
        // With a user_id stored, the splash routes by the user_detail JSON instead of opening
        // login.
        Preference.getInstance(app).putString("user_id", "7");
        Preference.getInstance(app).putString("user_detail", userDetail);
    }

    /** Opens the DexterActivity that SplashScreen started and answers its request for both permissions. */
    private void answerPermissions(int result) {
        Intent dexter = shadowOf(app).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), dexter.getComponent().getClassName());
        DexterActivity activity = Robolectric.buildActivity(DexterActivity.class, dexter).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(LOCATION), Arrays.asList(request.requestedPermissions));
        // Clearing the queue means later nextStarted calls see only what follows the answer.
        shadowOf(app).clearNextStartedActivities();
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Granting on the shadow as well keeps later checkSelfPermission calls consistent with
            // the answer given to Dexter.
            shadowOf(app).grantPermissions(LOCATION);
        }
        // Both entries of the result array carry the same value, so the request is either wholly
        // granted or wholly denied.
        activity.onRequestPermissionsResult(request.requestCode, LOCATION, new int[] {result, result});
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savesEnglishAndOpensLoginAfterTheDelayWhenNoOneIsLoggedIn() {
        shadowOf(app).grantPermissions(LOCATION);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).create().get();

        // The language is stored under the key "en", and a first start writes "en" there.
        assertEquals("en", Preference.getInstance(app).getString("en"));
        assertEquals(new Locale("en"), splash.getResources().getConfiguration().getLocales().get(0));
        // Routing waits the full 2500 ms: nothing has started at 2499 ms, and the login screen
        // starts one millisecond later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2499));
        assertNull(nextStarted());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(LoginActivity.class.getName(), nextStarted());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void routesByUserTypeAndStartsNothingForBrokenUserDetail() {
        shadowOf(app).grantPermissions(LOCATION);
        Preference.getInstance(app).putString("en", "fr");

        // User type matching ignores case, so "cUSTOMER" still reaches the customer route.
        loggedInAs("{\"user_type\":\"cUSTOMER\"}");
        SplashScreen splash = startSplash();
        assertEquals(new Locale("fr"), splash.getResources().getConfiguration().getLocales().get(0));
        assertEquals(NearByTransporterActivity.class.getName(), nextStarted());

        loggedInAs("{\"user_type\":\"Transporter\"}");
        startSplash();
        assertEquals(RequestsActivity.class.getName(), nextStarted());

        // A user_detail that is not JSON starts nothing, yet the splash still finishes.
        loggedInAs("not json");
        splash = startSplash();
        assertNull(nextStarted());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void asksThroughDexterAndRoutesOnceAllAreGranted() {
        loggedInAs("{\"user_type\":\"Customer\"}");
        SplashScreen splash = startSplash();

        answerPermissions(PackageManager.PERMISSION_GRANTED);
        assertEquals(NearByTransporterActivity.class.getName(), nextStarted());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void asksAgainAfterAOneTimeDenial() {
        for (String permission : LOCATION) {
            // When a rationale can be shown, Dexter treats the denial as temporary, so no dialog
            // appears and the splash asks again.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        SplashScreen splash = startSplash();
        answerPermissions(PackageManager.PERMISSION_DENIED);
        assertNull(ShadowAlertDialog.getLatestDialog());

        // The second request is granted and, with no user stored, opens login.
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        assertEquals(LoginActivity.class.getName(), nextStarted());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void permanentDenialShowsTheSettingsDialog() {
        SplashScreen splash = startSplash();
        // With no rationale, the denial counts as permanent and the settings dialog opens.
        answerPermissions(PackageManager.PERMISSION_DENIED);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Permissions required!", shadowOf(dialog).getTitle().toString());
        // The negative button only closes the dialog: nothing starts and the splash stays open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(nextStarted());
        assertFalse(splash.isFinishing());

        startSplash();
        answerPermissions(PackageManager.PERMISSION_DENIED);
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The positive button opens the system's app details settings page for this package.
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getData().toString());
    }
}
