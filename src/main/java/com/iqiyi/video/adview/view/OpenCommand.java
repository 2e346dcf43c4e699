/*
 * Asks the view's listener to open the url parameter, or fires an OPEN error event when that
 * parameter is absent.
 */
package com.iqiyi.video.adview.view;

import java.util.Map;

class OpenCommand extends MraidCommand {
    OpenCommand( Map<String, String> params,  MraidView adView) {
        super(params, adView);
    }

    @Override
    void execute() {
        String url = getStringParam("url");

        // Only null is rejected here; no other validation is done.
        if (url == null) {
            mraidView.fireErrorEvent(MraidCommandFactory.CommandType.OPEN, "Url can not be null.");
        } else {
            mraidView.getMraidListener().open(url);
        }
    }
}
