package net.ellanix;

import java.net.InetAddress;
import java.util.Collections;
import java.util.List;

/**
 * The addresses that a host name resolved to.
 */
public class ResolvedAddresses {

    private final List<InetAddress> addresses;

    public ResolvedAddresses(List<InetAddress> addresses) {
        this.addresses = addresses != null ? addresses : Collections.<InetAddress>emptyList();
    }

    public List<InetAddress> getAddresses() {
        return addresses;
    }
}
