package filter;

/** The old-style pingback configuration, kept for callers that still set it. */
public interface PingbackListener {
}
