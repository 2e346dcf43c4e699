/*
 * Binds a detail card block: a page-supplied background image, title, info and channel metas taken
 * from the block's meta list by index, expand, view-count and booking buttons taken from its
 * button list by index, and a movie-rating entrance. onBindViewData sets the order: background
 * first, then each meta and button binder behind its own list-size check, then the rating
 * entrance. The rating entrance registers for an asynchronous rating response and renders it on
 * the main thread. The rating bean is stored as the entrance view's tag, which the click listener
 * and the EventBus subscriber receiveNewRatingBean both read. A click either dispatches custom
 * event 111 carrying the bean or, when logged out, starts login and reopens the panel from
 * LoginToRateMoviePanel on success.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.content.res.Resources;
import android.net.Uri;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.request.MovieRatingInfoRequest;
import com.iqiyi.qyplayercardview.statistic.CardViewPingbackTool;
import com.iqiyi.qyplayercardview.util.MovieRatingProxyHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.teldetix.video.statistic.StatisticsAnchorTool;
import org.teldetix.video.tools.PlayTools;
import org.json.JSONObject;
import org.velreren.android.coreplayer.utils.PlayerPassportUtils;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.event.EventBinder;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

public class BlockDetailModel extends BlockModel<BlockDetailModel.ViewHolder> {
    public BlockDetailModel(AbsRowModel parent, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(parent, cardRow, block, params);
    }

    /**
     * Sends the bean through EventBinder as an EVENT_CUSTOM dispatch with custom id 111 and the
     * entrance view as source, so whatever handles that id receives the rating data.
     */
    private void actualOpenRateMoviePanel(final ViewHolder viewHolder, @NonNull MovieRatingInfoRequest.ResponseBean responseBean) {
        EventData eventData = EventData.obtain(viewHolder);
        eventData.setCustomEventId(111);
        eventData.setData(responseBean);
        EventBinder.manualDispatchEvent(viewHolder.mRateMovieEntrance, viewHolder, viewHolder.getAdapter(), eventData, "EVENT_CUSTOM");
    }

    /**
     * The URL comes from the page's other map under a fixed key; any null link in the block, card,
     * page, other chain leaves it null.
     */
    private void bindBlockBackgroundData(ViewHolder viewHolder) {
        String bgUrl = null;
        if (mBlock != null && mBlock.card != null && mBlock.card.page != null && mBlock.card.page.other != null) {
            bgUrl = mBlock.card.page.other.get("player_portrait_skin_detail_bg");   //卡片背景取自page为player_portrait_skin_detail_bg
        }

        // Hiding the view when there is no URL keeps a recycled holder from showing the previous
        // block's background.
        if (TextUtils.isEmpty(bgUrl)) {
            viewHolder.mBackground.setVisibility(View.GONE);
            return;
        }

        viewHolder.mBackground.setVisibility(View.VISIBLE);

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(bgUrl)).setAutoRotateEnabled(true).build();
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
        controllerBuilder.setImageRequest(request);
        // Passing the current controller as the old one lets Fresco reuse it on rebind instead of
        // starting from scratch.
        controllerBuilder.setOldController(viewHolder.mBackground.getController());
        viewHolder.mBackground.setController(controllerBuilder.build());
    }

    /**
     * The booking button needs at least three buttons, a card with a kvPair map, and a third
     * button whose event_key contains "sub"; otherwise it is hidden. Example: with butSize 4 and
     * button 2 not default, button 3 is bound; with butSize 3, button 2 is bound.
     */
    private void bindBookVideo(ViewHolder holder, ICardHelper helper, int butSize) {
        if (butSize <= 2 || mBlock.card == null|| mBlock.card.kvPair == null) {
            holder.bookVideo.setVisibility(View.GONE);
            return;
        }

        //event_key不包含sub，隐藏预约按钮
        if (TextUtils.isEmpty(mBlock.buttonItemList.get(2).event_key)

                ||!mBlock.buttonItemList.get(2).event_key.contains("sub")) {

            holder.bookVideo.setVisibility(View.GONE);

            return;
        }

        Button button = mBlock.buttonItemList.get(2).isDefault() || butSize <= 3?mBlock.buttonItemList.get(2):mBlock.buttonItemList.get(3);

        // The officalId value is kept as the view's tag for whatever reads it when the button is
        // used.
        String officalId = mBlock.card.kvPair.get("officalId");

        holder.bookVideo.setTag(officalId);

        holder.bookVideo.setVisibility(View.VISIBLE);

        bindButton(holder, button, holder.bookVideo, helper, false);
    }

    /**
     * The channel or plate meta is index 2, so fewer than three metas hides it.
     */
    private void bindChannelOrPlateMeta(ViewHolder holder, ICardHelper helper, int metaSize) {
        if (metaSize <= 2) {
            holder.mChanelOrPlate.setVisibility(View.GONE);
            return;
        }

        //event_key包含sub时不绑定频道/版块信息
        if(mBlock.buttonItemList.size()>2 && mBlock.buttonItemList.get(2).event_key != null && mBlock.buttonItemList.get(2).event_key.contains("sub")){

            return;
        }
        Meta meta = mBlock.metaItemList.get(2);
        bindMeta(holder, meta, holder.mChanelOrPlate, holder.mRootView.getLayoutParams().width, mBlockHeight, helper);

        // The show pingback goes out only for item_class b70_m3, carrying the channelbv and c1
        // values from the block's other data.
        if (TextUtils.equals(meta.item_class, "b70_m3")){
            CardViewPingbackTool.sendChannelMetaShowPingback("half_ply", mBlock.getVauleFromOther("channelbv"), mBlock.getVauleFromOther("c1"));
        }
    }

    /**
     * The info meta is index 1 and is skipped when the list has fewer than two metas.
     */
    private void bindInfo(ViewHolder holder, ICardHelper helper, int metaSize) {
        if (metaSize <= 1) {
            return;
        }
        Meta meta = mBlock.metaItemList.get(1);
        MetaView metaView = holder.info;
        // Resetting to 25 ems on every bind lets a recycled view that was narrowed to 9 regain its
        // width.
        metaView.setMaxEms(25);

        //event_key包含sub时缩短最大宽度
        if(mBlock.buttonItemList.size()>2 && mBlock.buttonItemList.get(2).event_key != null && mBlock.buttonItemList.get(2).event_key.contains("sub")){

             metaView.setMaxEms(9);

        }

        bindMeta(holder, meta, metaView, holder.mRootView.getLayoutParams().width, mBlockHeight, helper);
    }

    /**
     * The expand button is button 0; with an empty list the view keeps whatever it had before.
     */
    private void bindSynopsis(ViewHolder holder, ICardHelper helper, int butSize) {
        if (butSize <= 0) {
            return;
        }
        bindButton(holder, mBlock.buttonItemList.get(0), holder.mExpandButton, helper, false);
    }

    /**
     * The title is meta 0; with no metas nothing is bound.
     */
    private void bindTitle(ViewHolder holder, ICardHelper helper, int metaSize) {
        if (metaSize <= 0) {
            return;
        }
        bindMeta(holder, mBlock.metaItemList.get(0), holder.title, holder.mRootView.getLayoutParams().width, mBlockHeight, helper);
    }

    /**
     * The view-count button is button 1 and needs at least two buttons.
     */
    private void bindVV(ViewHolder holder, ICardHelper helper, int butSize) {
        if (butSize <= 1) {
            return;
        }
        bindButton(holder, mBlock.buttonItemList.get(1), holder.vv, helper, false);
    }

    /**
     * Shows the rating entrance only when the card's kvPair has is_score equal to "1", and hides
     * it otherwise. A missing card or kvPair returns without touching visibility.
     */
    private void determineRateMovieEntranceVisibility(final ViewHolder holder, Block block) {
        if (block.card == null || block.card.kvPair == null) {
            return;
        }
        String isScore = block.card.kvPair.get("is_score");
        if ("1".equals(isScore)) {
            // The request is keyed by the tv_id of the block's click_event action and the current
            // user id. The response may arrive on any thread, so results from off the main thread
            // are posted to the root view before the UI is touched.
            MovieRatingProxyHelper.registerResponse(block.actions.get("click_event").data.tv_id, PlayerPassportUtils.getUserId(), new MovieRatingProxyHelper.IMovieRatingProxyResponse() {
                @Override
                public void returnMovieRatingInfo(String tvId, MovieRatingInfoRequest.ResponseBean ratingBean) {
                    if (PlayTools.isMainThread()) {
                        onReceiveMovieRateInfo(holder, ratingBean);
                    } else {
                        if (holder == null || holder.mRootView == null) {
                            return;
                        }
                        holder.mRootView.post(new Runnable() {
                            @Override
                            public void run() {
                                onReceiveMovieRateInfo(holder, ratingBean);
                            }
                        });
                    }
                }
            });
        } else {
            holder.mRateMovieEntrance.setVisibility(View.GONE);
        }
    }

    /**
     * A null response hides the entrance. Otherwise the bean is rendered and stored as the view's
     * tag.
     */
    private void onReceiveMovieRateInfo(final ViewHolder holder, MovieRatingInfoRequest.ResponseBean response) {
        if (response != null) {
            holder.renderWithBean(response);

            holder.mRateMovieEntrance.setTag(response);

            // The listener reads the tag at click time rather than capturing response, so it uses
            // a bean that receiveNewRatingBean may have swapped in since.
            holder.mRateMovieEntrance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object data = holder.mRateMovieEntrance.getTag();
                    if (data instanceof MovieRatingInfoRequest.ResponseBean) {
                        MovieRatingInfoRequest.ResponseBean responseBean = (MovieRatingInfoRequest.ResponseBean) data;
                        if (PlayerPassportUtils.isLogin()) {
                            actualOpenRateMoviePanel(holder, responseBean);
                        } else {
                            // When logged out, the callback is registered with the passport module
                            // before routing, so a successful login can reopen the panel for this
                            // tv id.
                            ModuleManager.getInstance().getPassportModule().sendDataToModule(PassportExBean.obtain(220), new LoginToRateMoviePanel(BlockDetailModel.this, holder, responseBean.getVideo().getTvId()));
                            QYIntent qyIntent = new QYIntent("iqiyi://router/passport");
                            qyIntent.withParams("actionid", 17);
                            ActivityRouter.getInstance().start(holder.mRateMovieEntrance.getContext(), qyIntent);
                        }
                        // The click statistic reports whether the user has already rated, using
                        // the selected state set in renderWithBean.
                        StatisticsAnchorTool.onClickMovieRatingEntrance(holder.mIWantToRateThis.isSelected());
                    }
                }
            });

            StatisticsAnchorTool.onShowMovieRatingEntrance();
            holder.mRateMovieEntrance.setVisibility(View.VISIBLE);
        } else {
            holder.mRateMovieEntrance.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_detail;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);
        bindBlockBackgroundData(holder);
        // Both sizes are computed once and passed down. Each binder indexes its list only after
        // its own size check.
        int metaSize = CollectionUtils.size(mBlock.metaItemList);
        int butSize = CollectionUtils.size(mBlock.buttonItemList);
        bindTitle(holder, helper, metaSize);
        bindSynopsis(holder, helper, butSize);
        bindVV(holder, helper, butSize);
        bindInfo(holder, helper, metaSize);
        bindChannelOrPlateMeta(holder, helper, metaSize);

        bindBookVideo(holder,helper,butSize);

        // The rating entrance is handled last; its result may arrive later and update the holder
        // asynchronously.
        determineRateMovieEntranceVisibility(holder, getBlock());
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(view, resourceTool);
    }

    /**
     * Both references are weak, so a pending passport callback does not keep the model or the
     * holder and its views alive. If either has been collected, onSuccess does nothing.
     */
    private static class LoginToRateMoviePanel extends Callback<Object> {
        private WeakReference<BlockDetailModel> mModelRef;
        private WeakReference<ViewHolder> mViewHolderRef;
        private String mTvId;

        LoginToRateMoviePanel(BlockDetailModel model, ViewHolder holder, String tvId) {
            mModelRef = new WeakReference<>(model);
            mViewHolderRef = new WeakReference<>(holder);
            mTvId = tvId;
        }

        @Override
        public void onSuccess(Object data) {
            BlockDetailModel model = mModelRef.get();
            ViewHolder holder = mViewHolderRef.get();
            if (model != null && holder != null) {    //登录成功后需要重新请求评分信息
                // Builds a bean from an empty JSONObject that carries only the tv id and is marked
                // to be requested again, since the rating data seen before login belongs to the
                // logged-out state.
                MovieRatingInfoRequest.ResponseBean responseBean = new MovieRatingInfoRequest.ResponseBean(new JSONObject());
                responseBean.getVideo().setTvId(mTvId);
                responseBean.setNeedRequestAgain(true);
                model.actualOpenRateMoviePanel(holder, responseBean);
            }
        }
    }

    /**
     * Inner view holder. initOtherView runs after the base constructor returns and looks up the
     * rating views and background by id string or resource id.
     */
    public class ViewHolder extends BlockModel.ViewHolder {
        public ButtonView mExpandButton;
        public ButtonView vv;
        public ButtonView bookVideo;
        public MetaView title;
        public MetaView info;
        public MetaView mChanelOrPlate;
        public View mRateMovieEntrance;
        public TextView mMovieRateValue;
        public TextView mMovieRateUserCount;
        public TextView mIWantToRateThis;
        public TextView mIWantToRateThisDot;
        public QiyiDraweeView mBackground;

        public ViewHolder(View itemView, ResourcesToolForPlugin resourceTool) {
            super(itemView, resourceTool);
            initOtherView();
        }

        private void initOtherView() {
            mRateMovieEntrance = findViewByIdString("rate_movie_entrance");
            mMovieRateValue = findViewByIdString("movie_sns_rate_value");
            mMovieRateUserCount = findViewByIdString("movie_sns_rate_user_count");
            mIWantToRateThis = findViewByIdString("rate_movie_i_want_to_rate");
            mIWantToRateThisDot = mRootView.findViewById(R.id.rate_movie_i_want_to_rate_dot);
            mBackground = findViewById(R.id.player_portrait_detail_bg);
        }

        private void renderWithBean(MovieRatingInfoRequest.ResponseBean ratingInfo) {
            Resources res = mMovieRateValue.getResources();

            mMovieRateValue.setText(res.getString(R.string.movie_rating_entrance_rate_value, ratingInfo.getScore().getSnsScore()));

            if (ratingInfo.getScore().isWithDetail()) {
                mMovieRateUserCount.setText(res.getString(R.string.movie_rating_entrance_rate_user_count, ratingInfo.getScore().getStarNumberInfo().getStarTotalNumFormat()));
            } else {
                mMovieRateUserCount.setText(res.getString(R.string.movie_rating_no_detail_entrance_text));
            }

            mIWantToRateThis.setSelected(ratingInfo.hasRatedThis());

            mIWantToRateThisDot.setText(" · ");

            if (ratingInfo.hasRatedThis()) {
                mIWantToRateThis.setText(res.getString(R.string.movie_rating_entrance_i_rated, (int) ratingInfo.getScore().getUserMovieScore()));
            } else {
                mIWantToRateThis.setText(res.getString(R.string.movie_rating_entrance_i_want_to_rate));
            }
        }

        @Override
        protected void initButtons() {
            mExpandButton = findViewByIdString("expand_button");
            vv = findViewByIdString("vv_buttion");
            // Font padding is turned off on the view-count, booking and info views.
            vv.setIncludeFontPadding(false);
            bookVideo = findViewById(R.id.book_video_button);
            bookVideo.setIncludeFontPadding(false);
        }

        /**
         * Left empty; the only image, the background, is bound separately in
         * bindBlockBackgroundData.
         */
        @Override
        protected void initImages() {

        }

        @Override
        protected void initMetas() {
            // The list is created empty; the three metas are kept in fields and not added to it.
            metaViewList = new ArrayList<>();
            title = findViewByIdString("meta_layout_title");
            info = findViewByIdString("meta_info");
            mChanelOrPlate = findViewByIdString("meta_channel_or_plate");
            info.setIncludeFontPadding(false);
        }

        /**
         * Returning true asks the base holder to register on the card event bus, which is how
         * receiveNewRatingBean gets its events.
         */
        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
        }

        /**
         * Runs on the main thread. It updates only when the entrance already holds a bean for the
         * same tv id, so beans for other videos, or any bean arriving before the first response,
         * are ignored.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void receiveNewRatingBean(MovieRatingInfoRequest.ResponseBean responseBean) {
            Object data = mRateMovieEntrance.getTag();
            if (data instanceof MovieRatingInfoRequest.ResponseBean) {
                MovieRatingInfoRequest.ResponseBean originResponseBean = (MovieRatingInfoRequest.ResponseBean) data;
                if (responseBean.getVideo().getTvId().equals(originResponseBean.getVideo().getTvId())) {
                    mRateMovieEntrance.setTag(responseBean);
                    renderWithBean(responseBean);
                }
            }
        }
    }
}
