/*
 * Provides shared UI helpers: currency parsing, toasts posted to the UI thread, and dismissing the
 * single loading dialog kept in loadingDialog.
 */
package ralleren.driver.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import ralleren.driver.classes.Utils;

public class StaticFunctions {
    public static ProgressDialog loadingDialog;

    public static double parseCurrency(String text) {
        // Dollar signs, commas and whitespace are stripped first, so "$1,234.50" gives 1234.5, and
        // unparsable text gives 0.0.
        return Utils.tryParseDouble(text.replaceAll("[$,\\s]", ""), 0.0d);
    }

    public static void showToast(Activity activity, String message, int duration) {
        activity.runOnUiThread(() -> Toast.makeText(activity, message, duration).show());
    }

    public static void onLoadingFinish() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
