/*
 * Holds static state shared across the process: a callback, null until assigned, and a tag.
 */
package app.state2;

public class PlayerState {

    public static Runnable onReady;

    public static String tag = "";
}
