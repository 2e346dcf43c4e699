package org.velreren.video.module.plugincenter.exbean.state;

import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

/**
 * Installing: ends installed or failed. An install cut off by a restart starts over from the
 * original state.
 */
public class InstallingState extends BasePluginState {

    public InstallingState(OnLineInstance onLineInstance, String reason) {
        super(onLineInstance, reason);
        mStateLevel = STATE_LEVEL_INSTALLING;
    }

    @Override
    public void installed(String event) {
        mOnLineInstance.switchToInstalledState(event);
    }

    @Override
    public void installFailed(String event) {
        mOnLineInstance.switchToInstallFailedState(event);
    }

    @Override
    public boolean onRestore() {
        mOnLineInstance.switchToOriginalState(EVENT_FALLBACK);
        return true;
    }

    @Override
    public String getName() {
        return "InstallingState";
    }
}
