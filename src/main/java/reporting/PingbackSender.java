package reporting;

/**
 * Told when the pingback module fails to send: the error's name and scene, the throwable, whether
 * it is fatal, and a limit count.
 */
public interface PingbackSender {
    void onError(String name, String scene, Throwable throwable, boolean fatal, int limit);
}
