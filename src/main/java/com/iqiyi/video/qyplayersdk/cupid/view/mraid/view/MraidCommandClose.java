/*
 * Ignores its parameters and forwards a close request to the view's listener.
 */
package com.iqiyi.video.qyplayersdk.cupid.view.mraid.view;

import java.util.Map;

/**
 * Command to close the MRAID ad.
 */
class MraidCommandClose extends MraidCommand {
    MraidCommandClose(Map<String,String> params, MraidView view) {
        super(params, view);
    }

    @Override
    void execute() {


        mView.getMraidListener().close();
    }

}
