package com.velreren.card.pingback.basebuilder;

import android.content.Context;
import android.os.Bundle;

import com.velreren.card.pingback.bean.BasePingBackBean;
import com.velreren.card.pingback.pingbackinterface.IPingBackSender;

import org.velreren.basecore.card.CardModelHolder;

/**
 * Builds the pingback of a shown card section.
 */
public abstract class AbstractShowSectionBuilder {

    public abstract void buildShowSectionPingBack(Context context, CardModelHolder cardModelHolder,
                                                  BasePingBackBean pingBackBean, Bundle param);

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
