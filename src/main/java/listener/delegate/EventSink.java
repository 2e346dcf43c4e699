/*
 * Contract for a sink that publishes events and handles event/data pairs.
 */
package listener.delegate;

public interface EventSink {

    void publish(String event);

    boolean handleEvent(String event, String data);

}
