/*
 * Binds the first _B of mBList onto a top card. Its first three meta texts fill the title and two
 * subtitles. A fourth non-empty meta text fills an ExpandTextView that is hidden otherwise. The
 * player view gets the click data for index 0. createView inflates the layout, onCreateViewHolder
 * looks the views up once, and bindViewData fills them on each bind.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.UIUtils;
import com.velreren.card.view.ExpandTextView;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PlayListTopCardModel extends AbstractCardItem<PlayListTopCardModel.ViewHolder> {

    /**
     * Looks up the five child views by resource id name through the plugin resources tool. The
     * player lookup uses the inherited mResourcesTool rather than the constructor argument.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {

        public TextView metaTitle;

        public TextView subTitle1;

        public TextView subTitle2;

        public ExpandTextView subTitle3;

        public QiyiDraweeView player;

        public ViewHolder(View view, ResourcesToolForPlugin resourcesTool) {
            super(view, resourcesTool);
            metaTitle = (TextView) mRootView.findViewById(resourcesTool.getResourceIdForID("metatitle1"));
            subTitle1 = (TextView) mRootView.findViewById(resourcesTool.getResourceIdForID("sub_title1"));
            subTitle2 = (TextView) mRootView.findViewById(resourcesTool.getResourceIdForID("sub_title2"));
            subTitle3 = (ExpandTextView) mRootView.findViewById(resourcesTool.getResourceIdForID("sub_title3"));
            player = (QiyiDraweeView) mRootView.findViewById(mResourcesTool.getResourceIdForID("play_list_button"));
        }

    }

    public PlayListTopCardModel(CardStatistics cardStatistics, List<_B> bList, CardModelHolder cardModelHolder) {
        super(cardStatistics, bList, cardModelHolder);
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourcesToolForPlugin) {
        return inflateView(parent, resourcesToolForPlugin, "card_play_list_top");
    }

    @Override
    public ViewHolder onCreateViewHolder(View itemView, ResourcesToolForPlugin resourcestool) {
        return new ViewHolder(itemView, resourcestool);
    }

    @Override
    public int getModelType() {
        return 147;
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourcesToolForPlugin, dependence);
        // With no items this method leaves every view untouched after the base bind.
        if (CollectionUtils.isNullOrEmpty(mBList)) {
            return;
        }
        _B cardItemModel = mBList.get(0);
        setMeta(cardItemModel, resourcesToolForPlugin
                , holder.metaTitle, holder.subTitle1, holder.subTitle2);
        // Hidden first so a recycled holder does not keep showing a fourth line from an earlier
        // item. It is shown again only when meta index 3 exists and has text, so a meta list of
        // size 3 leaves it gone.
        holder.subTitle3.setVisibility(View.GONE);
        if (cardItemModel.meta != null && cardItemModel.meta.size() > 3) {
            TEXT text = cardItemModel.meta.get(3);
            if(text != null && !TextUtils.isEmpty(text.text)){
                holder.subTitle3.setVisibility(View.VISIBLE);
                // On every bind that shows the view, 15 is passed as the bottom margin, 5 dp is
                // converted to pixels for the top padding, and the inner text padding is cleared.
                holder.subTitle3.setBottomMargin(15);
                holder.subTitle3.setPadding(0, UIUtils.dip2px(5), 0, 0);
                holder.subTitle3.setTextPadding(0, 0, 0, 0);
                holder.subTitle3.setText(text.text);
            }
        }
        // The click target is the player view rather than the whole card, and getClickData(0)
        // pairs it with the first item.
        holder.bindClickData(holder.player, getClickData(0));
    }

}
