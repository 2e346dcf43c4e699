/*
 * Base model for blocks whose ad sends the user to an outside site: it binds click events on ad
 * buttons and reports a custom show event. On each bind, onBindViewData first lets the base class
 * bind and then sends the show tracking. It then reads the ad stored under key 37 from the manager
 * returned by VideoContentDataV3Entry three separate times: once for the click-through type, once
 * for the click-through URL, and once to cache the ad object in priveMex. Subclasses call
 * bindAdButtonDownloadEvent or bindAdButtonEvent to attach clicks. Both build the same kind of
 * event; they differ in their guard checks and in the action_type they set.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.view.View;

import com.iqiyi.qyplayercardview.repositoryv3.PriveMexV3DataMgr;
import com.iqiyi.qyplayercardview.repositoryv3.VideoContentDataV3Entry;
import com.norvabex.ads.PriveMex;
import constant.ClickThroughType;

import org.velreren.basecard.common.ad.CupidClickArea;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.data.statistics.EventStatistics;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.card.widget.DownloadButtonView;

/**
 * 跳转外站单卡
 * 
 * @param <VH>
 */
public class BaseOutSiteAdBlockModel<VH extends BlockModel.ViewHolder> extends
    BlockModel<VH> {

    private static final String TAG = "BaseOutSiteAdBlockModel";

    /**
     * True only when the ad under key 37 exists and its click-through type is DIRECT_DOWNLOAD. It
     * is recomputed on every bind and falls back to false when the manager or the ad is missing.
     */
    protected boolean isDownloadClick;

    /**
     * Click-through URL of the ad under key 37, recomputed on every bind. It is null when the
     * manager or the ad is missing.
     */
    protected String mDownloadUrl;

    /**
     * The last ad read by fetchPriveMex. It stays null before the first bind and keeps its previous
     * value when the manager is unavailable.
     */
    protected PriveMex priveMex;

    public BaseOutSiteAdBlockModel(AbsRowModel absRowModel, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(absRowModel, cardRow, block, blockParams);

    }

    /**
     * The field is written only when the manager exists. A manager that returns no ad does set
     * priveMex to null, so the old value survives only a missing manager.
     */
    private void fetchPriveMex() {
        PriveMexV3DataMgr priveMexDataMgr = VideoContentDataV3Entry.getPriveMexDataMgr();
        if (priveMexDataMgr != null)
            priveMex = (PriveMex) priveMexDataMgr.getPriveMex(37);
    }

    /**
     * Runs its own lookup of the same ad that fetchPriveMex reads and returns that ad's URL. It
     * returns null if either the manager or the ad is absent.
     */
    private String getClickThroughUrl() {
        PriveMexV3DataMgr priveMexDataMgr = VideoContentDataV3Entry.getPriveMexDataMgr();
        if (priveMexDataMgr != null) {
            PriveMex ad = (PriveMex) priveMexDataMgr.getPriveMex(37);
            if (null != ad) {
                return ad.getClickThroughUrl();
            }
        }
        return null;
    }

    /**
     * 获取点击类型（直接下载、下载引导）
     *
     * @return true 直接下载
     */
    private boolean isDownloadClickType() {
        // Makes a separate manager lookup from getClickThroughUrl and fetchPriveMex, so the three
        // values are read one after another rather than from one snapshot.
        PriveMexV3DataMgr priveMexDataMgr = VideoContentDataV3Entry.getPriveMexDataMgr();
        if (priveMexDataMgr != null) {
            PriveMex ad = (PriveMex) priveMexDataMgr.getPriveMex(37);
            if (null != ad && ad.getClickThroughType() == ClickThroughType.DIRECT_DOWNLOAD) {
                return true;
            }
        }
        return false;
    }

    /**
     * 跳转广告下载包按钮，现在是主要是block314或者315 右边下载包按钮,
     * @param holder
     * @param view
     */
    public void bindAdButtonDownloadEvent(BlockModel.ViewHolder holder, View view) {
        // A null holder, a null view or a missing block leaves the view without any click binding.
        if (holder == null || view == null || mBlock == null) {
            return;
        }
        // The download event is bound only when a Block314Model or Block315Model holder is paired
        // with a DownloadButtonView; any other pairing returns without binding.
        if ((! (holder instanceof Block314Model.ViewHolder) && ! (holder instanceof Block315Model.ViewHolder))
                || !(view instanceof DownloadButtonView)) {
            return;
        }
        // A new Event is built on each call, carrying the button click area and action type
        // 100015. bindEvent ties it to this model and mBlock under the click_event key.
        Event event = new Event();
        event.eventStatistics = new EventStatistics();
        event.eventStatistics.ad_area = CupidClickArea.AREA_BUTTON.value();
        event.action_type = 100015;
        holder.bindEvent(view, this, mBlock, event, null, "click_event");
    }

    /**
     * 跳转外站点击按钮，比如广告自带的各种meta1 ,包括跳转应用商店包按钮
     * @param holder
     * @param view
     * @param index
     */
    public void bindAdButtonEvent(BlockModel.ViewHolder holder, View view, int index) {
        if (holder == null || view == null) {
            return;
        }
        if (mBlock == null) {
            return;
        }
        // index is zero based. For example, with a list of size 2 and index 2, the check 2 < 3
        // holds, so the method returns without binding.
        if (mBlock.metaItemList == null || mBlock.metaItemList.size() < index + 1) {
            return;
        }
        Meta meta = mBlock.metaItemList.get(index);
        // A meta that already has its own actions keeps them; the ad button event is bound only
        // when the meta has no actions.
        if (meta.actions != null && !meta.actions.isEmpty()) {
            return;
        }
        // The event has the same shape as the download button's, except that its action type is
        // 100009.
        Event event = new Event();
        event.eventStatistics = new EventStatistics();
        event.eventStatistics.ad_area = CupidClickArea.AREA_BUTTON.value();
        event.action_type = 100009;
        holder.bindEvent(view, this, mBlock, event, null, "click_event");

    }

    /**
     * Lets outside code read the ad object that fetchPriveMex cached during the last
     * onBindViewData.
     */
    public PriveMex getPriveMexData() {
        return priveMex;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, VH holder, ICardHelper iCardHelper) {
        super.onBindViewData(rowViewHolder, holder, iCardHelper);
        // Show tracking is sent before the ad lookups, so it goes out on every bind whether or not
        // an ad is present.
        sendShowTracking(holder);
        // All three lookups run after super, so the base binding has finished before the ad fields
        // are refreshed.
        isDownloadClick = isDownloadClickType();
        mDownloadUrl = getClickThroughUrl();
        fetchPriveMex();
    }

    /**
     * 上报show事件，自定义发送
     * @param holder
     */
    public void sendShowTracking(BlockModel.ViewHolder holder) {
        // The EventData is obtained for the holder and then filled with mBlock and custom id
        // 100008. It is sent from the holder's itemView under the EVENT_CUSTOM id.
        EventData data = EventData.obtain(holder);
        data.setData(mBlock);
        data.setCustomEventId(100008);
        String eventId = "EVENT_CUSTOM";
        holder.sendEvent(holder.itemView, data, null, eventId);
    }

}
