/*
 * Draws a live-broadcast tip overlay on top of a player. It shows not-started, playing, paused,
 * ended, network-error and authorization states, purchase and reserve buttons, a blurred
 * background, and download progress for a player library. The delegate passed to setDelegate
 * supplies the data through ElteRoDataSource, and each button press goes back to it as a numeric
 * code through onSeek. onEpisodeMessage is the entry point: type 4 sends EPGLiveData through
 * handleEpgMessage to one of the show methods, and type 1 starts the library download, whose
 * callbacks rewrite mainTip. initViews must run before the other view methods, because they use
 * the views it looks up without null checks.
 */
package app.eltero;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.EPGLiveData;
import com.iqiyi.video.qyplayersdk.view.masklayer.playerlivingtip.UgcCircle;
import com.velreren.baselib.utils.StringUtils2;

import app.masklayer2.AbsPlayerMaskLayer;
import app.masklayer2.MaskLayerWrapper;

import org.teldetix.video.utils.PlayerResourcesTool;

import res.ColorRes;
import res.DrawableRes;
import res.ErrorStrings;
import res.LayoutIds;
import res.ViewIds;

import java.text.DecimalFormat;
import java.util.Date;

import org.teldetix.video.adapter.sdk.image.PlayerDraweViewNew;
import org.teldetix.video.constants.PlayerStyle;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.coreplayer.pridavia.PridaViaInitializer;
import org.velreren.android.coreplayer.pridavia.PridaViaManager;
import org.velreren.android.coreplayer.pridavia.update.DLDownloadManager;
import org.velreren.android.coreplayer.pridavia.update.LibraryItem;

/**
 * Serves as its own ElteRoLayerView, since createView returns this. initViews inflates
 * layoutContainer, refresh attaches it to parentView and prepareView removes it. The attached flag
 * records which of the two happened last.
 */
public class PlayerElteRoLayer extends AbsPlayerMaskLayer<ElteRoLayerView> implements ElteRoLayerView {

    private static final String TAG = "PlayerElteRoLayer";

    private TextView mainTip;
    private ImageView shareView;
    private TextView timeTip;
    private TextView retryButton;
    private View replayLayout;
    private TextView replayButton;
    private TextView feedButton;
    private TextView bottomLeftButton;
    private TextView bottomRightButton;
    private TextView buyTip;
    /**
     * Filled by loadPoster from the album's image URL; it is looked up by a fixed id rather than
     * by name.
     */
    public PlayerDraweViewNew poster;
    private ElteRoDataSource dataSource;
    private MaskLayerWrapper controller;
    private BuyInfo buyInfo;
    /**
     * Starts at -1 and is set only by updateBuyInfo: a type-1 buy entry sets 0 and a type-0 entry
     * sets 1. The bottom-left click sends 5 for 0, sends 14 for 1 and sends nothing for -1.
     */
    private int buyType = -1;
    /**
     * Mirrors the last value given to setReserveState, so the bottom-right button asks to cancel
     * when true and to reserve when false.
     */
    private boolean reserved = false;
    private View loadingView;
    /**
     * Read from mainTip right after inflation. handleEpgMessage uses it to undo the accent color
     * that showPlaying applies.
     */
    private ColorStateList mainTipColors;

    public PlayerElteRoLayer(ViewGroup parentView) {
        super(parentView, null);
    }

    /**
     * Runs ScriptIntrinsicBlur over the input and writes the result into a new ARGB_8888 bitmap of
     * the same size, which it returns. The input bitmap is recycled, so callers must not use it
     * afterwards. The radius goes to setRadius, which only accepts values above 0 and up to 25.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private Bitmap blurBitmap(Bitmap bitmap, int r) {
        DebugLog.d(TAG, "blurBitmap inbitmap destiny:", bitmap.getDensity(), " byte count:", bitmap.getByteCount());
        // Same width and height as the input, because forEach writes one output pixel for each
        // input pixel.
        Bitmap outputBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        final RenderScript rs = RenderScript.create(PlayerGlobalStatus.playerGlobalContext);
        final ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        final Allocation tmpIn = Allocation.createFromBitmap(rs, bitmap);
        final Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        theIntrinsic.setRadius(r);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        // copyTo moves the result out of the allocation; without it the returned bitmap would stay
        // empty.
        tmpOut.copyTo(outputBitmap);
        bitmap.recycle();
        // A RenderScript context is created on every call, so it is destroyed here before
        // returning.
        rs.destroy();
        DebugLog.d(TAG, "blurBitmap", " outbitmap destiny:", outputBitmap.getDensity(), " byte count:", outputBitmap.getByteCount());
        return outputBitmap;
    }

    /**
     * Replaced with a new callback each time startLibraryDownload runs.
     */
    private DLDownloadManager.DownloadCallback downloadListener;

