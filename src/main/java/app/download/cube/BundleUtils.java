package app.download.cube;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/** Bundle helpers. */
public final class BundleUtils {

    private BundleUtils() {
    }

    /** The bundle's entries as one JSON object text, e.g. for a single request parameter. */
    public static String toParamString(Bundle bundle) {
        JSONObject json = new JSONObject();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                try {
                    json.put(key, String.valueOf(bundle.get(key)));
                } catch (JSONException ignored) {
                    // keys are never null here
                }
            }
        }
        return json.toString();
    }
}
