package i00;

import org.velreren.android.pingback.logger.IPingbackLogger;

/** Where the pingback module writes its log; the host may supply its own. */
public interface PingbackLogger extends IPingbackLogger {
}
