package org.velreren.video.module.plugincenter.exbean.state;

import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

/**
 * Taken off line (below the minimum version, or no longer in the server's list). It may come back
 * on line through {@link #onLine}; nothing else is allowed.
 */
public class OffLineState extends BasePluginState {

    public OffLineState(OnLineInstance onLineInstance, String reason) {
        super(onLineInstance, reason);
        mStateLevel = STATE_LEVEL_OFFLINE;
    }

    @Override
    public boolean canOnLine() {
        return true;
    }

    @Override
    public boolean canOffLine(String event) {
        return false;
    }

    @Override
    public String getName() {
        return "OffLineState";
    }
}
