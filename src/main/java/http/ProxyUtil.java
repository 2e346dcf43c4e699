/*
 * Gives HttpClient the system default proxy host and port. The context and URL arguments are not
 * consulted, and the host can be null and the port -1 when no proxy is set.
 */
package http;

import android.content.Context;
import android.net.Proxy;

import java.lang.reflect.Method;

public class ProxyUtil {
    private static Method proxyMethod;
    static {
        try {
            proxyMethod = Proxy.class.getMethod("getProxy",
                    new Class[] {Context.class, String.class});
        } catch (NoSuchMethodException e) {
            proxyMethod = null;
        }
    }

    public static String getHost(Context context, String url) {
        return Proxy.getDefaultHost();
    }

    public static int getPort(Context context, String url) {
        return Proxy.getDefaultPort();
    }
}
