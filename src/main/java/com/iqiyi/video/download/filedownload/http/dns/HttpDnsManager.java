/*
 * Maps a URL's host to an IP address through HTTP DNS and rewrites the URL to use it.
 * getIpDirectUrl takes the host and passes it to getDomainIp. getDomainIp answers from a
 * per-domain cache or builds a DnsResolver whose server is picked at random from a list keyed by
 * the device's mobile carrier, and isIP checks the answer before it replaces the host. No lookup
 * runs until setDnsInterceptor has given a non-null interceptor; until then every URL maps to "".
 */
package com.iqiyi.video.download.filedownload.http.dns;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.http.dns.interceptor.IDnsInterceptor;
import com.iqiyi.video.download.filedownload.utils.DlException;
import com.iqiyi.video.download.filedownload.utils.DlLog;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.velreren.context.utils.OperatorUtil;

public class HttpDnsManager {

    public static final String TAG = "CdnDownloadFileTask_HttpDnsManager";

    /**
     * It is volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile HttpDnsManager mInstance;

    private IDnsInterceptor mDnsInterceptor;

    /**
     * Holds the last answer per domain, including empty ones, so a domain that resolved to "" is
     * not asked again. A lookup that threw stores nothing and is retried.
     */
    private ConcurrentHashMap<String, String> mDomainIpMap = new ConcurrentHashMap<>();

    private HashMap<String, ArrayList<String>> mDnsMap = new HashMap<>();

    private HttpDnsManager() {
    }

    public static HttpDnsManager getInstance() {
        if (mInstance == null) {
            synchronized (HttpDnsManager.class) {
                if (mInstance == null) {
                    mInstance = new HttpDnsManager();
                }
            }
        }

        return mInstance;
    }

    /**
     * Loads the carrier table lazily, using the interceptor's map when non-empty and otherwise
     * DnsConfig's local table. Once a non-empty map is stored it is kept for good, while an empty
     * local table makes every call try the interceptor again.
     */
    private HashMap<String, ArrayList<String>> getIpHashMap() {
        if (mDnsMap == null || mDnsMap.size() == 0) {
            HashMap<String, ArrayList<String>> map = null;
            if (mDnsInterceptor != null) {
                map = mDnsInterceptor.getDnsIpMap();
            }

            if (map != null && !map.isEmpty()) {
                mDnsMap = map;
            } else {
                //没有可用配置时使用本地IP表
                mDnsMap = DnsConfig.sLocalIpHashMap;
            }
        }

        return mDnsMap;
    }

    /**
     * Matches a dotted IPv4 address with four parts, each 0 to 255. Pattern.matches needs the
     * whole string to match, so a part of 256 or a trailing ":80" makes it fail.
     */
    public static final String REGEX_IP = "((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)";

    public static boolean isIP(CharSequence input) {
        return isMatch(REGEX_IP, input);
    }

    public static boolean isMatch(String regex, CharSequence input) {
        return (input != null && input.length() > 0) && Pattern.matches(regex, input);
    }

    private String selectPrefIp(String domain, HashMap<String, ArrayList<String>> hashMap) {
        String prefIp = "";
        if (hashMap == null || domain == null) {
            return prefIp;
        }

        ArrayList<String> list = hashMap.get(domain);

        return selectRandomPrefIp(list);
    }

    /**
     * 从列表中随机获取优选IP。
     */
    private String selectRandomPrefIp(ArrayList<String> list) {
        String prefIp = "";
        if (null == list || list.isEmpty()) {
            return prefIp;
        }

        if (list.size() == 1) {
            //从列表中取出第一个地址
            return list.get(0);
        }

        //size要大于1，产生的随机数才有效
        int size = list.size();
        Random random = new Random();
        int index = random.nextInt(size);
        if (index >= size) {
            return prefIp;
        }

        return list.get(index);
    }

    public String getDomainIp(Context context, String domain) {
        String pref = "";

        if (mDnsInterceptor != null) {
            try {
                // A null domain makes this ConcurrentHashMap lookup throw NullPointerException,
                // which the catch below absorbs, leaving the result "".
                if (mDomainIpMap.containsKey(domain)) {
                    pref = mDomainIpMap.get(domain);
                    DlLog.log(TAG, "get domain from cache:" + domain + ", ipAddress : " + pref);
                } else {
                    String serv = getPrefIpByOperator(context);
                    // A new resolver per cache miss means its preferred-server bootstrap request
                    // is repeated for every new domain.
                    DnsResolver dnsResolver = new DnsResolver(serv, "httpdns.example");
                    pref = dnsResolver.getDomainIp(domain);
                    mDomainIpMap.put(domain, pref);
                    DlLog.log(TAG, "get domain from net:" + domain + ", ipAddress : " + pref);
                }
            } catch (Exception e) {
                DlException.printStackTrace(e);
            }
        }

        return pref;
    }

    /**
     * 通过在dns的规则转换url中的ip
     *
     * @return 如果获得的ip不合法，则返回空字符串
     */
    public String getIpDirectUrl(Context context, String url) {
        String ipDirectUrl = "";
        if (!TextUtils.isEmpty(url)) {
            DlLog.log(TAG, "original url:", url);
            String host = StringUtils.getHost(url);
            String ip = getDomainIp(context, host);
            if (!TextUtils.isEmpty(ip) && isIP(ip)) {
                // String.replace swaps every occurrence of the host text, so if the host also
                // appears in the path or query it is replaced there too.
                ipDirectUrl = url.replace(host, ip);
                DlLog.log(TAG, "ip direct url:", ipDirectUrl);
            } else {
                DlLog.log(TAG, "get error pref ip:", ip);
            }
        }

        return ipDirectUrl;
    }

    public String getPrefIpByOperator(Context context) {
        //获取运营商类型。
        OperatorUtil.OPERATOR oper = OperatorUtil.getOperatorTypeV2(context);

        // The carrier is turned into the key looked up in the server table; any other carrier type
        // uses "unknown".
        String operator = "unknown";
        switch (oper) {
            case China_Mobile:
                operator = "cmcc";
                break;
            case China_Unicom:
                operator = "cucc";
                break;
            case China_Telecom:
                operator = "ctcc";
                break;
            default:
                operator = "unknown";
                break;
        }

        HashMap<String, ArrayList<String>> map = getIpHashMap();
        // A carrier key missing from the table gives "", which getDomainIp then passes to
        // DnsResolver as its server.
        String prefIp = selectPrefIp(operator, map);
        DlLog.log(TAG, "operator", oper, " prefIp:", prefIp);

        return prefIp;
    }

    public void setDnsInterceptor(IDnsInterceptor listener) {
        this.mDnsInterceptor = listener;
    }
}
