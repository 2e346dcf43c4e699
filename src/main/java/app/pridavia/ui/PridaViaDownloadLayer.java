/*
 * Shows a full-screen mask layer that downloads the player core library and reports its progress
 * or failure in the tip text. The wrapper hands in an error through setPlayerError or setPlayInfo,
 * and either one starts the download. Progress and the result arrive on a DLDownloadManager
 * callback registered with PridaViaManager. On success the layer either asks the user to exit
 * (simple player style) or reloads the library and calls the host's replay. refresh attaches the
 * layout to the parent, prepareView detaches it, and the attached flag records which state holds.
 */
package app.pridavia.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.teldetix.video.constants.PlayerStyle;
import org.teldetix.video.data.PlayerError;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.PlayerExceptionTools;
import org.velreren.android.coreplayer.pridavia.PridaViaInitializer;
import org.velreren.android.coreplayer.pridavia.PridaViaManager;
import org.velreren.android.coreplayer.pridavia.update.DLDownloadManager;
import org.velreren.android.coreplayer.pridavia.update.LibraryItem;

import app.player2.PlayerError2;
import app.masklayer2.AbsPlayerMaskLayer;
import app.masklayer2.MaskLayerWrapper;
import app.playerui.LayoutIds;
import app.playerui.ViewIds;
import org.teldetix.video.utils.PlayerResourcesTool;

/**
 * QYVideoView的蒙层, 实现了大内核动态下载的蒙层
 * 
 *
 */
public class PridaViaDownloadLayer extends AbsPlayerMaskLayer<PridaViaErrorListener> implements PridaViaErrorListener {
    /**
     * Set by setPlayerError; when non-null it is checked before playInfo in isAuthError.
     */
    private PlayerError playerError;
    /**
     * Callback created by the latest startLoading; release unregisters it from PridaViaManager.
     */
    private DLDownloadManager.DownloadCallback downloadListener;

    /**
     * Wrapper given through setDelegate; the back and refresh buttons send their event codes to
     * its onSeek.
     */
    private MaskLayerWrapper hostView;
    private TextView tipView;
    private LinearLayout tipLayout;
    private ImageView iconView;

    /**
     * Set only when the wrapper's createView returns a PridaViaPlayerHost. While it is null, the
     * download success path reloads the library but skips replay.
     */
    private PridaViaPlayerHost playerHost;
    private PlayerError2 playInfo;

    public PridaViaDownloadLayer(ViewGroup parentView) {
        super(parentView, null);
    }

    @Override
    public void prepareView() {
        // Detaches only when attached, so a second call, or a call before refresh, does nothing;
        // the wrapper uses this as its hide.
        if (this.attached && this.parentView != null) {
            this.parentView.removeView(this.layoutContainer);
            this.attached = false;
        }

    }

