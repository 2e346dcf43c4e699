/*
 * Resolves host names for OkHttp by first asking an optional IDnsPolicy and falling back to the
 * system resolver. A list-style policy supplies whole address lists, while any other policy
 * supplies one IP string that is wrapped into a single-element list. A null policy, or a null or
 * empty answer, drops through to Dns.SYSTEM, and only those system results pass through the
 * optional IDnsCustomizer.
 */
package org.velreren.net.httpengine.impl;

import android.text.TextUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

import org.velreren.net.httpengine.AbsDnsAddressListPolicy;
import org.velreren.net.httpengine.IDnsPolicy;
import org.velreren.net.httpengine.ipv6.IDnsCustomizer;

/**
 * Set a ip address policy, let OkHttpClient use our ip address policy.
 */
public class OkHttpDns implements Dns {
    /**
     * Shared by every instance so they all report one hash code, matching equals below, which
     * treats any two OkHttpDns objects as equal whatever policy or customizer they hold.
     */
    private static Object object = new Object();

    private IDnsPolicy dnsPolicy;
    private IDnsCustomizer dnsCustomizer;

    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        if (dnsPolicy != null) {
            if (dnsPolicy instanceof AbsDnsAddressListPolicy) {
                List<InetAddress> list = ((AbsDnsAddressListPolicy) dnsPolicy).getIpAddressListByHostName(host);
                if (list != null && !list.isEmpty()) {
                    return list;
                }
            } else {
                String ip = dnsPolicy.getIpAddressByHostName(host);
                // A null or empty string means the policy has no answer; a literal IP is converted
                // by getByName without a DNS query, and a value it cannot resolve throws
                // UnknownHostException to the caller.
                if (!TextUtils.isEmpty(ip)) {
                    List<InetAddress> list = new ArrayList<>();
                    list.add(InetAddress.getByName(ip));
                    return list;
                }
            }
        }
        List<InetAddress> list = Dns.SYSTEM.lookup(host);
        if (dnsCustomizer != null) {
            dnsCustomizer.customize(list, host);
        }
        return list;
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }

    @Override
    public boolean equals(Object another) {
        if (another instanceof OkHttpDns) {
            return true;
        }

        return false;
    }

    public void setDnsPolicy(IDnsPolicy dnsPolicy) {
        this.dnsPolicy = dnsPolicy;
    }

    public IDnsPolicy getDnsPolicy() {
        return dnsPolicy;
    }

    public void setDnsCustomizer(IDnsCustomizer dnsCustomizer) {
        this.dnsCustomizer = dnsCustomizer;
    }

}
