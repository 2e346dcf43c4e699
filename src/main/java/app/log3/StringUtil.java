/*
 * Maps null to the empty string and returns other strings unchanged.
 */
package app.log3;

public class StringUtil {

    public static String nullToEmpty(String x) {
        return (x==null)? "": x;
    }
}
