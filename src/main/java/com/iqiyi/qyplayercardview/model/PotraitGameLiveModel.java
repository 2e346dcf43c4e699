/*
 * Shows one live entry from a card: the first item's first meta text and its image, with the whole
 * row clickable. On every bind, bindViewData announces the card as shown through
 * forwardInnerEvent. It then binds a PORTRAIT_GAME_LIVE_CARD_CLICK event carrying the item to the
 * root view.
 */
package com.iqiyi.qyplayercardview.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;
import com.velreren.baselib.utils.StringUtils;

import org.teldetix.video.image.PlayerDraweView;
import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PotraitGameLiveModel extends AbstractPlayerCardModel<PotraitGameLiveModel.ViewHolder> {

    /**
     * Card supplied at construction. bindViewData leaves the views untouched when this card or its
     * first item is missing.
     */
    private Card mCard;

    public PotraitGameLiveModel(CardStatistics statistics, CardModelHolder pageCard, CardMode cardMode, Card mCard) {
        super(statistics, pageCard, cardMode);
        this.mCard = mCard;
    }
    @Override
    public void bindViewData(Context context, ViewHolder convert, ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler baseHandler) {
        super.bindViewData(context, convert, resourceToolForPlugin, baseHandler);
        if (mCard == null) {
            return;
        }
        _B cardItem = null;
        if (mCard.bItems != null && mCard.bItems.size() > 0) {
            cardItem = mCard.bItems.get(0);
        }
        if (cardItem == null) {
            return;
        }
        // Text and image are set only when present, so a missing value leaves that view as it was.
        if (cardItem.meta != null && cardItem.meta.size() > 0 && cardItem.meta.get(0) != null) {
            TEXT text = cardItem.meta.get(0);
            convert.liveContent.setText(text.text);
        }
        if (!StringUtils.isEmptyStr(cardItem.img)) {
            convert.icon.setImageURI(cardItem.img);
        }
        // The show event is forwarded before the click binding on every call, so it fires again
        // whenever the row is rebound.
        forwardInnerEvent(LocalEventConstants.Event.PORTRAIT_GAME_LIVE_CARD_SHOW, cardItem);
        EventData eventData = new EventData(this, cardItem);
        convert.bindOutterLocalEvent(eventData, LocalEventConstants.Event.PORTRAIT_GAME_LIVE_CARD_CLICK, cardItem);
        convert.bindClickData(convert.mRootView, eventData, -1000000);
    }

    @Override
    protected void initEventExtra() {

    }

    @Override
    protected void initEventData() {

    }

    @Override
    public int getModelType() {
        return 100;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourceToolForPlugin) {
        // Inflated against the parent without attaching it, so the root's layout_ attributes take
        // effect.
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.player_portrait_game_live_model, viewGroup, false);
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(view, resourceToolForPlugin);
    }

    /**
     * Holds the views found by id in the inflated layout; the fields are package-private and set
     * once in the constructor.
     */
    static public class ViewHolder extends AbstractPlayerCardModel.ViewHolder {
        PlayerDraweView icon;
        TextView liveContent;
        PlayerDraweView enterArrow;
        public ViewHolder(View rootView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(rootView, resourceToolForPlugin);
            icon = (PlayerDraweView) rootView.findViewById(R.id.live_icon);
            liveContent = (TextView) rootView.findViewById(R.id.live_content);
            enterArrow = (PlayerDraweView) rootView.findViewById(R.id.enter_arrow);
        }
    }
}
