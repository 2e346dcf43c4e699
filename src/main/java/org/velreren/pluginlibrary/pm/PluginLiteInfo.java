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
}
