/*
 * Runs the player's error mask layer. The constructor makes this panel the layer's delegate and
 * the listener of its view. onLayoutReady then fills that view from the video view's mask-layer
 * data source, using getErrorText and getErrorDescription to pick a diagnosis text when the error
 * qualifies and falling back to the raw error otherwise. User actions come back through onSeek,
 * openHelp, openFeedback and handleResult, which replay, stop, open web pages or call the passport
 * module, and most then forward an action code to the MaskLayerListener. The report methods send
 * t=20 click and t=21 show pingbacks tagged with the current tvId.
 */
package app.masklayer;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.util.ObjectUtil;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerDataSource;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.teldetix.video.mode.PlayData;
import org.velreren.android.coreplayer.pridavia.NetDoctorManager;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

import app.player2.PlayerError2;
import errorres.ErrorStrings;
import app.ad.ErrorViewHelper;
import app.masklayer2.AbsPlayerMaskLayer;
import app.masklayer2.MaskLayerListener;
import app.masklayer2.MaskLayerWrapper;
import statistics.AdStatistics;
import statistics.LongyuanTracker;
import statistics.PingbackConstants;

/**
 * Play Error Page - [播放页错误页]
 */
public class PlayErrorPanel extends MaskLayerWrapper<PlayErrorContract> implements PlayErrorContract {

    /**
     * Business codes for which getErrorText may replace the raw error with a diagnosis text. It is
     * a raw list of boxed Integers, so contains(int) matches by Integer equality.
     */
    @SuppressWarnings("rawtypes")
    private List errorCodes = new ArrayList();

    /**
     * Set by setInteractListener and cleared by release, so no action codes are forwarded after
     * release.
     */
    private MaskLayerListener listener;

    private QYVideoView videoView;
    // [error layout creator]
    private ErrorViewHelper viewHelper;
    /**
     * Makes viewHelper.exposeBanner() run once, though createView(boolean) builds a new layout on every
     * call.
     */
    private boolean viewCreated = false;

    /**
     * errorLevel, errorType and errorCodeText are overwritten by each getErrorText call with a
     * non-null error.
     */
    private int errorLevel;
    private int errorType;
    private String errorCodeText;

    // [error view layout]
    private MaskLayerView errorListener;

    /**
     * Both arguments are required and rejected when null.
     */
    public PlayErrorPanel(@NonNull AbsPlayerMaskLayer layer, @NonNull QYVideoView videoView) {
        this.layer = ObjectUtil.requireNonNull(layer, "PlayErrorView cannot be null");
        this.videoView = ObjectUtil.requireNonNull(videoView, "QYVideoView cannot be null");
        // The layer calls back into this panel from here on, so it must be set before anything
        // asks the layer to show.
        this.layer.setDelegate(this);
        // errorListener stays null unless the layer's view is a MaskLayerView, and then
        // onLayoutReady fills nothing.
        if (this.layer.createView() instanceof MaskLayerView) {
            errorListener = (MaskLayerView) this.layer.createView();
            ((MaskLayerView) this.layer.createView()).setListener(this);
        }
        // These are the business codes checked in getErrorText; the insertion order has no effect
        // on contains.
        errorCodes.add(18);
        errorCodes.add(17);
        errorCodes.add(14);
        errorCodes.add(6);
        errorCodes.add(5);
        errorCodes.add(4);
        errorCodes.add(3);
        errorCodes.add(2);
        errorCodes.add(1);
    }

    @Override
    public void hide() {
        // hide delegates to layer.prepareView(), and isShowing reports layer.isDisplayable().
        if (this.layer != null) {
            this.layer.prepareView();
        }
    }

    @Override
    public void show() {
        if (this.layer != null) {
            this.layer.refresh();
        }
    }

    @Override
    public boolean isShowing() {
        if (null != this.layer) {
            return this.layer.isDisplayable();
        }
        return false;
    }

    @Override
    public void release() {
        // prepareView runs only when the layer is currently displayable, and the listener is
        // dropped either way.
        if (this.layer != null && this.layer.isDisplayable()) {
            this.layer.prepareView();
        }
        this.listener = null;
    }

