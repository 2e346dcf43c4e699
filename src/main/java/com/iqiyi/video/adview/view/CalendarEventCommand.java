/*
 * Forwards an MRAID createCalendarEvent request by handing the raw, unparsed parameter map to the
 * view's listener.
 */
package com.iqiyi.video.adview.view;

import java.util.Map;

class CalendarEventCommand extends MraidCommand {
    CalendarEventCommand(Map<String, String> params, MraidView adView) {
        super(params, adView);
    }

    @Override
    void execute() {
        mraidView.getMraidListener().createCalendarEvent(params);
    }
}
