/*
 * Holds three dimension resource ids as fixed integer values.
 */
package app.resid;

public final class DimenIds{
    public static int dimenIdA = 0x7f070732;
    public static int dimenIdB = 0x7f070742;
    public static int dimenIdC = 0x7f070759;
}
