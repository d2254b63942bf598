package co.ls.logicsticmarket.Utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored strings (language, user_id, user_detail), kept across starts.
 */
public class Preference {
    private final SharedPreferences preferences;

    private Preference(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("logicsticmarket", Context.MODE_PRIVATE);
    }

    // Android caches the SharedPreferences per file, so each call reads and writes the same values.
    public static Preference getInstance(Context context) {
        return new Preference(context);
    }

    /** Returns "" for a key never stored. */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
