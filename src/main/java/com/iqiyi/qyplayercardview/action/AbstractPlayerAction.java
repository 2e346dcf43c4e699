package com.iqiyi.qyplayercardview.action;

import android.os.Bundle;

import org.velreren.android.card.v3.actions.AbstractAction;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.event.EventData;

/**
 * Base of the player page's card actions. Unless an action overrides it, a click sends the
 * player's click pingback (see PlayerCardUtils.sendClickPingback) for the player of the context.
 */
public abstract class AbstractPlayerAction extends AbstractAction<PlayerActionContext> {

    @Override
    public void doPingback(PlayerActionContext actionContext, ICardAdapter cardAdapter, String rseat, EventData eventData,
                           Bundle bundle, boolean stopAdClick) {
        if (actionContext == null || eventData == null) {
            return;
        }
        PlayerCardUtils.sendClickPingback(actionContext.getContext(), rseat, eventData, actionContext.getHashCode());
    }
}
