/*
 * Asks the listener to store the picture at the uri parameter. A missing or empty uri instead
 * fires a STORE_PICTURE error event and writes a debug log line.
 */
package com.iqiyi.video.adview.view;

import android.util.Log;

import java.util.Map;

class StorePictureCommand extends MraidCommand {
    public StorePictureCommand( Map<String, String> params,  MraidView adView) {
        super(params, adView);
    }

    @Override
    void execute() {
        String uri = getStringParam("uri");
        if ((uri == null) || (uri.equals(""))) {
            mraidView.fireErrorEvent(MraidCommandFactory.CommandType.STORE_PICTURE, "Image can't be stored with null or empty URL");
            Log.d("MctoMraid", "Invalid URI for Mraid Store Picture.");
        } else {
            mraidView.getMraidListener().storePicture(uri);
        }
    }
}
