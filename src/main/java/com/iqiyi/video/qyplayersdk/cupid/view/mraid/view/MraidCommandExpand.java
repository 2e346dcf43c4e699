/*
 * Reads the size, URL and two flags from its parameters and passes them to the listener's expand.
 */
package com.iqiyi.video.qyplayersdk.cupid.view.mraid.view;

import java.util.Map;

/**
 * Command to expand the ad.
 */
class MraidCommandExpand extends MraidCommand {
    MraidCommandExpand(Map<String,String> params, MraidView view) {
        super(params, view);
    }

    @Override
    void execute() {



        // A missing or non-numeric w or h arrives as -1, and each flag is true only for the exact
        // string "true".
        int w = getIntParam("w");
        int h = getIntParam("h");
        String url = getStringParam("url");
        boolean shouldUseCustomClose = getBooleanParam("shouldUseCustomClose");
        boolean lockOrientation = getBooleanParam("lockOrientation");
        mView.getMraidListener().expand(url, w, h, shouldUseCustomClose, lockOrientation);
    }

}
