package net.ellanix;

import java.net.UnknownHostException;

import okhttp3.Dns;

/**
 * A DNS for the HTTP client that also gives its answer as ResolvedAddresses.
 */
public interface DnsResolver extends Dns {
    ResolvedAddresses resolve(String hostname) throws UnknownHostException;
}
