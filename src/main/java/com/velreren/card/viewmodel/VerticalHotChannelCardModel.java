/*
 * Shows up to four vertical poster items in one card, and some items may carry a countdown. The
 * constructor scans the items once and creates a SecondTimeTick for each item whose "timer_left"
 * extra is all digits. It registers each tick with CardLooper and stores it in mTimeTickMap.
 * bindViewData walks the four SubHolders, sets each slot's own timer flag and calls bindData.
 * bindData attaches the stored tick to the slot's SimpleTimeBox and re-chains the slot's views
 * with RelativeLayout rules. Slots without an item are hidden.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.UIUtils;
import com.velreren.card.view.SimpleTimeBox;

import java.util.HashMap;
import java.util.List;

import org.velreren.basecard.common.statics.CardLooper;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.trick.SecondTimeTick;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 热门频道 - 垂直多图
 */

public class VerticalHotChannelCardModel extends AbstractCardItem<VerticalHotChannelCardModel.ViewHolder> {
    /**
     * Becomes true as soon as any item has a timer. bindData reads it to choose the poster margin
     * for every slot, including slots whose own item has no timer.
     */
    public boolean mHasTimer = false;
    /**
     * Keyed by the item object itself, so bindData finds a tick only for an item that the
     * constructor saw.
     */
    protected HashMap<_B, SecondTimeTick> mTimeTickMap;

