/*
 * Process-wide holder for the HTTPS domain replacement maps and an optional IPv6 DNS helper. The
 * two maps are loaded lazily, the first time a getter finds them null before init is set. They
 * come from the stored configuration JSON, or else from two older preference strings.
 * updateConfiguration parses an object with "content" (string to string) and "ssl" (string to int)
 * children into the maps. saveNetworkConfiguration persists such an object on a background job and
 * removes the older keys once the write succeeds. The init flag marks that a load or update has
 * already happened, so later reads and non-flushing updates leave the maps untouched.
 */
package org.velreren.speaker.network.configuration;

import android.os.SystemClock;
import android.text.TextUtils;

import com.velreren.baselib.utils.JsonUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.io.sp.SPBigStringFileFactory;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.net.HttpLog;
import org.velreren.speaker.net.ipv6.IPv6Dns;

public class NetworkConfiguration {

    private static final String TAG = "NetworkConfiguration";
    /**
     * Maps one domain string to another, built from the "content" object; stays null if no
     * configuration supplied one.
     */
    private Map<String,String> httpsDomainReplaceList = null;
    /**
     * Per-domain integers from the "ssl" object.
     */
    private Map<String,Integer> httpsDomainReplaceSslList = null;
    private IPv6Dns iPv6Dns = null;
    /**
     * Set true after any read attempt, including one that found nothing or failed to parse. This
     * stops the getters from reading storage again and blocks updates that are not flushes.
     */
    private AtomicBoolean init = new AtomicBoolean(false);
    private static NetworkConfiguration instance = null;

    public static final String KEY_HTTP_URL_CONNECTION_SWITCH    = "key_http_url_connection_switch";
    public static final String KEY_IPV6_ENABLE                   = "key_ipv6_enable";
    public static final String KEY_IPV6_CONN_TIMEOUT             = "key_ipv6_conn_timeout";
    public static final String KEY_IPV6_FAIL_RATE                = "key_ipv6_fail_rate";
    public static final String KEY_NETWORK_CONFIGURATION_INFO    = "key_network_configuration_info";

    private NetworkConfiguration() {
    }

    /**
     * Lazily creates the single instance with double-checked locking on the class object.
     */
    public static NetworkConfiguration getInstance() {
        if (instance == null) {
            synchronized (NetworkConfiguration.class) {
                if (instance == null) {
                    instance = new NetworkConfiguration();
                }
            }
        }
        return instance;
    }

    public void initIPv6Dns(IPv6Dns iPv6Dns) {
        this.iPv6Dns = iPv6Dns;
    }

    /**
     * Does nothing until initIPv6Dns has supplied a helper.
     */
    public void fetchIPv6Configuration() {
        if (iPv6Dns != null) iPv6Dns.fetchIPv6Configuration();
    }

