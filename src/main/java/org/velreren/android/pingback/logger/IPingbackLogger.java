package org.velreren.android.pingback.logger;

/**
 * A log sink for the pingback module: one method per level, the message given in pieces.
 */
public interface IPingbackLogger {

    void setDebug(boolean debug);

    boolean isDebug();

    void v(String tag, Object... msg);

    void d(String tag, Object... msg);

    void i(String tag, Object... msg);

    void w(String tag, Object... msg);

    void w(String tag, Throwable throwable);

    void e(String tag, Object... msg);

    void e(String tag, Throwable throwable);
}
