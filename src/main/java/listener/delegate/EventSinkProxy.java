/*
 * A lazily created singleton that forwards publish and handleEvent to a delegate EventSink when
 * one is present; with no delegate, publish does nothing and handleEvent returns false.
 */
package listener.delegate;

public class EventSinkProxy implements EventSink {
    private EventSink delegate = null;

    public static EventSinkProxy getInstance() {
        return EventSinkProxy.InstanceHolder.INSTANCE;
    }

    @Override
    public void publish(String event) {
        // Reads the field once, so the null check and the call use the same reference.
        EventSink commandInvoker = this.delegate;
        if (commandInvoker != null) {
            commandInvoker.publish(event);
        }

    }

    @Override
    public boolean handleEvent(String event, String data) {
        EventSink commandInvoker = this.delegate;
        return commandInvoker != null ? commandInvoker.handleEvent(event, data) : false;
    }

    /**
     * INSTANCE is built by class initialization on the first getInstance call, which the JVM runs
     * once.
     */
    private static class InstanceHolder {
        private static EventSinkProxy INSTANCE = new EventSinkProxy();
    }
}
