package org.velreren.video.module.plugincenter.exbean.state;

import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

/**
 * Uninstalling: ends uninstalled or failed.
 */
public class UninstallingState extends BasePluginState {

    public UninstallingState(OnLineInstance onLineInstance, String reason) {
        super(onLineInstance, reason);
        mStateLevel = STATE_LEVEL_UNINSTALLING;
    }

    @Override
    public void uninstalled(String event) {
        mOnLineInstance.switchToUninstalledState(event);
    }

    @Override
    public void uninstallFailed(String event) {
        mOnLineInstance.switchToUninstallFailedState(event);
    }

    @Override
    public String getName() {
        return "UninstallingState";
    }
}
