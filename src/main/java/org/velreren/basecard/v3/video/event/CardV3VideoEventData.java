package org.velreren.basecard.v3.video.event;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.v3.data.event.Event;

/**
 * A v3 card video event: the common video event data plus the v3 click event of the video and
 * typed params (an Integer "actionId", a String "rseat", ...) that the v3 listeners read back.
 */
public class CardV3VideoEventData extends CardVideoEventData {

    private Event mEvent;
    private Map<String, Object> mParams;

    public Event getEvent() {
        return mEvent;
    }

    public void setEvent(Event event) {
        mEvent = event;
    }

    /** Stores one param of any type, read back with {@link #getParams(String)}. */
    public CardV3VideoEventData putParams(String key, Object value) {
        if (mParams == null) {
            mParams = new HashMap<>();
        }
        mParams.put(key, value);
        return this;
    }

    /** A param put with {@link #putParams}, else the value of that key in the other bundle, else null. */
    public Object getParams(String key) {
        if (mParams != null && mParams.containsKey(key)) {
            return mParams.get(key);
        }
        Bundle other = getOther();
        return other != null ? other.get(key) : null;
    }
}
