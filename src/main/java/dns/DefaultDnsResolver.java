package dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import net.ellanix.DnsResolver;
import net.ellanix.ResolvedAddresses;

import okhttp3.Dns;

/**
 * The plain lookup: the system resolver (okhttp's Dns.SYSTEM), with no timeout of its own.
 */
public class DefaultDnsResolver implements DnsResolver {

    @Override
    public ResolvedAddresses resolve(String hostname) throws UnknownHostException {
        return new ResolvedAddresses(lookup(hostname));
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        return Dns.SYSTEM.lookup(hostname);
    }
}
