package com.velreren.card.pingback;

import android.content.Context;
import android.os.Bundle;

import org.velreren.basecore.card.event.EventData;

/**
 * Sends the click pingbacks of the cards through {@link PingBackCreater}: of the default type, or
 * of the type given.
 */
public final class CardPingBackHelper {

    /** The send type of a plain card click. */
    public static final int TYPE_CLICK = 1;

    private static final CardPingBackHelper INSTANCE = new CardPingBackHelper();

    private CardPingBackHelper() {
    }

    public static CardPingBackHelper getInstance() {
        return INSTANCE;
    }

    public void sendClickCardPingBack(Context context, EventData eventData, int eventId, Bundle bundle) {
        sendClickCardPingBack(context, eventData, eventId, bundle, TYPE_CLICK);
    }

    public void sendClickCardPingBack(Context context, EventData eventData, int eventId, Bundle bundle, int sendType) {
        PingBackCreater.newInstance().append(sendType).sendClickCardPingBack(context, eventData, eventId, bundle);
    }
}
