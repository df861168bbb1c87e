/*
 * Dialog button handler that requests garbage collection before closing the dialog.
 */
package ralleren.driver.fragments;

import android.content.DialogInterface;

class GcDismissListener implements DialogInterface.OnClickListener {
    final TripPaymentViewFragment fragment;

    GcDismissListener(TripPaymentViewFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        // System.gc only suggests a collection; the runtime may skip it.
        System.gc();
        dialog.dismiss();
    }
}
