/*
 * Contract for log destinations: six severity methods, each taking a module, a filter and an
 * already formatted message, plus flush.
 */
package app.logging;

public interface LogSink {
    void verbose(String module, String filter, String message);

    void debug(String module, String filter, String message);

    void info(String module, String filter, String message);

    void warn(String module, String filter, String message);

    void error(String module, String filter, String message);

    void fatal(String module, String filter, String message);

    void flush();
}
