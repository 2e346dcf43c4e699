/*
 * State for a plugin whose file is downloaded but not yet installed. It verifies the file before
 * allowing an install and moves to the installing state. On restore it falls back to the original
 * state if the file is gone.
 */
package org.velreren.video.module.plugincenter.exbean.state;

import java.io.File;

import org.velreren.video.module.plugin.utils.VerifyUtils;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public class DownloadedState extends BasePluginState {

    public DownloadedState(OnLineInstance onLineInstance, String reason) {
        super(onLineInstance, reason);
        mStateLevel = BasePluginState.STATE_LEVEL_DOWNLOADED;
    }

    @Override
    public int canInstallExt(String event) {
        // Only type 2 or 0, or a manual install, reach the file check. For example, type 1 with
        // EVENT_AUTO_INSTALL returns NO without touching the file.
        if (mOnLineInstance.type == 2
                || mOnLineInstance.type == 0
                || BasePluginState.EVENT_MANUALLY_INSTALL.equals(event)) {
            // Asking has a side effect: if the path, size or md5 check fails, the instance moves
            // to the download-failed state.
            if (!VerifyUtils.verifyApk(mOnLineInstance.pluginPath, mOnLineInstance.pluginTotalSize, mOnLineInstance.md5)) {
                mOnLineInstance.switchToDownloadFailedState(BasePluginState.EVENT_PLUGIN_FILE_VALIDATE, mOnLineInstance.mPluginDownloadObject);
                return CAN_INSTALL_HINT_FILE_INCORRECT;
            } else {
                // A verified file still needs a first auto install, a manual install or permission
                // to kill the plugin process, otherwise the answer is NO.
                if (EVENT_FIRST_AUTO_INSTALL.equals(event)
                        || mOnLineInstance.canKillPluginProcess()
                        || BasePluginState.EVENT_MANUALLY_INSTALL.equals(event))
                    return CAN_INSTALL_HINT_YES;
            }
        }

        return CAN_INSTALL_HINT_NO;
    }

    @Override
    public void installing(String event) {
        mOnLineInstance.switchToInstallingState(event);
    }

    @Override
    public boolean onRestore() {
        File file = new File(mOnLineInstance.pluginPath);
        // A missing file leaves nothing to install, so restoring resets the instance to the
        // original state and returns true.
        if (!file.exists()) {
            mOnLineInstance.switchToOriginalState(EVENT_FALLBACK);
            return true;
        }
        return super.onRestore();
    }

    @Override
    public OnLineInstance update(OnLineInstance onLineInstance) {
        if (onLineInstance.mPluginState instanceof InstalledState) {
            mOnLineInstance.certainPlugin.replaceOnlineInstance(mOnLineInstance, onLineInstance);
            return onLineInstance;
        }
        return super.update(onLineInstance);
    }

    @Override
    public String getName() {
        return "DownloadedState";
    }
}
