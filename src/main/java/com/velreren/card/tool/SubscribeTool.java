package com.velreren.card.tool;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.velreren.card.viewholder.SubscribeCardModelHolder;

import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * Binds the subscribe button and the user icon of the cards of uploaders.
 */
public final class SubscribeTool {

    /** The event type of a subscribe click. */
    private static final int EVENT_SUBSCRIBE = 2;

    private SubscribeTool() {
    }

    /**
     * Shows the subscribe button of the uploader and binds its click to the event data.
     *
     * @param subscribeState the current state ("1": subscribed), null when not known
     * @param clickExtra     extra data of the click, may be null
     * @param clickListener  a listener told of the click besides the card event, may be null
     */
    public static void bindSubscribeButton(Context context, ResourcesToolForPlugin resourcesTool,
                                           IDependenceHandler dependence, View button,
                                           SubscribeCardModelHolder holder, String subscribeState,
                                           TEXT.Extra extra, EventData eventData, Bundle clickExtra,
                                           View.OnClickListener clickListener) {
        if (button == null) {
            return;
        }
        button.setVisibility(extra != null ? View.VISIBLE : View.GONE);
        button.setSelected("1".equals(subscribeState));
        if (holder != null && eventData != null) {
            holder.bindClickData(button, eventData, EVENT_SUBSCRIBE, clickExtra);
        }
        if (clickListener != null) {
            View.OnClickListener cardListener = holder;
            button.setOnClickListener(v -> {
                if (cardListener != null) {
                    cardListener.onClick(v);
                }
                clickListener.onClick(v);
            });
        }
    }

    /**
     * Shows the icon of the item's user ("user_icon", or "user_icon_tw" for traditional Chinese
     * when there is one); hides the view when the item names none.
     */
    public static void bindUserIcon(Context context, ImageView imageView, _B item, boolean isTraditional) {
        if (imageView == null) {
            return;
        }
        String url = null;
        if (item != null && item.other != null) {
            url = isTraditional && !TextUtils.isEmpty(item.other.get("user_icon_tw"))
                    ? item.other.get("user_icon_tw") : item.other.get("user_icon");
        }
        if (TextUtils.isEmpty(url)) {
            imageView.setVisibility(View.GONE);
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        imageView.setTag(url);
        ImageLoader.loadImage(imageView);
    }
}