    @Override
    public void setInteractListener(MaskLayerListener listener) {
        this.listener = listener;
    }

    @Override
    public PlayErrorContract createView() {
        return null;
    }

    /**
     * [ get error text for a network related error ]
     */
    public String getErrorText(PlayerError2 error2) {
        // Returns "" whenever the error does not qualify, and onLayoutReady then shows the full
        // error info instead.
        String errorText = "";

        if (error2 != null) {
            // errorType holds the business code and errorLevel holds the type; only level 1
            // qualifies below.
            errorType = error2.getBusiness();
            errorLevel = error2.getType();
            errorCodeText = error2.getDetails();

            // the error code (or its part before "-") must have 16 characters
            boolean errorCode;
            // Example: "ABCDEFGHIJKLMNOP-12" splits to "ABCDEFGHIJKLMNOP", whose 16 characters
            // pass; "ABC-1" fails, and a null or empty value also fails.
            if (!TextUtils.isEmpty(errorCodeText) && errorCodeText.contains("-")) {
                errorCode = errorCodeText.split("-")[0].length() == 16;
            } else {
                errorCode = !TextUtils.isEmpty(errorCodeText) && errorCodeText.length() == 16;
            }
            NetDoctorManager manager = NetDoctorManager.getInstance();

            // All five conditions must hold. For example, business 4 with level 1, a 16-character
            // code and a live connector yields the connector's error type mapped to text.
            if (errorCodes.contains(errorType) && errorLevel == 1 && errorCode
                    && manager != null && manager.getConnector() != null) {
                return getErrorDescription(manager.getConnector().getErrorType());
            }
        }
        return errorText;
    }

