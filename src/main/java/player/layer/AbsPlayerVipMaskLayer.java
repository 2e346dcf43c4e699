/*
 * Builds the shared behaviour of the player's VIP mask layers. It attaches a full-size container
 * to the parent view, fills views from BuyInfo (copy bubble, area-limit text, purchase button,
 * cast and exit buttons) and sends analytics pingbacks. Video data comes through vipHost, which
 * setDelegate takes from the wrapper's createView. Every album, cid and tvid lookup falls back to
 * "" when vipHost or its video view is missing. Visibility follows the inherited attached flag:
 * refresh re-adds the container and sets the flag, and hideView removes it and releases the
 * AudioPlayer keyed by videoViewHash. Purchase clicks end in sendBuyAction, which picks a
 * destination from casher.actionType.
 */
package player.layer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.coupons.CouponsUtils;
import com.iqiyi.video.qyplayersdk.cupid.util.WebviewTool;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.util.FeatureGuard;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;

import com.velreren.baselib.utils.StringUtils2;

import app.masklayer2.AbsPlayerMaskLayer;
import app.masklayer2.MaskLayerHost;
import app.masklayer2.MaskLayerWrapper;
import app.pingback2.SpeakerPingback;
import app.player.bridge.DlanHelper;
import app.player.bridge.PlayerPayHelper;
import app.player.bridge.RouterBridge;
import statistics.AdStatistics;
import statistics.LongyuanTracker;
import statistics.PingbackConstants;
import io.ScreenUtils2;
import res.DrawableRes;
import res.ErrorStrings;
import passport.VipStatus;
import org.teldetix.video.utils.PlayerResourcesTool;
import vipcasher.CasherRequest;

import java.util.HashMap;
import java.util.Map;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.utils.ScreenUtils;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;

/**
 * 抽象的Player内核VIP蒙层，提供基本通用功能
 */
public abstract class AbsPlayerVipMaskLayer extends AbsPlayerMaskLayer implements VipMaskCallback {
    /**
     * Host given at construction and also registered with the base through setHost; isPlayerReady
     * reads its mini state.
     */
    protected final MaskLayerHost interactInfo;
    /**
     * Hash of the host's video view, captured only in setDelegate and 0 when there is none; it
     * keys the AudioPlayer and DlanHelper lookups so audio and cast state are kept per video view.
     */
    protected int videoViewHash;
    protected IPassportAdapter passportAdapter;
    /**
     * Receives the back button's padding in updatePadding2 and is turned into the cast or exit
     * button by bindCasherButton; refresh hides it when FeatureGuard is enabled.
     */
    protected ImageView vipIcon;
    /**
     * Wrapper set in setDelegate; the vipIcon click listeners read it at click time and send
     * onSeek codes to it.
     */
    protected MaskLayerWrapper layerController;
    protected VipMaskHost vipHost;

    /**
     * Released and nulled together by releaseCasher, so calling that method twice does no harm.
     */
    private CasherRequest pendingRequest;

    /**
     * setHost must receive the same host so the inherited host field is set; the pingback methods
     * read the screen type from it.
     */
    public AbsPlayerVipMaskLayer(ViewGroup parentView, MaskLayerHost interactInfo, QYPlayerMaskLayerConfig
            config) {
        super(parentView, config);
        this.interactInfo = interactInfo;
        setHost(interactInfo);
        passportAdapter = VipStatus.getPassportAdapter();
    }

    /**
     * Walks vipHost, then the video view, PlayerInfo and album info, and returns "" at the first
     * missing link; sendBuyAction uses the result as the album id for the pay page.
     */
    private String getCurrentAlbumId() {
        if (vipHost == null) {
            return "";
        }
        PlayerInfo nullablePlayerInfo = getPlayerInfo();
        if (nullablePlayerInfo == null) {
            return "";
        }
        PlayerAlbumInfo albumInfo = nullablePlayerInfo.getAlbumInfo();
        if (albumInfo == null) {
            return "";
        }
        return albumInfo.getId();
    }

