// Stand-in for the plug-in runtime's installer: only its install directory (app data "pluginapp"); no plug-in package is installed into it here.
package org.velreren.pluginlibrary.install;

import android.content.Context;

import java.io.File;

public final class PluginInstaller {
    private PluginInstaller() {
    }

    /** The directory installed plug-ins live in: the app's private "pluginapp" directory. */
    public static File getPluginappRootPath(Context context) {
        return context.getDir("pluginapp", Context.MODE_PRIVATE);
    }
}
