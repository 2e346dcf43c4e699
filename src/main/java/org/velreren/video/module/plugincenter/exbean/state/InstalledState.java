/*
 * Installed state, from which launching and uninstalling are always allowed and uninstalling moves
 * the instance to the uninstalling state.
 */
package org.velreren.video.module.plugincenter.exbean.state;

import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public class InstalledState extends BasePluginState {

    public InstalledState(OnLineInstance onLineInstance, String reason) {
        super(onLineInstance, reason);
        mStateLevel = BasePluginState.STATE_LEVEL_INSTALLED;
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
    public boolean offLine(String event) {
        // The base method moves the instance offline, and this override then returns true where
        // the base returns false.
        super.offLine(event);
        return true;
    }

    @Override
    public void uninstalling(String event) {
        mOnLineInstance.switchToUninstallingState(event);
    }

    @Override
    public String getName() {
        return "InstalledState";
    }
}