    /**
     * [ go to feedback page ]
     */
    public void openFeedback(String errorCode) {
        // Builds the feedback page URL and opens it in the common web view route.
        QYIntent intent = new QYIntent("iqiyi://router/common_webview");

        String text;
        try {
            // If encoding fails, the text becomes "" and the fault_scene parameter is left out
            // below.
            text = URLEncoder.encode("错误码：" + errorCode, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            text = "";
        }
        String baseUrl = "https://support.example/feedback/mobile/app.html?";
        String param = "entrance_id" + "=" + "YOUR_ENTRANCE_ID";
        baseUrl = baseUrl + param;

        // The client_type parameter is TBA-ADR on a TV device and PHA-ADR otherwise.
        boolean isTVDevice = org.velreren.context.utils.QyContextUtils.isTvDevice();
        String clientType = isTVDevice ? "TBA-ADR" : "PHA-ADR";
        param = "client_type" + "=" + clientType;
        baseUrl = baseUrl + "&" + param;
        // Example on a phone: the URL becomes
        // base?entrance_id=…&client_type=PHA-ADR&fault_scene=<encoded prefix plus code>.
        if (!TextUtils.isEmpty(text)) {
            param = "fault_scene" + "=" + text;
            baseUrl = baseUrl + "&" + param;
        }
        intent.withParams("url", baseUrl);
        ActivityRouter.getInstance().start(QyContext.getAppContext(), intent);
    }

    /**
     * [ go to help page ] The help button replaces retry for errors whose jump type is 8. With
     * report set, the click is reported on the page of the given screen type first.
     */
    public void openHelp(boolean report, int pageType) {
        // Reports the click before routing, so the pingback is sent even if the page fails to
        // open.
        if (report) {
            reportBlockClick(AdStatistics.getRpage(pageType), "help", "help_click");
        }
        QYIntent intent = new QYIntent("iqiyi://router/common_webview");
        intent.withParams("url", "https://support.example/mobile/app.html?app=player");
        ActivityRouter.getInstance().start(QyContext.getAppContext(), intent);
    }

    /**
     * [ passport operation callback ]
     */
    public void handleResult(boolean result, int lastAction) {
        // Only a successful result triggers the passport request, but the listener gets action 19
        // in both cases.
        if (result) {
            sendPassportRequest();
        }
        if (listener != null) {
            listener.onInteractChanged(19);
        }
    }

    /**
     * Tv Id
     * @return current tvId
     */
    private String currentTvId() {
        // Returns "" when there is no video view; otherwise the value depends on PlayerInfoUtils
        // handling a null player info.
        String tvId = "";
        if (videoView != null) {
            PlayerInfo nullablePlayerInfo = videoView.getNullablePlayerInfo();
            tvId = PlayerInfoUtils.getTvId(nullablePlayerInfo);
        }
        return tvId;
    }

    /**
     * [ passport request data ]
     */
    private void sendPassportRequest() {
        ModuleManager.getInstance().getPassportModule().sendDataToModule(PassportExBean.obtain(201));
    }

    /**
     * [ get error text by error code ] - [根据错误码获取具体文本]
     */
    public String getErrorDescription(int code) {
        // Codes 1003 to 1005 share one string, and any unknown code gives "", which sends
        // onLayoutReady to showErrorInfo.
        switch (code) {
        case 1001:
            return QyContext.getAppContext().getResources()
                    .getString(ErrorStrings.play_error_1001);
        case 1002:
            return QyContext.getAppContext().getResources()
                    .getString(ErrorStrings.play_error_1002);
        case 1003:
        case 1004:
        case 1005:
            return QyContext.getAppContext().getResources()
                    .getString(ErrorStrings.play_error_1003);
        case 1006:
            return QyContext.getAppContext().getResources()
                    .getString(ErrorStrings.play_error_1006);
        case 1007:
            return QyContext.getAppContext().getResources()
                    .getString(ErrorStrings.play_error_1007);
        default:
            return "";
        }
    }

    /**
     * Creates the helper on the first call and returns a banner layout built for the cast or
     * non-cast case.
     */
    public View createView(boolean isCastDevice) {
        if (viewHelper == null) {
            viewHelper = new ErrorViewHelper();
        }
        RelativeLayout view = viewHelper.getBannerView(isCastDevice);
        if (!viewCreated) {
            viewHelper.exposeBanner();
            viewCreated = true;
        }
        return view;
    }

    /**
     * New-style error data takes priority over the legacy player error. Album info is shown
     * whenever the view exists, even if neither error is present.
     */
    @Override
    public void onLayoutReady() {
        super.onLayoutReady();
        IMaskLayerDataSource dataSource = videoView.getMaskLayerDataSource();
        if (errorListener != null) {
            if (dataSource.getPlayerErrorV2Data() != null) {
                String errorText = getErrorText(dataSource.getPlayerErrorV2Data());
                // A diagnosis text is shown together with the error's code string; an empty text
                // falls back to showing the whole error.
                if (!TextUtils.isEmpty(errorText)) {
                    errorListener.showErrorDesc(errorText,
                            dataSource.getPlayerErrorV2Data().toCodeString());
                } else {
                    errorListener.showErrorInfo(dataSource.getPlayerErrorV2Data());
                }
            } else if (dataSource.getPlayerErrorData() != null) {
                errorListener.showPlayerError(dataSource.getPlayerErrorData());
            }
            errorListener.showAlbumInfo(videoView.getNullablePlayerInfo());
        }
    }

    /**
     * [t=20 error panel - block click info]
     */
    public void reportBlockClick(String pageType, String block, String blockType) {
        // t=20 marks a click. rpage is passed in already resolved, unlike the int pageType taken
        // by the other report methods.
        HashMap<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("block", block);
        params.put("rseat", blockType);
        params.put("rpage", pageType);
        // qpid and sqpid both carry the same current tvId, which is "" when there is no video
        // view.
        String tvId = currentTvId();
        params.put("qpid", tvId);
        params.put("sqpid", tvId);
        LongyuanTracker.getInstance().send(PingbackConstants.PingbackType.LONGYUAN_ALT, params);
    }

    /**
     * [t=21 error panel - block show count]
     */
    public void reportBlockShow(String pageType, String block) {
        // t=21 marks a show, so there is no rseat parameter.
        HashMap<String, String> params = new HashMap<>();
        params.put("t", "21");
        params.put("block", block);
        params.put("rpage", pageType);
        String tvId = currentTvId();
        params.put("qpid", tvId);
        params.put("sqpid", tvId);
        LongyuanTracker.getInstance().send(PingbackConstants.PingbackType.LONGYUAN_ALT, params);
    }

    /**
     * [t=20 error panel - feed back button click info]
     */
    public void reportFeedbackClick(int pageType, boolean isFeedbackRetry) {
        // The isFeedbackRetry flag switches both block and rseat to the retry variants, for
        // example feedback_retry and feedback_retry_click.
        HashMap<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("block", isFeedbackRetry ? "feedback_retry" : "feedback");
        params.put("rseat", isFeedbackRetry ? "feedback_retry_click" : "feedback_click");
        params.put("rpage", AdStatistics.getRpage(pageType));
        String tvId = currentTvId();
        params.put("qpid", tvId);
        params.put("sqpid", tvId);
        LongyuanTracker.getInstance().send(PingbackConstants.PingbackType.LONGYUAN_ALT, params);
    }

    /**
     * [t=21 error panel - feed back button show count]
     */
    public void reportFeedbackShow(int pageType, boolean isFeedbackRetry) {
        HashMap<String, String> params = new HashMap<>();
        params.put("t", "21");
        params.put("block", isFeedbackRetry ? "feedback_retry" : "feedback");
        params.put("rpage", AdStatistics.getRpage(pageType));
        String tvId = currentTvId();
        params.put("qpid", tvId);
        params.put("sqpid", tvId);
        LongyuanTracker.getInstance().send(PingbackConstants.PingbackType.LONGYUAN_ALT, params);
    }

    /**
     * [t=20 error panel - refresh button click info]
     */
    public void reportRefreshClick(int pageType) {
        // Resolves pageType to an rpage and reuses the generic click report with block refresh.
        this.reportBlockClick(AdStatistics.getRpage(pageType),
                "refresh", "refresh_click");
    }

    /**
     * [t=21 error panel - refresh button show count]
     */
    public void reportRefreshShow(int pageType) {
        // Same shape as reportBlockShow with block refresh, but it resolves rpage from pageType.
        HashMap<String, String> params = new HashMap<>();
        params.put("t", "21");
        params.put("block", "refresh");
        params.put("rpage", AdStatistics.getRpage(pageType));
        String tvId = currentTvId();
        params.put("qpid", tvId);
        params.put("sqpid", tvId);
        LongyuanTracker.getInstance().send(PingbackConstants.PingbackType.LONGYUAN_ALT, params);
    }

    /**
     * Action 1 stops playback with true passed to stopPlayback. Action 10 replays the current
     * video. Every action, handled or not, is then forwarded to the listener.
     */
    @Override
    public void onSeek(int action) {
        if (action == 1) {
            boolean resumePlay = true;
            videoView.stopPlayback(resumePlay);
        } else if (action == 10) {
            if (videoView != null) {
                PlayerInfo cacheData = videoView.getNullablePlayerInfo();
                // Replay needs the player info, a player config and non-empty album and tv ids; if
                // any is missing, nothing is replayed but the action is still forwarded.
                if (cacheData != null && videoView.getPlayerConfig() != null
                        && !TextUtils.isEmpty(PlayerInfoUtils.getAlbumId(cacheData))
                        && !TextUtils.isEmpty(PlayerInfoUtils.getTvId(cacheData))) {
                    PlayerStatistics playerStatistics = PlayerInfoUtils.getPlayerStatistics(cacheData);
                    PlayData.Builder builder = new PlayData.Builder(PlayerInfoUtils.getAlbumId(cacheData),
                            PlayerInfoUtils.getTvId(cacheData));
                    builder.ctype(PlayerInfoUtils.getCtype(cacheData));
                    builder.playerStatistics(playerStatistics);
                    // The play source falls back to 0 when the player info has no extra info.
                    builder.playSource(cacheData.getExtraInfo() != null ? cacheData.getExtraInfo().getCupidSource() : 0);

                    PlayData playData = builder.build();
                    videoView.doPlay(playData, videoView.getPlayerConfig());
                    // The error layer is hidden only after the new playback has been requested.
                    if (layer.isDisplayable()) {
                        layer.prepareView();
                    }
                }
            }
        }
        // Forwarding happens after the local handling, so the listener sees the state after a stop
        // or replay.
        if (this.listener != null) {
            this.listener.onInteractChanged(action);
        }
    }
}
