package dns;

import java.net.InetAddress;
import java.util.List;

import org.velreren.net.httpengine.ipv6.IDnsCustomizer;

/** Told the addresses a host name resolved to (the app's name for IDnsCustomizer's step). */
public interface DnsCustomizer extends IDnsCustomizer {

    void onResolved(List<InetAddress> ips, String domain);

    @Override
    default void customize(List<InetAddress> addresses, String host) {
        onResolved(addresses, host);
    }
}
