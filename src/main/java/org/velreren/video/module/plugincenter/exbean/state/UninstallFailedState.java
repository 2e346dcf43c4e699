package org.velreren.video.module.plugincenter.exbean.state;

import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

/**
 * The uninstall failed, so the plugin is still there: it may be launched or uninstalled again.
 */
public class UninstallFailedState extends BasePluginState {

    public UninstallFailedState(OnLineInstance onLineInstance, String reason) {
        super(onLineInstance, reason);
        mStateLevel = STATE_LEVEL_UNINSTALL_FAILED;
    }

    @Override
    public boolean canLaunch(String event) {
        return true;
    }

    @Override
    public boolean canUninstall(String event) {
        return true;
    }

    @Override
    public void uninstalling(String event) {
        mOnLineInstance.switchToUninstallingState(event);
    }

    @Override
    public String getName() {
        return "UninstallFailedState";
    }
}
