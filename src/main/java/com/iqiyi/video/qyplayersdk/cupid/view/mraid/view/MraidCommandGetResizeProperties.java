/*
 * Never reaches the listener; executing it always sends an error event for GET_RESIZE_PROPERTIES
 * back through the view.
 */
package com.iqiyi.video.qyplayersdk.cupid.view.mraid.view;

import java.util.Map;

class MraidCommandGetResizeProperties extends MraidCommand {
    MraidCommandGetResizeProperties(Map<String,String> params, MraidView view) {
        super(params, view);
    }

    @Override
    void execute() {


        // Not supported yet...

        mView.fireErrorEvent(MraidCommandFactory.MraidJavascriptCommand.GET_RESIZE_PROPERTIES,
                "Unsupported action getResizeProperties.");
    }

}
