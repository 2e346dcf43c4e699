/*
 * Turns an MRAID expand request into one listener call, with size, url and two flags read from the
 * parameter map.
 */
package com.iqiyi.video.adview.view;

import java.util.Map;

class ExpandCommand extends MraidCommand {
    ExpandCommand(Map<String, String> params, MraidView adView) {
        super(params, adView);
    }

    @Override
    void execute() {
        // w and h fall back to -1 when missing or not decimal integers, and url may be null.
        int w = getIntParam("w");
        int h = getIntParam("h");
        String url = getStringParam("url");
        boolean shouldUseCustomClose = this.getBooleanParam("shouldUseCustomClose");
        boolean lockOrientation = this.getBooleanParam("lockOrientation");
        this.mraidView.getMraidListener().expand(url, w, h, shouldUseCustomClose, lockOrientation);
    }
}
