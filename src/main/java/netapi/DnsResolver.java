package netapi;

import java.net.InetAddress;
import java.util.List;

/** Resolves a host name to its addresses. */
public interface DnsResolver {
    List<InetAddress> resolve(String host);
}
