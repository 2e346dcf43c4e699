/*
 * Reports whether a string is null or has no characters.
 */
package utils;

public class StringUtils2 {
    public static boolean isEmpty(String str) {
        return str == null || "".equals(str);
    }
}
