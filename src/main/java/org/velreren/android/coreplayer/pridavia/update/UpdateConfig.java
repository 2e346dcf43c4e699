package org.velreren.android.coreplayer.pridavia.update;

import android.text.TextUtils;

import java.util.Map;

/**
 * Settings of the player-core library update: which kernel config a module loads and which
 * libraries its partial load leaves out.
 */
public final class UpdateConfig {
    /** Module id of the partial load (network and live libraries). */
    public static final String MODULE_PARTIAL = "200";

    /**
     * Comma-separated library names that the partial load leaves out. It is never empty: an empty
     * name would match every path.
     */
    public static String excludedLibs = "libCube.so";

    private UpdateConfig() {
    }

    /** The kernel config whose zips make up the module; an unknown module id is its own key. */
    public static String getModuleKey(String moduleId) {
        if (MODULE_PARTIAL.equals(moduleId)) {
            return PlayKernelLibrarysMapping.TP_PARTIAL_ID;
        }
        return moduleId;
    }

    /** Takes the libraries to leave out from the names of the map (its values are unused). */
    public static void setExcludedLibs(Map<String, String> excludes) {
        StringBuilder sb = new StringBuilder("libCube.so");
        if (excludes != null) {
            for (String name : excludes.keySet()) {
                if (!TextUtils.isEmpty(name)) {
                    sb.append(',').append(name);
                }
            }
        }
        excludedLibs = sb.toString();
    }
}
