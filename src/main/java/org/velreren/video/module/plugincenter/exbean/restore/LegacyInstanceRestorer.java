package org.velreren.video.module.plugincenter.exbean.restore;

/**
 * Maps a plugin instance or state class name stored by an older version to the class that stands
 * for it now. A name whose class still exists is kept; a name that no longer loads is looked up by
 * its simple name in the plugin-center packages; null and unknown names come back unchanged.
 */
public final class LegacyInstanceRestorer {
    private static final String[] PACKAGES = {
            "org.velreren.video.module.plugincenter.exbean.",
            "org.velreren.video.module.plugincenter.exbean.state.",
    };

    private LegacyInstanceRestorer() {
    }

    public static String restore(String className) {
        if (className == null || className.isEmpty() || exists(className)) {
            return className;
        }
        // e.g. "old.pkg.RelyOnInstance$RelyDownloadingState" -> "RelyOnInstance$RelyDownloadingState"
        String simpleName = className.substring(className.lastIndexOf('.') + 1);
        for (String pkg : PACKAGES) {
            if (exists(pkg + simpleName)) {
                return pkg + simpleName;
            }
        }
        return className;
    }

    private static boolean exists(String className) {
        try {
            Class.forName(className, false, LegacyInstanceRestorer.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
