package interceptor;

import org.velreren.android.pingback.Pingback;

/** Sees each pingback before it is sent; false stops it. */
public interface PingbackInterceptor {

    boolean intercept(Pingback pingback);
}
