/*
 * Binds a game card with a poster, up to three meta lines and a download button handled by
 * GameDownloadTool. initEventData appends a button event to event list 1 after the base entries,
 * and bindViewData reads it back at index mBList.size() for the button. bindViewData also records
 * the button's ad package name in mPkgName. ViewHolder.reBindModel compares that name with a feed
 * id to decide whether to re-run the bind for this card.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.card.common.tool.GameDownloadTool;
import com.velreren.card.common.viewHolder.GameDownloadViewHolder;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class OneGameCardModel extends AbstractCardItem<OneGameCardModel.ViewHolder> {
    /**
     * Package name from the button event's ad data; set during bindViewData, kept when a later
     * bind finds no ad data, and matched by reBindModel.
     */
    private String mPkgName = "";

    public OneGameCardModel(CardStatistics statistics, List<_B> bList, CardModelHolder modelHolder) {
        super(statistics, bList, modelHolder);
    }

    @Override
    public int getModelType() {
        // Fixed type code this model reports to the card framework.
        return 194;
    }

    /**
     * Inner holder built on GameDownloadViewHolder; the child views are looked up inside the
     * layout view rather than the root.
     */
    class ViewHolder extends GameDownloadViewHolder {
        public RelativeLayout layout;
        public LinearLayout metaContainer;
        public ImageView gamePoster;
        public TextView gameTitle;
        public TextView subtitle;
        public TextView subtitle2;
        public TextView mButton;

        public ViewHolder(View parentView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(parentView, resourceToolForPlugin, 1);
            layout = (RelativeLayout) parentView.findViewById(resourceToolForPlugin.getResourceIdForID("layout"));
            metaContainer = (LinearLayout) layout.findViewById(resourceToolForPlugin.getResourceIdForID("meta_container"));
            gamePoster = (ImageView) layout.findViewById(resourceToolForPlugin.getResourceIdForID("game_poster"));
            gameTitle = (TextView) layout.findViewById(resourceToolForPlugin.getResourceIdForID("meta_title"));
            subtitle = (TextView) layout.findViewById(resourceToolForPlugin.getResourceIdForID("sub_title1"));
            subtitle2 = (TextView) layout.findViewById(resourceToolForPlugin.getResourceIdForID("sub_title2"));
            mButton = (TextView) layout.findViewById(resourceToolForPlugin.getResourceIdForID("button"));
        }

        @Override
        public void reBindModel(Context cardContext, AbstractCardModel model, ResourcesToolForPlugin plugin, IDependenceHandler iDependence, String feedId) {
            // Re-binds only a OneGameCardModel whose package name equals feedId; null or other
            // models are ignored, so a call for one package id refreshes only the card bound to
            // that package.
            if (model == null) {
                return;
            }
            if (!(model instanceof OneGameCardModel)) {
                return;
            }
            if (((OneGameCardModel) model).mPkgName.equals(feedId)) {
                model.bindViewData(cardContext, this, plugin, iDependence);
            }
        }
    }

    @Override
    protected void initEventData() {
        super.initEventData();
        // The button entry is appended even when the item has no button event, so its position in
        // list 1 is fixed for bindViewData.
        if (CollectionUtils.valid(this.mBList)) {
            _B cardItemModel = mBList.get(0);
            EVENT buttonEvent = (null == cardItemModel.extra_events || !cardItemModel.extra_events.containsKey("button")) ? null
                    : cardItemModel.extra_events.get("button");
            EventData buttonEventData = new EventData(this, cardItemModel, buttonEvent);
            buttonEventData.setCardStatistics(mStatistics);
            // Nothing is appended when the base class left list 1 null.
            if (mEventData.get(1) != null) {
                mEventData.get(1).add(buttonEventData);
            }
        }
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceToolForPlugin) {
        return inflateView(parent, resourceToolForPlugin, "card_one_game_layout");
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(view, resourceToolForPlugin);
    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler dependence) {
        super.bindViewData(context, viewHolder, resourceToolForPlugin, dependence);
        // Padding is applied before the empty check, so it is set even when there is no item.
        setPadding(context, viewHolder.mRootView, -23, -23, -23, -23);
        if (CollectionUtils.isNullOrEmpty(this.mBList)) {
            return;
        }
        List<EventData> eventDatas = getEventDataList(1);
        _B cardItemModel = this.mBList.get(0);
        setPoster(cardItemModel, viewHolder.gamePoster);
        setMarks(this, viewHolder, cardItemModel, viewHolder.layout, viewHolder.gamePoster, resourceToolForPlugin, dependence);
        setMeta(cardItemModel, resourceToolForPlugin, new TextView[]{viewHolder.gameTitle, viewHolder.subtitle, viewHolder.subtitle2});
        // Click binding needs the appended button entry; with one item, list 1 must hold at least
        // two entries, entry 0 for the layout and entry 1 for the button.
        if (eventDatas.size() > this.mBList.size()) {
            viewHolder.bindClickData(viewHolder.layout, eventDatas.get(0));
            viewHolder.bindClickData(viewHolder.mButton, eventDatas.get(mBList.size()));
        }
        // btnText stays empty when the button event is null, yet GameDownloadTool is still called
        // whenever the button key exists.
        String btnText = "";
        if (null != cardItemModel.extra_events && cardItemModel.extra_events.containsKey("button")) {
            EVENT buttonEvent = cardItemModel.extra_events.get("button");
            if (buttonEvent != null) {
                btnText = buttonEvent.txt;
                if (null != buttonEvent.data && null != buttonEvent.data.mAd) {
                    this.mPkgName = buttonEvent.data.mAd.pack_name;
                }
            }
            // The button is bound with the appended entry at index mBList.size(), the same one
            // initEventData added.
            GameDownloadTool.bindDownloadBtn(context, viewHolder.mButton, viewHolder, resourceToolForPlugin, btnText, mPkgName, dependence, eventDatas.get(mBList.size()), 0);
        }
    }
}