    /**
     * 获取PlayerInfo,如果没有返回null
     *
     * @return PlayerInfo
     */
    private PlayerInfo getPlayerInfo() {
        // The result can still be null when a video view exists, because getNullablePlayerInfo may
        // return null.
        if (vipHost == null) {
            return null;
        }
        QYVideoView videoView = vipHost.getVideoView();
        if (videoView == null) {
            return null;
        }
        return videoView.getNullablePlayerInfo();
    }

    /**
     * 从PlayerInfo中获取FromPage s2
     *
     * @return FromPage
     */
    private String getPingbackFromPage() {
        PlayerInfo currentPlayerInfo = getPlayerInfo();
        // Returning "" rather than null keeps the s2 value present in the pingback maps when no
        // PlayerInfo is available; the s3 and s4 getters below follow the same rule.
        if (currentPlayerInfo == null) {
            return "";
        }
        return PlayerInfoUtils.getFromPage(currentPlayerInfo.getStatistics());
    }

    /**
     * 从PlayerInfo中获取FromBlock s3
     *
     * @return FromBlock
     */
    private String getPingbackFromBlock() {
        PlayerInfo currentPlayerInfo = getPlayerInfo();
        if (currentPlayerInfo == null) {
            return "";
        }
        return PlayerInfoUtils.getFromBlock(currentPlayerInfo.getStatistics());
    }

    /**
     * 从PlayerInfo中获取FromRseat s4
     *
     * @return FromRseat
     */
    private String getPingbackFromRseat() {
        PlayerInfo currentPlayerInfo = getPlayerInfo();
        if (currentPlayerInfo == null) {
            return "";
        }
        return PlayerInfoUtils.getFromRseat(currentPlayerInfo.getStatistics());
    }

    /**
     * Does nothing without a context or a casher. actionType 0 opens the pay page with the
     * caller's fc. 4 opens casher.url in a webview, and 10 starts registration with that url. 5
     * opens the pay page with the casher's own fc plus amount, auto-renew, fv and market fields.
     * Any other value does nothing. The s2 sent here is the rpage derived from the screen type,
     * not the PlayerInfo s2, and blockKey or rseatKey may be null when buildBlockKey or
     * buildRseatKey could not form them.
     */
    private void sendBuyAction(BuyInfo.CasherInfo casher, String fc, String blockKey, String rseatKey) {
        if (context != null && casher != null) {
            // 跳转购买
            String aid = getCurrentAlbumId();
            // Screen type 0 is used when no host is registered, and the rpage is derived from it.
            int screenType = host != null? host.getScreenType(): 0;
            String rpage = AdStatistics.getRpage(screenType);
            int actionType = casher.actionType;
            if (actionType == 0) {
                Bundle bundle4 = new Bundle();
                bundle4.putString("s2", rpage);
                bundle4.putString("s3", blockKey);
                bundle4.putString("s4", rseatKey);
                PlayerPayHelper.openGoldVipByParams("a0226bd958843452", "lyfeh7jy54ogokdz", aid,
                        "", fc, bundle4);
            } else if (casher.actionType == 4) {
                WebviewTool.openWebviewContainer(context, casher.url, null);
            } else if (casher.actionType == 10) {
                RouterBridge.startRegistration(context, casher.url);
            } else if (casher.actionType == 5) {
                Bundle bundle5 = new Bundle();
                bundle5.putString("rpage", casher.rpage);
                bundle5.putString("s2", rpage);
                bundle5.putString("s3", blockKey);
                bundle5.putString("s4", rseatKey);
                bundle5.putString("amount", CouponsUtils
                        .transferProduct(casher.product));
                bundle5.putString("vipPayAutoRenew", CouponsUtils
                        .transferAutoRenew(casher.autoRenew));
                bundle5.putString("fv", casher.fv);
                bundle5.putString("marketExtendContent", casher.marketExtendContent);

                PlayerPayHelper.openGoldVipByParams("a0226bd958843452", "lyfeh7jy54ogokdz", aid,
                        "", casher.fc, bundle5);
            }
        }
    }

