/*
 * Shows a player mask layer where a logged-in user picks an episode-unlock package from a grid and
 * pays by scanning a QR code, while a user who is not logged in is handed to the passport module.
 * Picking a package builds a cashier URL from play data, package fields and a fresh random qrCode.
 * It then asks a service to shorten that URL, draws the short URL as a QR bitmap off the main
 * thread, and polls the order-query endpoint every 2 seconds. A main-thread Handler message fires
 * when the code expires, and poll statuses switch the view between QR, paying and refresh states;
 * a successful payment calls the delegate's onSeek(31). The polling scheduler, the expiry time and
 * the auto-refresh budget are static, so all instances share them, and prepareView and release
 * stop polling and drop pending expiry messages.
 */
package app.talterio.qrpay;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.VVEvent;
import com.velreren.baselib.utils.MapUtils;

import resources.AnimIds;
import resources.DimenIds;
import resources.ErrorStrings;
import resources.LayoutIds;
import resources.StyleIds;
import resources.ViewIds;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.datetime.ColorUtils2;
import vip.common.CommonUtils2;
import app.dialog2.LoadingDialog;
import app.dialog2.ToastHelper;
import io.OrientationUtils;
import app.masklayer2.AbsPlayerMaskLayer;
import app.masklayer2.MaskLayerHost;
import app.masklayer2.MaskLayerWrapper;
import app.passport.LoginListener;
import app.passport.LoginListenerHelper;
import app.pingback2.SpeakerPingback;
import player.module.SpeakerPlayerDataCenter;
import vip2.PriceFormatter;
import statistics.LongyuanTracker;
import statistics.PingbackConstants;
import card.url.UrlBuilder;
import user.UserManager;
import app.vipinfo.ApiResponse;

import org.teldetix.video.mode.PlayData;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.speaker.util.BitmapUtils;
import org.velreren.speaker.util.DensityUtils;
import org.velreren.speaker.util.QrCodeUtils;
import org.velreren.speaker.util.RandomStringGenerator;
import org.velreren.speaker.util.RequestUtils;
import org.velreren.speaker.util.ScreenUtils2;
import org.velreren.speaker.util.StringUtils2;
import org.velreren.speaker.util.TextViewUtils;
import org.velreren.speaker.util.VersionUtils;
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

public class TalteRioQrPayLayer extends AbsPlayerMaskLayer implements DuanJuPayAdapter.OnEpisodeSelectListener, LoginListener {
    private View errorView = null;
    protected MaskLayerWrapper playerCallback;
    private boolean landscape;
    /**
     * Starts at -1; prepareView compares it with 2 to decide whether to call onInfo(1, null).
     */
    private int state = -1;
    /**
     * Sent in both the cashier URL and every poll URL.
     */
    private String opSystem = "HMA";
    /**
     * Ends with "?" so buildCashierUrl can append its parameters directly; debug builds replace it
     * with a test host that already carries parameters and a trailing "&".
     */
    private String cashierUrl = "https://mp.shortplay.example/h5/miniPlay/cashier?";
    /**
     * queryPayStatus appends "?" and the query parameters to this base.
     */
    private String queryUrl = "https://mp-jisu.shortplay.example/jisu/micro-series/api/1.0/buy/pay/order/query-by-qr-code";
    /**
     * 16-character random token regenerated by each buildCashierUrl call and sent in every poll,
     * tying each poll to the code currently shown; empty until the first URL is built.
     */
    private String qrCode = "";
    private String playSource = "full_ply";
    /**
     * Last panel response, kept so an orientation change can re-render the package grid into the
     * newly inflated views.
     */
    private ApiResponse skuData;
    /**
     * The package the current QR code was built for, reused by the expiry auto-refresh and by the
     * refresh icon's click.
     */
    private ApiResponse.Detail selectedSku;
    private DuanJuPayAdapter skuAdapter;
    private GridLayoutManager gridLayoutManager;
    private LoadingDialog loadingDialog;
    private RelativeLayout contentLayout;
    private View panelView;
    private ViewGroup panelContainer;
    private ViewGroup qrContainer;
    private View payingView;
    private RecyclerView skuRecycler;

    private ImageView qrImage, refreshIcon;
    private TextView priceYuanText, priceCentText;
    private TextView unlockText;
    /**
     * Static default of 900 seconds; each successful short-URL response overwrites it with the
     * server value capped at 900.
     */
    private static int expireSeconds = 15 * 60;
    /**
     * Static budget of automatic re-generations after expiry; onPayButtonClick resets it to 2.
     */
    private static int autoRefreshTimes = 2;
    /**
     * Static, so one polling scheduler is shared by every instance; startQueryScheduler reuses it
     * while it is live.
     */
    private static ScheduledExecutorService queryScheduler;

    public TalteRioQrPayLayer(ViewGroup parentView, QYPlayerMaskLayerConfig config, MaskLayerHost host) {
        super(parentView, config, host);
        // The host is passed to the superclass constructor and also set again through setHost.
        setHost(host);
    }

