/*
 * Turns a URL into a direct-IP URL. getDirectUrl takes the URL's host, asks resolveIp for an
 * address, checks that it is a dotted IPv4 address, and substitutes it for the host. An empty
 * input URL, or a resolved value that is empty or not an IPv4 address, gives "" instead of a URL,
 * so callers must treat "" as "no direct URL".
 */
package net.zalrorix;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils2;

import org.velreren.android.corejar.debug.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class DnsManager {
    private static volatile DnsManager instance;
    private HashMap<String, ArrayList<String>> hostIpMap;
    private ConcurrentHashMap<String, String> ipCache;


    private DnsManager() {
        ipCache = new ConcurrentHashMap<>();
        hostIpMap = new HashMap<>();
    }


    /**
     * Double-checked locking; the volatile field makes the instance fully built before other
     * threads can see it.
     */
    public static DnsManager getInstance() {
        if (instance == null) {
            synchronized (DnsManager.class) {
                if (instance == null) {
                    instance = new DnsManager();
                }
            }
        }

        return instance;
    }

    public static boolean isIpAddress(CharSequence input) {
        final String regex = "((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)";
        return matchesRegex(regex, input);
    }

    public static boolean matchesRegex(final String regex, final CharSequence input) {
        // Null or empty input is rejected before matching. Pattern.matches needs the whole input
        // to match and compiles the regex on every call.
        return input != null && input.length() > 0 && Pattern.matches(regex, input);
    }

    public String resolveIp(final Context context, final String host) {
        return "";
    }

    public String getDirectUrl(final Context context, final String url) {

        String directUrlStr;
        if (TextUtils.isEmpty(url)) {
            return "";
        } else {
            DebugLog.logDebug("CdnDownloadFileTask_HttpDnsManager", "original url:", url);
        }

        String inputHost = StringUtils2.getHost(url);
        String ip = resolveIp(context, inputHost);
        if (TextUtils.isEmpty(ip) || !isIpAddress(ip)) {
            DebugLog.logDebug("CdnDownloadFileTask_HttpDnsManager", "get error pref ip:", ip);
            return "";
        }

        // String.replace substitutes every occurrence of the host text in the URL, including any
        // in the path or query, not only the authority.
        directUrlStr = url.replace(inputHost, ip);
        DebugLog.logDebug("CdnDownloadFileTask_HttpDnsManager", "ip direct url:", directUrlStr);
        return directUrlStr;
    }
}
