/*
 * Opens the payment screen from the launching Intent. On a fresh start it fills shared static
 * state from the extras: the driver, the gateway URL, the trip held by TripPaymentViewFragment and
 * an AvlService for dispatch. It then shows that fragment. Once fine-location permission is
 * granted it also listens for GPS fixes and stores each position in default shared preferences,
 * and it stops listening in onDestroy. The options menu's single item opens SettingsActivity.
 */
package ralleren.driver;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import ralleren.driver.classes.Driver;
import ralleren.driver.classes.TripItem;
import ralleren.driver.classes.Utils;
import ralleren.driver.common.AppSharedPreferences;
import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.fragments.TripPaymentViewFragment;
import ralleren.driver.webhandler.HandShakeResponse;

public class MainActivity extends Activity implements LocationListener {
    private static AvlService avlService;

    public static AvlService getAvlService() {
        return avlService;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the statics and the restored fragment are reused, so the extras are not
        // re-read and no second fragment is added.
        if (savedInstanceState == null) {
            StaticDeclarations.driver = new Driver(extra("DRIVER_NUMBER"), extra("VEHICLE_NUMBER"));
            StaticDeclarations.handShakeResponse = new HandShakeResponse(extra("GATEWAY_URL"));
            TripItem trip = new TripItem();
            trip.setConfirmationNo(extra("CONFIRMATION_NO"));
            trip.setServiceID(extra("SERVICE_ID"));
            trip.setPaymentMethod(extra("PAYMENT_METHOD"));
            // A missing or unparsable amount becomes 0.0; for example FARE "20.00" gives 20.0.
            trip.setActualFare(Utils.tryParseDouble(extra("FARE"), 0.0d));
            trip.setActualExtras(Utils.tryParseDouble(extra("EXTRAS"), 0.0d));
            trip.setActualDistance(Utils.tryParseDouble(extra("DISTANCE"), 0.0d));
            TripPaymentViewFragment.tripItem = trip;
            // DISPATCH_PORT is read as an int extra, and a missing one gives port 0.
            avlService = new AvlService(extra("DISPATCH_HOST"), getIntent().getIntExtra("DISPATCH_PORT", 0));
            getFragmentManager().beginTransaction().replace(android.R.id.content, new TripPaymentViewFragment(), TripPaymentViewFragment.TAG).commit();
        }
        // This runs on every creation, because onDestroy of the previous instance removed its
        // listener.
        startLocationUpdates();
    }

    private String extra(String key) {
        String value = getIntent().getStringExtra(key);
        // Absent extras become "", so the setters and tryParseDouble never receive null.
        return value == null ? "" : value;
    }

    private void startLocationUpdates() {
        // Asks for a GPS fix at most every 5000 ms, with no minimum distance between updates.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            ((LocationManager) getSystemService(LOCATION_SERVICE)).requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 0, this);
        } else {
            // Request code 1 is not checked in onRequestPermissionsResult, which retries only when
            // the first result is granted.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates();
        }
    }

    public void onLocationChanged(Location location) {
        // Both values go through putDouble's long-bits encoding, so they must be read back with
        // AppSharedPreferences.getDouble.
        AppSharedPreferences.putDouble(this, "GPSLAT", location.getLatitude());
        AppSharedPreferences.putDouble(this, "GPSLONG", location.getLongitude());
    }

    protected void onDestroy() {
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
        super.onDestroy();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // There is only one item, so onOptionsItemSelected does not check which one was chosen.
        menu.add(R.string.settings);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        startActivity(new Intent(this, SettingsActivity.class));
        return true;
    }
}
