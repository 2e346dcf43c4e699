/*
 * Block model for the 411 action bar: like, share, download and more buttons over an optional
 * background image. On bind it loads the background from the page's other map and fills the like
 * and share counts from the first two button items. It resolves tvid, aid and cid, and attaches
 * click events with distinct action types to download, share and more. The like button is handled
 * inside the holder: it sends an agree or cancel request, and on success updates the icon and
 * count locally and flips hasAgreed. The holder also takes sticky Block320MessageEvent posts on
 * the main thread and writes the static download icon and share flag, which every later bind of
 * any instance reads.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.app.Service;
import android.graphics.Color;
import android.net.Uri;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.block.eventbus.Block320MessageEvent;
import com.iqiyi.qyplayercardview.portraitv3.model.feed.http.FeedOperationV3Request;
import com.iqiyi.qyplayercardview.repositoryv3.DetailCardV3DataMgr;
import com.iqiyi.qyplayercardview.repositoryv3.VideoContentDataV3Entry;
import com.iqiyi.qyplayercardview.request.model.PlayerAgreeRequestParams;
import com.iqiyi.qyplayercardview.request.model.bean.PlayerAgreeResult;
import com.iqiyi.qyplayercardview.statistic.CardViewPingbackTool;
import com.iqiyi.qyplayercardview.util.CardV3InternalName;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.UIUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.utils.PlayerOperationTextHelper;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.data.statistics.EventStatistics;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecore.constant.ApplicationContext;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.QyContext;

/**
 * 4.1.1 卡片
 */
