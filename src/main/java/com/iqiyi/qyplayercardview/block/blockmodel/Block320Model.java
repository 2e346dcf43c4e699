/*
 * Renders the action bar of comment, agree, share, collect and download buttons for a card block
 * and keeps it in sync with user actions. onBindViewData first runs bindBtnData, which fills the
 * texts and copies per-block state (tvid, agreed flag, detail mode, pingback page and block) into
 * the ViewHolder, then wires each button's click. The ViewHolder's own listeners, created once in
 * its constructor, read that copied state at click time, so they always act on the most recent
 * bind. Later changes arrive as sticky Block320MessageEvent posts, which the holder applies only
 * when their tvid matches its own.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.os.Vibrator;
import androidx.legacy.widget.Space;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.block.eventbus.Block320MessageEvent;
import com.iqiyi.qyplayercardview.portraitv3.model.feed.http.FeedOperationV3Request;
import com.iqiyi.qyplayercardview.repositoryv3.DetailCardV3DataMgr;
import com.iqiyi.qyplayercardview.repositoryv3.VideoContentDataV3Entry;
import com.iqiyi.qyplayercardview.request.model.PlayerAgreeRequestParams;
import com.iqiyi.qyplayercardview.request.model.bean.PlayerAgreeResult;
import com.iqiyi.qyplayercardview.statistic.CardViewPingbackTool;
import com.iqiyi.qyplayercardview.util.CardV3InternalName;
import com.iqiyi.qyplayercardview.util.VideoCollectionUtil;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.UIUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.utils.PlayerOperationTextHelper;
import org.teldetix.video.utils.PlayerShareUtils;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.coreplayer.utils.PlayerPassportUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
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
import org.velreren.basecore.constant.ApplicationContext;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.QyContext;

/**
 * 点赞收藏分享 Model
 */
public class Block320Model extends BlockModel<Block320Model.ViewHolder> {