    /**
     * Sends passport request code 10004 with a bundle holding playerPanelType 34 and
     * panelContainer as obj; clearLoginPanel later empties that same container.
     */
    private void requestPassportLogin() {
        ICommunication passportModule = ModuleManager.getInstance().getPassportModule();
        PassportExBean exBean = PassportExBean.obtain(10004);
        Bundle bundle = new Bundle();
        bundle.putInt("playerPanelType", 34);
        exBean.bundle = bundle;
        exBean.context = context;
        exBean.obj = panelContainer;
        passportModule.sendDataToModule(exBean);
        DebugLog.i("TalteRioQRcodePayLayer", "initLoginPopLayer ==== ");
    }

    private void initSkuRecycler() {
        skuRecycler = layoutContainer.findViewById(ViewIds.skuList);
    }

    /**
     * Called from initViews: a logged-in user gets the QR container, built at once, and anyone
     * else gets the login container plus a passport login request.
     */
    private void switchQrOrLogin() {
        if (UserManager.isLogin()) {
            panelContainer.setVisibility(View.GONE);
            qrContainer.setVisibility(View.VISIBLE);
            initQrCodeLayerView();
        } else {
            panelContainer.setVisibility(View.VISIBLE);
            qrContainer.setVisibility(View.GONE);
            requestPassportLogin();
        }
    }

    private void initPriceView() {
        TextView counterTextView = layoutContainer.findViewById(ViewIds.counterText);
        TextViewUtils.setHtmlText(counterTextView, QyContext.getAppContext().getString(ErrorStrings.counterHint), ColorUtils2.parseColor("#0BBE06"));
        unlockText = contentLayout.findViewById(ViewIds.unlockText);
        initSkuRecycler();
    }

    /**
     * Everything inside contentLayout is replaced, so initPriceView must bind unlockText and
     * skuRecycler again afterwards; if data has already arrived, renderWithData attaches a fresh
     * adapter to the new recycler.
     */
    private void updateLayoutForOrientation(boolean isLandscape) {
        contentLayout.removeAllViews(); // 清除之前的内容

        if (isLandscape) {
            // 横屏布局
            LayoutInflater.from(context).inflate(LayoutIds.contentLandscape, contentLayout);
        } else {
            // 竖屏布局
            LayoutInflater.from(context).inflate(LayoutIds.contentPortrait, contentLayout);
            // In portrait the content panel is 420dp wide on large screens and 330dp otherwise;
            // landscape keeps the width from its layout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.findViewById(ViewIds.contentPanel).getLayoutParams();
            if (ScreenUtils2.isLargeScreen()) {
                layoutParams.width = DensityUtils.dpToPx(420.0F);
            } else {
                layoutParams.width = DensityUtils.dpToPx(330.0F);
            }
        }

        initPriceView();

        // 请求重新布局
        layoutContainer.requestLayout();
        if (null != skuData) {
            renderWithData(skuData);
        }
    }

    /**
     * Reports a finished payment through the delegate's onSeek(31); without a delegate nothing
     * happens.
     */
    private void notifyPaySuccess() {
        if (null != playerCallback) {
            playerCallback.onSeek(31);
        }
    }

    /**
     * Missing "data" means the code has not been scanned or paid yet, and polling just continues.
     * A status of PAY_INVOKE_ERROR or PAY_ERROR stops polling and shows the refresh icon.
     * PAY_PREPARED shows the paying overlay and keeps polling. PAY_SUCCESS shows the optional
     * unlockText toast and notifies the delegate, and does not stop polling here. Any other status
     * is ignored.
     */
    private void handlePayStatus(JSONObject result) {
        JSONObject dataObj = MapUtils.optJsonObject(result, "data");
        if (null == dataObj) {
            DebugLog.i("TalteRioQRcodePayLayer", "QRCode haven't been scanned or payed!");
            return;
        }
        String status = MapUtils.optStringOrDefault(dataObj, "status", "");
        if (("PAY_INVOKE_ERROR".equals(status) || "PAY_ERROR".equals(status))) {
            ToastHelper.showTextToast(QyContext.getAppContext(), "支付失败，请重试！");
            stopQueryScheduler();
            showRefreshState();
            SpeakerPingback.sendClickPingback(new SpeakerPB2Statics()
                    .setPlaySource("full_ply")
                    .setRpage("short_video_cashier")
                    .setBlock("pay_fail"));
        } else if ("PAY_PREPARED".equals(status)) {
            showPayingView();
        } else if ("PAY_SUCCESS".equals(status)) {
            String helpText = MapUtils.optString(dataObj, "unlockText");
            if (!StringUtils2.isEmptyString(helpText)) {
                ToastHelper.showTextToast(QyContext.getAppContext(), helpText);
            }
            notifyPaySuccess();
            SpeakerPingback.sendClickPingback(new SpeakerPB2Statics()
                    .setPlaySource("full_ply")
                    .setRpage("short_video_cashier")
                    .setBlock("pay_success"));
        }
    }

