/*
 * Contract for logging a named event on a page with optional string parameters.
 */
package permissions;

public interface EventLogger {
    void logEvent(String page, String eventName, String... params);
}
