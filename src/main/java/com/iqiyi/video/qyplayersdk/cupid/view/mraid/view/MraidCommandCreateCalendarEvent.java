/*
 * Passes the whole parameter map, unparsed, to the listener's createCalendarEvent, leaving any
 * checking of event fields to the listener.
 */
package com.iqiyi.video.qyplayersdk.cupid.view.mraid.view;

import java.util.Map;

/**
 * Command to create a calendar event.
 */
class MraidCommandCreateCalendarEvent extends MraidCommand {
    MraidCommandCreateCalendarEvent(Map<String,String> params, MraidView view) {
        super(params, view);
    }

    @Override
    void execute() {

        mView.getMraidListener().createCalendarEvent(mParams);
    }

}
