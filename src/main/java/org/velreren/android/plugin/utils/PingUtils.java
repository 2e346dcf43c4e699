/*
 * Measures how long the DNS lookup and a TCP connect take for a URL's host. It keeps the latest
 * result for each URL string in a static map, which getLastPing reads back. The ping runs on the
 * calling thread and blocks while the network calls run.
 */
package org.velreren.android.plugin.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import androidx.annotation.Nullable;

import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;

public class PingUtils {
    /**
     * Holds the result of one ping. When nothing was measured, dnsTime and cntTime stay at
     * Integer.MAX_VALUE and net stays "NO_CONNECTION".
     */
    public static class Ping {
        public String net = "NO_CONNECTION";
        public String host;
        public String ip;
        public int dnsTime =  Integer.MAX_VALUE;
        public int cntTime = Integer.MAX_VALUE;
        public String time;
        public String exception;

        @SuppressLint("SimpleDateFormat")
        public Ping() {
            // Stamps the creation time as second-resolution text in the device's local time zone.
            time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        }

        public JSONObject toJSON(){
            try {
                // org.json drops a key whose value is null, so host, ip and exception appear only
                // after they have been set.
                return new JSONObject()
                        .put("time",time)
                        .put("net",net)
                        .put("host",host)
                        .put("ip",ip)
                        .put("dnsTime",dnsTime)
                        .put("cntTime",cntTime)
                        .put("exception", exception);
            } catch (JSONException e) {
                ExceptionUtils.printStackTrace(e);
            }
            return new JSONObject();
        }

        @Override
        public String toString() {
            return "Ping{" +
                    "net='" + net + '\'' +
                    ", host='" + host + '\'' +
                    ", ip='" + ip + '\'' +
                    ", dnsTime=" + dnsTime +
                    ", cntTime=" + cntTime +
                    ", time=" + time +
                    '}';
        }
    }

    /**
     * Shared by all callers, so a later ping of the same URL string overwrites the earlier result.
     */
    private static Map<String,Ping> pingResults = new HashMap<>();

    public static Ping getLastPing(String url){
        return pingResults.get(url);
    }

    @Nullable
    private static String getNetworkType(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.getTypeName();
        } else {
            return null;
        }
    }

    private static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    public static Ping ping(String urlString,Context context){
        Ping ping = new Ping();
        // With no connected or connecting network nothing is measured, and only the default Ping
        // is stored.
        if(isNetworkConnected(context)){
            ping.net = getNetworkType(context);
            try {
                URL url = new URL(urlString);
                ping.host = url.getHost();
                long startTime = System.currentTimeMillis();
                ping.ip = InetAddress.getByName(url.getHost()).getHostAddress();
                long dnsEndTime = System.currentTimeMillis();
                // Connects to the protocol's default port, e.g. 443 for an https URL, and closes
                // at once, so only the time to open the connection counts.
                new Socket(ping.ip, url.getDefaultPort()).close();
                long cntEndTime = System.currentTimeMillis();
                // Both times are set only after the connect succeeds, so a failure at any earlier
                // step leaves them at Integer.MAX_VALUE. For example, stamps of 1000, 1030 and
                // 1080 ms give dnsTime 30 and cntTime 50.
                ping.dnsTime = (int) (dnsEndTime - startTime);
                ping.cntTime = (int) (cntEndTime - dnsEndTime);
            } catch (Throwable e) {
                // Any error, such as an unknown host or a refused connection, is stored as a full
                // stack trace string instead of being thrown.
                ping.exception = ExceptionUtils.getStackTraceString(e);
            }
        }
        pingResults.put(urlString,ping);
        return ping;
    }
}
