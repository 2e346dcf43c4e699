package appconfig;

/** Decides whether an event of a protocol is logged. */
public interface LogFilter {

    boolean shouldLog(String protocolName, String sampledEventType, boolean debug);
}
