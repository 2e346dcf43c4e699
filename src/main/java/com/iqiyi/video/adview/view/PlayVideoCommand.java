/*
 * Passes the uri parameter to the listener's playVideo, or fires a PLAY_VIDEO error event when it
 * is missing or empty.
 */
package com.iqiyi.video.adview.view;

import java.util.Map;

class PlayVideoCommand extends MraidCommand {
    public PlayVideoCommand( Map<String, String> params,  MraidView adView) {
        super(params, adView);
    }

    @Override
    void execute() {
        // The key read is "uri", not "url" as in open and expand.
        String uri = getStringParam("uri");
        if ((uri == null) || (uri.equals(""))) {
            mraidView.fireErrorEvent(MraidCommandFactory.CommandType.PLAY_VIDEO, "Video can't be played with null or empty URL");
        } else {
            mraidView.getMraidListener().playVideo(uri);
        }
    }
}
