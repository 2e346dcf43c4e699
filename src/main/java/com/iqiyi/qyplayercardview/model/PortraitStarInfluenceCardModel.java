/*
 * Shows a card's items in a horizontal RecyclerView driven by PortraitStarInfluenceAdapter, and
 * this model is the adapter's click listener. bindViewData records the bound holder in
 * mViewHolder, attaches the adapter and then sends the card's display pingbacks, at most once per
 * data-manager flag. When the adapter reports a click on an item's PlayerDraweView,
 * onStarItemClick stores event data for that item on the view under the holder's tag keys and
 * calls the holder's onClick. Each in-range click also sends a click pingback for the item.
 */
package com.iqiyi.qyplayercardview.model;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.repository.StarInfluenceCardDataMgr;
import com.iqiyi.qyplayercardview.statistic.CardViewPingbackTool;
import com.iqiyi.qyplayercardview.view.PortraitStarInfluenceAdapter;
import com.iqiyi.qyplayercardview.view.StarInfluenceClickListener;

import org.teldetix.video.data.repository.PlayerDataCenter;
import org.teldetix.video.image.PlayerDraweView;
import org.teldetix.video.player.QYAPPStatus;
import org.velreren.basecore.card.AbsCardDataMgr;
import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitStarInfluenceCardModel extends AbstractPlayerCardModel<PortraitStarInfluenceCardModel.ViewHolder>implements StarInfluenceClickListener {
    private static final String TAG = "PortraitStarInfluenceCardModel";
    /**
     * Set both when a holder is created and on every bind, so it points to the latest one;
     * onStarItemClick routes clicks through it.
     */
    public ViewHolder mViewHolder;
    private Card mCard;
    /**
     * Holds the flag that keeps the display pingbacks to a single send.
     */
    private AbsCardDataMgr mMgr;
    /**
     * Built once from the card's item list and reused across binds.
     */
    private PortraitStarInfluenceAdapter mAdapter;
    /**
     * Extra key under which onStarItemClick stores the value 1 on the click's event data.
     */
    public static final int CLICK_TYPE = 1;

    public static class ViewHolder extends AbstractPlayerCardModel.ViewHolder {

        public RecyclerView mRecycleView;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(rootView, resourcesToolForPlugin);
            mRecycleView = (RecyclerView) rootView.findViewById(R.id.star_recycler_view);
        }
    }

    public PortraitStarInfluenceCardModel(CardStatistics cardStatistics, CardModelHolder cardModelHolder, CardMode cardMode, Card card, AbsCardDataMgr mMgr) {
        super(cardStatistics, cardModelHolder, cardMode);
        this.mCard = card;
        this.mMgr = mMgr;
    }

    @Override
    protected void initEventData() {

    }

    @Override
    protected void initEventExtra() {

    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin) {
        // Inflates with the parent but without attaching, so the XML layout_* attributes are
        // applied while the RecyclerView or container adds the view itself.
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.player_portrait_star_influence_content_model, viewGroup, false);
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler iDependenceHandler) {
        super.bindViewData(context, holder, resourcesToolForPlugin, iDependenceHandler);
        mViewHolder = holder;
        // Without a card no adapter is attached and no pingback is sent.
        if (mCard == null) {
            return;
        }

        // The adapter is created only on the first bind that has a RecyclerView. Later binds keep
        // that adapter and attach it to the bound RecyclerView when it shows another one.
        if (mViewHolder.mRecycleView != null && (mAdapter == null || mViewHolder.mRecycleView.getAdapter() != mAdapter)) {
            // Each attach also sets a new horizontal, non-reversed layout manager on that
            // RecyclerView.
            final LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            mViewHolder.mRecycleView.setLayoutManager(layoutManager);
            if (mAdapter == null) {
                mAdapter = new PortraitStarInfluenceAdapter(context, mCard.bItems, resourcesToolForPlugin, this);
            }
            mViewHolder.mRecycleView.setAdapter(mAdapter);
            // Tells the RecyclerView that adapter changes do not alter its own size, so it can
            // skip relaying itself out for them.
            mViewHolder.mRecycleView.setHasFixedSize(true);
        }

        sendToPingback();
    }

    @Override
    public int getModelType() {
        return 295;
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourcesToolForPlugin) {
        mViewHolder = new ViewHolder(rootView, resourcesToolForPlugin);
        return mViewHolder;
    }


    @Override
    public void onStarItemClick(View view, int position) {
        // Positions are checked against mCard.bItems, the same list the adapter was built from;
        // out-of-range positions are ignored entirely.
        if (position >= 0 && position < mCard.bItems.size()) {
            final _B cardItemModel = mCard.bItems.get(position);

            // Only clicks on the image view become an event; clicks on any other view still send
            // the click pingback below.
            if (view instanceof PlayerDraweView) {
                //点击事件
                EventData eventData = new EventData(this, cardItemModel);
                eventData.putExtra(CLICK_TYPE, 1);
                //给视图添加事件数据
                if (eventData.event == null) {
                    eventData.event = cardItemModel.click_event;
                }
                // Stores the type value, the event data and a null extra under the holder's tag
                // keys before handing the view to the holder's onClick.
                view.setTag(AbstractCardModel.ViewHolder.TYPE_TAG_RES_ID, -1000000);
                view.setTag(AbstractCardModel.ViewHolder.DATA_TAG_RES_ID, eventData);
                view.setTag(AbstractCardModel.ViewHolder.EXTRA_TAG_RES_ID, null);
                // Before any holder has been created or bound, mViewHolder is null and the click
                // event is dropped.
                if (mViewHolder != null){
                    mViewHolder.onClick(view);
                }
            }

            //点击pingback
            if (cardItemModel != null) {
                CardViewPingbackTool.sendLongyuanNewPingbackClick(cardItemModel, null);
            }
        }
    }

    /**
     * Sends the card's pingback and a common-parameter pingback at most once per
     * StarInfluenceCardDataMgr: the flag is set before sending, so later binds skip it, and any
     * other manager type sends nothing.
     */
    private void sendToPingback() {
        //只发送一遍
        if (mMgr != null && !mMgr.isHasSendPopupPingback() && mMgr instanceof StarInfluenceCardDataMgr) {
            mMgr.setHasSendPopupPingback(true);
            CardViewPingbackTool.sendLongyuanNewPingbackClick(mCard, null);

            // The album id comes from the PlayerDataCenter instance keyed by the app status hash
            // code, and the card's statistics are passed along.
            CardViewPingbackTool.sendPaopaoCommonParm("505318_03", PlayerDataCenter.getInstance(QYAPPStatus.getInstance().getHashCode()).getCurrentPlayVideoAlbumId(), mCard.statistics);
        }
    }
}
