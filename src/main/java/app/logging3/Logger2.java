/*
 * Declares a logging contract with verbose, debug and error calls plus a per-tag level check.
 */
package app.logging3;

public interface Logger2
{
    int v(String tag, String msg);

    int d(String tag, String msg);

    int e(String tag, String msg);

    int e(String tag, String msg, Throwable tr);

    boolean isLoggable(String tag, int level);
}
