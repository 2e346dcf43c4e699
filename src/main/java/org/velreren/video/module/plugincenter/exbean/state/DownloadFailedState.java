package org.velreren.video.module.plugincenter.exbean.state;

import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.download.PluginDownloadObject;

/**
 * The download failed (or its file did not pass validation); it may be downloaded again.
 */
public class DownloadFailedState extends BasePluginState {

    public DownloadFailedState(OnLineInstance onLineInstance, String reason) {
        super(onLineInstance, reason);
        mStateLevel = STATE_LEVEL_DOWNLOAD_FAILED;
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
    public String getName() {
        return "DownloadFailedState";
    }
}
