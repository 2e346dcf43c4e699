// Stand-in for the HTTP DNS service: no such service here, so no host has a resolved address and pages load by name.
package org.velreren.basecore.widget.commonwebview.dns;

public class DnsHelper {
    private static final DnsHelper INSTANCE = new DnsHelper();

    private DnsHelper() {
    }

    public static DnsHelper getInstance() {
        return INSTANCE;
    }

    /** The last address resolved for the host: none. */
    public String getIp(String host) {
        return null;
    }
}
