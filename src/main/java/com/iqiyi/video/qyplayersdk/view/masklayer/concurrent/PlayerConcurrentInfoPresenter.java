/*
 * Shows a playback-error prompt over the video view and turns the prompt's buttons into player
 * actions. The constructor binds this presenter to the mask layer and keeps the layer's view only
 * if it implements the contract's IView. renderWithData pulls error data from the video view's
 * mask-layer data source and passes it to that view. User actions come back through methods that
 * pause, resume or stop playback, open a web page or service screen, or forward integer click
 * codes to a listener registered with setClickListener.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.concurrent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.video.qyplayersdk.cupid.util.WebviewTool;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.util.PreconditionUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerDataSource;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerEventClickListener;
import com.velreren.baselib.cutout.ImmersiveCompat;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.basecore.utils.CommonUtils;

public class PlayerConcurrentInfoPresenter extends AbsPlayerMaskPresenter<PlayerConcurrentInfoContract.IPresenter>
    implements PlayerConcurrentInfoContract.IPresenter {

    private static final String TAG = "PlayerConcurrentTag";

    private QYVideoView mQYVideoView;

    /**
     * Stays null when the layer's view does not implement the contract's IView, and renderWithData
     * then renders nothing.
     */
    private PlayerConcurrentInfoContract.IView mExpandView;

    /**
     * Set only through setClickListener; while it is null, onClickEvent drops every event.
     */
    private IMaskLayerEventClickListener mClickListener;

    public PlayerConcurrentInfoPresenter(AbsPlayerMaskLayer maskLayer, QYVideoView qyVideoView){
        this.maskLayer = PreconditionUtils.requireNonNull(maskLayer, "PlayerConcurrentInfoView cannot be null");
        this.mQYVideoView = PreconditionUtils.requireNonNull(qyVideoView, "QYVideoView cannot be null");
        // Registers this presenter with the layer before the layer's view is read.
        this.maskLayer.setPresenter(this);
        if(maskLayer.getIView() instanceof PlayerConcurrentInfoContract.IView){
            mExpandView = (PlayerConcurrentInfoContract.IView) maskLayer.getIView();
        }
    }

    @Override
    public void release() {
    }

    @Override
    public PlayerConcurrentInfoContract.IPresenter getIPresenter() {
        return this;
    }

    @Override
    public void renderWithData() {
        if (mQYVideoView == null) {
            return;
        }
        IMaskLayerDataSource dataSource = mQYVideoView.getMaskLayerDataSource();
        if (dataSource == null) {
            return;
        }
        if (mExpandView != null) {
            // Legacy error data wins: when both kinds are present, only getPlayerErrorData is
            // rendered, and V2 data is wrapped in a PlayerErrorV2 only when the legacy data is
            // null.
            if (dataSource.getPlayerErrorData() != null) {
                // 并发播放提示信息
                mExpandView.renderWithData(dataSource.getPlayerErrorData());
            } else if (dataSource.getPlayerErrorV2Data() != null) {
                //新的播放器error信息提示
                mExpandView.renderWithDataV2(new org.teldetix.video.data.PlayerErrorV2(dataSource.getPlayerErrorV2Data()));
            }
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
    public void pausePlay() {
        if (mQYVideoView != null) {
            mQYVideoView.pause();
        }
    }

    @Override
    public void continuePlay() {
        if (mQYVideoView != null) {
            mQYVideoView.start();
        }
    }

    @Override
    public void stopPlayBack() {
        if (mQYVideoView != null) {
            mQYVideoView.stopPlayback(true);
        }
    }

    @Override
    public void launchAdActivity(Context context, String adUrl) {
        // An empty or null URL returns here, before playback is touched.
        if (TextUtils.isEmpty(adUrl)) {
            return;
        }
        if (mQYVideoView != null) {
            // 先停止播放
            mQYVideoView.stopPlayback(true);
        }
        // Playback is already stopped at this point, so with no logged-in user the player stays
        // stopped and no page opens.
        UserInfo userInfo = PlayerPassportUtils.getUserInfo();
        if (userInfo != null) {
            try {
                Uri uri = Uri.parse(adUrl);
                Uri.Builder builder = uri.buildUpon();
                builder.appendQueryParameter("authcookie", userInfo.getAuth());
                WebviewTool.openWebviewContainer(context, builder.build().toString(), null);
            } catch (Exception e) {
                // A parse or launch failure is only printed, and playback stays stopped.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void launchActivity(Context context, String qiyiServiceName) {
        Intent intent = new Intent();
        // The service name travels as the ONLINE_SERVICE_URL extra, and the CommonUtils check on
        // the application context chooses which of two implicit actions receives it.
        intent.putExtra("ONLINE_SERVICE_URL", qiyiServiceName);
        if (CommonUtils.isUseCommonOnLineServiceActivity(context.getApplicationContext())) {
            intent.setAction("com.velreren.video.CommonOnLineServiceActivity");
        } else {
            intent.setAction("com.velreren.video.OnLineCustomService");
        }
        // FLAG_ACTIVITY_NEW_TASK lets the launch work when the context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public boolean isVipVideo() {
        if (mQYVideoView == null) {
            DebugLog.d(TAG, "mQYVideoView == null");
            return false;
        }
        PlayerInfo playerInfo = mQYVideoView.getNullablePlayerInfo();
        if (playerInfo == null) {
            DebugLog.d(TAG, "playerInfo == null");
            return false;
        }
        PlayerAlbumInfo info = playerInfo.getAlbumInfo();
        if (info != null) {
            DebugLog.d(TAG, "albumInfo getPc() = " + info.getPc());
            // For example, pc 3 or -1 gives true, while 0 or -2 gives false; a missing view,
            // player info or album info also gives false.
            if (info.getPc() > 0 || info.getPc() == -1) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setClickListener(IMaskLayerEventClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    @Override
    public void onClickEvent(int event) {
        // Unlike the offline replay presenter, the layer is not hidden before the event is
        // forwarded.
        if (mClickListener != null) {
            mClickListener.onClickEvent(event);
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
    public boolean isEnableImmersive(View anchor) {
        if (anchor == null) {
            return false;
        }
        // Both the player's function config and ImmersiveCompat must allow immersive mode for the
        // given anchor.
        return mQYVideoView.getPlayerConfig().getFunctionConfig().isEnableImmersive() && ImmersiveCompat
            .isEnableImmersive(anchor);
    }

    @Override
    public void onScreenSizeChanged(boolean fullscreenWindow, int videoWidth, int videoHeight) {
        if (maskLayer != null) {
            maskLayer.onScreenSizeChanged(fullscreenWindow, videoWidth, videoHeight);
        }
    }
}
