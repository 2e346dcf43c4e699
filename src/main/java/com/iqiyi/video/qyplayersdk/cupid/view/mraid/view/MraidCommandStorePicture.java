package com.iqiyi.video.qyplayersdk.cupid.view.mraid.view;

import java.util.Map;

/**
 * Command to save a picture of the ad; the user is asked first.
 */
class MraidCommandStorePicture extends MraidCommand {
    MraidCommandStorePicture(Map<String, String> params, MraidView view) {
        super(params, view);
    }

    @Override
    void execute() {
        String uri = getStringParam("uri");
        if (uri == null || uri.isEmpty()) {
            mView.fireErrorEvent(MraidCommandFactory.MraidJavascriptCommand.STORE_PICTURE, "Uri can not be null.");
            return;
        }
        mView.getMraidListener().showUserDownloadImageAlert(uri);
    }
}
