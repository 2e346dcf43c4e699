package com.iqiyi.video.qyplayersdk.cupid.view.mraid.view;

import java.util.Map;

/**
 * Command to resize the MRAID view.
 */
class MraidCommandResize extends MraidCommand {
    MraidCommandResize(Map<String,String> params, MraidView view) {
        super(params, view);
    }

    /**
     * Never reaches the listener. The ad always receives an error event for this request.
     */
    @Override
    void execute() {

        // Not supported yet...

        mView.fireErrorEvent(MraidCommandFactory.MraidJavascriptCommand.RESIZE,
                "Unsupported action resize.");

    }

}
