package org.velreren.pluginlibrary.pm;

/**
 * What the plugin manager knows of one plugin package: where its apk is, its versions and
 * whether it is installed ("installed" or "uninstall").
 */
public class PluginLiteInfo {
    public String mPath;
    public String packageName;
    public String pluginVersion;
    public String pluginGrayVersion;
    public String id;
    public String srcApkPath;
    public String srcApkPkgName;
    public String srcApkVersion;
    public String installStatus;
    public int mDeliverStartUp;
    /** Packages this one relies on: "packagename,packagename,...". */
    public String plugin_refs;
    public boolean enableRecovery;
    /** Whether an installed copy is removed before this package is installed. */
    public boolean deletePackageBeforeInstall;

    /** The fields as a JSON object string ("{}" when one cannot be written). */
    public String toJson() {
        org.json.JSONObject obj = new org.json.JSONObject();
        try {
            obj.put("mPath", mPath);
            obj.put("packageName", packageName);
            obj.put("pluginVersion", pluginVersion);
            obj.put("pluginGrayVersion", pluginGrayVersion);
            obj.put("id", id);
            obj.put("srcApkPath", srcApkPath);
            obj.put("srcApkPkgName", srcApkPkgName);
            obj.put("srcApkVersion", srcApkVersion);
            obj.put("installStatus", installStatus);
            obj.put("mDeliverStartUp", mDeliverStartUp);
            obj.put("plugin_refs", plugin_refs);
            obj.put("enableRecovery", enableRecovery);
            obj.put("deletePackageBeforeInstall", deletePackageBeforeInstall);
        } catch (org.json.JSONException e) {
            return "{}";
        }
        return obj.toString();
    }
}
