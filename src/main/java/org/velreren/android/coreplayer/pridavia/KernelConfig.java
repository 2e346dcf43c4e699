/*
 * Parses a kernel configuration into a kernel id, timestamp, ABI filter and a list of LibraryItem
 * downloads, and isValid reports whether the result can be used. The outer JSON carries its
 * payload under "kernel_so" as a string, so that string is parsed as JSON a second time. Both
 * constructors go through parseJson. The String constructor first parses the outer text and
 * ignores a JSON error, so the fields keep their default values.
 */
package org.velreren.android.coreplayer.pridavia;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.playerlog.PlayerLogger;
import com.velreren.baselib.utils.StringUtils2;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.pridavia.update.LibraryItem;
import org.velreren.basecore.utils.ExceptionUtils;

public class KernelConfig {
    public long timeStamp;
    public String kernelId;
    public int abiFilter;
    public List<LibraryItem> libraries;
    /**
     * Set only when a zip entry has no download URL. It makes isValid false whatever else was
     * parsed.
     */
    private boolean parseFailed;

    public KernelConfig(JSONObject config) {
        parseJson(config);
    }

    private void parseJson(JSONObject config) {
        if (config.has("kernel_so")) {
            String kernelStr = config.optString("kernel_so", "");
            PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", "kernelStr", kernelStr);
            if (!TextUtils.isEmpty(kernelStr)) {
                JSONObject jsonObject = null;
                try {
                    // A malformed "kernel_so" string leaves jsonObject null, so no field is set.
                    jsonObject = new JSONObject(kernelStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jsonObject != null) {
                    String kernelId = jsonObject.optString("use_kernel_id", "");
                    // timeStamp and abiFilter are set before the "zip" array is checked, so they
                    // can hold values while libraries stays null.
                    timeStamp = jsonObject.optLong("timeStamp");
                    abiFilter = jsonObject.optInt("abiFilter");
                    JSONArray zipArray = jsonObject.optJSONArray("zip");
                    if (zipArray != null) {
                        List<LibraryItem> tmpLibraryInfoList = new ArrayList<>();
                        for (int i = 0; i < zipArray.length(); i++) {
                            LibraryItem zip = new LibraryItem();
                            JSONObject item = zipArray.optJSONObject(i);
                            // Array entries that are not JSON objects are skipped without marking
                            // a failure.
                            if (item != null) {
                                zip.kernelId = kernelId;
                                zip.zipId = item.optString("id", "");
                                zip.downloadUrl = item.optString("download", "");
                                // One entry with an empty download URL stops the whole parse. The
                                // return comes before kernelId and libraries are assigned, so both
                                // stay null.
                                if (TextUtils.isEmpty(zip.downloadUrl)) {
                                    parseFailed = true;
                                    return;
                                }
                                zip.md5Value = item.optString("md5", "");
                                zip.fileSize = item.optInt("size", 0);
                                zip.version = item.optString("version", "");
                                tmpLibraryInfoList.add(zip);
                            }
                        }

                        // Both are assigned only after every entry has passed, so the object never
                        // holds a partial list.
                        this.kernelId = kernelId;
                        this.libraries = tmpLibraryInfoList;
                    }
                }
            }
        }
    }

    /**
     * Valid only when no entry failed, a kernel id was read and StringUtils2 does not report the
     * library list as empty. For example, an empty "use_kernel_id" makes the config invalid even
     * with several zips.
     */
    boolean isValid() {
        return !parseFailed && !TextUtils.isEmpty(kernelId) && !StringUtils2.isEmpty(libraries);
    }

    public KernelConfig(String config) {
        if (!TextUtils.isEmpty(config)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(config);
                parseJson(jsonObject);
            } catch (JSONException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }
}
