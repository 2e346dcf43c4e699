/*
 * Forwards the uri parameter to the listener's send only when it is present and non-empty;
 * otherwise it does nothing and raises no error.
 */
package com.iqiyi.video.qyplayersdk.cupid.view.mraid.view;

import java.util.Map;

/**
 * Command to pass a message to the listener.
 */
class MraidCommandSend extends MraidCommand {
    public MraidCommandSend(Map<String,String> params, MraidView view) {
        super(params, view);
    }

    @Override
    void execute() {
        String url = getStringParam("uri");
        if (url != null && !url.equals("")) {
            mView.getMraidListener().send(url);
        }
    }
}
