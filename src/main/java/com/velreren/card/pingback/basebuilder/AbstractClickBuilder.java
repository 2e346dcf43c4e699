package com.velreren.card.pingback.basebuilder;

import android.content.Context;
import android.os.Bundle;

import com.velreren.card.pingback.bean.BasePingBackBean;
import com.velreren.card.pingback.pingbackinterface.IPingBackSender;

import org.velreren.basecore.card.event.EventData;

/**
 * Builds the pingback of a click on a card.
 */
public abstract class AbstractClickBuilder {

    public abstract void buildClickPingback(Context context, EventData eventData, BasePingBackBean pingBackBean,
                                            int eventId, Bundle bundle);

    /** A new, empty pingback. */
    public BasePingBackBean createPingbackBean() {
        return new BasePingBackBean();
    }

    /** Hands the pingback to the sender; nothing is sent without one. */
    public void sendPingback(IPingBackSender sender, BasePingBackBean pingBackBean) {
        if (sender != null && pingBackBean != null) {
            sender.send(pingBackBean);
        }
    }
}