    /**
     * Starts the library download. downloadPridaVia gets a request callback that only acts on
     * failure, plus downloadListener, which reports progress and the final result into mainTip.
     */
    private void startLibraryDownload() {
        downloadListener = new DLDownloadManager.DownloadCallback() {
            @Override
            public void onProgress(float progress) {
                // progress is a fraction that is truncated to a whole percent. For example, 0.456
                // becomes (int) 45.6 = 45 and is shown as "45%".
                mainTip.setText(PlayerGlobalStatus.playerGlobalContext
                        .getString(ErrorStrings.core_download_progress, ((int) (progress * 100)) + "%"));
            }

            @Override
            public void onPartDone(LibraryItem item) {

            }

            @Override
            public void onSuccess() {
                // In the SIMPLE style only the loaded text is shown. Other styles also call
                // reloadSo and send code 13 through the controller.
                if (dataSource.getPlayerStyle() == PlayerStyle.SIMPLE) {
                    mainTip.setText(ErrorStrings.simple_core_loaded);
                } else {
                    mainTip.setText(ErrorStrings.core_loaded_reloading);
                    PridaViaInitializer.getInstance().reloadSo(PlayerGlobalStatus.playerGlobalContext);
                    PlayerElteRoLayer.this.controller.onSeek(13);
                }
            }

            @Override
            public void onFailed() {
                showLoadFailed();
            }
        };
        // A failed request and a failed download both end in showLoadFailed.
        PridaViaManager.getInstance().downloadPridaVia(new IPlayerRequestCallBack() {
            @Override
            public void onSuccess(int code, Object response) {

            }

            @Override
            public void onFail(int code, Object response) {
                showLoadFailed();
            }
        }, downloadListener, false);

    }

    /**
     * Finds a child of layoutContainer by resource name through PlayerResourcesTool, and returns
     * null before initViews has inflated the layout. The cast is unchecked, so a view of the wrong
     * type throws ClassCastException at the caller's assignment, not here.
     */
    @SuppressWarnings("unchecked")
    private <T> T findViewByName(String name) {
        if (layoutContainer == null) {
            return null;
        }
        return (T) layoutContainer.findViewById(PlayerResourcesTool.getResourceIdForID(name));
    }

    /**
     * Replaces the download text with the failure text and hides the time, retry and replay views.
     * All other views keep their current state.
     */
    private void showLoadFailed() {
        if (mainTip != null) {
            mainTip.setText(PlayerGlobalStatus.playerGlobalContext.getString(ErrorStrings.core_load_failed));
            mainTip.setVisibility(View.VISIBLE);
        }
        timeTip.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        replayLayout.setVisibility(View.GONE);
    }

    /**
     * Uses the album's V2 image URL when there is one. With no player info, no album or an empty
     * URL, it calls setBackground(null), which blurs the default background instead.
     */
    private void loadPoster() {
        PlayerInfo playerInfo = dataSource.getPlayerInfo();
        String poster = "";
        if (playerInfo != null && playerInfo.getAlbumInfo() != null) {
            poster = playerInfo.getAlbumInfo().getV2Img();
        }
        if (!TextUtils.isEmpty(poster)) {
            this.poster.setImageURI(poster);
        } else {
            setBackground(null);
        }
    }

