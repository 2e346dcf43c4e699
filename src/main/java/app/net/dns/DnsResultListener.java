package app.net.dns;

import java.net.InetAddress;
import java.util.List;

/** Hears the addresses a host name resolved to. */
public interface DnsResultListener {

    void onResolved(List<InetAddress> ips, String domain);
}
