/*
 * Holds one key and token pair read from a JSON object; neither can change after construction.
 */
package ads.tunnel;

import org.json.JSONObject;

class TunnelCredential {
    private final String token;
    private final String key;

    public TunnelCredential(JSONObject raw) {
        token = raw.optString("token");
        key = raw.optString("key");
    }

    public String getKey() {
        return key;
    }

    public String getToken() {
        return token;
    }
}
