package org.kymjs.kjframe.utils;

/**
 * Stand-in for the kjframe library's StringUtils: only the members this app calls.
 */
public class StringUtils {

    /** The int of a number or of its text ("3", "3.0"); 0 when it has none. */
    public static int toInt(Object obj) {
        if (obj instanceof Number) {
            return ((Number) obj).intValue();
        }
        return toInt(obj == null ? null : obj.toString(), 0);
    }

    /** The int of the text ("3", " 3 ", "3.0"); defValue when it has none. */
    public static int toInt(String str, int defValue) {
        if (str == null) {
            return defValue;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            // Gson writes numbers it read as Doubles with a fraction: "1.0".
        }
        try {
            return (int) Double.parseDouble(str.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
