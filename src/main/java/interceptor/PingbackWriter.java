package interceptor;

import org.velreren.android.pingback.Pingback;

/** Writes a pingback out (to the network or a store). */
public interface PingbackWriter {

    void write(Pingback pingback);
}
