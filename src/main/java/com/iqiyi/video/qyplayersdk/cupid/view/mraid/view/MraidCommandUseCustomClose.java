package com.iqiyi.video.qyplayersdk.cupid.view.mraid.view;

import java.util.Map;

/**
 * Command by which the ad shows its own close button (or not).
 */
class MraidCommandUseCustomClose extends MraidCommand {
    MraidCommandUseCustomClose(Map<String, String> params, MraidView view) {
        super(params, view);
    }

    @Override
    void execute() {
        mView.getMraidListener().useCustomClose(getBooleanParam("shouldUseCustomClose"));
    }
}
