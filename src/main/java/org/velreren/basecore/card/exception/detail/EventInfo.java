package org.velreren.basecore.card.exception.detail;

import org.velreren.basecore.card.model.unit.EVENT;

/**
 * Snapshot of an EVENT for exception reports: its type, text and target url.
 */
class EventInfo
{
    public int type;

    public String txt;

    public String url;

    public EventInfo(EVENT event)
    {
        if (event == null) {
            return;
        }
        type = event.type;
        txt = event.txt;
        if (event.data != null) {
            url = event.data.url;
        }
    }
}
