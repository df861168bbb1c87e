/*
 * Holds process-wide mutable state shared between screens: the driver and handshake set by
 * MainActivity, the tag of the fragment in view, and two US-locale date formats.
 */
package ralleren.driver.common;

import java.text.SimpleDateFormat;
import java.util.Locale;

import ralleren.driver.classes.Driver;
import ralleren.driver.webhandler.HandShakeResponse;

public class StaticDeclarations {
    public static Driver driver;
    public static HandShakeResponse handShakeResponse;
    public static String fragmentInView = "";
    public static final SimpleDateFormat MRMS_DateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
}
