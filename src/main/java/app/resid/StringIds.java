/*
 * Holds three string resource ids as fixed integer values.
 */
package app.resid;

public final class StringIds{
    public static int stringIdA = 0x7f1106db;
    public static int stringIdB = 0x7f1106dc;
    public static int stringIdC = 0x7f1106dd;
}
