package hostconfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The https host rules: which host a request host is served from, and per host whether to use
 * https (1), http (0) or keep the scheme. Both are empty until rules are put in.
 */
public class HostConfigManager {
    private static final HostConfigManager INSTANCE = new HostConfigManager();

    private final Map<String, String> hostMap = new ConcurrentHashMap<>();
    private final Map<String, Integer> hostPolicyMap = new ConcurrentHashMap<>();

    public static HostConfigManager getInstance() {
        return INSTANCE;
    }

    public Map<String, String> getHostMap() {
        return hostMap;
    }

    public Map<String, Integer> getHostPolicyMap() {
        return hostPolicyMap;
    }
}
