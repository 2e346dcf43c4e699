package com.iqiyi.video.qyplayersdk.cupid.view.mraid.view;

import java.util.Map;

/**
 * Command to get the default position of the MRAID view.
 */
class MraidCommandGetDefaultPosition extends MraidCommand {
    MraidCommandGetDefaultPosition(Map<String,String> params, MraidView view) {
        super(params, view);
    }

    @Override
    void execute() {
        // Reads no parameters. Any reply to the ad comes from the listener.
        mView.getMraidListener().getDefaultPosition();
    }

}
