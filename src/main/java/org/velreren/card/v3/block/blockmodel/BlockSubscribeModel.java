/*
 * Keeps a card block's two-state button pairs in step with a movie's subscription and
 * reserved-download status. Each bind re-reads the block's "offical_id" and "_isorderdl" extras.
 * It then asks the page module for subscription status and the download module for an auto entity,
 * and marks one button of each matching pair as default before the parent class binds the buttons.
 * The view holder listens on the card event bus on the main thread. When a message's tv id matches
 * the bound model, it flips the relevant pair, records or clears a reserved download, shows a
 * toast, and rebinds the buttons using the height saved at the last bind.
 */
package org.velreren.card.v3.block.blockmodel;

import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.card.page.utils.ModuleFetcher;
import org.velreren.card.v3.eventBus.MovieSubscriptionMessageEvent;
import org.velreren.video.card.R;
import org.velreren.video.module.download.exbean.AutoEntity;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean._SD;

/**
 * T narrows the view holder type; the overrides below cast the parent's holder to T unchecked, so
 * holders created for this model must be this class's ViewHolder or a subclass.
 */
public class BlockSubscribeModel<T extends BlockSubscribeModel.ViewHolder> extends BlockModel {
    private static final String TAG = "BlockSubscribeModel_PlayerDownloadUtils";
    /**
     * Saved on every button bind so that an event-driven rebind can reuse the last parent height
     * without the parent passing it again.
     */
    public int mParentHeight;
    /**
     * Compared with each incoming event's tv id; a null value never equals a non-empty event id,
     * so such a block ignores all events.
     */
    private String mCurrentTvId;
    /**
     * Only the value "1" lets the reserve pair be driven from the download module's state.
     */
    private String mIsOrderDl;

    public BlockSubscribeModel(AbsRowModel row, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(row, cardRow, block, params);
        // Reading the extras here as well lets events that arrive before the first bind still
        // match this block.
        if (mBlock != null && mBlock.other != null) {
            this.mCurrentTvId = mBlock.other.get("offical_id");
            this.mIsOrderDl = mBlock.other.get("_isorderdl");
        }
    }

    /**
     * Builds a one-element set holding an _SD with reserveType 1 and hands it to the download
     * module; nothing happens when the album id or title is empty, while an empty image URL is
     * still passed through.
     */
    private static void addMovieReserveDownload(String aid, String title, String imgurl) {
        DebugLog.d(TAG, "addMovieReserveDownload ", aid, " ", title, " ", imgurl);
        if (!TextUtils.isEmpty(aid) && !TextUtils.isEmpty(title)) {
            _SD sd = new _SD();
            sd.aid = aid;
            sd.reserveType = 1;
            sd.title = title;
            sd.imgurl = imgurl;
            Set<_SD> episodes = new HashSet<>();
            episodes.add(sd);
            updateReserveDownload(aid, episodes);
        }

    }

    /**
     * Returns null when the download module has no bean for the pair, as well as when the bean
     * carries no entity.
     */
    private static AutoEntity getAutoEntity(@NonNull String albumId, @NonNull String episodeId) {
        DebugLog.log(TAG, "enableDownloadMMV2:getAutoEntity");
        DownloadExBean bean = ModuleFetcher.getDownloadServiceModule().getAutoEntity(albumId, episodeId);
        return bean == null ? null : bean.mAutoEnitity;
    }

    /**
     * An empty id or "0" is treated as not reserved without a lookup; otherwise the episode id is
     * queried in the album slot with an empty episode id, and any returned entity counts as
     * reserved.
     */
    private boolean isReserve(String episodeId) {
        boolean isReserve;
        if (!TextUtils.isEmpty(episodeId) && !"0".equals(episodeId)) {
            DownloadExBean bean = ModuleFetcher.getDownloadServiceModule().getAutoEntity(episodeId, "");
            if (bean != null && bean.mAutoEnitity != null) {
                isReserve = true;
                return isReserve;
            }

            isReserve = false;
            return isReserve;
        } else {
            return false;
        }
    }

    /**
     * Clears the reservation by sending an empty episode set, and only when an auto entity already
     * exists for the album.
     */
    private static void removeMovieReserveDownload(String albumId) {
        DebugLog.d(TAG, new Object[]{"removeVarietyOrMovieReserveDownload ", albumId});
        if (!TextUtils.isEmpty(albumId)) {
            AutoEntity entity = getAutoEntity(albumId, "");
            if (entity != null) {
                updateReserveDownload(albumId, new HashSet<>());
            }

        }
    }