    public VerticalHotChannelCardModel(CardStatistics statistics, List<_B> bItemList, CardModelHolder cardModelHolder) {
        super(statistics, bItemList, cardModelHolder);
        mTimeTickMap = new HashMap<>(4);
        // An item counts as timed only when other is present and "timer_left" is non-empty and all
        // digits: "12" qualifies, but "", "-5" and "1.5" do not.
        for (_B bItem : mBList) {
            if (bItem.other == null) continue;
            String tickValue = bItem.other.get("timer_left");
            if (TextUtils.isEmpty(tickValue) || !TextUtils.isDigitsOnly(tickValue)) continue;
            SecondTimeTick timeTick = new SecondTimeTick(bItem);
            mTimeTickMap.put(bItem, timeTick);
            // Each tick is registered with the looper here, at construction, with 1000 as the
            // interval argument and before any view exists.
            CardLooper.getInstance().listenLoop(1000, timeTick);
            mHasTimer = true;
        }
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceToolForPlugin, dependence);
        if (mBList == null) {
            // With no list, every slot is hidden rather than left showing the data of an earlier
            // binding.
            for (int i = 0; i < holder.subHolders.length; i++) {
                SubHolder vh = holder.subHolders[i];
                vh.layout.setVisibility(View.GONE);
            }
        } else {
            // Binds at most one item per slot. With six items only the first four show; with two
            // items, slots three and four are hidden below.
            int count = Math.min(holder.subHolders.length, mBList.size());
            for (int i = 0; i < count; i++) {
                _B bItem = mBList.get(i);
                SubHolder vh = holder.subHolders[i];
                // Holders are reused, so the per-slot flag is reset and then recomputed with the
                // same digit test the constructor uses.
                vh.mHasTimer = false;
                if (bItem.other != null) {
                    String tickValue = bItem.other.get("timer_left");
                    if (!TextUtils.isEmpty(tickValue) && TextUtils.isDigitsOnly(tickValue)) {
                        vh.mHasTimer = true;
                    }
                }
                bindData(holder, vh, bItem, resourceToolForPlugin, dependence, i);
            }
            if (count < holder.subHolders.length) {
                for (int i = count; i < holder.subHolders.length; i++) {
                    SubHolder vh = holder.subHolders[i];
                    vh.layout.setVisibility(View.GONE);
                }
            }
        }
    }

    void bindData(ViewHolder holder, final SubHolder vh, final _B bItem, ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler
            dependenceHandler, int clickDataIndex) {
        vh.layout.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams layoutParams;
        setPoster(bItem, vh.poster);

        setMeta(bItem, resourcesToolForPlugin, vh.title, vh.subTitle);

        setMarks(this, holder, bItem, (RelativeLayout) vh.layout, vh.poster, resourcesToolForPlugin, dependenceHandler);

        holder.bindClickData(vh.layout, getClickData(clickDataIndex));

        // The time box is muted first. INVISIBLE keeps its space for timed items and GONE removes
        // it. It turns VISIBLE only when a tick exists for this item.
        vh.timeBox.mute();
        vh.timeBox.setVisibility(vh.mHasTimer ? View.INVISIBLE : View.GONE);
        if (vh.mHasTimer && bItem.other != null) {
            String timerName = bItem.other.get("timer_title");
            vh.timeBox.setTimeBoxName(timerName);
        }
        if (mTimeTickMap != null) {
            SecondTimeTick timeTick = mTimeTickMap.get(bItem);
            if (timeTick != null) {
                vh.timeBox.setVisibility(View.VISIBLE);
                timeTick.listenTimeTick(vh.timeBox);
            }
        }

        // A non-empty "top_img" hides the title, and the ad image takes the title's place in the
        // layout chain.
        boolean hasAd = false;
        if (bItem.other != null) {
            String top_img = bItem.other.get("top_img");
            if (!TextUtils.isEmpty(top_img)) {
                vh.title.setVisibility(View.GONE);
                hasAd = true;
            }
        }
        vh.adImage.setVisibility(hasAd ? View.VISIBLE : View.GONE);

        boolean hasActor = vh.mHasTimer;

        // The vertical chain runs title or ad image, then subtitle, then the time box for timed
        // items, then the poster. Each addRule anchors a view below the chosen sibling's id.
        layoutParams = (RelativeLayout.LayoutParams) vh.subTitle.getLayoutParams();
        layoutParams.addRule(RelativeLayout.BELOW, hasAd ? vh.adImage.getId() : vh.title.getId());

        layoutParams = (RelativeLayout.LayoutParams) vh.poster.getLayoutParams();
        layoutParams.addRule(RelativeLayout.BELOW, hasActor ? vh.timeBox.getId() : vh.subTitle.getId());
        // If some item in the card has a timer, a timed slot gets 5dp above its poster and an
        // untimed slot gets 29dp. If no item has a timer, every slot gets 20dp.
        if (mHasTimer) {
            layoutParams.topMargin = UIUtils.dip2px(vh.mHasTimer ? 5.0f : 29.0f);
        } else {
            layoutParams.topMargin = UIUtils.dip2px(20.0f);
        }
    }

    @Override
    public View createView(ViewGroup parentLayout, ResourcesToolForPlugin resourceToolForPlugin) {

        return inflateView(parentLayout, resourceToolForPlugin, "card_hot_channel_four_vert_item");
    }

    @Override
    public int getModelType() {
        return 185;
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View root, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(root, resourceTool);
    }

    /**
     * Holds the views of one item slot and the slot's own timer flag, which bindViewData refreshes
     * on every bind.
     */
    public static class SubHolder {
        public View layout;
        public TextView title;
        public TextView subTitle;
        public ImageView poster;
        public ImageView adImage;
        public SimpleTimeBox timeBox;
        public boolean mHasTimer = false;

        public void initView(View root, ResourcesToolForPlugin resourceTool) {
            layout = root;
            adImage = (ImageView) root.findViewById(resourceTool.getResourceIdForID("ad"));
            poster = (ImageView) root.findViewById(resourceTool.getResourceIdForID("poster"));
            timeBox = (SimpleTimeBox) root.findViewById(resourceTool.getResourceIdForID("time_box"));
            title = (TextView) root.findViewById(resourceTool.getResourceIdForID("title"));
            Typeface typeface = Typeface.defaultFromStyle(Typeface.BOLD);
            title.setTypeface(typeface);
            subTitle = (TextView) root.findViewById(resourceTool.getResourceIdForID("sub_title"));
        }
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        public SubHolder[] subHolders;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(rootView, resourceToolForPlugin);
            // Slots are looked up by the ids "item_1" to "item_4". A slot whose view is not found
            // stays null in the array.
            subHolders = new SubHolder[4];
            for (int i = 0; i < 4; i++) {
                View item = mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("item_" + (i + 1)));
                if (item != null) {
                    subHolders[i] = new SubHolder();
                    subHolders[i].initView(item, resourceToolForPlugin);
                }
            }
        }
    }
}
