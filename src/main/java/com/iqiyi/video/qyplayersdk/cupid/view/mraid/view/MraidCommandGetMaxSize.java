/*
 * Ignores its parameters and calls the listener's getMaxSize, which returns no value.
 */
package com.iqiyi.video.qyplayersdk.cupid.view.mraid.view;

import java.util.Map;

class MraidCommandGetMaxSize extends MraidCommand {
    MraidCommandGetMaxSize(Map<String,String> params, MraidView view) {
        super(params, view);
    }

    @Override
    void execute() {
        mView.getMraidListener().getMaxSize();
    }

}
