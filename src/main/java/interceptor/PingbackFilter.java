package interceptor;

/** An interceptor that filters out the pingbacks the app does not send. */
public interface PingbackFilter extends PingbackInterceptor {
}
