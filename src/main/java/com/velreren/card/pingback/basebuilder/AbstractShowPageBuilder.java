package com.velreren.card.pingback.basebuilder;

import android.content.Context;
import android.os.Bundle;

import com.velreren.card.pingback.bean.BasePingBackBean;
import com.velreren.card.pingback.pingbackinterface.IPingBackSender;

import org.velreren.basecore.card.model.Page;

/**
 * Builds the pingback of a shown page.
 */
public abstract class AbstractShowPageBuilder {

    public abstract void buildShowPagePingback(Context context, Page page, Bundle bundle, BasePingBackBean pingBackBean);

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
