/*
 * Wraps the app's default SharedPreferences. Because SharedPreferences has no double type, each
 * double is stored as the long holding its IEEE 754 bit pattern. This means putDouble and
 * getDouble must be used as a pair, and the default value goes through the same encoding.
 */
package ralleren.driver.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppSharedPreferences {
    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static double getDouble(Context context, String key, double defaultValue) {
        return Double.longBitsToDouble(preferences(context).getLong(key, Double.doubleToLongBits(defaultValue)));
    }

    public static void putDouble(Context context, String key, double value) {
        // apply makes the value visible to readers at once but writes it to disk in the
        // background.
        preferences(context).edit().putLong(key, Double.doubleToLongBits(value)).apply();
    }

    public static boolean getSetting(Context context, String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }
}
