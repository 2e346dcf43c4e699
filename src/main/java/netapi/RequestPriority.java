package netapi;

/** How soon a request is sent. */
public enum RequestPriority {
    IMMEDIATE,
    HIGH,
    NORMAL,
    LOW
}