    /**
     * Runs on the scheduler thread on every tick. It sends a GET with the auth cookie, the current
     * qrCode, opSystem and the app name, and disableAutoAddParams keeps the request to only these
     * parameters.
     */
    private void queryPayStatus() {
        StringBuilder queryUrlBuilder = new StringBuilder();
        if (DebugLog.isDebug()) {
            queryUrl = "http://mp-jisu-release.shortplay.example/jisu/micro-series/api/1.0/buy/pay/order/query-by-qr-code";
        }
        queryUrlBuilder.append(queryUrl)
                .append("?")
                .append("authcookie=")
                .append(UserManager.getAuthCookie())
                .append("&")
                .append("qrCode=")
                .append(qrCode)
                .append("&")
                .append("opSystem=")
                .append(opSystem)
                .append("&")
                .append("app=")
                .append("BASELINE");
        Request<JSONObject> request = new Request.Builder<JSONObject>()
                .url(queryUrlBuilder.toString())
                .disableAutoAddParams()
                .method(Request.Method.GET)
                .build(JSONObject.class);
        request.sendRequest(new IHttpCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject getResult) {
                DebugLog.i("TalteRioQRcodePayLayer", "queryPayStatus Result: " + getResult);
                // The request is cancelled once its result is handled, in both callbacks.
                RequestUtils.cancelRequest(request);
                handlePayStatus(getResult);
            }

            @Override
            public void onErrorResponse(HttpException e) {
                DebugLog.i("TalteRioQRcodePayLayer", "queryPayStatus onErrorResponse: " + e);
                // A network error shows the refresh icon but leaves the scheduler running, so the
                // next tick queries again.
                showRefreshState();
                RequestUtils.cancelRequest(request);
                SpeakerPingback.sendClickPingback(new SpeakerPB2Statics()
                        .setPlaySource("full_ply")
                        .setRpage("short_video_cashier")
                        .setBlock("pay_fail"));
            }
        });
    }

    /**
     * An automatic refresh spends one unit of autoRefreshTimes. With the budget at 2, the first
     * expiry drops it to 1 and regenerates, the second drops it to 0 and regenerates, and the
     * third only shows the refresh icon and waits for a tap. A manual call (isAuto false) skips
     * the budget.
     */
    private void refreshQrCode(boolean isAuto, ApiResponse.Detail sku) {
        DebugLog.i("TalteRioQRcodePayLayer", "refreshQRCode isAuto: " + isAuto + " AUTO_REFRESH_TIMES: " + autoRefreshTimes);
        if (isAuto) {
            if (autoRefreshTimes >= 1) {
                autoRefreshTimes--;
            } else {
                showRefreshState();
                return;
            }
        }
        startRefreshAnimation();
        // Rebuilds the cashier URL, which also creates a new qrCode, for the same package.
        onSkuItemClick(sku);
    }

    /**
     * Message 1 is the QR expiry posted by scheduleQrExpire; it is handled on the main looper so
     * the refresh can touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // 二维码过期自动刷新
                stopQueryScheduler();
                refreshQrCode(true, selectedSku);
            }
        }
    };

    private void cancelQueryTimeout() {
        handler.removeMessages(1);
    }

    /**
     * Shared entry for grid selection (through onPayButtonClick) and for both kinds of refresh; a
     * null package is ignored. Polling is stopped first so the old qrCode is no longer queried
     * while the new URL is built.
     */
    private void onSkuItemClick(ApiResponse.Detail sku) {
        if (null != sku) {
            DebugLog.i("TalteRioQRcodePayLayer", "onSkuItemClick sku: " + sku.title);
            stopQueryScheduler();
            selectedSku = sku;
            if (null != sku.unlockVideoOrderRanges && !sku.unlockVideoOrderRanges.isEmpty()) {
                StringBuilder text = new StringBuilder();
                for (ApiResponse.PageInfo pageInfo : sku.unlockVideoOrderRanges) {
                    // A range whose page equals its size is one episode; otherwise it prints as
                    // "page-size". For example, ranges (1,1) and (3,5) give "1、3-5、" before the
                    // trailing separator is cut.
                    if (pageInfo.page == pageInfo.size) {
                        text.append(pageInfo.page).append("、");
                    } else {
                        text.append(pageInfo.page).append("-").append(pageInfo.size).append("、");
                    }
                }
                text = new StringBuilder(text.substring(0, text.length() - 1));
                unlockText.setText(context.getString(ErrorStrings.unlockEpisodes, text.toString()));
            } else {
                unlockText.setText("解锁剧集");
            }
            // The price views exist only after initQrCodeLayerView has run; until then the method
            // returns here without building a QR code.
            if (null == priceYuanText || null == priceCentText) {
                return;
            }
            String priceText = PriceFormatter.format(sku.price);
            // Splits the formatted price on the dot. For example, "9.9" shows as "9" and ".9", and
            // "12" shows as "12" and ".00"; any other number of parts leaves both texts unchanged.
            String[] priceTextArr = priceText.split("\\.");
            qrContainer.post(() -> {
                if (priceTextArr.length == 1) {
                    priceYuanText.setText(priceTextArr[0]);
                    priceCentText.setText("." + "00");
                } else if (priceTextArr.length == 2) {
                    priceYuanText.setText(priceTextArr[0]);
                    priceCentText.setText("." + priceTextArr[1]);
                }
            });
            // Drops the pending expiry message; a new one is scheduled only after a short URL
            // arrives.
            cancelQueryTimeout();
            buildAndShortenUrl(sku);
        }
    }

    /**
     * Reports the unlock-dialog-show event with the album and impression ids, sending empty
     * strings for missing ids; nothing is sent without play data.
     */
    private void sendUnlockDialogShowEvent() {
        PlayData playData = SpeakerPlayerDataCenter.getInstance(getVideoViewId()).getPlayData();
        if (playData != null) {
            String albumId = playData.getAlbumId();
            String impressionId = getImpressionId(playData);
            JSONObject paramsJson = new JSONObject();
            try {
                paramsJson.put("album_id", TextUtils.isEmpty(albumId) ? "" : albumId);
                paramsJson.put("impression_id", TextUtils.isEmpty(impressionId) ? "" : impressionId);
                Cupid.onVVEvent(0, VVEvent.VV_EVENT_UNLOCK_DIALOG_SHOW.value(), paramsJson.toString());
            } catch (JSONException e) {
                ExceptionUtils.printStackTrace(e);
            }

        }
    }

    /**
     * Called on every render through initLayoutManager, so the count check keeps decorations from
     * stacking. The decoration reads the gridLayoutManager and skuAdapter fields at layout time,
     * so it follows the latest instances.
     */
    private void addSkuItemDecoration() {
        if (skuRecycler.getItemDecorationCount() == 1) { // 避免重复添加
            return;
        }
        final int spacing = CommonUtils2.dpToPx(context, 12.0F);
        RecyclerView.ItemDecoration decor = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent, RecyclerView.State state) {
                if (gridLayoutManager == null) {
                    return;
                }
                final int spanCount = gridLayoutManager.getSpanCount();
                // A single package in a single column is centred: its width comes from the
                // orientation's dimension, clamped to the parent. For example, a parent of 1000px
                // and an item of 600px give an inset of 200px on each side.
                if (spanCount == 1 && null != skuAdapter && skuAdapter.getItemCount() == 1) {
                    int parentWidth = parent.getMeasuredWidth();
                    int itemWidth;
                    if (landscape) {
                        itemWidth = context.getResources().getDimensionPixelSize(DimenIds.itemWidthLandscape);
                    } else {
                        itemWidth = context.getResources().getDimensionPixelSize(DimenIds.itemWidthPortrait);
                    }
                    if (itemWidth > parentWidth) {
                        itemWidth = parentWidth;
                    }
                    int inset = (parentWidth - itemWidth) / 2;
                    outRect.left = inset;
                    outRect.right = inset;

                } else {
                    // 计算当前项的索引
                    int itemPosition = parent.getChildAdapterPosition(view);
                    // Equal-spacing grid. For example, with 3 spans and 36px spacing, columns 0, 1
                    // and 2 get left/right offsets of 0/24, 12/12 and 24/0, so every gap between
                    // columns is 36px.
                    int column = itemPosition % spanCount;

                    outRect.left = column * spacing / spanCount;
                    outRect.right = spacing - (column + 1) * spacing / spanCount;

                    // 只给第一行以外的项目上边距
                    if (itemPosition >= spanCount) {
                        outRect.top = spacing;
                        outRect.bottom = 0;
                    }
                }
            }
        };
        skuRecycler.addItemDecoration(decor);
    }

    /**
     * One package uses one column, two or four use two, and any other count uses three in
     * landscape and two in portrait. For example, six packages in landscape make two rows of
     * three. Without data the span is left as it is, but the manager is still set on the recycler.
     */
    private void updateSpanCount() {
        if (null != skuData) {
            int count = skuData.meta.suiteInfos.size();
            if (count == 1) {
                gridLayoutManager.setSpanCount(1);
            } else if (count == 2 || count == 4) {
                gridLayoutManager.setSpanCount(2);
            } else {
                if (landscape) {
                    gridLayoutManager.setSpanCount(3);
                } else {
                    gridLayoutManager.setSpanCount(2);
                }
            }
        }
        skuRecycler.setLayoutManager(gridLayoutManager);
    }

    /**
     * A ViewStub can be inflated only once, so the inflated view is cached and reused; its retry
     * button asks the presenter delegate to load the panel data again.
     */
    private void showErrorView() {
        if (errorView == null) {
            ViewStub errorStub = layoutContainer.findViewById(ViewIds.errorStub);
            errorView = errorStub.inflate();
        }
        View btnRefresh = errorView.findViewById(ViewIds.errorRetry);
        btnRefresh.setOnClickListener(v -> {
            if (null != playerCallback) {
                ((DuanJuPayPresenter) playerCallback).requestPanelData();
            }
        });
        TextView errorTxt = errorView.findViewById(ViewIds.errorText);
        errorTxt.setText("数据请求异常，请重试");
        btnRefresh.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Logs a login click pingback and sends passport request code 10005.
     */
    private void showLoginView() {
        SpeakerPingback.sendClickPingback(new SpeakerPB2Statics().setPlaySource(playSource)
                .setRpage(getBuyTypeTag()).setBlock("login"));
        ModuleManager.getInstance().getPassportModule().sendDataToModule(PassportExBean.obtain(10005));
        DebugLog.i("TalteRioQRcodePayLayer", "showLoginView ==== ");
    }

    private void showPanelView() {
        if (null != panelView) {
            panelView.setVisibility(View.VISIBLE);
            DebugLog.i("TalteRioQRcodePayLayer", "showPanelView ==== ");
        }
    }

    /**
     * Hides the login container and shows the QR container; the QR layer is inflated only while
     * the container is empty, so repeated refresh calls don't stack copies.
     */
    private void showLoginPanel() {
        panelContainer.setVisibility(View.GONE);
        qrContainer.setVisibility(View.VISIBLE);
        if (qrContainer.getChildCount() == 0) {
            initQrCodeLayerView();
        }
    }

    private void showPayingView() {
        if (null != payingView) {
            payingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends a v2 pingback for the unlock_now block on the ppc_play page.
     */
    private void sendShowPingback() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("t", "21");
        maps.put("rpage", "ppc_play");
        maps.put("block", "unlock_now");
        LongyuanTracker.getInstance().send(PingbackConstants.PingbackType.PINGBACK_V2, maps);
    }

    private void showQrImage() {
        hidePayingView();
        qrImage.setVisibility(View.VISIBLE);
        refreshIcon.setVisibility(View.GONE);
    }

    private void startRefreshAnimation() {
        refreshIcon.setVisibility(View.VISIBLE);
        Animation rotateAnimation = AnimationUtils.loadAnimation(context, AnimIds.refreshRotate);
        refreshIcon.setAnimation(rotateAnimation);
        refreshIcon.startAnimation(rotateAnimation);
    }

    /**
     * The QR image is made INVISIBLE rather than GONE, so it keeps its layout size, which
     * generateQrCode reads as the bitmap size.
     */
    private void showRefreshState() {
        hidePayingView();
        stopRefreshAnimation();
        refreshIcon.setVisibility(View.VISIBLE);
        qrImage.setVisibility(View.INVISIBLE);
    }

    /**
     * Creates a single-thread scheduler only when none exists or the old one was shut down. Its
     * first poll runs immediately and the next ones every 2 seconds. A live scheduler is reused
     * without adding another task, so it never runs more than one polling task.
     */
    private synchronized void startQueryScheduler() {
        // 检查现有的调度器是否存在且未关闭，如果是，则直接复用
        if (queryScheduler == null || queryScheduler.isShutdown() || queryScheduler.isTerminated()) {
            // 如果不存在或已关闭，则创建一个新的调度器
            queryScheduler = Executors.newScheduledThreadPool(1);
            queryScheduler.scheduleAtFixedRate(createQueryTask(), 0L, 2L, TimeUnit.SECONDS);
            DebugLog.i("PollingTask", "A new scheduler is created! ");
        } else {
            // 如果调度器已存在且未关闭，复用它
            DebugLog.i("PollingTask", "Use old scheduler!");
        }
        DebugLog.i("TalteRioQRcodePayLayer", "==== startQueryScheduler ==== scheduler HashCode: " + queryScheduler.hashCode());
    }

    /**
     * Message 1 is the only kind handler acts on, which lets cancelQueryTimeout remove exactly
     * these pending expiries. With the default 900 seconds the delay is 900000 ms, computed as a
     * long.
     */
    private void scheduleQrExpire() {
        // 定义具体的消息，这里需要确定好消息的唯一标识，以便于可以移除特定的未来任务。
        Message message = handler.obtainMessage(1);
        handler.sendMessageDelayed(message, expireSeconds * 1000L);
    }

    private void stopRefreshAnimation() {
        refreshIcon.clearAnimation();
    }

    /**
     * A new manager starting at one span is made on each render; updateSpanCount then sets the
     * real span count from the package count.
     */
    private void initLayoutManager() {
        gridLayoutManager = new GridLayoutManager(QyContext.getAppContext(), 1);
        updateSpanCount();
        addSkuItemDecoration();
    }

    /**
     * Builds the bitmap on a background job using qrImage's measured width, then posts back to the
     * main thread to show it with rounded corners. If no bitmap is produced, the view stays as it
     * was.
     */
    private void generateQrCode(final String request) {
        JobManagerUtils.postRunnable(() -> {
            int size = qrImage.getMeasuredWidth();
            Bitmap bitmap = QrCodeUtils.createQrBitmap(request, size, qrImage.getMeasuredWidth(), 0, true);
            if (null != bitmap) {
                qrImage.post(() -> {
                    showQrImage();
                    qrImage.setImageBitmap(BitmapUtils.INSTANCE.roundedCorners(bitmap, 6));
                    SpeakerPingback.sendClickPingback(new SpeakerPB2Statics()
                            .setPlaySource("full_ply")
                            .setRpage("short_video_cashier")
                            .setBlock("qrcode"));
                });
            }
        }, "GenQrCode");

    }

    /**
     * Without play data no URL can be built, so the refresh icon is shown instead; an encoding
     * failure from requestShortUrl is only logged.
     */
    private void buildAndShortenUrl(ApiResponse.Detail sku) {
        final String longUrl = buildCashierUrl(sku);
        if (null == longUrl) {
            showRefreshState();
            return;
        }
        try {
            requestShortUrl(longUrl);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Returns the from_impression_id of the play data's extra JSON, or an empty string when any
     * link in that chain is missing.
     */
    private String getImpressionId(PlayData playData) {
        if (playData != null && playData.getCupidPlayData() != null
                && playData.getCupidPlayData().getExtraJson() != null) {
            return MapUtils.optStringOrDefault(playData.getCupidPlayData().getExtraJson(), "from_impression_id", "");
        } else {
            return "";
        }
    }

    /**
     * Returns null when there is no play data, and it does so before a new qrCode is generated.
     * The s2 to ps4 source fields are added only when the statistics carry a VV2 map. The values
     * are appended raw because requestShortUrl encodes the whole URL as one parameter.
     */
    private String buildCashierUrl(ApiResponse.Detail sku) {
        StringBuilder builder = new StringBuilder();
        if (DebugLog.isDebug()) {
            cashierUrl = "http://mp-test.shortplay.example/h5/miniPlay/cashier?apiEnv=rc&apiHost=mp-jisu-release.shortplay.example&";
        }
        builder.append(cashierUrl);
        PlayData playData = SpeakerPlayerDataCenter.getInstance(getVideoViewId()).getPlayData();
        if (null == playData) {
            return null;
        }
        PlayerStatistics playerStatistics = playData.getPlayerStatistics();
        if (playerStatistics != null && playerStatistics.getVV2BizNewMap() != null) {
            playerStatistics.getVV2BizNewMap();
            builder.append("s2=").append(playData.getS2()).append("&")
                    .append("s3=").append(playData.getS3()).append("&")
                    .append("s4=").append(playData.getS4()).append("&")
                    .append("ps2=").append(playData.getPS2()).append("&")
                    .append("ps3=").append(playData.getPS3()).append("&")
                    .append("ps4=").append(playData.getPS4()).append("&");
        }
        // Each build creates a fresh code, so an old scanned page cannot match the polls for the
        // new one.
        qrCode = RandomStringGenerator.INSTANCE.randomString(16);
        builder.append("app=").append("BASELINE")
                .append("&").append("opSystem=").append(opSystem)
                .append("&").append("qyid=").append(QyContext.getQiyiId(QyContext.getAppContext()))
                .append("&").append("appVersion=").append(VersionUtils.getVersionName(QyContext.getAppContext()))
                .append("&").append("adImpressionId=").append(getImpressionId(playData))
                .append("&").append("authcookie=").append(UserManager.getAuthCookie())
                .append("&").append("qrCode=").append(qrCode)
                .append("&").append("videoQipuId=").append(playData.getTvId())
                .append("&").append("albumQipuId=").append(playData.getAlbumId())
                .append("&").append("amount=").append(sku.price)
                .append("&").append("unlockVideoQipuIds=").append(joinUnlockVideoIds(sku))
                .append("&").append("unlockVideoCnt=").append(sku.unlockVideoCnt)
                .append("&").append("suiteType=").append(sku.suiteType)
                .append("&").append("quota=").append(sku.quota);
        return builder.toString();
    }

    /**
     * The lambda reads the qrCode field on every run, so polls always use the code most recently
     * built.
     */
    private Runnable createQueryTask() {
        return () -> queryPayStatus();
    }

    /**
     * The long cashier URL is UTF-8 encoded into oriUrl. A response with code "0" carries the
     * short URL in "data" and an optional "expire"; for example, 300 stays 300, while 3600 or a
     * missing value gives 900. On success the QR is rendered, polling starts and the expiry is
     * scheduled; any other code or an error shows the refresh icon.
     */
    private void requestShortUrl(String longUrl) throws UnsupportedEncodingException {
        final StringBuilder tinyUrlBuilder = new StringBuilder();
        tinyUrlBuilder.append("https://openapi.m.shortplay.example/audio_views_category/3.0/tiny_url");
        UrlBuilder.appendCommonParams(tinyUrlBuilder);
        tinyUrlBuilder.append("&")
                .append("oriUrl=")
                .append(URLEncoder.encode(longUrl, "utf-8"));
        Request<JSONObject> request = new Request.Builder<JSONObject>()
                .url(tinyUrlBuilder.toString())
                .disableAutoAddParams()
                .method(Request.Method.GET)
                .build(JSONObject.class);
        request.sendRequest(new IHttpCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject getResult) {
                DebugLog.i("TalteRioQRcodePayLayer", "getShortUrl Result: " + getResult);
                // The spinner is stopped on any response, whether or not it succeeded.
                stopRefreshAnimation();
                if ((null != getResult) && "0".equals(MapUtils.optString(getResult, "code"))) {
                    String shortUrl = MapUtils.optString(getResult, "data");
                    expireSeconds = Math.min(MapUtils.optIntOrDefault(getResult, "expire", 15 * 60), 15 * 60);
                    generateQrCode(shortUrl);
                    // Polling starts right after the bitmap job is posted, so the first poll may
                    // run before the QR image appears.
                    startQueryScheduler();
                    scheduleQrExpire();
                } else {
                    showRefreshState();
                }
                RequestUtils.cancelRequest(request);
            }

            @Override
            public void onErrorResponse(HttpException httpException) {
                DebugLog.i("TalteRioQRcodePayLayer", "getShortUrl onErrorResponse: " + httpException);
                showRefreshState();
                RequestUtils.cancelRequest(request);
            }
        });
    }

    /**
     * Joins the packages' video ids with commas, so ids 11 and 12 give "11,12"; it returns an
     * empty string when there are none.
     */
    private String joinUnlockVideoIds(ApiResponse.Detail sku) {
        if (null != sku && null != sku.unlockVideos && !sku.unlockVideos.isEmpty()) {
            StringBuilder videos = new StringBuilder();
            for (ApiResponse.Tag tag : sku.unlockVideos) {
                videos.append(tag.videoQipuId).append(",");
            }
            return videos.substring(0, videos.length() - 1);
        } else {
            return "";
        }
    }

    /**
     * The presenter's video view hash is the key into SpeakerPlayerDataCenter; it is 0 when the
     * delegate is missing or is another type.
     */
    private int getVideoViewId() {
        int videoHash = 0;
        if (null != playerCallback && playerCallback instanceof DuanJuPayPresenter) {
            videoHash = ((DuanJuPayPresenter) playerCallback).getVideoView().hashCode();
        }
        return videoHash;
    }

    /**
     * Gives "buy_short_video_1" for a logged-in user and "buy_short_video_0" otherwise.
     */
    private String getBuyTypeTag() {
        String rpage = "buy_short_video_";
        if (UserManager.isLogin()) {
            rpage += "1";
        } else {
            rpage += "0";
        }
        return rpage;
    }

    /* 下述是父类不声明的方法 */
    private void hideErrorView() {
        if (null != errorView) {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Sends passport request code 10006, then removes whatever the login container holds.
     */
    private void clearLoginPanel() {
        ModuleManager.getInstance().getPassportModule().sendDataToModule(PassportExBean.obtain(10006));
        panelContainer.removeAllViews();
    }

    private void hidePanelView() {
        if (null != panelView) {
            panelView.setVisibility(View.GONE);
        }
    }

    private void hidePayingView() {
        if (null != payingView) {
            payingView.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the QR, refresh, price and paying views before showRefreshState, which uses payingView
     * and refreshIcon. The layer starts with a spinning refresh icon and no QR image until the
     * first code arrives. A tap on the icon goes through onPayButtonClick, so a manual refresh
     * also restores the auto-refresh budget.
     */
    private void initQrCodeLayerView() {
        DebugLog.i("TalteRioQRcodePayLayer", "iniQRCodeLayerView");
        LayoutInflater.from(context).inflate(LayoutIds.qrCodeLayer, qrContainer);
        qrImage = qrContainer.findViewById(ViewIds.qrImage);
        refreshIcon = qrContainer.findViewById(ViewIds.qrRefresh);
        priceYuanText = qrContainer.findViewById(ViewIds.priceYuan);
        priceCentText = qrContainer.findViewById(ViewIds.priceCent);
        payingView = qrContainer.findViewById(ViewIds.payingView);
        showRefreshState();
        startRefreshAnimation();
        refreshIcon.setOnClickListener(v -> {
            if (null != selectedSku) {
                onPayButtonClick(selectedSku);
            }
        });
    }

    @Override
    public void updateLayout(boolean toLandscape, int width, int height) {
        super.updateLayout(toLandscape, width, height);
        DebugLog.i("TalteRioQRcodePayLayer", "onScreenSizeChanged isToLandscape: " + toLandscape + " old isLandscape = " + landscape);
        // Calls that keep the same orientation are ignored, so the content is rebuilt only on a
        // real switch.
        if (toLandscape == landscape) {
            return;
        }
        landscape = toLandscape;
        updateSpanCount();
        updateLayoutForOrientation(landscape);
    }

    @Override
    protected void updatePadding() {
    }

    @Override
    public void setDelegate(MaskLayerWrapper playerCallback) {
        this.playerCallback = playerCallback;
    }

    /**
     * Sends passport request code 10009 carrying the callback; unRegisterPassportListener mirrors
     * it with code 10010.
     */
    public void registerPassportListener(LoginListener callback) {
        DebugLog.i("TalteRioQRcodePayLayer", "registerPassportListener ===== ");
        ICommunication passportModule = ModuleManager.getInstance().getPassportModule();
        PassportExBean exBean = PassportExBean.obtain(10009);
        exBean.passportCallback = callback;
        passportModule.sendDataToModule(exBean);
    }

    /**
     * prepareView runs first so any earlier attachment, polling, expiry message and listener are
     * cleared before the container is added again at full size. Then a logged-out user gets a
     * passport login request and a logged-in one gets the QR panel. attached is set only when a
     * parent view exists.
     */
    @Override
    public void refresh() {
        DebugLog.i("TalteRioQRcodePayLayer", "show ====== " + hashCode());
        if (layoutContainer == null) {
            return;
        }

        prepareView();

        if (parentView != null) {

            parentView.addView(layoutContainer, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (!UserManager.isLogin()) {
                showLoginView();
            } else {
                showLoginPanel();
            }
            attached = true;
        }
        sendUnlockDialogShowEvent();
        SpeakerPingback.sendClickPingback(new SpeakerPB2Statics().setPlaySource(playSource)
                .setRpage(getBuyTypeTag()));
        registerPassportListener(this);
    }

    /**
     * The dialog is built once and shown; onBeforeShow dismisses it and clears the field, so the
     * next call builds a new one.
     */
    @Override
    public void onSetup() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context, StyleIds.loadingDialog);
            loadingDialog.setCancelable(true);
            loadingDialog.setMessage("请稍后...");
            loadingDialog.getWindow().setGravity(Gravity.CENTER);
            loadingDialog.setCanceledOnTouchOutside(true);
            loadingDialog.setLoadingText("请稍后...");
        }
        loadingDialog.show();
    }

    /**
     * With data, it stores the response, builds a new layout manager and adapter over
     * meta.suiteInfos, and registers this layer for package clicks; null data hides the panel and
     * shows the retry error view.
     */
    public void renderWithData(ApiResponse data) {
        DebugLog.i("TalteRioQRcodePayLayer", "renderWithData ==== ");
        if (null != data) {
            skuData = data;
            initLayoutManager();
            skuAdapter = new DuanJuPayAdapter(gridLayoutManager);
            skuAdapter.setEpisodes(data.meta.suiteInfos);
            skuAdapter.setListener(this);
            skuRecycler.setAdapter(skuAdapter);
            showPanelView();
            hideErrorView();
        } else {
            hidePanelView();
            showErrorView();
        }
    }

    @Override
    public void attachTo(ViewGroup parent, RelativeLayout container) {
        super.attachTo(parent, container);
    }

    @Override
    public void onLayoutReady() {
        super.onLayoutReady();
    }

    /**
     * shutdownNow stops the static scheduler whichever instance started it, and it keeps the
     * reference so startQueryScheduler sees it as shut down and creates a fresh one.
     */
    protected void stopQueryScheduler() {
        if (null != queryScheduler) {
            DebugLog.i("TalteRioQRcodePayLayer", "==== stopQueryScheduler ==== scheduler HashCode: " + queryScheduler.hashCode());
            queryScheduler.shutdownNow();
        }
    }

    public void unRegisterPassportListener(LoginListener callback) {
        DebugLog.i("TalteRioQRcodePayLayer", "unRegisterPassportListener ===== ");
        ICommunication passportModule = ModuleManager.getInstance().getPassportModule();
        PassportExBean exBean = PassportExBean.obtain(10010);
        exBean.passportCallback = callback;
        passportModule.sendDataToModule(exBean);
    }

    /**
     * Adapter callback for choosing a package; it restores the auto-refresh budget to 2 before
     * building a new code.
     */
    @Override
    public void onPayButtonClick(ApiResponse.Detail sku) {
        autoRefreshTimes = 2;
        onSkuItemClick(sku);
    }

    @Override
    public void onLogin() {
        DebugLog.i("TalteRioQRcodePayLayer", "onLogin ===== ");
        // Logs login success on the logged-out page tag, then empties the login container through
        // the passport module.
        SpeakerPingback.sendClickPingback(new SpeakerPB2Statics().setPlaySource(playSource)
                .setRpage("buy_short_video_0").setBlock("login_succeed"));
        clearLoginPanel();
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onLoginUserInfoChanged() {
    }

    @Override
    public void onSwitchAccount() {
        LoginListenerHelper.addLoginListener(this);
    }

    @Override
    public Object createView() {
        return this;
    }

    /**
     * Clears every pending handler message and stops polling, then dismisses the loading dialog
     * through onBeforeShow.
     */
    @Override
    public void release() {
        super.release();
        DebugLog.i("TalteRioQRcodePayLayer", "release ====== " + hashCode());
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            cancelQueryTimeout();
        }
        stopQueryScheduler();
        onBeforeShow();
    }

    /**
     * Also runs at the start of refresh, so each show begins from a clean state. It detaches the
     * container and clears the login panel only while attached, sets the host's screen mode 37,
     * drops handler messages, stops polling and unregisters the passport listener.
     */
    @Override
    public void prepareView() {
        super.prepareView();
        DebugLog.i("TalteRioQRcodePayLayer", "hide ====== " + hashCode());
        if (state == 2) {
            onInfo(1, null);
        }
        if (parentView != null && attached) {
            clearLoginPanel();
            parentView.removeView(layoutContainer);
            attached = false;
        }
        if (null != host) {
            host.setScreenMode(37);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            cancelQueryTimeout();
        }
        stopQueryScheduler();
        unRegisterPassportListener(this);
    }

    @Override
    public void onBeforeShow() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * Reads the current orientation, inflates the root layer and binds its containers, then lets
     * updateLayoutForOrientation fill contentLayout and bind the price and list views again.
     */
    @Override
    public void initViews() {
        landscape = OrientationUtils.isLandscape();
        layoutContainer = (RelativeLayout) LayoutInflater.from(
                context).inflate(LayoutIds.qrPayLayer, null);
        contentLayout = layoutContainer.findViewById(ViewIds.contentLayout);
        panelView = layoutContainer.findViewById(ViewIds.panelView);
        panelContainer = layoutContainer.findViewById(ViewIds.loginContainer);
        qrContainer = layoutContainer.findViewById(ViewIds.qrContainer);
        hidePanelView();
        initPriceView();
        updateLayoutForOrientation(landscape);
        View btBack = layoutContainer.findViewById(ViewIds.backButton);
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.i("TalteRioQRcodePayLayer", "clicked BackImg");
                // The delegate field is read once into a local so the null check and the onSeek(1)
                // call use the same object.
                MaskLayerWrapper currentCallback = playerCallback;
                if (null != currentCallback) {
                    currentCallback.onSeek(1);
                }
                SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().setPlaySource(playSource)
                        .setRpage("short_video_cashier")
                        .setBlock("close"), false);
            }
        });
        // Decides between the QR container and the login container only after the content is
        // built.
        switchQrOrLogin();
        sendShowPingback();
    }

    /**
     * The layer counts as displayable only while its container is attached to the parent view.
     */
    @Override
    public boolean isDisplayable() {
        return attached;
    }

    @Override
    public void showView() {
        super.showView();
        if (textView != null) {
            textView.setText(ErrorStrings.layerTitle);
        }
    }
}
