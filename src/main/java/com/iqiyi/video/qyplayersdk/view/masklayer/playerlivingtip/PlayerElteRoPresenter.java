/*
 * Drives a mask layer that shows live-programme information and a reserve button, sitting between
 * the layer's view and a QYVideoView. renderWithData pulls the episode message type and EPG live
 * data from the video view's mask-layer data source and hands them to the view. Click events 4 and
 * 24 start an asynchronous reservation request; its callback posts a message to a handler, so the
 * button state is updated on the handler's thread, and it may show a toast. Every path reads the
 * shared mQYVideoView, so after onScreenSizeChanged clears it, rendering and reservations stop and
 * the getters return null.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playerlivingtip;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.iqiyi.video.qyplayersdk.adapter.PlayerWidgetHelper;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.EPGLiveData;
import com.iqiyi.video.qyplayersdk.util.PreconditionUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerDataSource;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerEventClickListener;
import com.velreren.baselib.cutout.ImmersiveCompat;

import java.lang.ref.WeakReference;

import org.teldetix.video.constants.PlayerStyle;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.utils.PlayerResourcesTool;
import org.velreren.android.corejar.model.BuyInfo;

public class PlayerElteRoPresenter extends AbsPlayerMaskPresenter<PlayerElteRoContract.IPresenter>
        implements PlayerElteRoContract.IPresenter {

    /**
     * The only message id the handler acts on; msg.arg1 carries the new button state, 1 or 0.
     */
    private static final int UPDATE_LIVE_RESERVE_BUTTON_STATE = 0;

    /**
     * Built during construction with the no-argument Handler constructor, so it is bound to the
     * Looper of the thread that creates the presenter. Reservation callbacks go through it to
     * reach that thread.
     */
    private final WorkHandler mWorkHandler = new WorkHandler(this);
    private PlayerElteRoContract.IView mExpandView;
    private IMaskLayerEventClickListener mClickListener;
    private QYVideoView mQYVideoView;

    private static class WorkHandler extends Handler {
        /**
         * A weak reference, so a queued message does not keep the presenter alive. A message that
         * arrives after the presenter has been collected is dropped.
         */
        private final WeakReference<PlayerElteRoPresenter> outer;

        public WorkHandler(final PlayerElteRoPresenter outer) {
            this.outer = new WeakReference<>(outer);
        }

        @Override
        public void handleMessage(Message msg) {
            if (outer == null) {
                return;
            }
            PlayerElteRoPresenter presenter = outer.get();
            if (presenter == null) {
                return;
            }
            // Any other message id is ignored.
            if (msg.what == UPDATE_LIVE_RESERVE_BUTTON_STATE) {
                presenter.updateReserveButtonState(msg.arg1);
            }
        }
    }

    /**
     * Both arguments are required. The layer's own view is used as mExpandView only when it
     * implements PlayerElteRoContract.IView; otherwise rendering and button updates are
     * skipped.
     */
    public PlayerElteRoPresenter(AbsPlayerMaskLayer maskLayer, QYVideoView videoView) {
        super();
        this.maskLayer = PreconditionUtils.requireNonNull(maskLayer, "PlayerElteRoView cannot be null");
        mQYVideoView = PreconditionUtils.requireNonNull(videoView, "QYVideoView cannot be null");
        // Links the layer back to this presenter before the layer's view is read.
        maskLayer.setPresenter(this);
        if (maskLayer.getIView() instanceof PlayerElteRoContract.IView) {
            mExpandView = (PlayerElteRoContract.IView) maskLayer.getIView();
        }
    }

    @Override
    public PlayerElteRoContract.IPresenter getIPresenter() {
        return this;
    }

    @Override
    public void renderWithData() {
        // Stops without rendering at the first missing piece: no video view, no data source, or no
        // EPG live data. The message type is read before the EPG check, but it is only used when
        // all three are present.
        if (mQYVideoView == null) {
            return;
        }

        IMaskLayerDataSource dataSource = mQYVideoView.getMaskLayerDataSource();
        if (dataSource == null) {
            return;
        }

        int episodeMessageType = dataSource.getEpisodeMessageType();
        EPGLiveData epgLiveData = dataSource.getEpgLiveData();
        if (epgLiveData == null) {
            return;
        }
        if (mExpandView != null) {
            mExpandView.renderWithData(episodeMessageType, epgLiveData);
        }
    }

    @Override
    public void show() {
        if (maskLayer != null) {
            maskLayer.show();
        }
    }

    @Override
    public void hide() {
        if (maskLayer != null) {
            maskLayer.hide();
        }
    }

    @Override
    public boolean isShowing() {
        if (maskLayer != null) {
            return maskLayer.isShowing();
        }
        return false;
    }

    @Override
    public boolean isEnableImmersive(View view) {
        if (view == null || mQYVideoView == null) {
            return false;
        }
        // Immersive mode needs both the player's function config and ImmersiveCompat to allow it
        // for this view.
        return mQYVideoView.getPlayerConfig().getFunctionConfig().isEnableImmersive() && ImmersiveCompat.isEnableImmersive(view);
    }

    @Override
    public BuyInfo getBuyInfo() {
        if (mQYVideoView != null) {
            return mQYVideoView.getBuyInfo();
        }
        return null;
    }

    @Override
    public PlayerStyle getPlayerStyle() {
        if (mQYVideoView != null) {
            return mQYVideoView.getPlayStyle();
        }
        return null;
    }

    @Override
    public UgcCircle getUgcCircle() {
        if (mQYVideoView != null) {
            return mQYVideoView.getUgcCircle();
        }
        return null;
    }

    @Override
    public PlayerInfo getPlayerInfo() {
        if (mQYVideoView != null) {
            return mQYVideoView.getNullablePlayerInfo();
        }
        return null;
    }

    @Override
    public void onScreenSizeChanged(boolean isFullScreen, int videoWidth, int videoHeight) {
        // Hides the layer only if it is showing. It then drops the listener and the video view, so
        // later clicks are not forwarded, reservations return early, and getBuyInfo,
        // getPlayerStyle, getUgcCircle and getPlayerInfo return null.
        if (maskLayer != null && maskLayer.isShowing()) {
            maskLayer.hide();
        }
        mClickListener = null;
        mQYVideoView = null;
    }

    @Override
    public void onClickEvent(int eventId) {
        // For example, eventId 4 calls reserveVideo(true), 24 calls reserveVideo(false), and any
        // other id skips the reservation and is only forwarded.
        boolean isReserve = false;
        // 4 requests a reservation, 24 cancels it
        if (eventId == 4) {
            isReserve = true;
            reserveVideo(isReserve);
        } else if (eventId == 24) {
            reserveVideo(isReserve);
        }

        // Every event id is forwarded, including 4 and 24, right after their request is started
        // and without waiting for its callback.
        if (mClickListener != null) {
            mClickListener.onClickEvent(eventId);
        }
    }

    @Override
    public void setClickListener(IMaskLayerEventClickListener onClickListener) {
        mClickListener = onClickListener;
    }

    @Override
    public void updateReserveButtonState(int isReserve) {
        if (mExpandView != null) {
            mExpandView.updateReserveButtonState(isReserve);
        }
    }

    /**
     * Needs the video view, its player info and that info's EPG live data. If any of them is
     * missing, no request is made and the button is not changed.
     */
    private void reserveVideo(final boolean isReserve) {
        if (mQYVideoView == null || mQYVideoView.getNullablePlayerInfo() == null) {
            return;
        }
        EPGLiveData epgLiveData = mQYVideoView.getNullablePlayerInfo().getEPGLiveData();
        if (epgLiveData == null) {
            return;
        }
        // The request is keyed by the live data's tvId. The result comes back asynchronously
        // through the callback below.
        LiveReserveCardDataMgr.onReserveRequest(PlayerGlobalStatus.playerGlobalContext,
                isReserve, epgLiveData.getTvId(), new LiveReserveCardDataMgr.ReserveCallBack() {
                    @Override
                    public void onCallback(boolean boo, LiveReserveCardDataMgr.ReserveCallBackData data) {
                        // A response whose mCode equals "A00000" updates the button. For example,
                        // boo true sends arg1 1 and shows the success toast, and boo false sends
                        // arg1 0 with no toast.
                        if (data != null && "A00000".equals(data.mCode)) {
                            // The button is not touched here; a message is posted so that
                            // updateReserveButtonState runs on the handler's thread.
                            Message msg = mWorkHandler.obtainMessage(UPDATE_LIVE_RESERVE_BUTTON_STATE);
                            msg.arg1 = boo ? 1 : 0;
                            mWorkHandler.sendMessage(msg);
                            if (!boo) {
                                return;
                            }
                            PlayerWidgetHelper.defaultToast(PlayerGlobalStatus.playerGlobalContext,
                                    PlayerGlobalStatus.playerGlobalContext.getString(
                                            PlayerResourcesTool.getResourceIdForString("player_control_living_reserve_success_toast"))
                                    , 0, Gravity.BOTTOM, 0, 110);
                        } else {
                            // When the code does not match, the button is left as it is. Only a
                            // failed attempt with boo true shows the fail toast; with boo false
                            // nothing happens.
                            if (!boo) {
                                return;
                            }
                            PlayerWidgetHelper.defaultToast(PlayerGlobalStatus.playerGlobalContext,
                                    PlayerGlobalStatus.playerGlobalContext.getString(
                                            PlayerResourcesTool.getResourceIdForString("player_control_living_reserve_fail_toast"))
                                    , 0, Gravity.BOTTOM, 0, 110);
                        }
                    }
                });
    }

    @Override
    public void release() {

    }
}
