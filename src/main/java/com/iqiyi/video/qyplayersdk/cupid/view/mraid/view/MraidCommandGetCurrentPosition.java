/*
 * Ignores its parameters and triggers the listener's getCurrentPosition, which returns no value to
 * this command.
 */
package com.iqiyi.video.qyplayersdk.cupid.view.mraid.view;

import java.util.Map;

/**
 * Command to get the view's current position.
 */
class MraidCommandGetCurrentPosition extends MraidCommand {
    MraidCommandGetCurrentPosition(Map<String,String> params, MraidView view) {
        super(params, view);
    }

    @Override
    void execute() {
        mView.getMraidListener().getCurrentPosition();
    }
}