    /**
     * Re-reads the extras on each bind so the fields follow whatever block is bound now; with no
     * extras the tv id is nulled so events no longer match.
     */
    private void resetCacheButtonStatus(BlockSubscribeModel.ViewHolder holder) {
        if (this.mBlock != null && this.mBlock.other != null) {
            this.mCurrentTvId = mBlock.other.get("offical_id");
            this.mIsOrderDl = mBlock.other.get("_isorderdl");
            String episodeId = "";
            if (this.mBlock.getClickEvent() != null && this.mBlock.getClickEvent().data != null) {
                episodeId = this.mBlock.getClickEvent().data.tv_id;
            }

            // Without an official id there is no movie to look up, so the buttons keep their data
            // defaults.
            if (StringUtils.isEmpty(this.mCurrentTvId)) {
                return;
            }

            if (CardContext.isLogin()) {
                int subscribeFlag = ModuleFetcher.getQYPageModule().isMovieSubscription(this.mCurrentTvId);
                // A flag of -1 leaves the subscribe pair untouched; 1 selects the second button
                // and any other value the first.
                if (subscribeFlag != -1) {
                    this.changeSubscribeButtonStatus(holder, subscribeFlag == 1);
                }

                // If "_isorderdl" is not "1", the reserve pair is forced to its first button even
                // when a reservation exists.
                boolean isReserve = "1".equals(this.mIsOrderDl) && this.isReserve(episodeId);
                this.changeReserveButtonStatus(holder, isReserve);
            }
        } else {
            this.mCurrentTvId = null;
        }

    }

    private static void updateReserveDownload(String albumId, Set<_SD> episodes) {
        DebugLog.log(TAG, "enableDownloadMMV2:updateReserveDownload");
        // The _SD set is converted to download episodes before the module call; an empty set is
        // passed through the same way.
        ModuleFetcher.getDownloadServiceModule().updateReserveDownload(albumId, org.velreren.video.module.download.exbean.DownloadEpisode.fromSD(episodes));
    }

    /**
     * Records the height before delegating, which is why the parent's button binding is routed
     * through here.
     */
    protected void bindSubscribeButtonList(T holder, Block localBlock, int parentHeight, ICardHelper helper) {
        this.mParentHeight = parentHeight;
        super.bindButtonList(holder, localBlock, parentHeight, helper);
    }

    /**
     * Sends every parent button bind through the subscribe variant so that mParentHeight stays
     * current.
     */
    @Override
    protected void bindButtonList(BlockViewHolder viewHolder, Block block, int w, ICardHelper helper) {
        this.bindSubscribeButtonList((T) viewHolder, block, w, helper);
    }

    /**
     * Scans button rows up to the smaller of the holder's button views and the block's button
     * rows, and acts only on the first pair of exactly two buttons whose first click event has
     * action_type 324 with sub_type 7 or 8. Index 0 means not reserved and index 1 means reserved.
     * Returns true only when the defaults were changed.
     */
    public boolean changeReserveButtonStatus(BlockSubscribeModel.ViewHolder holder, boolean reserve) {
        ArrayList<List<Button>> buttonItemArray = this.mBlock.buttonItemArray;
        if (CollectionUtils.isNullOrEmpty(holder.buttonViewList)) {
            return false;
        } else {
            int count = CollectionUtils.size(buttonItemArray);
            int countBlock = holder.buttonViewList.size();

            for (int posBlock = 0; posBlock < countBlock; ++posBlock) {
                if (posBlock < count) {
                    List<Button> buttonPair = (List) buttonItemArray.get(posBlock);
                    if ((CollectionUtils.isNullOrEmpty(buttonPair) ? 0 : buttonPair.size()) == 2) {
                        Event clickEve = buttonPair.get(0).getClickEvent();
                        if (clickEve != null && clickEve.action_type == 324) {
                            if (clickEve.sub_type != 7 && clickEve.sub_type != 8) {
                                continue;
                            }

                            // Example: with reserve true and the second button already default,
                            // i=0 clears the first button and i=1 returns false. Otherwise both
                            // buttons are cleared, the target is made default, and the method
                            // returns true.
                            for (int i = 0; i < 2; ++i) {
                                Button button = buttonPair.get(i);
                                if ("1".equals(button.is_default) && (reserve ? 1 : 0) == i) {
                                    return false;
                                }

                                button.makeDefault(false);
                            }

                            buttonPair.get(reserve ? 1 : 0).makeDefault(true);
                            return true;
                        }
                    }
                }
            }

            return false;
        }
    }

