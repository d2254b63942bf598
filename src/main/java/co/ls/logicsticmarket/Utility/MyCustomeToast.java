/*
 * Shows a message briefly as a short toast on the given context.
 */
package co.ls.logicsticmarket.Utility;

import android.content.Context;
import android.widget.Toast;

public class MyCustomeToast {

    public void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
