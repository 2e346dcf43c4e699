package logging;

/**
 * A log backend: messages with a tag, at each level, and its buffer flushed on demand.
 */
public interface Logger3 {

    void verbose(String tag, String message, Object... args);

    void debug(String tag, String message, Object... args);

    void info(String tag, String message, Object... args);

    void warn(String tag, String message, Object... args);

    void error(String tag, String message, Object... args);

    void debug(String tag, String message, String message2);

    void info(String tag, String message, String message2);

    void warn(String tag, String message, String message2);

    void error(String tag, String message, String message2);

    void error(String tag, String message, Throwable throwable);

    void flush();

    boolean isReady();
}
