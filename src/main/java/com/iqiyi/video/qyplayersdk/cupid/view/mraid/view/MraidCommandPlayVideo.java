/*
 * Reads the video address from the "uri" key, not "url", and passes it to showVideo. A missing or
 * empty value becomes a PLAY_VIDEO error event instead.
 */
package com.iqiyi.video.qyplayersdk.cupid.view.mraid.view;

import java.util.Map;

class MraidCommandPlayVideo extends MraidCommand {
    public MraidCommandPlayVideo(Map<String,String> params, MraidView view) {
        super(params, view);
    }

    @Override
    void execute() {

        String url = getStringParam("uri");
        if (url == null || url.equals("")) {
            mView.fireErrorEvent(MraidCommandFactory.MraidJavascriptCommand.PLAY_VIDEO,
                    "Video can't be played with null or empty URL");
        } else {

            mView.getMraidListener().showVideo(url);
        }
    }

}
