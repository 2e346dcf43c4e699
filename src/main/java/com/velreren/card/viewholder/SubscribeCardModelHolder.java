package com.velreren.card.viewholder;

import android.view.View;

import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * Holder of a card with a subscribe button (found by {@link #getSubscribeBottonId()}).
 */
public abstract class SubscribeCardModelHolder extends AbstractCardModel.ViewHolder {

    public View subscribeButton;

    public SubscribeCardModelHolder(View rootView, ResourcesToolForPlugin resourcesTool) {
        super(rootView, resourcesTool);
        subscribeButton = findViewById(getSubscribeBottonId());
    }

    /** The id name of the subscribe button. */
    protected String getSubscribeBottonId() {
        return "subscribe_btn";
    }
}
