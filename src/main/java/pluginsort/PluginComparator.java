package pluginsort;

import org.velreren.video.module.plugin.utils.VersionUtils;

import plugin.model.PluginInfo;

/**
 * Orders plugin records the way plugin instances are ordered: by plugin version, then by gray
 * version (VersionUtils.compareVersion on each).
 */
public final class PluginComparator {

    private PluginComparator() {
    }

    public static int compare(PluginInfo p1, PluginInfo p2) {
        if (p1 == p2) {
            return 0;
        }
        if (p1 == null || p2 == null) {
            return p1 == null ? -1 : 1;
        }
        int result = VersionUtils.compareVersion(p1.pluginVersion, p2.pluginVersion);
        return result != 0 ? result : VersionUtils.compareVersion(p1.pluginGrayVersion, p2.pluginGrayVersion);
    }
}