    /**
     * Mirrors the reserve toggle for subscriptions: it takes the first two-button pair with
     * action_type 324 whose sub_type is neither 7 nor 8. Index 0 means unsubscribed and index 1
     * means subscribed.
     */
    public boolean changeSubscribeButtonStatus(BlockSubscribeModel.ViewHolder holder, boolean subscribe) {
        ArrayList<List<Button>> buttonItemArray = this.mBlock.buttonItemArray;
        if (CollectionUtils.isNullOrEmpty(holder.buttonViewList)) {
            return false;
        } else {
            int count = CollectionUtils.size(buttonItemArray);
            int countBlock = holder.buttonViewList.size();

            for (int posBlock = 0; posBlock < countBlock; ++posBlock) {
                if (posBlock < count) {
                    List<Button> buttonPair = (List) buttonItemArray.get(posBlock);
                    if ((CollectionUtils.isNullOrEmpty(buttonPair) ? 0 : buttonPair.size()) == 2) {
                        Event clickEve = buttonPair.get(0).getClickEvent();
                        if (clickEve != null && clickEve.action_type == 324) {
                            // Sub_types 7 and 8 belong to the reserve pair, so skipping them keeps
                            // the two toggles from changing each other's buttons.
                            if (clickEve.sub_type == 7 || clickEve.sub_type == 8) {
                                continue;
                            }

                            for (int i = 0; i < 2; ++i) {
                                Button button = buttonPair.get(i);
                                if ("1".equals(button.is_default) && (subscribe ? 1 : 0) == i) {
                                    return false;
                                }

                                button.makeDefault(false);
                            }

                            buttonPair.get(subscribe ? 1 : 0).makeDefault(true);
                            return true;
                        }
                    }
                }
            }

            return false;
        }
    }

    /**
     * Both inherited bind overloads funnel into the typed overload so the status reset always
     * runs.
     */
    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, BlockViewHolder blockViewHolder, ICardHelper cardHelper) {
        this.onBindViewData(rowViewHolder, (T) blockViewHolder, cardHelper);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, BlockModel.ViewHolder viewHolder, ICardHelper helper) {
        this.onBindViewData(rowViewHolder, (T) viewHolder, helper);
    }

    public void onBindViewData(RowViewHolder rowViewHolder, T viewHolder, ICardHelper helper) {
        // The button defaults must be set before the parent binds, because the parent draws the
        // buttons from those defaults.
        this.resetCacheButtonStatus(viewHolder);
        super.onBindViewData(rowViewHolder, viewHolder, helper);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
        }

        @Subscribe(
                threadMode = ThreadMode.MAIN
        )
        public void handleMovieAppointmentChange(MovieSubscriptionMessageEvent event) {
            if (event != null && !StringUtils.isEmpty(event.getTvId())) {

                // The holder can be rebound to another block, so the currently bound model is
                // fetched and type-checked on every message.
                AbsBlockModel absBlockModel = getCurrentBlockModel();
                if(absBlockModel instanceof BlockSubscribeModel) {
                    BlockSubscribeModel model = (BlockSubscribeModel) absBlockModel;
                    if (event.getTvId().equals(model.mCurrentTvId)) {
                        boolean result = false;
                        switch (event.getAction()) {
                            case "ADD_SUBSCRIPTION_MOVIE_ACTION":
                                result = model.changeSubscribeButtonStatus(this, true);
                                // The toast appears only when both title and image URL are
                                // present; the button flip happens regardless.
                                if (!TextUtils.isEmpty(event.getTitle()) && !TextUtils.isEmpty(event.getImgUrl())) {
                                    ToastUtils.defaultToast(CardContext.getContext(), R.string.card_add_subscribe_movie);
                                }
                                break;
                            case "CANCEL_SUBSCRIPTION_MOVIE_ACTION":
                                result = model.changeSubscribeButtonStatus(this, false);
                                if (!TextUtils.isEmpty(event.getTitle()) && !TextUtils.isEmpty(event.getImgUrl())) {
                                    ToastUtils.defaultToast(CardContext.getContext(), R.string.card_cancel_subscribe_movie);
                                }
                                break;
                            case "ADD_DOWNLOAD_MOVIE_ACTION":
                                // A tv id of "0" skips the download actions entirely, leaving
                                // result false so no rebind happens.
                                if (!"0".equals(event.getTvId())) {
                                    result = model.changeReserveButtonStatus(this, true);
                                    // The reservation is keyed by the event's movie id, not the tv
                                    // id used for matching.
                                    addMovieReserveDownload(event.getMovieId(), event.getTitle(), event.getImgUrl());
                                    ToastUtils.defaultToast(CardContext.getContext(), R.string.card_add_download_movie);
                                }
                                break;
                            case "CANCEL_DOWNLOAD_MOVIE_ACTION":
                                if (!"0".equals(event.getTvId())) {
                                    result = model.changeReserveButtonStatus(this, false);
                                    removeMovieReserveDownload(event.getMovieId());
                                    ToastUtils.defaultToast(CardContext.getContext(), R.string.card_cancel_download_movie);
                                }
                                break;
                        }
                        // Rebinds only when a pair actually changed; the data-change flag is
                        // raised around the rebind and then lowered again.
                        if (result) {
                            absBlockModel.setModelDataChange(true);
                            model.bindSubscribeButtonList(this, absBlockModel.getBlock(), model.mParentHeight, mAdapter.getCardHelper());
                            absBlockModel.setModelDataChange(false);
                        }
                    }
                }
            }
        }
    }
}
