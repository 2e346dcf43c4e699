/*
 * Works as an OkHttp Dns whose lookup throws UnknownHostException for every hostname. setDelegate
 * only stores the given resolver in a package-visible field.
 */
package net.quatavia;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

public class MultiLinkDns implements Dns {

    Dns delegate;

    public MultiLinkDns() {
    }

    public void setDelegate(Dns dns) {
        delegate = dns;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        throw new UnknownHostException("MultiLinkNetwork is null");
    }
}
