package org.velreren.video.module.plugincenter.exbean.state;

import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.download.PluginDownloadObject;

/**
 * Downloading: progress keeps the state (and its start time); the download ends paused, failed or
 * done. A download cut off by a restart comes back paused.
 */
public class DownloadingState extends BasePluginState {

    public DownloadingState(OnLineInstance onLineInstance, String reason) {
        super(onLineInstance, reason);
        mStateLevel = STATE_LEVEL_DOWNLOADING;
    }

    @Override
    public boolean canPauseDownload(String event) {
        return true;
    }

    @Override
    public void downloading(String event, PluginDownloadObject downloadObject) {
        mOnLineInstance.switchToDownloadingState(event, downloadObject);
    }

    @Override
    public void downloadPaused(String event, PluginDownloadObject downloadObject) {
        mOnLineInstance.switchToDownloadPausedState(event, downloadObject);
    }

    @Override
    public void downloadFailed(String event, PluginDownloadObject downloadObject) {
        mOnLineInstance.switchToDownloadFailedState(event, downloadObject);
    }

    @Override
    public void downloaded(String event, PluginDownloadObject downloadObject) {
        mOnLineInstance.switchToDownloadedState(event, downloadObject);
    }

    @Override
    public boolean onRestore() {
        if (mOnLineInstance.mPluginDownloadObject != null) {
            mOnLineInstance.switchToDownloadPausedState(EVENT_FALLBACK, mOnLineInstance.mPluginDownloadObject);
        } else {
            mOnLineInstance.switchToOriginalState(EVENT_FALLBACK);
        }
        return true;
    }

    @Override
    public String getName() {
        return "DownloadingState";
    }
}
