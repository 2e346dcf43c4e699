/*
 * Holds one shared set of IPv6 settings (enable flag, connect timeout, fail rate, domain set,
 * upstamp) and keeps them in step with local storage and a remote endpoint.
 * initNetworkConfiguration takes context, storage and network from a Builder and then loads the
 * saved JSON into the fields. update() fetches fresh JSON with this object as the callback.
 * onSuccess only writes a newer response to storage and leaves the in-memory fields unchanged. The
 * fields can be set at most once per instance, and the init flag guards this.
 */
package org.velreren.android.network.share.ipv6.common;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.network.share.ipv6.common.utils.JsonUtil;

public class NetworkConfiguration implements INetworkCallback {

    /**
     * Collects collaborators for initNetworkConfiguration, which reads these fields directly; a
     * null storage or network is replaced by a default built from the context.
     */
    public static class Builder {
        private IStorage storage = null;
        private INetwork network = null;
        private Context context = null;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder network(INetwork network) {
            this.network = network;
            return this;
        }

        public Builder storage(IStorage storage) {
            this.storage = storage;
            return this;
        }
    }

    private final String TAG = "IPv6Configuration";

    private final String KEY_NETWORK_CONFIGURATION_INFO = "key_network_configuration_info";

    private static NetworkConfiguration instance;

    private Context context;
    private IStorage storage;
    private INetwork network;

    /**
     * Defaults kept until a configuration is applied: IPv6 off, timeout 0, fail rate 0.0, empty
     * domain set, upstamp 0.
     */
    private int ipv6ConnectTimeout = 0;
    private double ipv6FailRate = 0.0;
    private boolean ipv6Enable = false;
    private Set<String> ipv6Domains = new HashSet<String>();
    private long upstamp = 0;

    private AtomicBoolean init = new AtomicBoolean(false);

    private NetworkConfiguration() {
    }

    /**
     * Returns null, not an empty set, for a missing or empty array, so getIpv6DomainSet can return
     * null after an update; duplicate entries collapse in the set.
     */
    private Set<String> convertIpv6JsonToSet(JSONArray array) {
        if (array == null || array.length() <= 0) {
            return null;
        }
        Set<String> ipv6Domains = new HashSet<String>();
        for (int i = 0; i < array.length(); i++) {
            ipv6Domains.add(array.optString(i));
        }
        return ipv6Domains;
    }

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

    private void readNetworkConfiguration() {
        if (storage != null) {
            // The stored text is the whole server response, so it is parsed through the same
            // content.ipv6 path as the network reply; malformed text is only logged and the
            // defaults stay.
            String content = storage.read(KEY_NETWORK_CONFIGURATION_INFO);
            DebugLog.d(TAG, content);
            if (TextUtils.isEmpty(content)) {
                return;
            }
            try {
                JSONObject data = new JSONObject(content);
                updateNetworkConfiguration(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void saveNetworkConfiguration(JSONObject data) {
        if (data != null && storage != null) {
            storage.save(KEY_NETWORK_CONFIGURATION_INFO, data.toString());
        }
    }

    public int getIpv6ConnectTimeout() {
        return ipv6ConnectTimeout;
    }

    public Set<String> getIpv6DomainSet() {
        return ipv6Domains;
    }

    public double getIpv6FailRate() {
        return ipv6FailRate;
    }

    public void initNetworkConfiguration(Builder builder) {
        // The context doubles as the once-only guard; if the builder had no context, later calls
        // run again. The defaults below are built after context is assigned, so they receive the
        // builder's context.
        if (context != null) {
            return;
        }
        this.context = builder.context;
        this.storage = builder.storage == null ? new DefaultStorage(context) : builder.storage;
        this.network = builder.network == null ? new DefaultNetwork(context) : builder.network;
        readNetworkConfiguration();
    }

    public boolean isIpv6Enable() {
        return ipv6Enable;
    }

    @Override
    public void onFail(Exception e) {
        e.printStackTrace();
    }

    @Override
    public void onSuccess(String json) {
        try {
            JSONObject data = new JSONObject(json);
            // Only a response whose code is 0 is considered; a missing code reads as -1 and is
            // ignored.
            int code = JsonUtil.readInt(data, "code", -1);
            if (code == 0) {
                JSONObject content = JsonUtil.readObj(data, "content");
                if (content != null) {
                    JSONObject ipv6 = JsonUtil.readObj(content, "ipv6");
                    if (ipv6 != null) {
                        long intervalStamp = JsonUtil.readLong(ipv6, "upstamp", 0);
                        // Compares with the upstamp in memory: with 100 loaded, a reply carrying
                        // 120 is saved and one carrying 100 is not. The full response is stored,
                        // matching the shape readNetworkConfiguration expects.
                        if (intervalStamp > upstamp) {
                            saveNetworkConfiguration(data);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void update() {
        // Does nothing until initNetworkConfiguration has set a network; the reply comes back
        // through onSuccess or onFail.
        if (network != null) {
            String url = "https://iface2.example/fusion/3.0/https/ipv6";
            network.fetch(url, this);
        }
    }

    public void updateNetworkConfiguration(JSONObject data) {
        if (data == null || init.get()) {
            return;
        }
        JSONObject content = JsonUtil.readObj(data, "content");
        if (content == null) {
            return;
        }
        JSONObject ipv6 = JsonUtil.readObj(content, "ipv6");
        if (ipv6 == null) {
            return;
        }

        // Missing keys fall back to defaults, so an ipv6 object without an ipv6 key leaves the
        // feature off; only the value 1 turns it on.
        boolean newIpv6Enable = JsonUtil.readInt(ipv6, "ipv6", 0) == 1;
        int newIpv6ConnectTimeout = JsonUtil.readInt(ipv6, "ipv6_conn_timeout", 0);
        double newIpv6FailRate = JsonUtil.readDouble(ipv6, "ipv6_fail_rate", 0.0);
        Set<String> newDomain = convertIpv6JsonToSet(JsonUtil.readArray(ipv6, "ipv6_domains"));
        long newUpstamp = JsonUtil.readLong(ipv6, "upstamp", 0);

        // All values are parsed first and then assigned together under the lock, with init set
        // last so any later call returns early at the top.
        synchronized (this) {
            ipv6Enable = newIpv6Enable;
            ipv6ConnectTimeout = newIpv6ConnectTimeout;
            ipv6FailRate = newIpv6FailRate;
            ipv6Domains = newDomain;
            upstamp = newUpstamp;
            init.set(true);
        }
    }
}
