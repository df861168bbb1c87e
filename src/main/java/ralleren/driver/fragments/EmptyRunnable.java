/*
 * Runnable tied to the payment fragment whose run method does nothing.
 */
package ralleren.driver.fragments;

class EmptyRunnable implements Runnable {
    final TripPaymentViewFragment fragment;

    EmptyRunnable(TripPaymentViewFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
    }
}
