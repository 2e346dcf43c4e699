/*
 * State for a plugin whose download is paused. It may resume downloading, and it hands over to a
 * newer instance that is already installed.
 */
package org.velreren.video.module.plugincenter.exbean.state;

import android.text.TextUtils;

import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.download.PluginDownloadObject;

public class DownloadPausedState extends BasePluginState {

    public DownloadPausedState(OnLineInstance onLineInstance, String reason) {
        super(onLineInstance, reason);
        mStateLevel = BasePluginState.STATE_LEVEL_DOWNLOAD_PAUSED;
    }

    @Override
    public boolean canDownload(String event) {
        // A manual pause is resumed only by a manual download, while any other pause lets any
        // event resume. For example, an auto pause with EVENT_AUTO_DOWNLOADING returns true.
        return EVENT_MANUALLY_DOWNLOAD.equals(event) || !TextUtils.equals(EVENT_MANUALLY_PAUSE, mStateReason);
    }

    @Override
    public void downloading(String event, PluginDownloadObject downloadObject) {
        mOnLineInstance.switchToDownloadingState(event, downloadObject);
    }

    @Override
    public OnLineInstance update(OnLineInstance onLineInstance) {
        // When the incoming instance is already installed, it replaces this one in the plugin and
        // is returned instead of being merged.
        if (onLineInstance.mPluginState instanceof InstalledState) {
            mOnLineInstance.certainPlugin.replaceOnlineInstance(mOnLineInstance, onLineInstance);
            return onLineInstance;
        }
        return super.update(onLineInstance);
    }

    @Override
    public String getName() {
        return "DownloadPausedState";
    }
}
