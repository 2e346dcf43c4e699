/*
 * Looks up a host's IP addresses over HTTP instead of the system resolver. The first lookup asks
 * the configured server about the resolver domain and caches the first answer as the server to
 * query from then on. Each lookup then asks that server about the requested domain. Every reply
 * must echo a random Check-Number header, and its semicolon-separated body is turned into
 * InetAddress values.
 */
package com.velreren.net.adapter.tool;

import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.HttpResponse;

import java.net.InetAddress;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class DnsResolver {

    private String server;
    private String preferServer;
    private String httpDnsDomain;

    private Random rand;

    public DnsResolver(String server, String domain) {
         this.server = server;
         this.httpDnsDomain = domain;
         this.preferServer = null;
         this.rand = new SecureRandom();
    }

    private List<String> httpGet(String httpUrl) throws Exception {

        // A fresh random value per request ties the echoed header in the reply to this request.
        int checkCode = rand.nextInt();
        HttpResponse response = new HttpRequest.Builder<String>().url(httpUrl).addHeader("Check-Number", Integer.toString(checkCode)).genericType(String.class).build().execute();

        List<String> results = null;
        // A failed or empty response gives null rather than an exception; only the header checks
        // throw.
        if(response.isSuccessful() && response.getResult() != null){
            String data1 = (String)response.getResult();
            Set<Map.Entry<String, List<String>>> headers = response.getMultiHeaders().entrySet();
            boolean checked = false;
            for (Map.Entry<String, List<String>> header : headers) {
                if (header.getKey() != null && header.getKey().equalsIgnoreCase("Check-Number")) {
                    String check = header.getValue().get(0);
                    if (!check.trim().equals(Integer.toString(checkCode))) {
                        throw new Exception("Check-Number not match.");
                    }
                    checked = true;
                }else if(header.getKey() != null && header.getKey().equalsIgnoreCase("Query-Result")){
                    String data2 = header.getValue().get(0);
                    if (!data1.equalsIgnoreCase(data2)) {
                        throw new Exception("Query-Result not match");
                    }
                }
            }
            if (!checked) {
                throw new Exception("Check-Number missing.");
            }
            // A body such as a;b splits into two entries; an empty body gives a list holding one
            // empty string.
            results = Arrays.asList(data1.split(";"));
        }
        return results;
    }

    public List<InetAddress>  getDomainIpList(String domain) throws Exception {
        if (domain == null || domain.length() == 0){
            return null;
        }

        // If the bootstrap query yields nothing, preferServer stays null, this call returns null,
        // and the next call tries the bootstrap again.
        if (preferServer == null) {
            String api = String.format("http://%s/d?dn=%s", server, httpDnsDomain);
            List<String> servers = httpGet(api);
            if (servers != null && servers.size() > 0) {
                preferServer = servers.get(0);
            }
        }

        List<InetAddress> list = null;
        if (preferServer != null) {
            String httpUrl = String.format("http://%s/d?dn=%s", preferServer, domain);
            List<String> addrStrings = httpGet(httpUrl);
            if (addrStrings != null && addrStrings.size() > 0) {
                list = new ArrayList<>();
                for (String addrString : addrStrings) {
                    // A literal address is parsed directly; any other text leads to a system
                    // lookup, and an UnknownHostException from it propagates.
                    InetAddress address = InetAddress.getByName(addrString);
                    list.add(address);
                }
            }
        }
        return list;
    }
}
