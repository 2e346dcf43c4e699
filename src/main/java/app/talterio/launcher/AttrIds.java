/*
 * Holds two mutable public static int fields set to fixed literal values.
 */
package app.talterio.launcher;

public final class AttrIds {
    public static int a = 2130772012;
    public static int b = 2130772013;
}
