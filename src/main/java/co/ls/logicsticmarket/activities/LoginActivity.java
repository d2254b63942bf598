package co.ls.logicsticmarket.activities;

import android.app.Activity;

/**
 * A screen that SplashScreen routes to; its own screen is not part of this code.
 */
public class LoginActivity extends Activity {
}