    /**
     * A null bitmap is replaced by the decoded default live background resource before blurring.
     */
    private void setBackground(Bitmap bitmap) {
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(PlayerGlobalStatus.playerGlobalContext.getResources(), DrawableRes.live_default_background);
            DebugLog.d(TAG, "not begin live default background bitmap = ", bitmap != null ? bitmap.hashCode() : "null");
        }
        applyBlurredBackground(bitmap);
    }

    /**
     * Blurs with radius 10 and sets the result as the container background at alpha 200 out of
     * 255. A null bitmap does nothing, and the drawable is dropped if the container has not been
     * inflated yet.
     */
    private void applyBlurredBackground(Bitmap bitmap) {
        if (bitmap != null) {
            Bitmap blurBitmap;
            DebugLog.d(TAG, "start blurBitmap ", " time:", System.currentTimeMillis());
            blurBitmap = blurBitmap(bitmap, 10);
            DebugLog.d(TAG, "end blurBitmap ", " time:", System.currentTimeMillis());
            BitmapDrawable bitmapDrawable =
                    new BitmapDrawable(PlayerGlobalStatus.playerGlobalContext.getResources(), blurBitmap);
            bitmapDrawable.setAlpha(200);
            if (layoutContainer != null) {
                layoutContainer.setBackgroundDrawable(bitmapDrawable);
            }

        }
    }

    /**
     * Hides the buy button and tip first, then walks every BuyData entry. Each type-1 or type-0
     * entry overwrites the button text, icon, tip and buyType, so the last matching entry decides
     * what is shown. Entries of other types are only logged.
     */
    private void updateBuyInfo() {
        bottomLeftButton.setVisibility(View.GONE);
        buyTip.setVisibility(View.GONE);
        buyInfo = dataSource.getBuyInfo();
        if (buyInfo != null && buyInfo.mBuyDataList != null) {
            for (BuyData buyData : buyInfo.mBuyDataList) {
                if (buyData.type == 1) {
                    bottomLeftButton.setText(ErrorStrings.open_vip);
                    buyTip.setText(ErrorStrings.vip_tip);

                    bottomLeftButton.setVisibility(View.VISIBLE);
                    bottomLeftButton.setCompoundDrawablesWithIntrinsicBounds(DrawableRes.ic_vip, 0, 0, 0);
                    buyTip.setVisibility(View.VISIBLE);
                    buyType = 0;
                } else if (buyData.type == 0) {
                    // price is divided by 100 and shown with two decimals. For example, 1999 gives
                    // "19.99" and 5 gives "0.05".
                    String money = new DecimalFormat("0.00").format(((double) buyData.price) * 1.0 / 100);
                    bottomLeftButton.setText(context.getString(ErrorStrings.buy_price, money));
                    bottomLeftButton.setVisibility(View.VISIBLE);
                    bottomLeftButton.setCompoundDrawablesWithIntrinsicBounds(DrawableRes.ic_buy, 0, 0, 0);
                    buyType = 1;

                    DebugLog.d("livetip", "buyinfo money = ", money);
                    // Only the exact string "1" picks the presale text; null or any other value
                    // picks the normal buy text.
                    if ("1".equals(buyInfo.preSaleFlag)) {
                        buyTip.setText(ErrorStrings.presale_tip);
                    } else {
                        buyTip.setText(ErrorStrings.buy_tip);
                    }
                    buyTip.setVisibility(View.VISIBLE);
                    DebugLog.d("livetip", "buyinfo preSaleFlag = ", buyInfo.preSaleFlag);

                }

                DebugLog.d("livetip", "buydata type = ", buyData.type);
            }
        }

    }

    /**
     * Shows the replay row, but the replay button inside it only when canReplay is true. The feed
     * button appears only when the circle has both a non-empty id and a non-empty name, and it
     * displays that name.
     */
    private void showReplay(boolean canReplay) {
        retryButton.setVisibility(View.GONE);
        replayLayout.setVisibility(View.VISIBLE);
        if (canReplay) {
            replayButton.setVisibility(View.VISIBLE);
        } else {
            replayButton.setVisibility(View.GONE);
        }

        UgcCircle ugcCircle = dataSource.getUgcCircle();
        if (ugcCircle == null || TextUtils.isEmpty(ugcCircle.getCircleId()) || TextUtils.isEmpty(ugcCircle.getCircleName())) {
            feedButton.setVisibility(View.GONE);
        } else {
            feedButton.setVisibility(View.VISIBLE);
            feedButton.setText(ugcCircle.getCircleName());
        }
        mainTip.setText(canReplay ? ErrorStrings.live_end_replay : ErrorStrings.live_end);
    }

    /**
     * Shows the playing text in the accent color next to the loading view, and hides the
     * not-started and purchase controls. The extra tip view is optional and is only filled when
     * the layout contains it.
     */
    private void showPlaying() {
        TextView anotherTips = findViewByName("player_msg_layer_tip3");
        if (anotherTips != null) {
            anotherTips.setText(ErrorStrings.live_begin_sub_tip);
            anotherTips.setVisibility(View.VISIBLE);
        }
        mainTip.setText(ErrorStrings.live_begin);
        loadingView.setVisibility(View.VISIBLE);
        mainTip.setVisibility(View.VISIBLE);
        // This color stays until the next EPG message, when handleEpgMessage restores
        // mainTipColors.
        mainTip.setTextColor(ContextCompat.getColor(context, ColorRes.accent));
        replayLayout.setVisibility(View.GONE);
        shareView.setVisibility(View.GONE);
        bottomRightButton.setVisibility(View.GONE);
        timeTip.setVisibility(View.GONE);
        bottomLeftButton.setVisibility(View.GONE);
        buyTip.setVisibility(View.GONE);
    }

    /**
     * Changes only the text, loading, retry and replay views; the others keep the state of the
     * previous message.
     */
    private void showPaused() {
        mainTip.setText(ErrorStrings.live_paused);
        loadingView.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.GONE);
        replayLayout.setVisibility(View.GONE);
    }

    /**
     * Does nothing without player info and album info. Otherwise it shows the title (or the
     * not-started text when the title is empty), the start time, the share and reserve controls,
     * the purchase options and the poster.
     */
    private void showNotBegin(long startTime) {
        PlayerInfo playerInfo = dataSource.getPlayerInfo();
        if (playerInfo != null && playerInfo.getAlbumInfo() != null) {
            String title = playerInfo.getAlbumInfo().getTitle();
            if (TextUtils.isEmpty(title)) {
                mainTip.setText(ErrorStrings.live_not_begin);
            } else {
                mainTip.setText(title);
            }

            // Date takes startTime as epoch milliseconds, and the pattern formats it as
            // year-month-day and 24-hour hours:minutes.
            String time = StringUtils2.formatDate(new Date(startTime), "yyyy-MM-dd HH:mm");
            timeTip.setText(PlayerGlobalStatus.playerGlobalContext.getString(ErrorStrings.live_start_time, time));
            // The cast requires timeTip's parent to be a LinearLayout; any other parent type
            // throws ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) timeTip.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            timeTip.setLayoutParams(layoutParams);
            timeTip.setVisibility(View.VISIBLE);
            shareView.setVisibility(View.VISIBLE);
            bottomRightButton.setVisibility(View.VISIBLE);
            // Sets the unreserved icon first; setReserveState below replaces it when the state is
            // 1.
            bottomRightButton.setCompoundDrawablesWithIntrinsicBounds(DrawableRes.ic_reserve, 0, 0, 0);
            retryButton.setVisibility(View.GONE);
            replayLayout.setVisibility(View.GONE);
            updateBuyInfo();

            // A null or empty state counts as 0, and toInt is given 0 as its fallback. Only the
            // value 1 gives the reserved look.
            String reserveState = playerInfo.getAlbumInfo().getLiveSubState();
            if (!TextUtils.isEmpty(reserveState)) {
                setReserveState(StringUtils2.toInt(reserveState, 0));
            } else {
                setReserveState(0);
            }
            DebugLog.d("livereserve", "reserve state = ", reserveState);

            loadPoster();
        }

    }

    /**
     * Shows the retry button and hides the replay row; the other views keep their current state.
     */
    private void showNetworkError() {
        mainTip.setText(ErrorStrings.network_error);
        retryButton.setText(ErrorStrings.retry);
        retryButton.setVisibility(View.VISIBLE);
        replayLayout.setVisibility(View.GONE);
    }

    /**
     * Leaves the views in the same state as showReplay(false): ended text, replay button hidden,
     * replay row shown and the feed button set by the same circle test.
     */
    private void showValidityFailure() {
        mainTip.setText(ErrorStrings.live_end);
        retryButton.setVisibility(View.GONE);
        replayButton.setVisibility(View.GONE);
        replayLayout.setVisibility(View.VISIBLE);

        UgcCircle ugcCircle = dataSource.getUgcCircle();
        if (ugcCircle == null || TextUtils.isEmpty(ugcCircle.getCircleId()) || TextUtils.isEmpty(ugcCircle.getCircleName())) {
            feedButton.setVisibility(View.GONE);
        } else {
            feedButton.setVisibility(View.VISIBLE);
            feedButton.setText(ugcCircle.getCircleName());
        }

    }

    /**
     * Ignores null data. Each other message first hides timeTip and the loading view and restores
     * mainTip's original colors. An empty type or cannotPlayEposide is then dispatched by its fail
     * type; allEposidePlayComplete and eposideStopPlay show replay; eposidePausePlay pauses;
     * eposideBeginPlay shows playing. Any other type stops after the reset.
     */
    private void handleEpgMessage(EPGLiveData epgLiveData) {
        if (epgLiveData == null) {
            return;
        }
        timeTip.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        mainTip.setTextColor(mainTipColors);
        // The empty check comes first, so the equals calls on getMsgType below never run on null.
        if (TextUtils.isEmpty(epgLiveData.getMsgType()) || "cannotPlayEposide".equals(epgLiveData.getMsgType())) {
            // If the fail type is empty or unrecognized, only the reset above takes effect.
            if ("cannotPlayEposide".equals(epgLiveData.getMsgType()) && !TextUtils.isEmpty(epgLiveData.getFailType())) {
                if (epgLiveData.getFailType().equals("networkError")) {
                    showNetworkError();
                } else if (epgLiveData.getFailType().equals("vrsNotAuthorized")) {
                    showNotAuthorized(epgLiveData.getVrsResult());
                } else if (epgLiveData.getFailType().equals("eposideNotBegin")) {
                    showNotBegin(epgLiveData.getStartTime());
                } else if (epgLiveData.getFailType().equals("eposideEnd")) {
                    showReplay(epgLiveData.isCanReplay());
                } else if (epgLiveData.getFailType().equals("validityFailure")) {
                    showValidityFailure();
                }
            }
            return;
        }
        if (epgLiveData.getMsgType().equals("allEposidePlayComplete") || epgLiveData.getMsgType().equals("eposideStopPlay")) {
            showReplay(epgLiveData.isCanReplay());
            return;
        }
        if ("eposidePausePlay".equals(epgLiveData.getMsgType())) {
            showPaused();
            return;
        }
        if ("eposideBeginPlay".equals(epgLiveData.getMsgType())) {
            showPlaying();
        }
    }

    /**
     * Chooses a message format by vrsResult: A00013 and A00111 share one format, A00110, Q00201
     * and Q00202 share another, and every other value, including an empty one, uses the generic
     * format. The code itself is passed as the format argument.
     */
    private void showNotAuthorized(String vrsResult) {
        retryButton.setVisibility(View.GONE);
        replayLayout.setVisibility(View.GONE);
        Context context = PlayerGlobalStatus.playerGlobalContext;
        if (StringUtils2.isEmpty(vrsResult)) {
            mainTip.setText(context.getString(ErrorStrings.vrs_error, vrsResult));
        } else {
            if (vrsResult.equals("A00013") || vrsResult.equals("A00111")) {
                mainTip.setText(context.getString(ErrorStrings.vrs_error_a00013, vrsResult));
            } else if (vrsResult.equals("A00110")
                    || vrsResult.equals("Q00202")
                    || vrsResult.equals("Q00201")) {
                mainTip.setText(context.getString(ErrorStrings.vrs_error_a00110, vrsResult));
            } else {
                mainTip.setText(context.getString(ErrorStrings.vrs_error, vrsResult));
            }

        }
    }

    /**
     * Any later method that reads dataSource needs a controller whose createView returns a
     * ElteRoDataSource; otherwise dataSource stays unset.
     */
    @Override
    public void setDelegate(MaskLayerWrapper controller) {
        // A null controller is also stored; the click listeners that check controller then send
        // nothing.
        this.controller = controller;
        if (this.controller != null && this.controller.createView() instanceof ElteRoDataSource) {
            this.dataSource = (ElteRoDataSource) this.controller.createView();
        }
    }

    @Override
    public void refresh() {
        // Nothing can be shown before initViews has inflated the layout.
        if (layoutContainer == null) {
            return;
        }
        // Detaches first because a View that still has a parent cannot be added again; addView
        // would throw IllegalStateException.
        prepareView();

        super.refresh();
        if (parentView != null) {
            parentView.addView(layoutContainer,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            attached = true;
        }
    }

    /**
     * Returns the layer itself, so a controller that asks for the view gets this object;
     * PlayerElteRoView keeps it as layer3.
     */
    @Override
    public ElteRoLayerView createView() {
        return this;
    }

    @Override
    public void setReserveState(int reserveState) {
        if (bottomRightButton == null) {
            return;
        }
        if (reserveState == 1) {
            bottomRightButton.setText(ErrorStrings.reserved);
            bottomRightButton.setBackgroundResource(DrawableRes.bg_reserved);
            bottomRightButton.setCompoundDrawablesWithIntrinsicBounds(DrawableRes.ic_reserved, 0, 0, 0);
            bottomRightButton.setTextColor(ContextCompat.getColor(context, ColorRes.accent));
            bottomRightButton.setSelected(true);
            reserved = true;
        } else {
            bottomRightButton.setText(ErrorStrings.reserve);
            bottomRightButton.setBackgroundResource(DrawableRes.bg_reserve);
            bottomRightButton.setCompoundDrawablesWithIntrinsicBounds(DrawableRes.ic_reserve, 0, 0, 0);
            bottomRightButton.setTextColor(Color.parseColor("#ffffff"));
            reserved = false;
        }
    }

    /**
     * Type 4 sends epgLiveData to handleEpgMessage. Type 1 shows the downloading text and starts
     * the download. Types 2 and 3 set fixed not-started and replay texts, and any other type only
     * hides retry and replay. Only type 4 reads epgLiveData.
     */
    @Override
    public void onEpisodeMessage(int type, EPGLiveData epgLiveData) {
        if (type == 4) {
            handleEpgMessage(epgLiveData);
        } else if (type == 1) {
            mainTip.setText(ErrorStrings.core_downloading);
            timeTip.setVisibility(View.GONE);
            mainTip.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.GONE);
            replayLayout.setVisibility(View.GONE);
            startLibraryDownload();
        } else if (type == 2) {
            timeTip.setVisibility(View.GONE);
            mainTip.setText(ErrorStrings.live_not_begin);
            mainTip.setVisibility(View.VISIBLE);
        } else if (type == 3) {
            mainTip.setText(ErrorStrings.live_end_replay);
            timeTip.setVisibility(View.GONE);
            mainTip.setVisibility(View.VISIBLE);
        } else {
            retryButton.setVisibility(View.GONE);
            replayLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void prepareView() {
        // Detaches only while attached is set, so repeated calls, or calls before refresh, do
        // nothing.
        if (parentView == null || !attached) {
            return;
        }
        parentView.removeView(layoutContainer);
        attached = false;
    }

    @Override
    public void initViews() {
        if (context == null) {
            return;
        }
        layoutContainer = (RelativeLayout) LayoutInflater.from(context).inflate(LayoutIds.player_living_tip_layer, parentView, false);
        poster = (PlayerDraweViewNew) layoutContainer.findViewById(ViewIds.living_tip_poster);
        shareView = findViewByName("live_not_begin_share");
        timeTip = findViewByName("player_msg_layer_tip1");
        mainTip = findViewByName("player_msg_layer_tip2");
        // Read before any state change, so it holds the layout's own colors.
        mainTipColors = mainTip.getTextColors();
        backButton = findViewByName("player_msg_layer_tip_back");
        replayButton = findViewByName("player_btn_replay");
        buyTip = findViewByName("buy_vip_tip");
        feedButton = findViewByName("player_btn_feed");
        replayLayout = findViewByName("replay_layout");
        loadingView = findViewByName("loading");

        retryButton = findViewByName("player_btn_retry");
        bottomLeftButton = findViewByName("bottom_left");
        bottomRightButton = findViewByName("bottom_right");
        // Swallow all touches so they don't reach the views below the layer
        layoutContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        // Each control reports a numeric code through controller.onSeek. PlayerElteRoView turns
        // 4 and 24 into reserve requests and passes every code on to its listener.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controller != null) {
                    controller.onSeek(1);
                }
            }
        });

        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controller != null) {
                    controller.onSeek(2);
                }
            }
        });

        feedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controller != null) {
                    controller.onSeek(3);
                }
            }
        });

        // The code sent depends on reserved, which only changes once setReserveState runs with the
        // result of the request.
        bottomRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controller != null) {
                    if (!reserved) {
                        controller.onSeek(4);
                    } else {
                        controller.onSeek(24);
                    }
                }
            }
        });

        // Sends nothing while buyType is -1, that is, until updateBuyInfo has seen a type-0 or
        // type-1 entry.
        bottomLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buyType == 0) {
                    controller.onSeek(5);
                } else if (buyType == 1) {
                    controller.onSeek(14);
                }
            }
        });

        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.onSeek(15);
            }
        });
    }

    /**
     * True from refresh until the next prepareView.
     */
    @Override
    public boolean isDisplayable() {
        return attached;
    }
}
