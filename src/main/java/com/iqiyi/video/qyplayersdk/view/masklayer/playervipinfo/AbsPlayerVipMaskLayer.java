/*
 * Base for player mask layers that cover the video with VIP purchase information. show() attaches
 * parentLayout to mParentView at full size and hide() detaches it and stops any tip audio.
 * setPresenter() picks up the VIP presenter and the video view's hash code, which keys both the
 * audio controller and the DLNA state, so it must run before the bind helpers are used. The bind
 * helpers fill the purchase tip, the region tip and the promotion tip. The promotion tip sends
 * show and click pingbacks and, when clicked, routes to a target chosen by the cover type.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.adapter.PlaySDKDlnaUtils;
import com.iqiyi.video.qyplayersdk.coupons.CouponsUtils;
import com.iqiyi.video.qyplayersdk.cupid.util.WebviewTool;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.util.PlayerAnimationUtils;
import com.iqiyi.video.qyplayersdk.util.PlayerPayUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.bubble.Bubble;
import com.iqiyi.video.qyplayersdk.view.bubble.IBubbleAction;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;
import com.velreren.baselib.utils.ui.ScreenTool;

import java.util.HashMap;

import org.teldetix.video.constants.SDKPingbackConstants;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.statistics.AbstractPingbackAdapter;
import org.teldetix.video.statistics.PlayerPingbackController;
import org.teldetix.video.statistics.QYPlayerSDKPingBackTool;
import org.teldetix.video.utils.PlayerResourcesTool;
import org.teldetix.video.utils.ScreenUtils;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.context.QyContext;
import org.velreren.video.router.router.ActivityRouter;

/**
 * the mask layer to show vip info
 */
public abstract class AbsPlayerVipMaskLayer extends AbsPlayerMaskLayer implements AbsPlayerVipMaskContract.IView {
    private static final String TAG = "AbsPlayerVipMaskLayer";

    /**
     * Result code for a successful promotion response. bindPromotionTip only checks that the codes
     * contain it, while promotionIsValid requires respCode to equal it exactly.
     */
    private static final String SUCCESS_CODE = "A00000";

    protected IPassportAdapter mPassportAdapter;

    /**
     * Hash code of the presenter's video view, set in setPresenter (0 when there is no view). It
     * keys SimpleAudioPlayerController and PlaySDKDlnaUtils, so layers of different players do not
     * share audio or DLNA state.
     */
    protected int mHashCode;

    protected AbsPlayerMaskPresenter mPresenter;
    protected AbsPlayerVipMaskContract.IPresenter vipPresenter;
    /**
     * Kept so isScreenLandscape can ask it directly; it is also handed to the base class through
     * setLandScapePolicy.
     */
    private final ILandScapePolicy mCallback;

    protected ImageView vipImageView;

    /**
     * The cast-button guide bubble that is currently showing. It is cleared when its hide
     * animation ends or when directRemoveCastBtnFirstShowGuide releases it.
     */
    private Bubble mGuideBubbleCastBtnFirstShow;

    AbsPlayerVipMaskLayer(ViewGroup container, ILandScapePolicy callback) {
        super(container, null);
        this.mCallback = callback;
        setLandScapePolicy(callback);
        mPassportAdapter = PlayerPassportUtils.getPassportAdapter();
    }

    /**
     * Walks presenter, video view, player info and album info, and returns "" as soon as any link
     * is null. Used as the album id passed to the gold VIP payment page.
     */
    private String getAlbumId() {
        if (vipPresenter == null) {
            return "";
        }

        QYVideoView qyVideoView = vipPresenter.getVideoView();
        if (qyVideoView == null) {
            return "";
        }

        PlayerInfo playerInfo = qyVideoView.getNullablePlayerInfo();
        if (playerInfo == null) {
            return "";
        }
        PlayerAlbumInfo info = playerInfo.getAlbumInfo();
        if (info == null) {
            return "";
        }
        return info.getId();
    }

    @Override
    public void directRemoveCastBtnFirstShowGuide() {
        // The null check and the reset make a second call do nothing instead of releasing the same
        // bubble twice.
        if (mGuideBubbleCastBtnFirstShow != null) {
            mGuideBubbleCastBtnFirstShow.release();
            mGuideBubbleCastBtnFirstShow = null;
        }
    }