    public Block320Model(AbsRowModel parentModel, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(parentModel, row, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_320;
    }

    protected ViewHolder newViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected ViewHolder onCreateViewHolder(View view) {
        return newViewHolder(view);
    }

    /**
     * Views are looked up once in the constructor and reused across binds. The agree click
     * listener and the two animation listeners live here rather than in the model, so they survive
     * rebinding of a recycled holder.
     */
    public static class ViewHolder extends BlockModel.ViewHolder {

        /**
         * Action strings compared against Block320MessageEvent.getAction() in handleCollectEvent;
         * an event whose action matches none of them is ignored.
         */
        private static final String ACTION_320_BUTTON_COLLECTED = "BLOCK_320_BUTTON_COLLECTED";
        private static final String ACTION_320_BUTTON_UNCOLLECTED = "BLOCK_320_BUTTON_UNCOLLECTED";
        private static final String ACTION_320_BUTTON_UNABLECOLLECTED = "BLOCK_320_BUTTON_UNABLECOLLECTED";
        private static final String ACTION_320_BUTTON_COLLECTED_NO_SHAKE = "BLOCK_320_BUTTON_COLLECTED_NO_SHAKE";

        private static final String ACTION_320_BUTTON_COMMENT_NUM = "BLOCK_320_BUTTON_COMMENT_NUM";

        private static final String ACTION_320_BUTTON_DOWNLOAD_ONLY_VIP = "BLOCK_320_BUTTON_DOWNLOAD_ONLY_VIP";
        private static final String ACTION_320_BUTTON_DOWNLOAD = "BLOCK_320_BUTTON_DOWNLOAD";
        private static final String ACTION_320_BUTTON_DOWNLOADED = "BLOCK_320_BUTTON_DOWNLOADED";
        private static final String ACTION_320_BUTTON_DOWNLOAD_NO_COPYRIGHT = "BLOCK_320_BUTTON_DOWNLOAD_NO_COPYRIGHT";
        private static final String ACTION_320_BUTTON_CAN_NOT_DOWNLOAD = "BLOCK_320_BUTTON_CAN_NOT_DOWNLOAD";

        private static final String ACTION_320_BUTTON_SHARE_GIFT = "BLOCK_320_BUTTON_SHARE_GIFT";
        private static final String ACTION_320_BUTTON_NO_SHARE_GIFT = "BLOCK_320_BUTTON_NO_SHARE_GIFT";
        private static final String ACTION_320_BUTTON_SHARE_VIP_GIVE = "BLOCK_320_BUTTON_SHARE_VIP_GIVE";

        private static final String ACTION_320_BUTTON_SHARE_TEXT = "BLOCK_320_BUTTON_SHARE_TEXT";

        /**
         * Video id that incoming events must match; bindBtnData overwrites it only when it finds
         * an id, so a recycled holder keeps the previous value otherwise.
         */
        private String tvid ="";
        /**
         * Current agree state; it picks which way the next agree request goes and flips only after
         * a non-null success response.
         */
        private boolean hasAgreed;

        /**
         * True when bindBtnData's isEmpty check on buttonItemList with 5 passes; the same check
         * hides the download button in bindDownloadClick and switches the pingback calls and the
         * share block name.
         */
        private boolean isDetail = false;
        private String rpage = "";
        private String blockValue;

        private String getRpage(){
            return rpage;
        }

        public boolean getRegisteredCardEventBusFlag() {
            return true;
        }

        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
        }

        private RelativeLayout paopao;
        private TextView paopao_text;

        private RelativeLayout agree;
        private TextView agree_text;
        private ImageView agree_image;


        private RelativeLayout share;
        private TextView share_text;

        private RelativeLayout collect;
        private ImageView collect_image;
        private TextView collect_text;
        private LottieAnimationView collect_lottie;

        private RelativeLayout download;
        private ImageView download_image;
        private TextView download_text;
        private Space space_right;

        private ImageView gift;
        private ImageView vip_give;

        private LottieAnimationView agree_lottie;

        /**
         * Fetched again from the system service each time it is needed, just before a 100 ms
         * vibration.
         */
        private Vibrator vibrator;

        public ViewHolder(View rootView) {
            super(rootView);
            initOtherView();
        }

        /**
         * Sticky delivery means an event posted before this holder registered is still handed to
         * it once it does, always on the main thread.
         */
        @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
        public void handleCollectEvent(Block320MessageEvent event) {

            // Events for other videos are dropped; TextUtils.equals treats two nulls as equal, so
            // a holder with a null tvid would accept events whose tvid is also null.
            if (!TextUtils.equals(tvid, event.getTvid()))
                return;

            if (ACTION_320_BUTTON_COLLECTED.equals(event.getAction())) {

                // Only this branch plays the collect animation and vibrates; COLLECTED_NO_SHAKE
                // below sets the same icon and text silently.
                collect_lottie.playAnimation();
                vibrator = (Vibrator) ApplicationContext.app.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(100);
                collect_image.setImageResource(R.drawable.like_card_collected_icon);
                collect_text.setText(R.string.player_like_card_collected);
            }else if (ACTION_320_BUTTON_UNCOLLECTED.equals(event.getAction()) || ACTION_320_BUTTON_UNABLECOLLECTED.equals(event.getAction())) {
                collect_image.setImageResource(R.drawable.like_card_collect_icon);
                collect_text.setText(R.string.player_like_card_collect);
            }else if (ACTION_320_BUTTON_COLLECTED_NO_SHAKE.equals(event.getAction())) {

                collect_image.setImageResource(R.drawable.like_card_collected_icon);
                collect_text.setText(R.string.player_like_card_collected);
            }else if (ACTION_320_BUTTON_CAN_NOT_DOWNLOAD.equals(event.getAction())) {
                download_image.setImageResource(R.drawable.like_card_can_not_download);
                download_text.setText(R.string.player_like_card_can_not_download);
            }else if (ACTION_320_BUTTON_DOWNLOAD_NO_COPYRIGHT.equals(event.getAction())) {
                download_image.setImageResource(R.drawable.like_card_can_not_download);
                download_text.setText(R.string.player_like_card_download_no_copyright);
            }else if (ACTION_320_BUTTON_DOWNLOADED.equals(event.getAction())) {
                download_image.setImageResource(R.drawable.like_card_downloaded);
                download_text.setText(R.string.player_like_card_downloaded);
            }else if (ACTION_320_BUTTON_DOWNLOAD_ONLY_VIP.equals(event.getAction())) {
                download_image.setImageResource(R.drawable.like_card_download_only_vip);
                download_text.setText(R.string.player_like_card_download);
            }else if (ACTION_320_BUTTON_DOWNLOAD.equals(event.getAction())) {
                download_image.setImageResource(R.drawable.like_card_download_icon);
                download_text.setText(R.string.player_like_card_download);
            }else if (ACTION_320_BUTTON_COMMENT_NUM.equals(event.getAction())) {
                // The comment count arrives already formatted in the event and is shown as is.
                paopao_text.setText(event.getCommentNum());
            }else if (ACTION_320_BUTTON_SHARE_GIFT.equals(event.getAction())) {
                gift.setVisibility(View.VISIBLE);
                vip_give.setVisibility(View.GONE);
            }else if (ACTION_320_BUTTON_NO_SHARE_GIFT.equals(event.getAction())) {
                gift.setVisibility(View.GONE);
            }else if (ACTION_320_BUTTON_SHARE_VIP_GIVE.equals(event.getAction())) {
                gift.setVisibility(View.GONE);
                vip_give.setVisibility(View.VISIBLE);
            }else if (ACTION_320_BUTTON_SHARE_TEXT.equals(event.getAction())) {
                // Delegates the share label refresh to the helper under the key share, the same
                // call used after a share completes in bindShareClick.
                PlayerOperationTextHelper.updateText("share", share_text);
            }
        }

        /**
         * Metas, buttons and images are not bound through the base class; initOtherView and the
         * model's bind methods set those views directly.
         */
        @Override
        protected void initMetas() {

        }

        @Override
        protected void initButtons() {

        }

        @Override
        protected void initImages() {

        }

        /**
         * Finds every child view and installs the agree click logic and the animation listeners;
         * must run before any bind, which is why the constructor calls it.
         */
        private void initOtherView() {

            paopao = (RelativeLayout) findViewById(R.id.paopao_relative);

            agree = (RelativeLayout) findViewById(R.id.agree_relative);
            agree_image = (ImageView) findViewById(R.id.agree_image);

            collect_image = (ImageView) findViewById(R.id.collect_image);

            agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Offline taps stop here with a toast, so no request is sent and hasAgreed
                    // stays unchanged.
                    if (!NetWorkTypeUtils.isNetAvailable(ApplicationContext.app)) {
                        ToastUtils.defaultToast(ApplicationContext.app, R.string.paopao_no_network);
                        return;
                    }

                    PlayerAgreeRequestParams requestParams = new PlayerAgreeRequestParams();
                    // Request direction comes from the current state: when not yet agreed this
                    // asks to agree, otherwise to cancel.
                    requestParams.setToAgree(!hasAgreed);
                    requestParams.setEntityId(tvid);
                    requestParams.setBusinessType("14");

                    new FeedOperationV3Request().requestPlayerAgreeOrCancel(ApplicationContext.app, requestParams, new IPlayerRequestCallBack<PlayerAgreeResult>() {
                        @Override
                        public void onSuccess(int i, PlayerAgreeResult playerAgreeResult) {
                            // A null result is treated as no change: no UI update and hasAgreed is
                            // not flipped.
                            if (playerAgreeResult == null) {
                                return;
                            }
                            if (!hasAgreed) {
                                agree_lottie.playAnimation();
                                agree_image.setImageResource(R.drawable.like_card_agreed_icon);
                                // The count is adjusted locally instead of reloaded. Texts ending
                                // in + or w are abbreviated and left alone; otherwise the text is
                                // parsed with fallback 0, so 12 becomes 13, and a non-numeric
                                // label parses to 0 and becomes 1.
                                String agreeNum = agree_text.getText().toString();
                                if (!agreeNum.endsWith("+") && !agreeNum.endsWith("w")) {
                                    int t = StringUtils.toInt(agreeNum, 0);
                                    agree_text.setText(String.valueOf(t + 1));
                                }
                                vibrator = (Vibrator) ApplicationContext.app.getSystemService(Context.VIBRATOR_SERVICE);
                                vibrator.vibrate(100);
                                // Detail mode reports a segment pingback with the block value;
                                // otherwise the agree toast is shown and a pingback keyed by tvid
                                // is sent.
                                if (isDetail) {
                                    CardViewPingbackTool.onStatisticsSegmentClickLikeCard(getRpage(), blockValue, "like");
                                } else {
                                    toastAgreed();
                                    CardViewPingbackTool.onStatisticsClickLikeCard(getRpage(), "like", tvid,"","");
                                }

                            } else {
                                agree_image.setImageResource(R.drawable.like_card_agree_icon);
                                String agreeNum = agree_text.getText().toString();
                                // Decrement mirrors the increment rule, but a count of 1 or less
                                // shows the agree label instead of a number, for example 5 becomes
                                // 4 and 1 becomes the label.
                                if (!agreeNum.endsWith("+") && !agreeNum.endsWith("w")) {
                                    int t = StringUtils.toInt(agreeNum, 0);
                                    if (t <= 1) {
                                        agree_text.setText(R.string.agree);
                                    } else {
                                        agree_text.setText(String.valueOf(t - 1));
                                    }

                                }
                                if (isDetail) {
                                    CardViewPingbackTool.onStatisticsSegmentClickLikeCard(getRpage(), blockValue, "dislike");
                                } else {
                                    ToastUtils.defaultToast(ApplicationContext.app, R.string.dis_agree_success);
                                    CardViewPingbackTool.onStatisticsClickLikeCard(getRpage(), "dislike", tvid,"","");
                                }

                            }
                            // Flipped only after a successful response, so the next tap sends the
                            // opposite request.
                            hasAgreed = !hasAgreed;
                        }

                        @Override
                        public void onFail(int i, Object o) {
                            ToastUtils.defaultToast(ApplicationContext.app, R.string.faileagree);
                        }
                    });

                }
            });

            share = (RelativeLayout) findViewById(R.id.share_relative);

            collect = (RelativeLayout) findViewById(R.id.collect_relative);
            collect_text = (TextView) findViewById(R.id.collect_text);

            download = (RelativeLayout) findViewById(R.id.download_relative);
            download_image = (ImageView) findViewById(R.id.download_image);
            space_right = (Space) findViewById(R.id.space_right);

            collect_lottie = (LottieAnimationView) findViewById(R.id.lottie_collect);
            collect_lottie.setAnimation("like_card_collect_anim.json");
            // While the collect animation plays, the static icon is hidden and the animation view
            // shown; the end callback swaps them back so only one is visible at rest.
            collect_lottie.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    collect_image.setVisibility(View.INVISIBLE);
                    collect_lottie.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    collect_image.setVisibility(View.VISIBLE);
                    collect_lottie.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });


            agree_lottie = (LottieAnimationView) findViewById(R.id.lottie_agree);
            agree_lottie.setAnimation("like_card_agree_anim.json");
            // The agree animation loads its image assets from the images folder; its listener does
            // the same image and animation visibility swap as collect.
            agree_lottie.setImageAssetsFolder("images");
            agree_lottie.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    agree_image.setVisibility(View.INVISIBLE);
                    agree_lottie.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    agree_image.setVisibility(View.VISIBLE);
                    agree_lottie.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            paopao_text = (TextView) findViewById(R.id.paopao_text);
            agree_text = (TextView) findViewById(R.id.agree_text);
            share_text = (TextView) findViewById(R.id.share_text);
            download_text = (TextView) findViewById(R.id.download_text);
            gift = (ImageView) findViewById(R.id.gift_icon);
            vip_give = (ImageView) findViewById(R.id.vip_give_icon);
        }

    }

    /**
     * Reads buttons 0 to 2 by fixed index from buttonItemList, so the block must carry at least
     * three buttons. Also sets the ViewHolder state the click handlers use, then asks for the
     * collect button to be refreshed.
     */
    private void bindBtnData(final ViewHolder viewHolder) {

        String from = mBlock.card.page.kvPair.cardview_fakes_id;
        // Button 0's text is skipped when cardview_fakes_id is play_focus or play_rap_custom,
        // leaving the comment text as it was.
        if (!(TextUtils.equals(from, "play_focus") || TextUtils.equals(from, "play_rap_custom"))) {
            final Meta paopao = mBlock.buttonItemList.get(0);
            viewHolder.paopao_text.setText(paopao.text);
        }

        final Meta agree = mBlock.buttonItemList.get(1);
        viewHolder.agree_text.setText(agree.text);

        final Meta share = mBlock.buttonItemList.get(2);
        // The share count goes through the shared formatter, so its display matches what
        // PlayerOperationTextHelper.updateText later writes.
        viewHolder.share_text.setText(PlayerOperationTextHelper.getFormattedCountText(share.text));

        // Despite the variable name, this card value drives the agree state: exactly 1 means
        // agreed, anything else, including null, means not agreed.
        final String isCollect = mBlock.card.kvPair.get("agree");

        // tvid comes first from the block's tv_id entry; only when that is missing or empty is the
        // detail page's data manager asked, and if that is null the holder keeps its old tvid.
        if (mBlock.other != null && !StringUtils.isEmpty(mBlock.other.get("tv_id"))) {
            viewHolder.tvid = mBlock.other.get("tv_id");
        } else {
            DetailCardV3DataMgr dataMgr = (DetailCardV3DataMgr) VideoContentDataV3Entry.getCardDataMgr(CardV3InternalName.play_detail);
            if (dataMgr != null) {
                viewHolder.tvid = dataMgr.getTvId();
            }
        }

        viewHolder.isDetail = StringUtils.isEmpty(mBlock.buttonItemList, 5);

        viewHolder.rpage = mBlock.card.page.getStatistics().rpage;
        viewHolder.blockValue = mBlock.card.cardStatistics.block;

        // Pingback page id is detpd in detail mode and half_ply otherwise, reported together with
        // like or dislike for the initial state.
        String qpid = viewHolder.isDetail ? "detpd": "half_ply";
        String pingbackAction;
        if (TextUtils.equals(isCollect, "1")) {
            viewHolder.hasAgreed = true;
            viewHolder.agree_image.setImageResource(R.drawable.like_card_agreed_icon);
            pingbackAction = "like";
        } else {
            viewHolder.hasAgreed = false;
            viewHolder.agree_image.setImageResource(R.drawable.like_card_agree_icon);
            pingbackAction = "dislike";
        }

        CardViewPingbackTool.onStatisticsShowLikeCard(qpid, pingbackAction);
        // Runs last so the custom event goes out after tvid and the other holder state are in
        // place.
        bindUpdateCollectBtn(viewHolder, viewHolder.collect);
    }

    /**
     * Colors the first two characters of the success string in one color and the rest in another,
     * so the string must be at least two characters long; the toast sits bottom center, 75 dp
     * above the edge.
     */
    private static void toastAgreed() {

        String sucStr = QyContext.sAppContext.getString(R.string.agree_success);
        int sucStrLength = sucStr.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(sucStr);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff72aa")), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 2, sucStrLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ToastUtils.baseToast(QyContext.sAppContext, R.layout.portrait_agreed_toast_layout, 0,
                0, 0, builder, R.id.content, 1,
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, UIUtils.dip2px(75.0F));
    }


    /**
     * Uses button 0's own click event when it carries data; otherwise binds a fresh Event with
     * action_type 100013 and empty statistics so the tap still goes through the card event path.
     */
    private void bindCommentClick(final ViewHolder holder, View view) {

        Button paopaoBtn = mBlock.buttonItemList.get(0);

        Event event;

        if (paopaoBtn != null && paopaoBtn.getClickEvent() != null && paopaoBtn.getClickEvent().data != null)
            event = paopaoBtn.getClickEvent();
        else {
            event = new Event();
            event.eventStatistics = new EventStatistics();
            event.action_type = 100013;
        }

        holder.bindEvent(view, this, mBlock, event, null, "click_event");
    }

    /**
     * Download visibility and the spacer next to it follow the same isEmpty check on
     * buttonItemList with 5 used for isDetail, so detail mode always hides them; the click is
     * always bound as action_type 100010.
     */
    private void bindDownloadClick(final ViewHolder holder, View downloadBtn, final Space dividerSpace) {

        int visibility = StringUtils.isEmpty(mBlock.buttonItemList, 5) ? View.GONE : View.VISIBLE;
        downloadBtn.setVisibility(visibility);
        dividerSpace.setVisibility(visibility);

        Event event = new Event();
        event.eventStatistics = new EventStatistics();
        event.action_type = 100010;

        holder.bindEvent(downloadBtn, this, mBlock, event, null, "click_event");
    }

    /**
     * Sets the initial collect icon only when the block has a fourth button with a click event,
     * then always binds the tap as action_type 100011. With fewer buttons it returns before
     * binding any click.
     */
    private void bindCollectClick(final ViewHolder holder, View view,final ImageView collectImage,final TextView collectText) {

        if (StringUtils.isEmpty(mBlock.buttonItemList, 4)) return;

        Button collectButton = mBlock.buttonItemList.get(3);

        if (collectButton.getClickEvent() != null) {
            String tv_id = mBlock.other != null ? mBlock.other.get("tv_id") : "";
            String collectAuthorId = mBlock.other != null ? mBlock.other.get("uid") : "";

            // Save state is queried only for a logged-in user who is not the uid stored on the
            // block; anyone else sees the plain collect state.
            if(PlayerPassportUtils.isLogin() && !TextUtils.equals(PlayerPassportUtils.getUserId(), collectAuthorId)) {
                VideoCollectionUtil.queryCutVideoSaveState(QyContext.sAppContext, tv_id, new VideoCollectionUtil.IChangeBtnStateListener() {
                    @Override
                    public void changeSaveBtnState(int isSaveVideo) {

                        if(collectImage == null) {
                            return;
                        }

                        int saved;
                        // The callback value is inverted into saved, so isSaveVideo 0 gives saved
                        // 1 and the collect icon, while any other value gives saved 0 and the
                        // collected icon.
                        if (isSaveVideo == 0) {
                            saved = 1;
                        } else {
                            saved = 0;
                        }
                        collectImage.setImageResource(saved == 0 ? R.drawable.like_card_collected_icon : R.drawable.like_card_collect_icon);
                        collectText.setText(saved == 0 ? R.string.player_like_card_collected : R.string.player_like_card_collect);

                        if (mBlock != null) {
                            if (mBlock.other == null) {
                                mBlock.other = new HashMap<>();
                            }

                            // Writes is_save back into the block, creating the map if needed. With
                            // the inversion above it ends up 0 when isSaveVideo was 0 and 1
                            // otherwise.
                            mBlock.other.put("is_save", String.valueOf(saved != 0 ? 0 : 1));
                        }
                    }
                });
            } else {
                collectImage.setImageResource(R.drawable.like_card_collect_icon);
                collectText.setText(R.string.player_like_card_collect);
            }
        }

        Event event = new Event();
        event.eventStatistics = new EventStatistics();
        event.action_type = 100011;
        holder.bindEvent(view, this, mBlock, event, null, "click_event");
    }

    /**
     * Sends custom event 100014 from the collect view through the holder; whatever handles it is
     * expected to answer with the collect-state actions handled in handleCollectEvent.
     */
    private void bindUpdateCollectBtn(final ViewHolder viewHolder, View view) {
        EventData eventData = EventData.obtain(viewHolder);
        eventData.setCustomEventId(100014);
        viewHolder.sendEvent(view, eventData, null, "EVENT_CUSTOM");
    }

    /**
     * Returns without binding when the block is null or the isEmpty check on buttonItemList with 4
     * holds. Otherwise it uses button 2: a click event with data gets a direct share listener, and
     * anything else falls back to action_type 100012.
     */
    private void bindShareClick(final ViewHolder holder, View view,final TextView shareText) {
        if (mBlock == null || StringUtils.isEmpty(mBlock.buttonItemList, 4))
            return;

        final Button shareButton = mBlock.buttonItemList.get(2);

        if (shareButton != null && shareButton.getClickEvent() != null && shareButton.getClickEvent().data != null) {

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Offline taps only show a toast; no share panel opens and no pingback is
                    // sent.
                    if (!NetWorkTypeUtils.isNetAvailable(v.getContext())) {
                        ToastUtils.defaultToast(QyContext.sAppContext,
                                R.string.player_btn_clicked_toast_when_offline);
                        return;
                    }
                    String tv_id = shareButton.getClickEvent().data.tv_id;
                    String album_id = shareButton.getClickEvent().data.album_id;
                    String ps = shareButton.getClickEvent().data.ps;
                    String title = shareButton.getClickEvent().data.webTitle;
                    String description = shareButton.getClickEvent().data.description;
                    String weixin_share_url = shareButton.getClickEvent().data.weixin_share_url;
                    String shareUrl = shareButton.getClickEvent().data.shareUrl;
                    String img = shareButton.getClickEvent().data.imgUrl;
                    String feed_id = shareButton.getClickEvent().data.feed_id;

                    // Detail mode reports the card's block name to the share bean; otherwise the
                    // fixed share_panel name is used.
                    String currentBlock = holder.isDetail ? mBlock.card.cardStatistics.block : "share_panel";

                    String extraAppendInfo = "";

                    ShareBean shareBean = PlayerShareUtils.getShareBean(album_id, tv_id, title, shareUrl, description, mBlock.card.page.pageBase.pageStatistics.rpage, currentBlock, extraAppendInfo, feed_id, ps + "", img, weixin_share_url);
                    // The share label is refreshed on every share result callback, whatever result
                    // code is reported.
                    shareBean.setShareResultListener(new ShareBean.IonShareResultListener() {
                        @Override
                        public void onShareResult(int i, String s, String s1) {
                            PlayerOperationTextHelper.updateText("share", shareText);
                        }
                    });
                    PlayerShareUtils.doShareActionPanelPiecemeal(v.getContext(), shareBean);

                    // The click pingback goes out right after the share panel is requested, so it
                    // is sent even if the user then cancels.
                    CardViewPingbackTool.onStatisticsClickShareBtn(holder.getRpage(), mBlock.card.cardStatistics.block);
                }
            });

        } else {

            Event event = new Event();
            event.eventStatistics = new EventStatistics();
            event.action_type = 100012;

            holder.bindEvent(view, this, mBlock, event, null, "click_event");
        }

    }

    /**
     * Order matters: bindBtnData sets tvid, isDetail and rpage before the click binders run, and
     * bindShareClick and bindCollectClick read that state.
     */
    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder vh, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, vh, helper);

        bindBtnData(vh);

        bindDownloadClick(vh, vh.download, vh.space_right);
        bindCollectClick(vh, vh.collect,vh.collect_image,vh.collect_text);
        bindShareClick(vh, vh.share,vh.share_text);
        bindCommentClick(vh, vh.paopao);

    }
}
