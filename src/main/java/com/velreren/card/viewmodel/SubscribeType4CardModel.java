package com.velreren.card.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item.User;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.basecore.widget.SubscribeButton;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * Base of the subscribe cards (type 4): an avatar, two subtitles and a subscribe button, filled
 * from the first block. {@link #user} is the card's first user item, or null.
 */
public abstract class SubscribeType4CardModel<VH extends SubscribeType4CardModel.ViewHolder> extends AbstractCardItem<VH> {

    protected User user;

    public SubscribeType4CardModel(CardStatistics statistics, List<_B> blocks, CardModelHolder cardModelHolder) {
        super(statistics, blocks, cardModelHolder);
        if (mBaseCard instanceof Card && CollectionUtils.isNotEmpty(((Card) mBaseCard).userItems)) {
            user = ((Card) mBaseCard).userItems.get(0);
        }
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        return inflateView(parent, resourceTool, "card_subscribe_type4");
    }

    @Override
    public void bindViewData(Context context, VH holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceTool, dependence);
        if (CollectionUtils.isNullOrEmpty(mBList)) {
            return;
        }
        _B item = mBList.get(0);
        setPoster(item, holder.avatar);
        setMeta(item, resourceTool, holder.subtitle1, holder.subtitle2);
        // The row and the avatar open the first item; the button uses the second click data.
        holder.bindClickData(holder.mRootView, getClickData(0));
        holder.bindClickData(holder.avatar, getClickData(0));
        holder.bindClickData(holder.subscribeButton, getClickData(1));
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        public QiyiDraweeView avatar;
        public TextView subtitle1;
        public TextView subtitle2;
        public SubscribeButton subscribeButton;

        public ViewHolder(View view, ResourcesToolForPlugin resourceTool) {
            super(view, resourceTool);
            avatar = (QiyiDraweeView) findViewById("avatar");
            subtitle1 = (TextView) findViewById("sub_title_1");
            subtitle2 = (TextView) findViewById("sub_title_2");
            subscribeButton = (SubscribeButton) findViewById("subscribe_button");
        }
    }
}
