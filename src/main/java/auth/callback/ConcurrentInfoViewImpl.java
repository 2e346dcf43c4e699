/*
 * Connects the concurrent-info mask layer to a QYVideoView and to an interaction listener. The
 * constructor registers this object as the layer's delegate and keeps the layer's DataCallback, so
 * onLayoutReady can pass the video view's current PlayerError2 to showError. Layer clicks come
 * back as onSeek codes, which are forwarded to the listener. The AuthHandler methods read login
 * state from album info and act on playback by pausing it, stopping it, or opening a service page
 * or web view.
 */
package auth.callback;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.cupid.util.WebviewTool;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.util.ObjectUtil;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerDataSource;

import app.masklayer2.AbsPlayerMaskLayer;
import app.masklayer2.MaskLayerListener;
import app.masklayer2.MaskLayerWrapper;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.CommonUtils;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.QyContext;

import passport.VipStatus;

import app.player2.PlayerError2;

public class ConcurrentInfoViewImpl extends MaskLayerWrapper<AuthHandler> implements AuthHandler {

    /**
     * Null until setInteractListener is called; onSeek codes are dropped while it is unset.
     */
    private MaskLayerListener listener;
    private DataCallback layer2;
    private QYVideoView videoView;

    /**
     * Both arguments are required. setDelegate runs here, so the layer holds this object as its
     * AuthHandler before any callback can fire.
     */
    public ConcurrentInfoViewImpl(AbsPlayerMaskLayer abPlayerMaskLayer, QYVideoView videoView) {
        this.layer = ObjectUtil.requireNonNull(abPlayerMaskLayer, "PlayerConcurrentInfoView cannot be null");
        this.videoView = ObjectUtil.requireNonNull(videoView, "QYVideoView cannot be null");
        this.layer.setDelegate(this);
        if (this.layer.createView() instanceof DataCallback) {
            layer2 = (DataCallback) this.layer.createView();
        }
    }

    @Override
    public void onInfo(int type, String data) {

    }


    @Override
    public void onSeek(int type) {
        if (listener != null) {
            listener.onInteractChanged(type);
        }
    }

    @Override
    public AuthHandler createView() {
        return this;
    }

    /**
     * Shows the video view's current error on the layer; nothing happens if the data source, the
     * layer callback or the error is missing.
     */
    @Override
    public void onLayoutReady() {
        if (videoView !=  null) {
            IMaskLayerDataSource dataSource = this.videoView.getMaskLayerDataSource();
            if (dataSource != null && layer2 != null) {
                PlayerError2 error2 = dataSource.getPlayerErrorV2Data();
                if (error2 != null) {
                    layer2.showError(error2);
                }
            }
        }
    }

    @Override
    public void setInteractListener(MaskLayerListener maskLayerListener) {
        this.listener = maskLayerListener;
    }

    @Override
    public void hide() {
        if (this.layer != null) {
            this.layer.prepareView();
        }
    }

    @Override
    public boolean isShowing() {

        return this.layer != null && this.layer.isDisplayable();
    }

    /**
     * Reads the album's pc value: a positive value or -1 counts as logged in, so pc 2 gives true
     * while 0 or -3 gives false. A missing video view, player info or album info also gives false.
     */
    @Override
    public boolean isLoggedIn() {
        if (videoView == null) {
            DebugLog.d("PlayerConcurrentTag", "mQYVideoView == null");
            return false;
        } else {

            PlayerInfo playerInfo = videoView.getNullablePlayerInfo();
            if (playerInfo == null) {
                DebugLog.d("PlayerConcurrentTag", "playerInfo == null");
                return false;
            }
            PlayerAlbumInfo albumInfo = playerInfo.getAlbumInfo();
            if (albumInfo != null) {
                DebugLog.d("PlayerConcurrentTag", "albumInfo getPc() = " + albumInfo.getPc());
                return albumInfo.getPc() > 0 || albumInfo.getPc() == -1;
            }
        }
        return false;
    }

    /**
     * Starts an online-service activity with the url as an extra, choosing the action from the
     * CommonUtils check. FLAG_ACTIVITY_NEW_TASK lets the start work from a non-Activity context.
     * When no activity handles the action, a toast is shown instead.
     */
    @Override
    public void login(Context context, String url) {
        Intent intent = new Intent();
        intent.putExtra("ONLINE_SERVICE_URL", url);
        if (CommonUtils.isUseCommonOnLineServiceActivity(context.getApplicationContext())) {
            intent.setAction("com.velreren.video.CommonOnLineServiceActivity");
        } else {
            intent.setAction("com.velreren.video.OnLineCustomService");
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.defaultToast(QyContext.getAppContext(), "请安装星河视频再次尝试~");
        }

    }

    /**
     * Only pauses playback; the video view stays loaded.
     */
    @Override
    public void logout() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void release() {

    }

    /**
     * An empty url does nothing. Otherwise playback stops, and the url opens in a web view with
     * the auth cookie appended as a query parameter. With no cookie, playback still stops but
     * nothing opens.
     */
    @Override
    public void loginWithCode(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            if (videoView != null) {
                videoView.stopPlayback(true);
            }
            if (VipStatus.getAuthCookie() != null) {
                Uri.Builder builder = Uri.parse(url).buildUpon();
                builder.appendQueryParameter("authcookie", VipStatus.getAuthCookie());
                WebviewTool.openWebviewContainer(context, builder.build().toString(), null);
            }

        }
    }

    @Override
    public void show() {
        if (this.layer != null) {
            this.layer.refresh();
        }
    }

    @Override
    public void updateLayout(boolean b, int width, int height) {
        if (layer != null) {
            this.layer.updateLayout(b, width, height);
        }
    }

    /**
     * Stops playback fully rather than pausing, unlike logout.
     */
    @Override
    public void clearSession() {
        if (videoView != null) {
            videoView.stopPlayback(true);
        }
    }
}