    /**
     * @param idString id string
     * @param <T>      view
     * @return the view
     */
    @SuppressWarnings({"unchecked"})
    protected <T> T findViewById(String idString) {
        // Looks the id up by resource name through PlayerResourcesTool, and returns null before
        // the layout is inflated. The cast to T is unchecked, so a wrong target type fails at the
        // caller's assignment.
        if (parentLayout == null) {
            return null;
        }
        return (T) parentLayout.findViewById(PlayerResourcesTool.getResourceIdForID(idString));
    }

    @Override
    public AbsPlayerVipMaskContract.IView getIView() {
        return this;
    }

    @Override
    public void hide() {
        // Removes the layout only while it is marked as showing, so calling hide() repeatedly, or
        // before show(), does not touch the parent.
        if (mParentView != null && mIsShowing) {
            mParentView.removeView(parentLayout);
            mIsShowing = false;
        }

        // Stops the tip audio that bindBuyInfoTip may have started for this player. hasInstance is
        // checked first so hiding does not create a controller that was never used.
        if (SimpleAudioPlayerController.hasInstance(mHashCode)) {
            //在退出界面后停止播放
            SimpleAudioPlayerController.getInstance(mHashCode).relaeas();
        }
    }

    protected boolean isScreenLandscape() {
        // Without a policy callback the layer treats the screen as portrait.
        if (mCallback != null) {
            return mCallback.isScreenLandscape();
        }
        return false;
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public void onInPipShow() {
        super.onInPipShow();
        if (pipInfoText != null) {
            pipInfoText.setText(R.string.player_pip_vip_buy_tips);
        }
    }

    @Override
    public void onScreenSizeChanged(boolean isLandscape, int width, int height) {
        super.onScreenSizeChanged(isLandscape, width, height);
        // The base class may change the back button's padding on a rotation, so the VIP icon's
        // padding is copied again afterwards.
        syncPadding();
    }

    @Override
    public void setPresenter(AbsPlayerMaskPresenter presenter) {
        // The VIP presenter and hash code are only updated when the presenter's IPresenter
        // implements the VIP contract. Otherwise the earlier values stay.
        mPresenter = presenter;
        if (mPresenter != null && mPresenter.getIPresenter() instanceof AbsPlayerVipMaskContract.IPresenter) {
            vipPresenter = (AbsPlayerVipMaskContract.IPresenter) mPresenter.getIPresenter();
            mHashCode = vipPresenter.getVideoView() != null ? vipPresenter.getVideoView().hashCode() : 0;
        }
    }

    @Override
    public void show() {
        // Nothing is shown until the subclass has inflated parentLayout.
        if (parentLayout == null) {
            return;
        }

        // Detaches the layout first. Adding a view that still has a parent throws
        // IllegalStateException in Android, so a repeated show() would otherwise crash.
        hide();

        super.show();

        syncPadding();

        // mIsShowing becomes true only when the layout was actually added to a parent.
        if (mParentView != null) {
            mParentView.addView(parentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mIsShowing = true;
        }
    }

    /**
     * 首次出现引导文案
     */
    @Override
    public void showCastBtnFirstShowGuide() {

    }

    protected void showCastGuideBubble(final View parent) {
        // Inflated with mParentView for layout params but not attached. Bubble places it on the
        // canvas view next to the anchor.
        final View bubble = LayoutInflater.from(PlayerGlobalStatus.playerGlobalContext)
                .inflate(R.layout.qiyi_sdk_guide_cast_in_vip_first_show, mParentView, false);

        mGuideBubbleCastBtnFirstShow = new Bubble.Builder().setBubbleAction(new IBubbleAction() {

            @Override
            public void hideAction(final ViewGroup parent, final Bubble bubble) {
                final View bubbleView = bubble.getBubbleView();
                PlayerAnimationUtils.hideBubble(bubbleView, Animation.RELATIVE_TO_SELF, 0.9f, Animation.RELATIVE_TO_SELF, 0, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        parent.removeView(bubbleView);
                        // Cleared only after the hide animation has removed the view, so
                        // directRemoveCastBtnFirstShowGuide cannot release a bubble that is
                        // already gone.
                        mGuideBubbleCastBtnFirstShow = null;
                    }
                });
            }

            @Override
            public void showAction(Bubble bubble) {
                PlayerAnimationUtils.showBubble(bubble.getBubbleView(), Animation.RELATIVE_TO_SELF, 0.9f, Animation.RELATIVE_TO_SELF, 0);
            }
        })
                .setAnchorView(parent)
                .setBubbleView(bubble)
                .setCanvasView(mParentView)
                .setShowDuration(3000)
                .setAlignBasePoint(1)
                .setAlignQuadrant(2)
                .setBubbleXOffsetPx(PlayerGlobalStatus.playerGlobalContext.getResources().getDimensionPixelSize(R.dimen.player_mask_cast_icon_guide_margin_right))
                .setBubbleYOffsetPx(PlayerGlobalStatus.playerGlobalContext.getResources().getDimensionPixelSize(R.dimen.player_mask_cast_icon_guide_margin_top))
                .build();
        mGuideBubbleCastBtnFirstShow.show();
    }

