/*
 * Opens the url parameter through the listener. Only a missing key is turned into an OPEN error
 * event; an empty string is passed through.
 */
package com.iqiyi.video.qyplayersdk.cupid.view.mraid.view;

import java.util.Map;

/**
 * Command to open a URL.
 */
class MraidCommandOpen extends MraidCommand {
    MraidCommandOpen(Map<String,String> params, MraidView view) {
        super(params, view);
    }

    @Override
    void execute() {

        String url = getStringParam("url");
        if (url == null) {
            mView.fireErrorEvent(MraidCommandFactory.MraidJavascriptCommand.OPEN, "Url can not be null.");
        } else {

            mView.getMraidListener().open(url);
        }
    }

}
