/*
 * Passes the shouldUseCustomClose flag to the listener's useCustomClose; the flag is true only
 * when the value is exactly "true".
 */
package com.iqiyi.video.adview.view;

import java.util.Map;

class UseCustomCloseCommand extends MraidCommand {
    UseCustomCloseCommand(Map<String, String> params, MraidView adView) {
        super(params, adView);
    }

    @Override
    void execute() {
        boolean shouldUseCustomClose = getBooleanParam("shouldUseCustomClose");
        this.mraidView.getMraidListener().useCustomClose(shouldUseCustomClose);
    }
}
