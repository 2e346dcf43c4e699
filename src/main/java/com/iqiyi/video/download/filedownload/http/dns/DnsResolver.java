/*
 * Resolves a domain name to an IP address over HTTP. The first lookup asks the fixed server which
 * host to use for later queries and keeps that answer in preferServer. Every lookup then sends a
 * GET to that host, checks the reply's headers and returns the text before the first ';' of the
 * body.
 */
package com.iqiyi.video.download.filedownload.http.dns;

import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.utils.DlLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class DnsResolver {

    private static final String TAG = "CdnDownloadFileTask_HttpDnsManager";
    private String server;
    private String httpDnsDomain;
    private String preferServer;
    /**
     * Supplies the per-request Check-Number value that the reply must echo back.
     */
    private Random rand;

    public DnsResolver(String server, String dns) {
        this.server = server;
        this.httpDnsDomain = dns;
        preferServer = null;
        rand = new Random();
    }

    /**
     * Sends a GET to the given full URL with a random Check-Number header and returns the part of
     * the body before the first ';'. Body lines are joined with no separator, so a body "A;600"
     * returns "A", while ";600" or an empty body returns "".
     */
    private String httpGet(String domain) throws Exception {
        int checkNumber = rand.nextInt();
        String requestUrl = domain;
        URL url = new URL(requestUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestProperty("Check-Number", Integer.toString(checkNumber));
        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        StringBuilder result = new StringBuilder();
        String line="";
        DlLog.log(TAG, "requestUrl:", domain);
        while ((line = in.readLine()) != null) {
            result.append(line);
        }
        in.close();
        DlLog.log(TAG, "result:", result);
        Map<String, List<String>> headerFields = conn.getHeaderFields();
        boolean checked = false;
        // Header names are matched case-insensitively and only the first value of each is read. A
        // Query-Result header, when present, must equal the whole joined body.
        for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
            if (entry.getKey() != null && "Check-Number".equalsIgnoreCase(entry.getKey())) {
                String check = entry.getValue().get(0);
                // The value is trimmed so surrounding spaces in the echoed value do not fail the
                // match.
                if (!check.trim().equals(Integer.toString(checkNumber))) {
                    throw new Exception("Check-Number not match.");
                }
                checked = true;
            } else if (entry.getKey() != null && "Query-Result".equalsIgnoreCase(entry.getKey())) {
                String md5 = entry.getValue().get(0);
                if (!result.toString().equals(md5)) {
                    throw new Exception("Query-Result not match");
                }
            }
        }
        if (!checked) {
            throw new Exception("Check-Number missing.");
        }
        if (!TextUtils.isEmpty(result.toString())) {
            String[] addrs = result.toString().split(";");
            if (addrs != null && addrs.length >= 1) {
                return addrs[0];
            }
        }
        return "";
    }

    /**
     * 通过这个函数，获得指定域名所对应的IP地址。这个函数会向server发起http get请求，返回的数据格式为：
     * "host_ip;exparation_time"
     * host_ip : 域名所对应的IP地址。如果没有对应的地址，返回空。
     * exparation_time : 这个IP地址的有效时间。(暂时没用到)
     * 注意，有可能返回的数据长度为0.
     *
     * @param  domain
     *               字符串，域名或网址。
     * @return
     *               返回解析域名所得到的IP地址。
     *               如果没有对应的地址，返回空字符串；域名为空时返回null。
     * @throws Exception
     *               请求失败或校验不通过时抛出。
     */
    public String getDomainIp(final String domain) throws Exception {
        String result = "";
        if (domain == null || domain.length() == 0) {
            return null;
        }

        // preferServer is fetched once and reused by later calls on this object. An empty answer
        // leaves it empty, so the next call asks the fixed server again.
        if (TextUtils.isEmpty(preferServer)) {
            String url = String.format("http://%s/d?dn=%s&business=gphone_baseline", server, httpDnsDomain);
            preferServer = httpGet(url);
        }
        String requestUrl = String.format("http://%s/d?dn=%s&business=gphone_baseline", preferServer, domain);

        result = httpGet(requestUrl);
        if (TextUtils.isEmpty(result)) {
            return "";
        } else {
            String[] addrs = result.split(";");
            if (addrs != null && addrs.length >= 1) {
                return addrs[0];
            } else {
                return "";
            }
        }
    }
}
