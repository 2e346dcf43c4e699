/*
 * Uninstalled state built on OriginalState, with its own level and its own download rule.
 */
package org.velreren.video.module.plugincenter.exbean.state;

import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public class UninstalledState extends OriginalState {

    public UninstalledState(OnLineInstance onLineInstance, String reason) {
        super(onLineInstance, reason);
        mStateLevel = STATE_LEVEL_UNINSTALLED;
    }

    @Override
    public boolean canDownload(String event) {
        // Manual and background downloads are always allowed. If the uninstall came from cloud
        // config, any event may download.
        return BasePluginState.EVENT_MANUALLY_DOWNLOAD.equals(event) ||
                BasePluginState.EVENT_BACKGOUND_DOWNLOAD.equals(event) ||
                BasePluginState.EVENT_UNINSTALL_CLOUND_AUTO.equals(mStateReason);
    }

    @Override
    public OnLineInstance update(OnLineInstance onLineInstance) {
        // Calls the instance's update directly instead of super.update.
        return mOnLineInstance.update(onLineInstance);
    }

    @Override
    public String getName() {
        return "UninstalledState";
    }
}
