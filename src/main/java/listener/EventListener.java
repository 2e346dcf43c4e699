/*
 * Callback with three hooks: reports with id and type, error texts and plain messages.
 */
package listener;

public interface EventListener {

    void onReport(String id, String type, String message);

    void onError(String errorMessage);

    void onMessage(String message);
}
