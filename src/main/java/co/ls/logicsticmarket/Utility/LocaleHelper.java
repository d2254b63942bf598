/*
 * Switches the language of a screen's strings by setting the default Locale and updating that
 * context's Resources configuration in place.
 */
package co.ls.logicsticmarket.Utility;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LocaleHelper {

    /** Applies the language (such as "en") to the screen's resources. */
    public static void onCreate(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // Copying the current configuration keeps every other setting, so only the locale changes.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
