/*
 * Builds a JSON message about a plugin download, either parsed from a JSON string or assembled
 * from a PluginDownloadObject plus derived fields, and serializes it with toJsonStr. complete()
 * and error() record the callback kind in the same object, and isCallFromError reads it back.
 */
package org.velreren.android.plugin.download;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.module.plugincenter.exbean.download.PluginDownloadObject;

public class PluginDownloadResult {

    private static final String KEY_PERCENT = "percent";
    private static final String KEY_STATISTICS = "statistics";
    private static final String KEY_ONLINE_INSTANCE_SIZE = "onlineInstanceSize";
    private static final String KEY_PKG_VER = "version";
    private static final String KEY_PKG_GRAY_VER = "gray_version";
    private static final String KEY_CALLBACK = "callback";

    private static final String CALLBACK_COMPLETE = "complete";
    private static final String CALLBACK_ERROR = "error";

    /**
     * Backing object shared by every put, by the callback stamps and by the readers; it is
     * non-null after either constructor returns normally.
     */
    private JSONObject mJSONObject;

    /**
     * Throws JSONException when the text is not a JSON object, so a half-built result is never
     * returned.
     */
    public PluginDownloadResult(String download) throws JSONException {
        mJSONObject = new JSONObject(download);
    }

    public PluginDownloadResult(PluginDownloadObject object) {
        if (object != null) {
            mJSONObject = object.toJSON();
            long downloadedSize = object.downloadedBytes;
            long totalSize = object.totalSizeBytes;
            if (totalSize > 0) {
                // One decimal in the default locale, so the separator follows the device language;
                // e.g. 512 of 2048 bytes gives 0.25 * 100 = "25.0%". The percent is skipped when
                // the total is zero or negative, which avoids dividing by it.
                put(KEY_PERCENT, String.format(Locale.getDefault(), "%.1f%%", downloadedSize * 1.0f / totalSize * 100));
            }
            if (object.onlineInstance != null) {
                PluginDownloadObject.TinyOnlineInstance onlineInstance = object.onlineInstance;
                put(KEY_ONLINE_INSTANCE_SIZE, onlineInstance.pluginTotalSize);
                put(KEY_PKG_VER, onlineInstance.pluginVersion);
                put(KEY_PKG_GRAY_VER, onlineInstance.pluginGrayVersion);
            }
            if (object.statistics != null) {
                try {
                    // Statistics are nested as an object when they parse as JSON and are otherwise
                    // stored below as the raw string, so readers must accept either type.
                    put(KEY_STATISTICS, new JSONObject(object.statistics));
                } catch (JSONException e) {
                    ExceptionUtils.printStackTrace(e);
                    put(KEY_STATISTICS, object.statistics);
                }
            }
        } else {
            // A null download object still yields a usable, empty result.
            mJSONObject = new JSONObject();
        }
    }

    private void put(String key, float value) {
        try {
            mJSONObject.put(key, value);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    private void put(String key, String value) {
        try {
            mJSONObject.put(key, value);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    private void put(String key, JSONObject value) {
        try {
            mJSONObject.put(key, value);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    public PluginDownloadResult complete() {
        // Overwrites any earlier callback value, so whichever of complete() or error() runs last
        // decides the result.
        put(KEY_CALLBACK, CALLBACK_COMPLETE);
        return this;
    }

    public PluginDownloadResult error() {
        put(KEY_CALLBACK, CALLBACK_ERROR);
        return this;
    }

    public boolean isCallFromError() {
        // opt gives null for a missing key, so a result that was never stamped counts as not an
        // error.
        return CALLBACK_ERROR.equals(mJSONObject.opt(KEY_CALLBACK));
    }

    public String toJsonStr() {
        return mJSONObject.toString();
    }
}
