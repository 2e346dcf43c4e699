package com.iqiyi.video.download.filedownload.http.dns;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The local table of HTTP DNS server addresses per mobile operator, used when the host gives
 * none. No such servers are known here, so the table is empty and no IP-direct address is found.
 */
public final class DnsConfig {
    public static final HashMap<String, ArrayList<String>> sLocalIpHashMap = new HashMap<>();

    private DnsConfig() {
    }
}
