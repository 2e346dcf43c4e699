/*
 * Serializable record of one plugin's metadata. It orders itself through PluginComparator and
 * writes its fields into a JSONObject under short wire keys. toString and toJsonString both go
 * through toJsonObject, which tags the output with a chosen class name and the runtime class name
 * before copying the fields.
 */
package plugin.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import pluginsort.PluginComparator;

public class PluginInfo implements Serializable, Comparable<PluginInfo> {
    public String pluginId;
    public int pluginType;
    public int local;
    public String signCrc;
    public String suffixType;
    public String url;
    public int invisible;
    public int type;
    public String appVersion;
    public String packageName;
    public int priority;
    /**
     * Written to JSON under PREVIOUS_ALLOWED_DOWNLOAD_NOT_UNDER_WIFI; being protected, it is set
     * only by subclasses or within the package.
     */
    protected long allowNotWifiDownload;
    // c_dl_at
    public int downloadAt;
    /**
     * Written as dl_mn_step. JSONObject.put rejects NaN and infinite doubles with JSONException,
     * which stops serialization at that key.
     */
    protected double downloadMnStep;
    public String pluginVersion;
    public String pluginName;
    public String iconUrl;
    public int startIcon;
    public int upgradeType;
    public int uninstall;
    public String description;
    public String patchMd5;
    public String pluginIconUrl;
    public String patchData;
    public int remove;
    public int version;
    public String md5;
    public String logVersion;
    public int errorCode;
    // c_dl_mn
    public int downloadMinutes;
    public String apkPath;
    public String patchUrl;
    public int pingbackCount;
    public String basePlugins;
    public String crc;
    public String pluginGrayVersion;
    public String patchBaseVersion;
    public int localPriority;
    public String h5Url;
    public int isBase;
    public String apkVersion;
    public int priorityRank;
    public String apkPackageName;
    public String pluginPath;
    public long size;

    /**
     * Ordering is delegated entirely to PluginComparator, so sorting PluginInfo lists follows that
     * comparator's rules.
     */
    @Override
    public int compareTo(PluginInfo pluginInfo) {
        return PluginComparator.compare(this, pluginInfo);
    }
    /**
     *
     * @param cls can be null, then this.getClass() is used
     */
    protected JSONObject toJsonObject(Class cls) {
        // Fields are copied in a fixed order. With Android's org.json, putting a null String
        // removes the key, so unset string fields are absent from the output.
        JSONObject obj = new JSONObject();
        try {
            if (cls == null) {
                cls = this.getClass();
            }
            // class.name holds the caller's choice while self_class.name always holds the runtime
            // class, so the two differ only when a caller passes some other class.
            obj.put("class.name", cls.getName());
            obj.put("self_class.name", this.getClass().getName());
            obj.put("plugin_id", pluginId);
            obj.put("plugin_name", pluginName);
            obj.put("plugin_type", pluginType);
            obj.put("crc", crc);
            // Keys are wire names rather than field names; for example, signCrc goes out as scrc
            // and version as ver, so readers must use these keys.
            obj.put("scrc", signCrc);
            obj.put("type", type);
            obj.put("ver", version);
            obj.put("desc", description);
            obj.put("icon_url", iconUrl);
            obj.put("plugin_icon_url", pluginIconUrl);
            obj.put("h5_url", h5Url);
            obj.put("url", this.url);
            obj.put("remove", remove);
            obj.put("size", size);
            obj.put("local", local);
            obj.put("start_icon", startIcon);
            obj.put("upgrade_type", upgradeType);
            obj.put("invisible", invisible);
            obj.put("suffix_type", suffixType);
            obj.put("pak_name", packageName);
            obj.put("plugin_gray_ver", pluginGrayVersion);
            obj.put("plugin_ver", pluginVersion);
            obj.put("baseplugins", basePlugins);
            obj.put("is_base", isBase);
            obj.put("c_dl_mn", downloadMinutes);
            obj.put("c_dl_at", downloadAt);
            obj.put("uninstall", uninstall);
            obj.put("dl_mn_step", downloadMnStep);
            obj.put("PREVIOUS_ALLOWED_DOWNLOAD_NOT_UNDER_WIFI", allowNotWifiDownload);
            obj.put("apk_path", apkPath);
            obj.put("apk_pkg_name", apkPackageName);
            obj.put("apk_version", apkVersion);
            obj.put("app_version", appVersion);
            obj.put("plugin_path", pluginPath);
            obj.put("s_pingback", pingbackCount);
            obj.put("l_ver", logVersion);
            obj.put("md5", md5);
            obj.put("patch_url", patchUrl);
            obj.put("patch_md5", patchMd5);
            obj.put("patch", patchData);
            obj.put("patch_base_ver", patchBaseVersion);
            obj.put("priority", priority);
            obj.put("local_priority", localPriority);
            obj.put("errorcode", errorCode);
            obj.put("p_r", priorityRank);
        } catch (JSONException e) {
            e.printStackTrace();
            return obj;
        }
        // the object is returned whether or not a JSONException occurred
        return obj;
    }
    /**
     * Passing null gives the same result as passing getClass().
     */
    public String toJsonString(Class cls) {
        return toJsonObject(cls).toString();
    }

    /**
     * Both class-name keys hold the runtime class here, so logging a plugin prints its full JSON.
     */
    @Override
    public String toString() {
        return toJsonString(getClass());
    }

}
