package org.velreren.video.module.plugincenter.exbean.state;

import org.velreren.video.module.plugin.utils.VerifyUtils;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.download.PluginDownloadObject;

/**
 * The install failed: the downloaded file may be installed again when it still passes the size
 * and MD5 check, or the plugin may be downloaded again.
 */
public class InstallFailedState extends BasePluginState {

    public InstallFailedState(OnLineInstance onLineInstance, String reason) {
        super(onLineInstance, reason);
        mStateLevel = STATE_LEVEL_INSTALL_FAILED;
    }

    @Override
    public boolean canDownload(String event) {
        return true;
    }

    @Override
    public void downloading(String event, PluginDownloadObject downloadObject) {
        mOnLineInstance.switchToDownloadingState(event, downloadObject);
    }

    @Override
    public int canInstallExt(String event) {
        if (!VerifyUtils.verifyApk(mOnLineInstance.pluginPath, mOnLineInstance.pluginTotalSize, mOnLineInstance.md5)) {
            return CAN_INSTALL_HINT_FILE_INCORRECT;
        }
        return CAN_INSTALL_HINT_YES;
    }

    @Override
    public void installing(String event) {
        mOnLineInstance.switchToInstallingState(event);
    }

    @Override
    public String getName() {
        return "InstallFailedState";
    }
}
