/*
 * Robolectric tests that drive the payment screen end to end against two Python stub programs
 * started as child processes: a card gateway reached through GATEWAY_URL, and a dispatch stub
 * whose stdout the tests read line by line. Each test launches MainActivity with trip extras,
 * types card data into the fragment's fields and taps Next. It then runs the main looper until the
 * loading dialog closes, and checks the result dialog, toasts, button state and the report that
 * dispatch printed. The stub processes and the report reader are static and shared by all tests in
 * the class.
 */
package ralleren.driver.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ralleren.driver.MainActivity;
import ralleren.driver.SettingsActivity;
import ralleren.driver.common.StaticFunctions;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    static Process gateway, dispatch;
    static BufferedReader reports;
    static int gatewayPort, dispatchPort;
    MainActivity activity;

    @BeforeClass
    public static void startStandIns() throws IOException {
        // Port argument 0 lets the stub pick a free port, which port() reads from the first line
        // the stub prints. The stub's stderr goes to the test's own.
        gateway = new ProcessBuilder("python3", "stubs/gateway.py", "0").redirectError(ProcessBuilder.Redirect.INHERIT).start();
        gatewayPort = port(new BufferedReader(new InputStreamReader(gateway.getInputStream())));
        dispatch = new ProcessBuilder("python3", "stubs/dispatch.py", "0").redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // This stdout stays open after the banner, and tests later read the dispatch reports from
        // it.
        reports = new BufferedReader(new InputStreamReader(dispatch.getInputStream()));
        dispatchPort = port(reports);
    }

    static int port(BufferedReader banner) throws IOException {
        // Takes the last space-separated word as the port, so a banner ending in " 8123" gives
        // 8123. If the stub exits without printing, readLine returns null and this throws.
        String[] words = banner.readLine().split(" ");
        return Integer.parseInt(words[words.length - 1]);
    }

    @AfterClass
    public static void stopStandIns() {
        // Kills both child processes so they do not outlive the test run.
        gateway.destroy();
        dispatch.destroy();
    }

    TripPaymentViewFragment launch(int port) {
        // These extras match what MainActivity.onCreate reads. FARE 20.00 plus EXTRAS 2.50 gives
        // the 22.50 total checked later, and DISPATCH_PORT is an int, to match getIntExtra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("DRIVER_NUMBER", "42")
                .putExtra("VEHICLE_NUMBER", "CAB7").putExtra("GATEWAY_URL", "http://127.0.0.1:" + port + "/")
                .putExtra("CONFIRMATION_NO", "C1001").putExtra("SERVICE_ID", "S9").putExtra("PAYMENT_METHOD", "CreditCard")
                .putExtra("FARE", "20.00").putExtra("EXTRAS", "2.50").putExtra("DISTANCE", "7.3").putExtra("DISPATCH_HOST", "127.0.0.1").putExtra("DISPATCH_PORT", dispatchPort);
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The fragment transaction commits asynchronously, so the looper must run before
        // findFragmentByTag can see it.
        idle();
        return (TripPaymentViewFragment) activity.getFragmentManager().findFragmentByTag(TripPaymentViewFragment.TAG);
    }

    static void idle() {
        // Runs everything queued on the main looper, including work that other threads posted with
        // runOnUiThread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the card, taps Next and runs the UI thread until the worker has ended the loading dialog. */
    static void next(TripPaymentViewFragment fragment, String card, String expiry) throws InterruptedException {
        // The card inputs are static fields of TripPaymentViewFragment, so they are reached
        // through the class.
        TripPaymentViewFragment.ttfCCNumber.setText(card);
        TripPaymentViewFragment.ttfCCExpiry.setText(expiry);
        // onNext assigns loadingDialog before starting the background payment, so the loop below
        // never sees null.
        fragment.nextButton.performClick();
        // Waits at most 500 × 20 ms, about 10 s, idling between sleeps so the posted result can
        // run. If the dialog is still open, the assertion below fails the test.
        for (int i = 0; i < 500 && StaticFunctions.loadingDialog.isShowing(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertFalse(StaticFunctions.loadingDialog.isShowing());
    }

    static void assertResult(String title, String code) {
        // Checks the newest AlertDialog. Its message must begin with the transaction id now stored
        // on tripItem and the response text, for example "Transaction Id: 123\nResponse: success".
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(title, dialog.getTitle());
        assertTrue(dialog.getMessage().toString().startsWith("Transaction Id: " + TripPaymentViewFragment.tripItem.getTransactionID() + "\nResponse: " + code));
    }

    @Test
    public void saleIsApprovedAndReportedWithThePosition() throws Exception {
        // Granting the permission before launch makes startLocationUpdates register for GPS
        // updates instead of requesting the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TripPaymentViewFragment fragment = launch(gatewayPort);
        // 20.0 fare + 2.5 extras + 0.0 (the empty tip) − 0.0 promotion gives 22.5, formatted as
        // "22.50".
        assertEquals("22.50", fragment.totalVal.getText().toString());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(55.5);
        fix.setLongitude(12.25);
        // The simulated fix reaches onLocationChanged, which stores 55.5 and 12.25, and idle lets
        // that delivery run.
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(fix);
        idle();

        next(fragment, "4111111111111111", "1230");

        assertResult("Sale Results", "success");
        assertEquals(22.5, TripPaymentViewFragment.tripItem.getActualPayment(), 0.001);
        // The report carries the stored position, service id, payment method, trip amounts, paid
        // total, the card masked to its last four digits, and the confirmation number.
        assertTrue(reports.readLine().startsWith("SDHS | 14 | 0 | 10 | 4 | 55.5^12.25^S9^CreditCard^20.0^2.5^0.0^22.5^************1111^^^C1001^"));
        // Besides the results dialog, another dialog with this message must have been shown.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
                && "CreditCard Payment successful".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))));
        assertFalse(fragment.nextButton.isEnabled());
    }

    @Test
    public void preAuthWithCardReaderThenPostAuthOfTheTotal() throws Exception {
        TripPaymentViewFragment fragment = launch(gatewayPort);
        // Menu item 0 starts SettingsActivity, and the test builds that activity from the captured
        // Intent.
        shadowOf(activity).clickMenuItem(0);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ((CheckBoxPreference) settings.findPreference("SETTINGS_BLUETOOTH_DEVICE_CHECKBOX")).setChecked(true);
        // A pre-auth amount with no earlier pre-auth makes onNext choose PreAuth and send "30"
        // instead of the total.
        fragment.preAuthVal.setText("30");

        next(fragment, "5555555555554444", "0631");

        assertResult("Pre Auth Results", "success");
        assertTrue(reports.readLine().contains("^PreAuth^"));
        assertEquals("30.0", fragment.preAuthVal.getText().toString());
        // After the pre-auth, card entry is locked and Next is enabled for the follow-up.
        assertFalse(TripPaymentViewFragment.ttfCCNumber.isEnabled());
        assertTrue(fragment.nextButton.isEnabled());

        // Now that tripItem's preAuthAmount is non-empty, onNext chooses PostAuth and sends the
        // total; the expiry is left empty.
        next(fragment, "5555555555554444", "");

        assertResult("Post Auth Results", "success");
        // The report holds the post-authorized total, 22.5, and the last four digits of the card.
        assertTrue(reports.readLine().contains("^22.5^************4444^"));
    }

    @Test
    public void declinedCardClearsTheCardAndEnablesNext() throws Exception {
        TripPaymentViewFragment fragment = launch(gatewayPort);

        // The gateway stub declines this number, and the expected detail below is "Card number is
        // not valid".
        next(fragment, "4111111111111112", "1230");

        assertResult("Sale Results", "failure");
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("Details: Card number is not valid"));
        assertEquals("", TripPaymentViewFragment.ttfCCNumber.getText().toString());
        assertTrue(fragment.nextButton.isEnabled());
    }

    @Test
    public void unreachableGatewayShowsTheExceptionToast() throws Exception {
        int closedPort;
        // Binding port 0 and then closing the socket leaves a port with no listener, so the
        // gateway connection fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        TripPaymentViewFragment fragment = launch(closedPort);
        next(fragment, "4111111111111111", "1230");

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("[Exception in sending Authorize transaction][SendAuthorizeTransaction]["));
        assertTrue(fragment.nextButton.isEnabled());
    }

    @Test
    public void replyWithoutAResultIsShownAndEnablesNext() throws Exception {
        // Every request gets "<html/>", which has no element ending in Result, so CallingWS
        // returns a null responseType.
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        page.createContext("/", exchange -> {
            // The content length 7 matches the seven bytes of "<html/>".
            exchange.sendResponseHeaders(200, 7);
            exchange.getResponseBody().write("<html/>".getBytes());
            exchange.close();
        });
        page.start();
        TripPaymentViewFragment fragment = launch(page.getAddress().getPort());
        next(fragment, "4111111111111111", "1230");
        page.stop(0);

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("[No valid response in sending Authorize transaction]"));
        assertTrue(fragment.nextButton.isEnabled());
    }
}
