package sender;

import java.util.Map;

import monitor.SenderRegistry;

/** Told when a pingback could not be sent, or when one breaks the module's rules. */
public interface PingbackSender {

    /** A pingback to url (on host) failed after retryCount tries; abort says it was given up. */
    void report(String url, String host, Throwable exception, boolean abort, int retryCount);

    /** Reports a pingback that breaks the rules, by name, with its parameters as the scene. */
    static void send(String name, Map<String, String> params) {
        SenderRegistry.report(name, String.valueOf(params), 100);
    }
}
