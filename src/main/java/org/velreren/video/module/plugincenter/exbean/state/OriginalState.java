package org.velreren.video.module.plugincenter.exbean.state;

import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.download.PluginDownloadObject;

/**
 * Not downloaded yet (or reset): any download event may start a download; a file that is already
 * there (built in) may be installed.
 */
public class OriginalState extends BasePluginState {

    public OriginalState(OnLineInstance onLineInstance, String reason) {
        super(onLineInstance, reason);
        mStateLevel = STATE_LEVEL_ORIGINAL;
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
    public void downloaded(String event, PluginDownloadObject downloadObject) {
        mOnLineInstance.switchToDownloadedState(event, downloadObject);
    }

    @Override
    public void installing(String event) {
        mOnLineInstance.switchToInstallingState(event);
    }

    @Override
    public String getName() {
        return "OriginalState";
    }
}
