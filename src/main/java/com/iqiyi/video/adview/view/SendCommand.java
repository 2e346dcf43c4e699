/*
 * Hands a non-empty uri parameter to the listener's send; a missing or empty one is dropped
 * silently, without an error event.
 */
package com.iqiyi.video.adview.view;

import java.util.Map;

class SendCommand extends MraidCommand {
    public SendCommand( Map<String, String> params,  MraidView adView) {
        super(params, adView);
    }

    @Override
    void execute() {
        String uri = getStringParam("uri");
        if ((uri != null) && (!uri.equals(""))) {
            mraidView.getMraidListener().send(uri);
        } 
    }
}