    /**
     *  normal cmpp result like this
     *  {"key":"value"}
     */
    private Map<String,String> convertContentJsonToMap(JSONObject jsonObject) {
        if (jsonObject != null) {
            Map<String,String> map = new HashMap<>();
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = jsonObject.optString(key);
                // Entries with an empty key or an empty value are dropped.
                // {"a.com":"b.com","c.com":""} yields only a.com mapped to b.com.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    map.put(key, value);
                }
            }
            return map;
        }
        return null;
    }

    /**
     *  cmpp result like this
     *  {"key":1}
     */
    private Map<String,Integer> convertSslJsonToMap(JSONObject jsonObject) {
        if (jsonObject != null) {
            Map<String,Integer> map = new HashMap<>();
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // optInt yields 0 for a value that is not numeric. {"a.com":1,"b.com":"x"} gives
                // a.com mapped to 1 and b.com mapped to 0.
                int value = jsonObject.optInt(key);
                if (!TextUtils.isEmpty(key)) {
                    map.put(key, value);
                }
            }
            return map;
        }
        return null;
    }

    /**
     *  get httpsDomainReplaceList json configuration or ssl list
     */
    public Map<String,String> getDomainListMap() {
        // A null map after init has been set is returned as null; storage is read at most once
        // through this path.
        if (httpsDomainReplaceList == null) {
            if (!init.get()) {
                readNetworkConfiguration();
                return httpsDomainReplaceList;
            }
        }
        return httpsDomainReplaceList;
    }

    public Map<String,Integer> getDomainSslListMap() {
        if (httpsDomainReplaceSslList == null) {
            if (!init.get()) {
                readNetworkConfiguration();
                return httpsDomainReplaceSslList;
            }
        }
        return httpsDomainReplaceSslList;
    }

    /**
     * get the instance of object IPv6Dns
     */
    public IPv6Dns getIPv6Dns() {
        return iPv6Dns;
    }

    /**
     * Each call first deletes the three IPv6 preference keys if they are present. It then fills
     * the maps from the big-string store when that key exists, and otherwise from the older
     * preference pair.
     */
    public void readNetworkConfiguration() {
        if (SharedPreferencesFactory.hasKey(QyContext.sAppContext, KEY_IPV6_ENABLE)) {
            SharedPreferencesFactory.remove(QyContext.sAppContext, KEY_IPV6_ENABLE);
        }

        if (SharedPreferencesFactory.hasKey(QyContext.sAppContext, KEY_IPV6_CONN_TIMEOUT)) {
            SharedPreferencesFactory.remove(QyContext.sAppContext, KEY_IPV6_CONN_TIMEOUT);
        }

        if (SharedPreferencesFactory.hasKey(QyContext.sAppContext, KEY_IPV6_FAIL_RATE)) {
            SharedPreferencesFactory.remove(QyContext.sAppContext, KEY_IPV6_FAIL_RATE);
        }

        // The stored value is the JSON string written by saveNetworkConfiguration, so it has the
        // same "content"/"ssl" shape that updateConfiguration parses.
        if (SPBigStringFileFactory.getInstance(QyContext.sAppContext).hasKeySync(KEY_NETWORK_CONFIGURATION_INFO)) {
            long nanotime = SystemClock.elapsedRealtime();
            String new_domain = SPBigStringFileFactory.getInstance(QyContext.sAppContext).
                    getKeySync(KEY_NETWORK_CONFIGURATION_INFO, null);
            if (new_domain != null) {
                // A parse failure leaves jo null; updateConfiguration then ignores it, and the
                // maps stay null while init is still set below.
                if (!init.get()) {
                    JSONObject jo = null;
                    try {
                        jo = new JSONObject(new_domain);
                    } catch (JSONException e) {
                        HttpLog.e("readNetworkConfiguration failed: %s", e.getMessage());
                    }
                    updateConfiguration(jo, false);
                }
            }
            // Set even when the stored value was null, so the getters will not retry the read.
            init.set(true);

            if (HttpLog.DEBUG)
                HttpLog.d("readNetworkConfiguration from SPBigStringFile. cost " +
                        (SystemClock.elapsedRealtime() - nanotime) + " ms.");
        } else {
            //兼容处理以下, 如果只有老的域名替换数据, 那么就读取老的数据
            if (SharedPreferencesFactory.hasKey(QyContext.sAppContext, "key_https_domain_replace_list")) {
                long nanotime = SystemClock.elapsedRealtime();
                String list = SharedPreferencesFactory.get(QyContext.sAppContext, "key_https_domain_replace_list", (String) null);
                String ssl_list = SharedPreferencesFactory.get(QyContext.sAppContext, "key_https_domain_replace_ssl_list", (String) null);

                // The older data holds the content map and the ssl map as two separate JSON
                // strings. Each is parsed on its own, and an empty result is not stored.
                if (list != null) {
                    try {
                        Map<String, String> listMap = convertContentJsonToMap(new JSONObject(list));
                        if (listMap != null && !listMap.isEmpty()) {
                            // The check is repeated inside the lock so a map set by a concurrent
                            // updateConfiguration is not replaced.
                            if (httpsDomainReplaceList == null)
                            {
                                synchronized (this) {
                                    if (httpsDomainReplaceList == null)
                                        httpsDomainReplaceList = listMap;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        HttpLog.e("getDomainListEntity failed: %s", e.getMessage());
                    }
                }

                if (ssl_list != null) {
                    try {
                        Map<String, Integer> sslListMap = convertSslJsonToMap(new JSONObject(ssl_list));
                        if (sslListMap != null && !sslListMap.isEmpty()) {
                            if (httpsDomainReplaceSslList == null)
                            {
                                synchronized (this) {
                                    if (httpsDomainReplaceSslList == null)
                                        httpsDomainReplaceSslList = sslListMap;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        HttpLog.e("getDomainSslList failed: %s", e.getMessage());
                    }
                }
                init.set(true);

                if (HttpLog.DEBUG)
                    HttpLog.d("readNetworkConfiguration from SharedPreferences cost " +
                            (SystemClock.elapsedRealtime() - nanotime) + " ms.");
            } else {
                // With no stored configuration in either form, init is still marked so the getters
                // simply return null.
                init.set(true);
            }
        }
    }

    /**
     * Runs on a job thread, so the write finishes after this method returns. Only the persisted
     * copy changes; the in-memory maps are set by updateConfiguration.
     */
    public void saveNetworkConfiguration(final JSONObject jsonObject) {
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (HttpLog.DEBUG)
                    HttpLog.d("saveNetworkConfiguration to SPBigStringFile.");
                boolean bsuccess = SPBigStringFileFactory.getInstance(QyContext.sAppContext).
                        addKeySync(KEY_NETWORK_CONFIGURATION_INFO, jsonObject.toString());

                //兼容处理, 把老的键值对删除掉
                if (bsuccess) {
                    // The older keys are removed only after the new store confirms the write, so a
                    // failed write still leaves the older data readable.
                    if (SharedPreferencesFactory.hasKey(QyContext.sAppContext, "key_https_domain_replace_list")) {
                        SharedPreferencesFactory.remove(QyContext.sAppContext, "key_https_domain_replace_list");
                        SharedPreferencesFactory.remove(QyContext.sAppContext, "key_https_domain_replace_ssl_list");
                    }
                }
            }
        }, TAG);

    }

    /**
     * needFlush true replaces both maps even after init. False only fills them on the first load;
     * a null object changes nothing.
     */
    public void updateConfiguration(JSONObject jsonObject, boolean needFlush) {
        if (jsonObject != null) {
            if (init.get() && !needFlush) {
                return;
            }

            // A missing "content" or "ssl" child yields a null map for that side, and that null is
            // stored, replacing any earlier map.
            JSONObject listObject = JsonUtil.readObj(jsonObject, "content");
            JSONObject sslListObject = JsonUtil.readObj(jsonObject, "ssl");
            Map<String, String> list = convertContentJsonToMap(listObject);
            Map<String, Integer> sslList = convertSslJsonToMap(sslListObject);
            // The init check is repeated under the lock. When two non-flushing updates race, only
            // the first one to acquire the lock assigns the maps.
            synchronized (this) {
                if (!init.get() || needFlush) {
                    NetworkConfiguration.getInstance().httpsDomainReplaceList = list;
                    NetworkConfiguration.getInstance().httpsDomainReplaceSslList = sslList;
                    init.set(true);
                }
            }
        }
    }
}
