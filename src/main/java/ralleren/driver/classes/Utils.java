/*
 * Parses numbers leniently. The text is trimmed first, and any runtime failure, including null or
 * badly formatted text, returns the caller's default; for example " 3.5 " gives 3.5.
 */
package ralleren.driver.classes;

public class Utils {
    public static double tryParseDouble(String text, double defaultValue) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static float tryParseFloat(String text, float defaultValue) {
        try {
            return Float.parseFloat(text.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
