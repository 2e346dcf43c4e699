package netutil;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * Tells network failures that are worth another try (time-outs, refused or dropped connections,
 * failed look-ups) from the others.
 */
public class NetErrorChecker {

    public static boolean isRetryable(Throwable cause) {
        return cause instanceof InterruptedIOException
                || cause instanceof ConnectException
                || cause instanceof NoRouteToHostException
                || cause instanceof SocketException
                || cause instanceof UnknownHostException;
    }
}
