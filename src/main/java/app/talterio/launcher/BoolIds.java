/*
 * Holds four mutable public static int fields set to fixed literal values.
 */
package app.talterio.launcher;

public final class BoolIds {
    public static int a = 2131099838;
    public static int b = 2131100092;
    public static int c = 2131101259;
    public static int d = 2131101327;
}