    @Override
    public void initViews() {
        // With no context nothing is inflated here, and refresh returns early while
        // layoutContainer is still null.
        if (this.context == null) {
            return;
        }

        // Inflated without a parent; refresh adds it to parentView at match-parent size.
        this.layoutContainer = (RelativeLayout) LayoutInflater.from(this.context).inflate(
                LayoutIds.DOWNLOAD_BIG_CORE_LAYOUT, null);
        this.tipLayout = (LinearLayout) this.layoutContainer.findViewById(
                ViewIds.DOWNLOAD_BIG_CORE_TIP_LAYOUT);

        this.backButton = (ImageView) this.layoutContainer.findViewById(
                ViewIds.DOWNLOAD_BIG_CORE_BACK);

        this.iconView = (ImageView) this.layoutContainer.findViewById(
                ViewIds.DOWNLOAD_BIG_CORE_LOADING_ICON);
        this.tipView = (TextView) this.layoutContainer.findViewById(
                ViewIds.DOWNLOAD_BIG_CORE_LOADING_TIP);
        this.moreButton = (ImageView) this.layoutContainer.findViewById(
                ViewIds.DOWNLOAD_BIG_CORE_REFRESH);
        // Visibility of the refresh button is decided once, when the views are built, not on each
        // refresh.
        if (shouldShowMoreButton()) {
            moreButton.setVisibility(View.VISIBLE);
        } else {
            moreButton.setVisibility(View.GONE);
        }
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hostView != null) {
                    // Sends event code 51 to the wrapper, which hides this layer and passes the
                    // code on to its interact listener.
                    hostView.onSeek(51);
                }
            }
        });

        // Returning true consumes every touch on the layer, so touches do not reach the player
        // views beneath it.
        this.layoutContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                  return true;
            }

        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Event code 1 takes the same onSeek path as the refresh button: the layer is
                // hidden, then the listener is told.
                hostView.onSeek(1);
            }
        });
    }

    private void clearTip() {

    }

    @Override
    public void setDelegate(MaskLayerWrapper hostView) {
        this.hostView = hostView;
        // With PridaViaDownloadView, createView returns the wrapper itself, so playerHost ends up
        // as the same object as hostView.
        if (hostView != null && hostView.createView() instanceof PridaViaPlayerHost) {
            this.playerHost = (PridaViaPlayerHost) this.hostView.createView();
        }
    }

    @Override
    public PridaViaErrorListener createView() {
        // The layer is its own error listener, which lets PridaViaDownloadView find it through
        // createView.
        return this;
    }


    // ==================== 私有和工具函数
    /**
     * 跟服务器异常错误或部分Error错误含有鉴权错误码
     */
    private boolean isAuthError() {
        // The PlayerError wins when present: code 800 with response code 401 counts as an auth
        // error, but 800 with 403 does not. Only without it are business types 32, 33 or 34 with
        // details "401" checked.
        if (playerError != null) {
            return playerError.getErrorCode() == 800
                    && playerError.getResponseCode() == 401;
        } else if (playInfo != null) {
            int errorType = playInfo.getBusiness();
            String code = playInfo.getDetails();

            return (errorType == 32 || errorType == 33 || errorType == 34)
                    && TextUtils.equals("401", code);
        }
        return false;
    }

    @Override
    public void refresh() {
        // Nothing to attach when initViews inflated nothing.
        if (this.layoutContainer == null) {
            return;
        }


        // Detaching first stops the container being added twice; addView rejects a child that
        // already has a parent.
        prepareView();
        super.refresh();

        if (this.parentView != null) {
            this.parentView.addView(this.layoutContainer, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            this.attached = true;
        }
    }

    @Override
    public boolean isDisplayable() {
        return this.attached;
    }

    @Override
    public void setPlayInfo(PlayerError2 info) {
        // A null info is ignored, and no download starts.
        if (info == null) {
            return;
        }
        this.playInfo = info;

        //下载界面显示
        startLoading();
    }

    @Override
    public void setPlayerError(PlayerError playerError) {
        if (playerError == null) {
            return;
        }
        this.playerError = playerError;


        //下载界面显示
        startLoading();
    }

    @Override
    public void release() {

        // Unregistering stops progress and result callbacks from updating the views after release.
        if (downloadListener != null) {
            PridaViaManager.getInstance().removeDownloadCallback(downloadListener);
        }
    }

    /**
     * Uses views from initViews. The listener is created before the request because it is passed
     * into downloadPridaVia.
     */
    private void startLoading() {
        // Shows the tip area and the loading icon before the request, so progress text has
        // somewhere to appear.
        tipLayout.setVisibility(View.VISIBLE);
        iconView.setVisibility(View.VISIBLE);

        clearTip();

        createDownloadListener();
        PridaViaManager.getInstance().downloadPridaVia(new IPlayerRequestCallBack() {
            @Override
            public void onFail(int requestId, Object error) {
                // A failed request shows the same failure tip as a failed download.
                showLoadFailure();
            }

            // Progress and completion come through downloadListener, so request success needs no
            // action here.
            @Override
            public void onSuccess(int requestId, Object response) {
                // DO NOTHING
            }
        
            }, downloadListener, false);
    }

    private void showLoadFailure() {
        // The text is looked up by resource name and formatted through the global context.
        if (tipView != null) {
            tipView.setText(PlayerGlobalStatus.playerGlobalContext.getString(
                    PlayerResourcesTool.getResourceIdForString("player_request_kenel_faile")));
        }
    }

    private void createDownloadListener() {
        downloadListener = new DLDownloadManager.DownloadCallback() {

            @Override
            public void onSuccess() {
                // Simple-style players only show the exit tip and do not reload. Any other style,
                // or no host, reloads the library and replays.
                if (playerHost != null && playerHost.getPlayerStyle() == PlayerStyle.SIMPLE) {

                    tipView.setText(PlayerResourcesTool.getResourceIdForString("player_pridavia_need_exit"));
                } else {
                    tipView.setText(PlayerResourcesTool.getResourceIdForString("player_pridavia_partiaload"));
                    // The downloaded library is loaded before replay, so the new play can use it.
                    PridaViaInitializer.getInstance().reloadSo(PlayerGlobalStatus.playerGlobalContext);
                    if (playerHost != null) {
                        playerHost.replay();
                    }
                }
                // 鉴权失败：下载播放内核的回调
                if (isAuthError()) {
                    // Reported only when the error that started the download was an auth error.
                    PlayerExceptionTools.report(0, 1.0F, "drm_download_pridavia_success",
                            "drm had exception, and download pridavia successful.");
                }
            }

            @Override
            public void onProgress(float progress) {
                // Progress is treated as a fraction and truncated: 0.456 becomes 45, and the tip
                // shows the formatted string with "45%".
                tipView.setText(PlayerGlobalStatus.playerGlobalContext.getString(
                        PlayerResourcesTool.getResourceIdForString("player_download_pridavia"), ((int) (progress * 100))
                                + "%"));
            }

            @Override
            public void onPartDone(LibraryItem libraryItem) {
            }

            @Override
            public void onFailed() {
                DebugLog.i("PridaViaDownloadLayer", "downloadCoreFailure");
                // Same failure tip as a failed request; the auth report below is sent only for
                // auth errors.
                showLoadFailure();
                // 鉴权失败：下载播放内核的回调
                if (isAuthError()) {
                    PlayerExceptionTools.report(0, 1.0F, "drm_download_pridavia_failure",
                            "drm had exception, and download pridavia failure.");
                }
            }

        };
    }
}
