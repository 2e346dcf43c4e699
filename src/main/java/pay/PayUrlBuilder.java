package pay;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a pay page address: scheme://pay?platformType=..&payType=.. followed by the added
 * parameters, in the order they were added, URL-encoded.
 */
public class PayUrlBuilder {

    private final int platformType;
    private final int payType;
    private String scheme = "qiyipay";
    private final Map<String, String> params = new LinkedHashMap<>();

    public PayUrlBuilder(int platformType, int payType) {
        this.platformType = platformType;
        this.payType = payType;
    }

    public PayUrlBuilder setScheme(String scheme) {
        this.scheme = scheme;
        return this;
    }

    public PayUrlBuilder addParam(String key, String value) {
        if (key != null) {
            params.put(key, value == null ? "" : value);
        }
        return this;
    }

    public PayUrlBuilder addParams(Map<String, String> extras) {
        if (extras != null) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                addParam(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    public String build() {
        Uri.Builder builder = new Uri.Builder().scheme(scheme).authority("pay")
                .appendQueryParameter("platformType", String.valueOf(platformType))
                .appendQueryParameter("payType", String.valueOf(payType));
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }
}
