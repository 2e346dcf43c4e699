// Stand-in for the phone maker's app-store install service: that store's client is not here, so nothing is installed.
package org.velreren.basecore.widget.commonwebview.webviewutils;

import android.app.Activity;

import org.velreren.android.corejar.debug.DebugLog;

public class VivoInstaller {

    public VivoInstaller(Activity activity) {
    }

    public void install(String config, String packageJson, String downloadJson) {
        DebugLog.v("VivoInstaller", "no app-store install service for ", packageJson);
    }
}