    /**
     * Requires the code to equal "A00000" exactly and a casher to be present; bindVipButton only
     * checks that the code contains "A00000".
     */
    private boolean isValidBuyInfo(BuyInfo.BubbleInfo blockInfo) {
        return blockInfo != null && "A00000".equals(blockInfo.code) && blockInfo.casher != null;
    }

    /**
     * Padding is reapplied after the base relayout so vipIcon keeps matching the back button.
     */
    @Override
    public void updateLayout(boolean isVertical, int width, int height) {
        super.updateLayout(isVertical, width, height);
        updatePadding2();
    }

    /**
     * When the wrapper's view is a VipMaskHost it becomes vipHost; PlayerVipView calls this from
     * its constructor with itself, so its own getVideoView supplies videoViewHash. The hash is not
     * updated later, so the layer stays tied to the video view present at this call.
     */
    @Override
    public void setDelegate(MaskLayerWrapper wrapper) {
        this.layerController = wrapper;
        if (wrapper != null && wrapper.createView() instanceof VipMaskHost) {
            vipHost = (VipMaskHost) this.layerController.createView();
            videoViewHash = vipHost.getVideoView() != null ? vipHost.getVideoView().hashCode() : 0;
        }
    }

    /**
     * Does nothing without a container. hideView runs first so a container that is already
     * attached is removed and its audio released before the base refresh. The container is then
     * detached from any other parent, because Android's addView throws when a child already has a
     * parent. When parentView is null the container ends up detached and attached stays false.
     */
    @Override
    public void refresh() {
        if (layoutContainer != null) {
            hideView();
            super.refresh();
            updatePadding2();
            if (layoutContainer.getParent() != null) {
                ((ViewGroup) layoutContainer.getParent()).removeView(layoutContainer);
            }
            if (parentView != null) {
                parentView.addView(layoutContainer,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                                .MATCH_PARENT, ViewGroup.LayoutParams
                                .MATCH_PARENT));
                attached = true;
            }
            if (vipIcon != null && FeatureGuard.isEnabled()) {
                vipIcon.setVisibility(View.GONE);
            }
        }
    }

    public void releaseCasher() {
        if (pendingRequest != null) {
            pendingRequest.release();
            pendingRequest = null;
        }
    }

    /**
     * 返回指定id的view
     *
     * @param str id name
     * @param <T> 对应的View的实现类
     * @return view的实例，或null
     */
    public <T> T findViewByName(String str) {
        if (layoutContainer == null) {
            return null;
        }
        int layoutId = PlayerResourcesTool.getResourceIdForID(str);
        return (T) layoutContainer.findViewById(layoutId);
    }

    /**
     * Returns "" when either the host or its video view is missing; otherwise PlayerInfoUtils
     * reads the album id from the possibly null PlayerInfo.
     */
    protected String getAlbumIdString() {
        if (vipHost == null) {
            return "";
        }
        QYVideoView videoView = vipHost.getVideoView();
        if (videoView == null) {
            return "";
        }
        return PlayerInfoUtils.getAlbumId(videoView.getNullablePlayerInfo());
    }

    /**
     * The cid passes through String.valueOf, so a numeric value becomes its decimal text, for
     * example 2 becomes "2".
     */
    protected String getCidString() {
        if (vipHost == null) {
            return "";
        }
        QYVideoView videoView = vipHost.getVideoView();
        if (videoView == null) {
            return "";
        }
        return String.valueOf(PlayerInfoUtils.getCid(videoView.getNullablePlayerInfo()));
    }

    protected String getTvIdString() {
        if (vipHost == null) {
            return "";
        }
        QYVideoView videoView = vipHost.getVideoView();
        if (videoView == null) {
            return "";
        }
        return String.valueOf(PlayerInfoUtils.getTvId(videoView.getNullablePlayerInfo()));
    }

    /**
     * Returning the layer itself is how PlayerVipView's constructor obtains its VipMaskCallback.
     */
    @Override
    public VipMaskCallback createView() {
        return this;
    }

    /**
     * Joins the three groups with underscores and a "block" suffix: areaGroup "a", bizGroup "b"
     * and subBizGroup "c" give "a_b_c_block". Returns null when the info fails isValidBuyInfo or
     * any group is empty.
     */
    protected String buildBlockKey(BuyInfo.BubbleInfo info) {
        if (isValidBuyInfo(info)) {

            String areaGroup = info.areaGroup;
            String bizGroup = info.bizGroup;
            String subBizGroup = info.casher.subBizGroup;
            if (!TextUtils.isEmpty(areaGroup) && !TextUtils.isEmpty(bizGroup) && !TextUtils.isEmpty(subBizGroup)) {
                return new StringBuilder(areaGroup).append("_").append(bizGroup).append("_").append(subBizGroup)
                        .append("_").append("block").toString();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Same rule as buildBlockKey with an "rseat" suffix, so "a", "b", "c" give "a_b_c_rseat".
     */
    protected String buildRseatKey(BuyInfo.BubbleInfo info) {
        if (isValidBuyInfo(info)) {
            String areaGroup = info.areaGroup;
            String bizGroup = info.bizGroup;
            String subBizGroup = info.casher.subBizGroup;
            if (!TextUtils.isEmpty(areaGroup) && !TextUtils.isEmpty(bizGroup) && !TextUtils.isEmpty(subBizGroup)) {
                return new StringBuilder(areaGroup).append("_").append(bizGroup).append("_").append(subBizGroup)
                        .append("_").append("rseat").toString();
            } else {
                return null;
            }

        } else {
            return null;
        }
    }

    /**
     * 显示范围文字
     *
     * @param rangeText        需要显示范围的textView
     * @param currentBuyInfo 用于显示的buyInfo
     */
    protected void bindAreaText(TextView rangeText, BuyInfo currentBuyInfo) {

        // Vertical padding is zeroed and the text centred before the area string and region string
        // are formatted into the area_limit_tip resource.
        if (rangeText != null && currentBuyInfo != null) {
            String areaStr = currentBuyInfo.getAreasStr();
            rangeText.setPadding(rangeText.getPaddingLeft(), 0, rangeText
                    .getPaddingRight(), 0);
            rangeText.setGravity(Gravity.CENTER);
            rangeText.setText(PlayerGlobalStatus.playerGlobalContext
                    .getString(ErrorStrings.area_limit_tip, areaStr, currentBuyInfo
                            .getRegionStr()));
        }
    }

    /**
     * Reports the host's mini state, and false when no host was given.
     */
    protected boolean isPlayerReady() {
        if (interactInfo != null) {
            return interactInfo.isMini();
        }
        return false;
    }

    /**
     * Screen type from the host, 0 without one; PlayerVipView.onViewShown treats 2 and 4 as one
     * case when it reports the mask show.
     */
    @Override
    public int getInteractType() {
        if (host != null) {
            return host.getScreenType();
        }
        return 0;
    }

    /**
     * Sends a t=36 event for the end of a preview; each int flag is written as text, so 1 becomes
     * "1".
     */
    protected void sendPreviewFinishPingback(int isProCupid, int is1MinFreePrevidew) {
        HashMap<String, String> params = new HashMap<>();
        int screenType = host != null? host.getScreenType(): 0;
        String rseat = AdStatistics.getRpage(screenType);
        params.put("t", "36");
        params.put("rpage", rseat);
        params.put("block", "preview_finish_VIPprevillege");
        params.put("ispre_time", "" + isProCupid);
        params.put("auto_jump_casher", "" + is1MinFreePrevidew);
        params.put("sc1", getCidString());
        params.put("r", getTvIdString());
        params.put("aid", getAlbumIdString());
        LongyuanTracker.getInstance().send(PingbackConstants.PingbackType.LONGYUAN_ALT, params);
    }

    /**
     * 发送预览气泡pingback
     */
    protected void sendPreviewBubblePingback(BuyInfo.BubbleInfo info, int isProCupid, String block) {
        HashMap<String, String> params = new HashMap<>();
        int screenType = host != null? host.getScreenType(): 0;
        String rseat = AdStatistics.getRpage(screenType);
        params.put("c1", getCidString());
        params.put("aid", getAlbumIdString());
        params.put("sqpid", getAlbumIdString());
        params.put("sc1", getCidString());
        params.put("r", getTvIdString());
        params.put("s2", getPingbackFromPage());
        params.put("s3", getPingbackFromBlock());
        params.put("s4", getPingbackFromRseat());
        params.put("ispre_time", "" + isProCupid);
        SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().setRpage(rseat)
                .setBlock("qiyue_interact_preview_bubble_v2").setRseat(block).setParams(params), false);
    }

    /**
     * Carries the same fields as sendPreviewBubblePingback plus auto_jump_casher, and sends them
     * through sendClickPingback without an rseat.
     */
    protected void sendPreviewBubbleClickPingback(BuyInfo.BubbleInfo info, int isProCupid, int
            is1MinFreePrevidew) {
        HashMap<String, String> params = new HashMap<>();
        int screenType = host != null? host.getScreenType(): 0;
        String rseat = AdStatistics.getRpage(screenType);
        params.put("c1", getCidString());
        params.put("aid", getAlbumIdString());
        params.put("sqpid", getAlbumIdString());
        params.put("sc1", getCidString());
        params.put("r", getTvIdString());
        params.put("s2", getPingbackFromPage());
        params.put("s3", getPingbackFromBlock());
        params.put("s4", getPingbackFromRseat());
        params.put("ispre_time", "" + isProCupid);
        params.put("auto_jump_casher", "" + is1MinFreePrevidew);
        SpeakerPingback.sendClickPingback(new SpeakerPB2Statics().setRpage(rseat)
                .setBlock("qiyue_interact_preview_bubble_v2").setParams(params));
    }

    /**
     * 发送block包
     */
    protected void sendBlockPingback(String block, String rseat, String fc) {
        HashMap<String, String> params = new HashMap<>();
        int screenType = host != null? host.getScreenType(): 0;
        String rpage = AdStatistics.getRpage(screenType);
        params.put("rpage", rpage);
        params.put("t", "20");
        params.put("block", block);
        params.put("rseat", rseat);
        params.put("bstp", "56");
        params.put("aid", getAlbumIdString());
        params.put("sqpid", getAlbumIdString());
        params.put("sc1", getCidString());
        params.put("s2", getPingbackFromPage());
        params.put("s3", getPingbackFromBlock());
        params.put("force_send", "true");
        params.put("fc", String.valueOf(fc));
        LongyuanTracker.getInstance().send(PingbackConstants.PingbackType.LONGYUAN_ALT, params);
    }

    /**
     * Sends a t=21 event for the block, with fixed plf and fc values and no s4.
     */
    protected void sendBlockClickPingback(String block) {
        HashMap<String, String> params = new HashMap<>();
        int screenType = host != null? host.getScreenType(): 0;
        String rpage = AdStatistics.getRpage(screenType);
        params.put("rpage", rpage);
        params.put("t", "21");
        params.put("block", block);
        params.put("bstp", "56");
        params.put("aid", getAlbumIdString());
        params.put("sqpid", getAlbumIdString());
        params.put("sc1", getCidString());
        params.put("s2", getPingbackFromPage());
        params.put("s3", getPingbackFromBlock());
        params.put("plf", "bb136ff4276771f3");
        params.put("fc", "9598a412ec1e16f9");
        LongyuanTracker.getInstance().send(PingbackConstants.PingbackType.LONGYUAN_ALT, params);
    }

    /**
     * Empty by default; PlayerVipView calls it on the first show only, as recorded in shared
     * preferences, so subclasses override it for one-time tips.
     */
    @Override
    public void onFirstShow() {
    }

    /**
     * Sends nothing unless the map is non-empty and holds a non-empty inter_posi_code. The
     * caller's map is copied first, and t, rpage and s2 to s4 are written after, so these fixed
     * keys replace any the caller supplied.
     */
    protected void sendInterPosiPingback(Map<String, String> interPosiMap) {
        if (interPosiMap != null && interPosiMap.size() > 0) {
            String inter_posi_code = interPosiMap.get("inter_posi_code");
            if (!StringUtils2.isEmpty(inter_posi_code)) {
                HashMap<String, String> params = new HashMap<>();
                params.putAll(interPosiMap);
                int screenType = host != null? host.getScreenType(): 0;
                String rseat = AdStatistics.getRpage(screenType);
                params.put("t", "20");
                params.put("rpage", rseat);
                params.put("s2", getPingbackFromPage());
                params.put("s3", getPingbackFromBlock());
                params.put("s4", getPingbackFromRseat());
                LongyuanTracker.getInstance().send(PingbackConstants.PingbackType.LONGYUAN_ALT, params);
            }
        }
    }

    /**
     * Same gate as sendInterPosiPingback, sent as t=21 with a fixed block that replaces any block
     * in the caller's map.
     */
    protected void sendInterPosiBlockPingback(Map<String, String> interPosiMap) {
        if (interPosiMap != null && interPosiMap.size() > 0) {
            String inter_posi_code = interPosiMap.get("inter_posi_code");
            if (!StringUtils2.isEmpty(inter_posi_code)) {
                HashMap<String, String> params = new HashMap<>();
                params.putAll(interPosiMap);
                int screenType = host != null? host.getScreenType(): 0;
                String rseat = AdStatistics.getRpage(screenType);
                params.put("t", "21");
                params.put("rpage", rseat);
                params.put("block", "qiyue_interact_aaabf716d0c42158");
                LongyuanTracker.getInstance().send(PingbackConstants.PingbackType.LONGYUAN_ALT, params);
            }
        }
    }

    /**
     * Same gate, sent as t=36 with only t and rpage added to the caller's entries.
     */
    protected void sendInterPosiExposePingback(Map<String, String> interPosiMap) {
        if (interPosiMap != null && interPosiMap.size() > 0) {
            String inter_posi_code = interPosiMap.get("inter_posi_code");
            if (!StringUtils2.isEmpty(inter_posi_code)) {
                HashMap<String, String> params = new HashMap<>();
                params.putAll(interPosiMap);
                int screenType = host != null? host.getScreenType(): 0;
                String rseat = AdStatistics.getRpage(screenType);
                params.put("t", "36");
                params.put("rpage", rseat);
                LongyuanTracker.getInstance().send(PingbackConstants.PingbackType.LONGYUAN_ALT, params);
            }
        }
    }

    /**
     * The index is ignored; the view goes to vipHost.attachView and is dropped when no host is
     * set.
     */
    @Override
    public void addCustomView(int index, View view, RelativeLayout.LayoutParams params) {
        if (vipHost != null) {
            vipHost.attachView(view, params);
        }
    }

    /**
     * Builds a t=21 event with force_send set; String.valueOf writes a null argument as "null".
     */
    protected void sendRseatClickPingback(String rseat, String bstp) {
        HashMap<String, String> params = new HashMap<>();
        int screenType = host != null? host.getScreenType(): 0;
        String rpage = AdStatistics.getRpage(screenType);
        params.put("rpage", rpage);
        params.put("t", "21");
        params.put("block", rseat);
        params.put("bstp", "56");
        params.put("aid", getAlbumIdString());
        params.put("sqpid", getAlbumIdString());
        params.put("sc1", getCidString());
        params.put("s2", getPingbackFromPage());
        params.put("s3", getPingbackFromBlock());
        params.put("force_send", "true");
        params.put("fc", String.valueOf(bstp));
        LongyuanTracker.getInstance().send(PingbackConstants.PingbackType.LONGYUAN_ALT, params);
    }

    /**
     * The work is posted so it runs after layout, when getLeft and getWidth return measured
     * values. The left margin is leftView.left + rightView.left + rightView.width / 4 minus 6dp;
     * for example left 20, right left 100 and width 80 give 140px minus 6dp. Nothing happens
     * unless the text view has RelativeLayout params. It is only made visible when it is a
     * TextView with text, so an empty text leaves its visibility unchanged.
     */
    protected void promoteTextMargin(final View leftView, final View rightView, final View
            promoteTextView) {
        if (promoteTextView != null && leftView != null && rightView !=
                null) {
            final ViewGroup.LayoutParams layoutParams = promoteTextView.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                promoteTextView.post(new Runnable() {
                    @Override
                    public void run() {
                        int vipIconStartX = leftView.getLeft();
                        int previewStartX = rightView.getLeft();
                        int previewWidth = rightView.getWidth();
                        ((RelativeLayout.LayoutParams) layoutParams).leftMargin =
                                vipIconStartX + previewStartX + previewWidth / 4 -
                                        ScreenUtils.dipToPx(6);
                        promoteTextView.setLayoutParams(layoutParams);
                        if (promoteTextView instanceof TextView && !TextUtils.isEmpty(((TextView) promoteTextView).getText())) {
                            promoteTextView.setVisibility(View.VISIBLE);
                            DebugLog.d("AbsPlayerVipMaskLayer", "promotion text = " + ((TextView) promoteTextView).getText());
                        }
                    }
                });
            }
        }
    }

    protected void bindVipButton(TextView textView, Button fcButton
            , final BuyInfo.BubbleInfo groupInfo) {
        // Only a code containing "A00000" is bound; with FeatureGuard enabled the text view is
        // hidden and no click listener is set.
        if (groupInfo != null && groupInfo.code != null && groupInfo.code
                .contains("A00000")) {
            if (FeatureGuard.isEnabled()) {
                textView.setVisibility(View.GONE);
                return;
            } else {
                final BuyInfo.CasherInfo button = groupInfo.casher;
                if (button != null) {
                    textView.setText(button.text);
                    sendPreviewBubbleClickPingback(groupInfo, 0, 0);
                    // The block and rseat keys are built at click time from groupInfo, and the
                    // fixed fc is only used when actionType is 0.
                    fcButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String blockKey = buildBlockKey(groupInfo);
                            String rseatKey = buildRseatKey(groupInfo);
                            sendPreviewBubblePingback(groupInfo, 0, "qiyue_interact_rseat");
                            sendBuyAction(button, "9342e1e7c5469e8b", blockKey, rseatKey);
                        }
                    });
                }
            }
        }
    }

    /**
     * Follows the attached flag, which refresh sets and hideView clears.
     */
    @Override
    public boolean isDisplayable() {
        return attached;
    }

    @Override
    public void hideView() {
        // The container is only removed while attached, but the audio below is released on every
        // call, so hiding also stops audio started by bindCopyInfo.
        if (parentView != null && attached) {
            parentView.removeView(layoutContainer);
            attached = false;
        }
        if (AudioPlayer.hasInstance(videoViewHash)) {
            AudioPlayer.getInstance(videoViewHash).release();
        }
    }

    protected void bindCopyInfo(TextView copyTv, final ImageView glassIv, BuyInfo currentBuyInfo) {
        if (currentBuyInfo != null && glassIv != null && copyTv != null) {
            String copy = currentBuyInfo.copy;
            String pictureUrl = currentBuyInfo.pictureUrl;
            String audioUrl = currentBuyInfo.audioUrl;
            String vipTestCode = currentBuyInfo.vipTestCode;
            // Nothing but the padding reset runs unless vipTestCode is non-empty and not the
            // literal text "null"; each URL and the copy text are checked the same way.
            if (!TextUtils.isEmpty(vipTestCode) && !vipTestCode.equals("null")) {
                if (!TextUtils.isEmpty(copy) && !copy.equals("null")) {
                    copyTv.setMaxWidth(ScreenUtils.dipToPx(235));
                    copyTv.setText(copy);
                }

                if (!TextUtils.isEmpty(pictureUrl) && !pictureUrl.equals("null")) {
                    // ImageLoader is given only the view, so the URL goes in as its tag before the
                    // load.
                    glassIv.setTag(pictureUrl);
                    ImageLoader.loadImage(glassIv);
                    glassIv.setVisibility(View.VISIBLE);
                    copyTv.setBackgroundDrawable(PlayerGlobalStatus.playerGlobalContext.getResources()
                            .getDrawable(DrawableRes.copy_bubble_bg));
                } else {
                    copyTv.setPadding(copyTv.getPaddingLeft(), 0, copyTv
                            .getPaddingRight(), 0);
                }

                if (!TextUtils.isEmpty(audioUrl) && !audioUrl.equals("null")) {
                    // Audio is played on the instance keyed by videoViewHash, the same instance
                    // hideView releases.
                    AudioPlayer.getInstance(videoViewHash).playAudio(audioUrl);
                }

                int screenType = host != null? host.getScreenType(): 0;
                AdStatistics.sendTestShowPingback(ScreenUtils2.isLandscape(glassIv.getContext()),
                        currentBuyInfo.getTestString(), AdStatistics.getRpage(screenType));
            } else {
                copyTv.setPadding(copyTv.getPaddingLeft(), 0, copyTv
                        .getPaddingRight(), 0);
            }
        }
    }

    protected void bindCasherButton(Button dlanTextView, Button exitCastInView,
                                    LinearLayout previewBubbleInfoLayer) {
        // Nothing happens without the cast-mode button. In cast mode for this video view, the cast
        // button and bubble layer are shown and the exit button hidden, and vipIcon sends
        // onSeek(17). Otherwise the reverse holds, and vipIcon releases the casher, sends
        // onSeek(25) and reports the click. When vipIcon is null the visibility changes still
        // apply but no listener is set.
        if (dlanTextView != null) {
            if (DlanHelper.isDlanMode(videoViewHash)) {
                dlanTextView.setVisibility(View.VISIBLE);
                if (exitCastInView != null) {
                    exitCastInView.setVisibility(View.GONE);
                }
                if (previewBubbleInfoLayer != null) {
                    previewBubbleInfoLayer.setVisibility(View.VISIBLE);
                }

                if (vipIcon == null) {
                    return;
                }
                vipIcon.setImageResource(DrawableRes.dlan_episode_icon);
                vipIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MaskLayerWrapper listener = layerController;
                        if (listener != null) {
                            listener.onSeek(17);
                        }
                    }
                });
            } else {
                dlanTextView.setVisibility(View.GONE);
                if (exitCastInView != null) {
                    exitCastInView.setVisibility(View.VISIBLE);
                }
                if (previewBubbleInfoLayer != null) {
                    previewBubbleInfoLayer.setVisibility(View.GONE);
                }

                if (vipIcon == null) {
                    return;
                }
                vipIcon.setImageResource(DrawableRes.exit_icon);
                vipIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        releaseCasher();
                        MaskLayerWrapper listener = layerController;
                        if (listener != null) {
                            listener.onSeek(25);
                        }
                        AdStatistics.reportClick();
                    }
                });
            }
        }
    }

    /**
     * Copies all four paddings of the back button onto vipIcon, so the two icons are inset the
     * same way; updateLayout and refresh both call it.
     */
    protected void updatePadding2() {
        if (vipIcon != null && backButton != null) {
            vipIcon.setPadding(backButton.getPaddingLeft(), backButton
                    .getPaddingTop(), backButton.getPaddingRight(), backButton
                    .getPaddingBottom());
        }
    }

    /**
     * The tip text is set after the base showView, so it replaces whatever the base wrote into
     * textView.
     */
    @Override
    public void showView() {
        super.showView();
        if (textView != null) {
            textView.setText(ErrorStrings.vip_mask_tip);
        }
    }
}