public class Block411Model extends BlockModel<Block411Model.ViewHolder> {
    /**
     * Static, so it is shared by all instances and outlives rebinding; handleCollectEvent writes
     * 0, 1 or 2, and bindBtnData shows the gift icon only for 1.
     */
    private static int mShareFlag = 0;
    /**
     * Also static; 0 means no event has chosen a download icon yet, so the layout's own icon is
     * kept.
     */
    private static int mDownloadImageResId = 0;
    public Block411Model(AbsRowModel rowModel, CardLayout.CardRow row, Block aBlock, BlockParams mBlockParams) {
        super(rowModel, row, aBlock, mBlockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_411;
    }

    @Override
    protected ViewHolder onCreateViewHolder(View view) {
        return newViewHolder(view);
    }
    protected Block411Model.ViewHolder newViewHolder(View view) {
        return new Block411Model.ViewHolder(view);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper cardHelper) {
        super.onBindViewData(rowViewHolder, viewHolder, cardHelper);
        // Runs after the base binding; bindBtnData must run before the holder's like click,
        // because it sets the tvid and hasAgreed that the click reads.
        bindBlockBackgroundData(viewHolder);
        bindBtnData(viewHolder);
        // Each of the three views gets its own fresh Event with empty statistics and its own
        // action_type, all in the "click_event" slot.
        bindDownloadClick(viewHolder, viewHolder.download);
        bindShareClick(viewHolder, viewHolder.share);
        bindMoreClick(viewHolder, viewHolder.more);
    }

    private void bindBlockBackgroundData(ViewHolder viewHolder) {
        String backgroundUrl = null;
        if (mBlock != null && mBlock.card != null
                && mBlock.card.page != null && mBlock.card.page.other != null) {
             // Every link in the chain is null-checked, so a block without page data simply has no
             // background.
             backgroundUrl = mBlock.card.page.other.get("player_portrait_skin_react_bg");
        }

        // A missing or empty URL hides the view and returns before any image request is built.
        if (TextUtils.isEmpty(backgroundUrl)) {
            viewHolder.mBackground.setVisibility(View.GONE);
            return;
        } else {
            viewHolder.mBackground.setVisibility(View.VISIBLE);
        }
        ImageRequest requestReact = ImageRequestBuilder.newBuilderWithSource(Uri.parse(backgroundUrl))
                .setAutoRotateEnabled(true)
                .build();

        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
        controller.setImageRequest(requestReact);
        // Passing the old controller lets Fresco reuse the drawee's current controller when a
        // recycled holder is rebound.
        controller.setOldController(viewHolder.mBackground.getController());
        viewHolder.mBackground.setController(controller.build());
    }

    private void bindDownloadClick(ViewHolder viewHolder, View v) {

        // A new Event is built on every bind rather than shared between binds.
        Event event = new Event();
        event.eventStatistics = new EventStatistics();
        event.action_type = 100010;
        viewHolder.bindEvent(v, this, mBlock, event, null, "click_event");
    }

    private void bindShareClick(ViewHolder viewHolder, View v) {
        Event event = new Event();
        event.eventStatistics = new EventStatistics();
        event.action_type = 100012;
        viewHolder.bindEvent(v, this, mBlock, event, null, "click_event");
    }

    private void bindMoreClick(ViewHolder viewHolder, View v) {
        Event event = new Event();
        event.eventStatistics = new EventStatistics();
        event.action_type = 100017;
        viewHolder.bindEvent(v, this, mBlock, event, null, "click_event");
    }

    private void bindBtnData(ViewHolder viewHolder) {
        // Requires buttonItemList to hold at least two items: index 0 is the like count, shown as
        // is, and index 1 is the share count, formatted. card.kvPair must also be non-null.
        Meta agree_number = mBlock.buttonItemList.get(0);
        viewHolder.agree_text.setText(agree_number.text);
        Meta share_number = mBlock.buttonItemList.get(1);
        viewHolder.shareText.setText(PlayerOperationTextHelper.getFormattedCountText(share_number.text));
        String agreeType = mBlock.card.kvPair.get("agree");
        // 如果包含自带的tvid,优先使用block当中带回来的tvid
        if (mBlock.other != null && !StringUtils.isEmpty(mBlock.other.get("tv_id"))) {
            viewHolder.tvid = mBlock.other.get("tv_id");
        } else {
            // Fallback when the block carries no tv_id. If the detail manager is null, tvid keeps
            // whatever the holder already held, which is "" for a new holder.
            DetailCardV3DataMgr detailDataMgr = (DetailCardV3DataMgr) VideoContentDataV3Entry.getCardDataMgr(CardV3InternalName.play_detail);
            if(detailDataMgr!=null){
                viewHolder.tvid = detailDataMgr.getTvId();
            }
        }
        // aid and cid are only overwritten when the block supplies them; otherwise they keep their
        // previous values.
        if (mBlock.other != null && !StringUtils.isEmpty(mBlock.other.get("a_id"))) {
            viewHolder.aid = mBlock.other.get("a_id");
        }
        if (mBlock.other != null && !StringUtils.isEmpty(mBlock.other.get("c_id"))) {
            viewHolder.cid = mBlock.other.get("c_id");
        }
        // Only the exact string "1" counts as already liked; null or any other value resets the
        // holder to not liked.
        if (TextUtils.equals(agreeType, "1")) {
            viewHolder.hasAgreed = true;
            viewHolder.agree_image.setImageResource(R.drawable.like_card_agreed_icon_new);
        } else {
            viewHolder.hasAgreed = false;
            viewHolder.agree_image.setImageResource(R.drawable.like_card_agree_icon_new);
        }
        // Applies the icon chosen by an earlier event, possibly one handled by another instance,
        // since the id is static.
        if (mDownloadImageResId != 0) {
            viewHolder.download_image.setImageResource(mDownloadImageResId);
        }
        // Only flag 1 shows the gift; flags 0 and 2 hide it. vip_give is not touched here.
        viewHolder.gift.setVisibility(mShareFlag == 1 ? View.VISIBLE : View.GONE);

    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        private RelativeLayout download;
        private RelativeLayout share;
        private RelativeLayout more;
        private RelativeLayout agree;
        private ImageView gift;
        private ImageView vip_give;
        private ImageView agree_image;
        private ImageView shareImage;
        private ImageView moreImage;
        private ImageView download_image;
        private TextView moreText;
        private TextView agree_text;
        private TextView shareText;
        private TextView download_text;
        private QiyiDraweeView mBackground;

        /**
         * Fetched on the first successful like and reused afterwards.
         */
        private Vibrator vibrator;
        /**
         * Local like state: set from the card's "agree" value on each bind and flipped only after
         * a successful request.
         */
        private boolean hasAgreed;
        /**
         * Sent as the entity id of like requests and used to filter incoming events to this video.
         */
        private String tvid = "";
        /**
         * Fixed page name passed to the like and dislike statistics.
         */
        private String rpage = "half_ply";
        private String aid = "";
        private String cid = "";

        public ViewHolder(View view) {
            super(view);
            // Finds all of its own views here, since the three init overrides below add nothing to
            // the base lists.
            initOtherView();

        }
        private void initOtherView() {
            more = (RelativeLayout) findViewById(R.id.more_relative);
            moreImage = (ImageView) findViewById(R.id.more_image);
            moreText = (TextView) findViewById(R.id.more_text);
            agree = (RelativeLayout) findViewById(R.id.agree_relative);
            agree_image = (ImageView) findViewById(R.id.agree_image);
            // The listener reads hasAgreed and tvid when clicked, not when created, so it always
            // acts on the latest bind.
            agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no network it shows a toast and sends nothing, so the state stays
                    // unchanged.
                    if (!NetWorkTypeUtils.isNetAvailable(ApplicationContext.app)) {
                        org.velreren.basecore.widget.ToastUtils.defaultToast(ApplicationContext.app, R.string.paopao_no_network);
                        return;
                    }

                    PlayerAgreeRequestParams params = new PlayerAgreeRequestParams();
                    // Asks for the opposite of the current state: a like when not yet liked, a
                    // cancel otherwise.
                    params.setToAgree(!hasAgreed);
                    params.setEntityId(tvid);
                    params.setBusinessType("14");

                    FeedOperationV3Request feedRequest = new FeedOperationV3Request();
                    feedRequest.requestPlayerAgreeOrCancel(ApplicationContext.app, params, new IPlayerRequestCallBack<PlayerAgreeResult>() {
                        @Override
                        public void onSuccess(int i, PlayerAgreeResult result) {

                            // A null result ends silently and leaves hasAgreed unflipped.
                            if (result == null) {
                                return;
                            }
                            // hasAgreed still holds the state from before the request here; it is
                            // flipped only at the end.
                            if (!hasAgreed) {
                                agree_image.setImageResource(R.drawable.like_card_agreed_icon_new);
                                String agreenumber = agree_text.getText().toString();
                                // Abbreviated counts ending in "+" or "w" are left as shown; only
                                // plain numbers are adjusted, for example "12" becomes "13".
                                if (!agreenumber.endsWith("+") && !agreenumber.endsWith("w")) {
                                    int number = StringUtils.toInt(agreenumber, 0);
                                    number += 1;
                                    agree_text.setText(number + "");
                                }
                                // A 100 ms vibration confirms the like.
                                vibrator = (Vibrator) ApplicationContext.app.getSystemService(Service.VIBRATOR_SERVICE);
                                vibrator.vibrate(100L);
                                toastAgreed();
                                CardViewPingbackTool.onStatisticsClickLikeCard(getRpage(), "like", tvid, aid, cid);
                            } else {
                                agree_image.setImageResource(R.drawable.like_card_agree_icon_new);
                                String agreenumber = agree_text.getText().toString();
                                if (!agreenumber.endsWith("+") && !agreenumber.endsWith("w")) {
                                    int number = StringUtils.toInt(agreenumber, 0);
                                    // A count of 1 or less shows the agree label instead of 0; for
                                    // example, "1" becomes the label and "5" becomes "4".
                                    if (number <= 1) {
                                        agree_text.setText(R.string.agree);
                                    } else {
                                        number -= 1;
                                        agree_text.setText(number + "");
                                    }
                                }
                                org.velreren.basecore.widget.ToastUtils.defaultToast(ApplicationContext.app, R.string.dis_agree_success);
                                CardViewPingbackTool.onStatisticsClickLikeCard(getRpage(), "dislike", tvid, aid, cid);
                            }
                            // Flipped only on success, so the next tap sends the opposite request.
                            hasAgreed = !hasAgreed;
                        }

                        @Override
                        public void onFail(int i, Object o) {
                            // A failure only shows a toast: icon, count and hasAgreed stay as they
                            // were.
                            org.velreren.basecore.widget.ToastUtils.defaultToast(ApplicationContext.app, R.string.faileagree);
                        }
                    });
                }

            });
            share = (RelativeLayout) findViewById(R.id.share_relative);
            shareImage = (ImageView) findViewById(R.id.share_image);
            shareText = (TextView) findViewById(R.id.share_text);
            download = (RelativeLayout) findViewById(R.id.download_relative);
            download_image = (ImageView) findViewById(R.id.download_image);
            agree_text = (TextView) findViewById(R.id.agree_text);
            download_text = (TextView) findViewById(R.id.download_text);
            gift = (ImageView) findViewById(R.id.gift_icon);
            vip_give = (ImageView) findViewById(R.id.vip_give_icon);
            mBackground = (QiyiDraweeView) findViewById(R.id.player_portrait_react_bg);
        }
        private String getRpage() {
            return rpage;
        }
        /**
         * Colours the first two characters of the agree_success string with the accent colour and
         * the rest white, then shows it centred at the bottom, offset by 75dp. The string must be
         * at least two characters long for the first span to be valid.
         */
        private static void toastAgreed() {
            String mString = QyContext.sAppContext.getString(R.string.agree_success);
            int mTotalLength = mString.length();
            SpannableStringBuilder style = new SpannableStringBuilder(mString);
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff72aa")), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 2, mTotalLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ToastUtils.baseToast(QyContext.sAppContext, R.layout.portrait_agreed_toast_layout, Toast.LENGTH_SHORT, 0, 0, style, R.id.content, Toast.LENGTH_LONG, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, UIUtils.dip2px(75));
        }

        /**
         * The three empty overrides leave the base button, image and meta lists unfilled; all
         * views here are wired by hand.
         */
        @Override
        protected void initButtons() {
        }

        @Override
        protected void initImages() {
        }

        @Override
        protected void initMetas() {
        }


        /**
         * The Subscribe method below receives events only while this holder is registered on an
         * EventBus; returning true opts into the base class's registration.
         */
        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
        }
        /**
         * Sticky delivery means a holder registered after a post still receives the last
         * Block320MessageEvent, on the main thread.
         */
        @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
        public void handleCollectEvent(Block320MessageEvent event) {
            // Events for another video are ignored, so tvid must already be bound for anything
            // below to apply.
            if (!TextUtils.equals(tvid, event.getTvid())) {
               return;
            }
            // Each download state sets the shared static icon id and this holder's label; the icon
            // itself is applied once, after the chain.
            if ("BLOCK_320_BUTTON_CAN_NOT_DOWNLOAD".equals(event.getAction())) {
                mDownloadImageResId = R.drawable.like_card_can_not_download_new;
                download_text.setText(R.string.player_like_card_can_not_download);
            } else if ("BLOCK_320_BUTTON_DOWNLOAD_NO_COPYRIGHT".equals(event.getAction())) {
                mDownloadImageResId = R.drawable.like_card_can_not_download_new;
                download_text.setText(R.string.player_like_card_download_no_copyright);
            } else if ("BLOCK_320_BUTTON_DOWNLOADED".equals(event.getAction())) {
                mDownloadImageResId = R.drawable.like_card_downloaded_new;
                download_text.setText(R.string.player_like_card_downloaded);
            } else if ("BLOCK_320_BUTTON_DOWNLOAD_ONLY_VIP".equals(event.getAction())) {
                mDownloadImageResId = R.drawable.like_card_download_only_vip_new;
                download_image.setImageResource(mDownloadImageResId);
                download_text.setText(R.string.player_like_card_download);
            } else if ("BLOCK_320_BUTTON_DOWNLOAD".equals(event.getAction())) {
                mDownloadImageResId = R.drawable.like_card_download_icon_new;
                download_text.setText(R.string.player_like_card_download);
            }
            // For an action outside the download chain, the id keeps its earlier value, and a
            // non-zero one is simply reapplied.
            if (mDownloadImageResId != 0) {
                download_image.setImageResource(mDownloadImageResId);
            }


            // The share chain is checked independently of the download chain, but any one action
            // matches at most one branch across both.
            if ("BLOCK_320_BUTTON_SHARE_GIFT".equals(event.getAction())) {
                // Flag 1 shows the gift and hides vip_give, 0 hides only the gift, and 2 swaps to
                // vip_give; later binds only check for 1.
                mShareFlag = 1;
                gift.setVisibility(View.VISIBLE);
                vip_give.setVisibility(View.GONE);
            } else if("BLOCK_320_BUTTON_NO_SHARE_GIFT".equals(event.getAction())) {
                mShareFlag = 0;
                gift.setVisibility(View.GONE);
            } else if("BLOCK_320_BUTTON_SHARE_VIP_GIVE".equals(event.getAction())) {
                mShareFlag = 2;
                gift.setVisibility(View.GONE);
                vip_give.setVisibility(View.VISIBLE);
            } else if ("BLOCK_320_BUTTON_SHARE_TEXT".equals(event.getAction())) {
                // Updates the share label only and leaves mShareFlag unchanged.
                PlayerOperationTextHelper.updateText("share", shareText);
            }
        }
    }
}