    protected void updateDlnaButtons(Button buy, Button push, LinearLayout dlna){
        // The buy and push buttons are mutually exclusive. In DLNA mode the buy button and the
        // DLNA group show and push is hidden; otherwise the reverse. Nothing changes when buy is
        // null.
        if(buy!=null){
            if(PlaySDKDlnaUtils.isDlanModel(mHashCode)){
                buy.setVisibility(View.VISIBLE);
                if(push!=null)
                    push.setVisibility(View.GONE);
                if(dlna!=null)
                    dlna.setVisibility(View.VISIBLE);
            } else{
                buy.setVisibility(View.GONE);
                if(push!=null)
                    push.setVisibility(View.VISIBLE);
                if(dlna!=null)
                    dlna.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 绑定购买提示文案、图片和音频
     *
     * @param tipText
     * @param tipImage
     * @param buyInfo
     */
    protected void bindBuyInfoTip(TextView tipText, final ImageView tipImage, BuyInfo buyInfo) {
        // Every argument is required. A missing view or missing data leaves the tip views as they
        // are.
        if (buyInfo == null || tipImage == null || tipText == null) {
            return;
        }

        String copy = buyInfo.copy;
        String pictureUrl = buyInfo.pictureUrl;
        String audioUrl = buyInfo.audioUrl;

        String testCode = buyInfo.vipTestCode;
        // The copy, picture and audio are used only when a VIP test code is present. Each field
        // also rejects the literal string "null" as well as empty values.
        if (!TextUtils.isEmpty(testCode) && !testCode.equals("null")) {

            if (!TextUtils.isEmpty(copy) && !copy.equals("null")) {
                // The width limit of 235 dp is converted to pixels for the current density.
                tipText.setMaxWidth(ScreenUtils.dipToPx(235));
                tipText.setText(copy);
            }

            if (!TextUtils.isEmpty(pictureUrl) && !pictureUrl.equals("null")) {
                // ImageLoader reads the URL from the view's tag, so the tag must be set before
                // loadImage is called.
                tipImage.setTag(pictureUrl);
                ImageLoader.loadImage(tipImage);
                tipImage.setVisibility(View.VISIBLE);
                tipText.setBackgroundDrawable(PlayerGlobalStatus.playerGlobalContext.getResources().getDrawable(R.drawable.bg_vip_buy_info_tip));
            } else {
                // Without a picture the tip text loses its top and bottom padding. The else branch
                // below does the same when there is no test code.
                tipText.setPadding(tipText.getPaddingLeft(), 0, tipText.getPaddingRight(), 0);
            }

            if (!TextUtils.isEmpty(audioUrl) && !audioUrl.equals("null")) {
                // Played through the controller keyed by mHashCode, which hide() releases when the
                // layer is dismissed.
                SimpleAudioPlayerController.getInstance(mHashCode).playerAudio(audioUrl);
            }

            boolean isLandscape = ScreenTool.isLandScape(tipImage.getContext());
            // Reports that the test variant was shown, together with the current orientation.
            QYPlayerSDKPingBackTool.onStatisticsShowABLogic(isLandscape, buyInfo.getTestString());

        } else {
            tipText.setPadding(tipText.getPaddingLeft(), 0, tipText.getPaddingRight(), 0);
        }
    }


    /**
     * 区域限制需要显示的
     * 禁止区域
     *
     * @param rejectAreaText
     * @param buyInfo
     */
    protected void bindAreaTip(TextView rejectAreaText, BuyInfo buyInfo) {

        if (rejectAreaText == null || buyInfo == null) {
            return;
        }

        String areaStr = buyInfo.getAreasStr();

        // Top and bottom padding are removed and the text is centred before the region message is
        // formatted into it.
        rejectAreaText.setPadding(rejectAreaText.getPaddingLeft(), 0, rejectAreaText.getPaddingRight(), 0);
        rejectAreaText.setGravity(Gravity.CENTER);

        // The areas string and the region string fill the two placeholders of the
        // player_buy_area_tip resource.
        String text = PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_buy_area_tip, areaStr, buyInfo.getRegionStr());

        rejectAreaText.setText(text);
    }


    /**
     * 绑定会员tip提示
     *
     * @param tip
     * @param check
     * @param buyInfo
     */
    protected void bindPromotionTip(TextView tip, Button check, final BuyInfo buyInfo) {
        if (buyInfo == null) {
            return;
        }

        BuyInfo.NewPromotionTips promotionTips = buyInfo.newPromotionTips;
        // The tip is shown only when both code and respCode contain the success code. This is
        // looser than promotionIsValid, so a respCode that merely contains it shows the tip but
        // gets a null block and rseat.
        if (promotionTips == null || promotionTips.code == null || !promotionTips.code.contains(SUCCESS_CODE) || !promotionTips.respCode.contains(SUCCESS_CODE)) {
            return;
        }

        final BuyInfo.Cover cover = promotionTips.cover;
        if (cover == null) {
            return;
        }
        // tip and check are not null-checked and must be supplied by the caller.
        tip.setText(cover.text1);

        // The show pingback is sent once, at bind time. The click pingback is sent on each click,
        // just before navigating.
        sendPromotionShowPingback(buyInfo, getPromotionTipPingbackBlock(buyInfo));
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPromotionClickPingback(buyInfo, getPromotionTipPingbackBlock(buyInfo), getPromotionTipPingbackRseat(buyInfo));
                onPromotionClicked(cover, "9342e1e7c5469e8b");
            }
        });
    }

    /**
     * Returns "" without a presenter or video view. Otherwise the cid is converted with
     * String.valueOf, so a numeric cid of 2 becomes "2".
     */
    private String getCurrentPlayVideoCid() {
        if (vipPresenter == null) {
            return "";
        }

        QYVideoView qyVideoView = vipPresenter.getVideoView();
        if (qyVideoView == null) {
            return "";
        }

        return String.valueOf(PlayerInfoUtils.getCid(qyVideoView.getNullablePlayerInfo()));
    }

    private String getCurrentPlayVideoAlbumId() {
        if (vipPresenter == null) {
            return "";
        }

        QYVideoView qyVideoView = vipPresenter.getVideoView();
        if (qyVideoView == null) {
            return "";
        }

        return PlayerInfoUtils.getAlbumId(qyVideoView.getNullablePlayerInfo());
    }


    /**
     * Builds "interface_strategy_cover_block". For example, codes "A", "B" and "C" give
     * "A_B_C_block". Returns null if the promotion is invalid or any of the codes is empty.
     */
    private String getPromotionTipPingbackBlock(BuyInfo buyInfo) {
        if (!promotionIsValid(buyInfo)) {
            return null;
        }

        String interfaceCode = buyInfo.newPromotionTips.interfaceCode;
        String strategyCode = buyInfo.newPromotionTips.strategyCode;
        String coverCode = buyInfo.newPromotionTips.cover.coverCode;
        if (TextUtils.isEmpty(interfaceCode) || TextUtils.isEmpty(strategyCode) || TextUtils.isEmpty(coverCode)) {
            return null;
        }
        return new StringBuilder(interfaceCode).append("_").append(strategyCode).append("_").append(coverCode).append("_").append("block").toString();
    }

    /**
     * Same composition as the block, with the "rseat" suffix. Codes "A", "B" and "C" give
     * "A_B_C_rseat".
     */
    private String getPromotionTipPingbackRseat(BuyInfo buyInfo) {
        if (!promotionIsValid(buyInfo)) {
            return null;
        }

        String interfaceCode = buyInfo.newPromotionTips.interfaceCode;
        String strategyCode = buyInfo.newPromotionTips.strategyCode;
        String coverCode = buyInfo.newPromotionTips.cover.coverCode;
        if (TextUtils.isEmpty(interfaceCode) || TextUtils.isEmpty(strategyCode) || TextUtils.isEmpty(coverCode)) {
            return null;
        }
        return new StringBuilder(interfaceCode).append("_").append(strategyCode).append("_").append(coverCode).append("_").append("rseat").toString();
    }

    /**
     * Requires promotion tips, a respCode exactly equal to the success code, and a cover.
     */
    private boolean promotionIsValid(BuyInfo buyInfo) {
        return buyInfo != null && buyInfo.newPromotionTips != null && SUCCESS_CODE.equals(buyInfo.newPromotionTips.respCode) && buyInfo
                .newPromotionTips
                .cover != null;
    }

    protected void sendPromotionShowPingback(BuyInfo buyInfo, String block) {
        if (buyInfo == null) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        // rpage tells full-screen from half-screen play by the current orientation.
        params.put("rpage", ScreenTool.isLandscape() ? SDKPingbackConstants.VALUE_RPAGE_FULL_PLAY : SDKPingbackConstants
                .VALUE_RPAGE_HALF_PLAY);
        params.put("block", block);
        params.put("t", "21");
        // fc and fv are only added when a cover exists. A null block is still put into the map as
        // is.
        if (buyInfo.newPromotionTips != null && buyInfo.newPromotionTips.cover != null) {
            params.put("v_fc", buyInfo.newPromotionTips.cover.fc);
            params.put("v_fv", buyInfo.newPromotionTips.cover.fv);
        }

        params.put("p1", "2_22_222");

        params.put("u", QyContext.getQiyiIdV2(mContext));
        params.put("c1", getCurrentPlayVideoCid());
        params.put("aid", getCurrentPlayVideoAlbumId());

        // The extra bstp and mcnt fields are added only for a valid promotion.
        if (promotionIsValid(buyInfo)) {
            params.put("bstp", "56");
            params.put("mcnt", "qiyue_interact");
        }
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    protected void sendPromotionClickPingback(BuyInfo buyInfo, String block, String rseat) {
        // A click pingback needs a cover, because its fc and fv values are always sent.
        if (buyInfo == null || buyInfo.newPromotionTips == null || buyInfo.newPromotionTips.cover == null) {
            return;
        }
        BuyInfo.Cover cover = buyInfo.newPromotionTips.cover;

        HashMap<String, String> params = new HashMap<>();
        params.put("rpage", ScreenTool.isLandscape() ? SDKPingbackConstants.VALUE_RPAGE_FULL_PLAY : SDKPingbackConstants
                .VALUE_RPAGE_HALF_PLAY);
        params.put("block", block);
        // The type is "20" here, against "21" for the show pingback; the other fields match the
        // show pingback.
        params.put("t", "20");
        params.put("rseat", rseat);
        params.put("v_fc", cover.fc);
        params.put("v_fv", cover.fv);

        params.put("p1", "2_22_222");

        params.put("u", QyContext.getQiyiIdV2(mContext));
        params.put("c1", getCurrentPlayVideoCid());
        params.put("aid", getCurrentPlayVideoAlbumId());

        if (promotionIsValid(buyInfo)) {
            params.put("bstp", "56");
            params.put("mcnt", "qiyue_interact");
        }

        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);

    }

    /**
     * 根据推广类型跳转
     *
     * @param cover
     * @param payId
     */
    private void onPromotionClicked(BuyInfo.Cover cover, String payId) {
        // Dispatches on cover.type. Types 0 and 5 open the gold VIP payment page, 4 opens
        // cover.url in a web view, and 10 routes cover.url through ActivityRouter. Any other type
        // does nothing.
        if (mContext == null || cover == null) {
            return;
        }

        String albumId = getAlbumId();

        if (cover.type == 0) {
            PlayerPayUtils.toGoldVip("a0226bd958843452", "lyfeh7jy54ogokdz", albumId, "", payId);
        } else if (cover.type == 4) {
            WebviewTool.openWebviewContainer(mContext, cover.url, null);
        } else if (cover.type == 10) {
            ActivityRouter.getInstance().start(mContext, cover.url);
        } else if (cover.type == 5) {
            // Type 5 also forwards the cover's fc and fv, and its product and auto-renew values
            // after conversion by CouponsUtils.
            PlayerPayUtils.toGoldVip("a0226bd958843452", "lyfeh7jy54ogokdz", albumId, "", cover.fc, "", CouponsUtils.transferProduct(cover.vipProduct), CouponsUtils.transferAutoRenew(cover.autoRenew), cover.fv);
        }
    }


    /**
     * Maps button ids 1 to 4 to click tags; any other id gives "". The two methods below use the
     * same ids with different prefixes.
     */
    protected String getLayerButtonClickTag(int buttonId){
        switch (buttonId){
            case 1:
                return "layerbutton_qy_click";
            case 2:
                return "layerbutton_vip_click";
            case 3:
                return "layerbutton_dbq_click";
            case 4:
                return "layerbutton_db_click";
        }
        return "";
    }

    protected String getLayerButtonTag(int buttonId){
        switch (buttonId){
            case 1:
                return "layerbutton_qy";
            case 2:
                return "layerbutton_vip";
            case 3:
                return "layerbutton_dbq";
            case 4:
                return "layerbutton_db";
        }
        return "";
    }

    protected String getLayerQpTag(int buttonId){
        switch (buttonId){
            case 1:
                return "layerqp_qy";
            case 2:
                return "layerqp_vip";
            case 3:
                return "layerqp_dbq";
            case 4:
                return "layerqp_db";
        }
        return "";
    }

    /**
     * 策略回调
     */
    public interface ILandScapePolicy {
        /**
         * 获取是否是横屏状态
         *
         * @return
         */
        boolean isScreenLandscape();
    }

    /**
     * 对宽的合理的转化
     */
    protected void alignPromotionText(final View skipPad, final View checkPad, final View promoText) {
        // All three views must exist, and promoText must sit in a RelativeLayout, because
        // leftMargin is written through that params type.
        if (promoText == null || skipPad == null || checkPad == null) {
            return;
        }

        final ViewGroup.LayoutParams layoutParams = promoText.getLayoutParams();
        if (!(layoutParams instanceof RelativeLayout.LayoutParams)) {
            return;
        }

        // Posted so it runs after layout, when getLeft and getWidth return real values.
        promoText.post(new Runnable() {
            @Override
            public void run() {
                int end = skipPad.getLeft();
                int start = checkPad.getLeft();
                int quarterWidth = checkPad.getWidth() / 4;
                ((RelativeLayout.LayoutParams) layoutParams).leftMargin = start + end + quarterWidth - ScreenUtils.dipToPx(6);
                promoText.setLayoutParams(layoutParams);

                // The text becomes visible only once it has content.
                if (promoText instanceof TextView && !TextUtils.isEmpty(((TextView) promoText).getText())) {
                    promoText.setVisibility(View.VISIBLE);
                    DebugLog.d(TAG, "promotion text = " + ((TextView) promoText).getText());
                }
            }
        });
    }

    /**
     * Gives the VIP icon the same padding as the back button so the two line up. Called from
     * show() and onScreenSizeChanged().
     */
    private void syncPadding() {
        if (vipImageView == null || mBackImg == null) {
            return;
        }

        vipImageView.setPadding(mBackImg.getPaddingLeft(), mBackImg.getPaddingTop(), mBackImg.getPaddingRight(), mBackImg.getPaddingBottom());
    }

}
