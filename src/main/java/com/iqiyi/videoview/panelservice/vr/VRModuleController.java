/*
 * Switches the player between single and double render types for VR viewing by sending JSON
 * commands through the video model's invokeQYPlayerCommand. Opening VR pauses or stops playback
 * and shows a guide view. When the guide countdown ends, or the screen goes full, playback is
 * resumed or replayed and a double render type is applied. Leaving full screen or closing VR
 * applies a single render type. The mVRRenderingByUser flag decides whether configuration changes
 * touch rendering at all, and gravity detection is turned off while VR is open.
 */
package com.iqiyi.videoview.panelservice.vr;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.videoview.module.VideoGravityDetechor;
import com.iqiyi.videoview.player.IVideoPlayerContract;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.iqiyi.videoview.util.RequestParam;
import com.iqiyi.videoview.util.RequestParamFactory;
import com.velreren.baselib.cutout.SystemUiUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.pridavia.DLController;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.speaker.util.BuildConfigUtils;

/**
 * controller of VR part
 */

public class VRModuleController implements IVRController {


    /**
     * The same key is written by doRenderCommand and read back by isVRMode.
     */
    private static final String RENDER_EFFECT_KEY = "render_effect";
    private static final int DO_RENDER_COMMAND = 2002;
    private static final int GET_RENDER_COMMAND = 2010;

    /**
     * doRenderCommand picks from these in pairs: PANO_SINGLE or PANO_DOUBLE for a panoramic
     * source, NORMAL or DOUBLE_NORMAL otherwise.
     */
    private static final int RENDER_TYPE_NORMAL = 1;
    private static final int RENDER_TYPE_DOUBLE_NORMAL = 2;
    private static final int RENDER_TYPE_PANO_SINGLE = 3;
    private static final int RENDER_TYPE_PANO_DOUBLE = 4;

    private Activity mActivity;
    private ViewGroup mAnchorView;
    private IVideoPlayerContract.Presenter mVideoPlayerPresenter;
    private IVideoPlayerModel mVideoViewModel;
    private VRGuideContract.IPresenter mGuidePresenter;
    private VideoGravityDetechor mGravityDetechor;
    private IVRStateListener mVRStateListener;


    /**
     * Set by openVR and cleared by closeVR and release; while it is false, onConfigurationChanged
     * changes nothing.
     */
    private boolean mVRRenderingByUser;


    public VRModuleController(Activity mActivity, ViewGroup mAnchorView,
                              IVideoPlayerContract.Presenter mVideoPlayerPresenter,
                              IVideoPlayerModel mVideoViewModel,
                              IVRStateListener mVRStateListener) {
        this.mActivity = mActivity;
        this.mAnchorView = mAnchorView;
        this.mVideoPlayerPresenter = mVideoPlayerPresenter;
        this.mVideoViewModel = mVideoViewModel;
        this.mVRStateListener = mVRStateListener;
    }


    /*interface methods*/
    @Override
    public boolean isEnableVR() {
        // Every condition must hold: one of the DLController checks passes, the video is not
        // local, a 3D source is allowed only if it is also panoramic, and VR is not force-disabled
        // in the build. For example, a 3D source with panorama type 0 gives false.
        return (DLController.getInstance().checkIsPridaVia() || DLController.getInstance().checkIsSimplifiedPridaVia())
                && !isLocalVideo()
                && (!is3DSource() || isVRSource())
                && !BuildConfigUtils.isVrForceDisabled();
    }

    @Override
    public boolean isVRMode() {

        // A null model or an empty reply counts as not being in VR mode.
        String result = "";
        if (mVideoViewModel != null) {
            result = mVideoViewModel.invokeQYPlayerCommand(GET_RENDER_COMMAND, "{}");
        }

        if (TextUtils.isEmpty(result)) {
            return false;
        }

        try {
            JSONObject jsonObject = new JSONObject(result);
            int renderType = jsonObject.optInt(RENDER_EFFECT_KEY);
            // Only the two double types count; {"render_effect":3} returns false, and a missing
            // key reads as 0, which also returns false.
            if (renderType == RENDER_TYPE_DOUBLE_NORMAL || renderType == RENDER_TYPE_PANO_DOUBLE) {
                return true;
            }

        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }


        return false;
    }

    @Override
    public void onConfigurationChanged(boolean isFullScreen) {
        // Both branches return early unless the user opened VR. Leaving full screen also hides the
        // guide and restarts playback if it is not playing, then applies a single render type;
        // entering full screen applies a double one.
        if (isFullScreen) {
            if (!mVRRenderingByUser) {
                return;
            }
        } else {
            if (!mVRRenderingByUser) {
                return;
            }

            if (mGuidePresenter != null) {
                mGuidePresenter.hideVRGuideView();
            }

            if (!isPlaying()) {
                startOrReplayVideo();
            }
        }

        doRenderCommand(isFullScreen);
    }

    @Override
    public void onGuideCountDownEnd() {
        enterVRModeOnCountDownEnd();

    }

    @Override
    public void openOrCloseVR(boolean isOpen) {
        if (isOpen) {
            openVR();
        } else {
            closeVR();
        }

        // The gravity detector is disabled when VR opens and re-enabled when it closes.
        enableOrDisableGravity(!isOpen);
    }

    @Override
    public void release() {
        if (mGuidePresenter != null) {
            mGuidePresenter.release();
            mGuidePresenter = null;
        }

        // The listener, anchor view and gravity detector are kept. Helpers that go through the
        // model now return false or null.
        mActivity = null;
        mVideoPlayerPresenter = null;
        mVideoViewModel = null;
        mVRRenderingByUser = false;
    }

    @Override
    public void setGravityDetechor(VideoGravityDetechor detechor) {
        mGravityDetechor = detechor;
    }

    /*private methods*/

    private void enableOrDisableGravity(boolean enable) {
        if (mGravityDetechor != null) {
            if (enable) {
                mGravityDetechor.enableGravityDetector();
            } else {
                mGravityDetechor.disableGravityDetector();
            }
        }
    }

    private void enterVRModeOnCountDownEnd() {
        // Resumes the playback that openVR paused or stopped, then applies a double render type
        // and notifies the listener with true.
        startOrReplayVideo();
        doRenderCommand(true);
    }


    private void startOrReplayVideo() {
        // The hardware path replays from position 0 with a config that forces codec type 0,
        // because pauseOrStopVideo stopped rather than paused that video. Otherwise a plain start
        // resumes from the pause.
        if (isHardwareType()) {//硬解不支持pause
            QYPlayerControlConfig controlConfig = new QYPlayerControlConfig.Builder()
                    .codecType(0)//软解
                    .build();

            QYPlayerConfig playerConfig = new QYPlayerConfig.Builder()
                    .controlConfig(controlConfig)
                    .build();

            mVideoPlayerPresenter.replay(playerConfig, 0);
        } else {
            start(RequestParamFactory.defaultParam());
        }
    }


    private void openVR() {
        // Setting the flag first means configuration changes from here on drive rendering.
        mVRRenderingByUser = true;
        pauseOrStopVideo();
        if (mGuidePresenter == null) {
            // Created lazily and reused on later opens until release, with this controller passed
            // as its callback.
            mGuidePresenter = new VRGuidePresenter(mActivity, mAnchorView, this);
        }
        mGuidePresenter.showGuideView();
        SystemUiUtils.hiddenNavigationBar(mActivity);
    }

    private void closeVR() {
        mVRRenderingByUser = false;
        doRenderCommand(false);

    }

    private void doRenderCommand(boolean toBigMode) {
        // Worked example: toBigMode true with panorama type 2 gives 4 (PANO_DOUBLE); false with
        // panorama type 0 gives 1 (NORMAL).
        int renderType = toBigMode ? (isVRSource() ? RENDER_TYPE_PANO_DOUBLE : RENDER_TYPE_DOUBLE_NORMAL) : (isVRSource() ? RENDER_TYPE_PANO_SINGLE : RENDER_TYPE_NORMAL);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(RENDER_EFFECT_KEY, renderType);
            String param = jsonObject.toString();
            // The string from a JSONObject holding a key is not empty. The listener is still
            // notified when the model is null.
            if (mVideoViewModel != null && !TextUtils.isEmpty(param)) {
                mVideoViewModel.invokeQYPlayerCommand(DO_RENDER_COMMAND, param);

            }
            if (mVRStateListener != null) {
                mVRStateListener.onVRModeChange(toBigMode);
            }

        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    private void stopPlayback(boolean rs) {
        if (mVideoViewModel != null) {
            mVideoViewModel.stopPlayback(rs);
        }
    }

    private boolean start(RequestParam requestParam) {
        if (mVideoViewModel != null) {
            return mVideoViewModel.start(requestParam);
        }
        return false;
    }


    private boolean pause(RequestParam requestParam) {
        if (mVideoViewModel != null) {
            return mVideoViewModel.pause(requestParam);
        }
        return false;
    }

    private void pauseOrStopVideo() {
        // Unknown player info also counts as hardware decoding here, so playback is stopped with
        // stopPlayback(true); startOrReplayVideo mirrors this choice.
        if (isHardwareType()) {//硬解不支持pause功能
            stopPlayback(true);
        } else {
            pause(RequestParamFactory.defaultParam());
        }
    }

    /*data methods*/
    private boolean isPlaying() {
        if (mVideoViewModel != null) {
            return mVideoViewModel.isPlaying();
        }
        return false;
    }

    private PlayerInfo getPlayerInfo() {
        if (mVideoViewModel != null) {
            return mVideoViewModel.getCurrentPlayerInfo();
        }
        return null;
    }

    private QYVideoInfo getQYVideoInfo() {
        if (mVideoViewModel != null) {
            return mVideoViewModel.getQYVideoInfo();
        }
        return null;
    }

    private boolean is3DSource() {
        QYVideoInfo currentVideoInfo = getQYVideoInfo();
        if (currentVideoInfo == null) {
            return false;
        }
        int dimensionType = currentVideoInfo.getDimensionType();
        // Dimension types -1, 0 and 1 are not 3D; any other value, such as 2, is. Missing video
        // info counts as not 3D.
        return dimensionType != -1 && dimensionType != 0 && dimensionType != 1;
    }

    private boolean isVRSource() {
        QYVideoInfo qyVideoInfo = getQYVideoInfo();
        if (qyVideoInfo == null) {
            return false;
        }
        int panoramaType = qyVideoInfo.getPanoramaType();
        // Panorama types 0 and 1 are not panoramic; any other value makes doRenderCommand use the
        // PANO render types.
        return panoramaType != 0 && panoramaType != 1;
    }

    private boolean isLocalVideo() {
        PlayerInfo playerInfo = getPlayerInfo();
        if (playerInfo == null) {
            return false;
        }
        PlayerExtraInfo playerExtraInfo = playerInfo.getExtraInfo();
        if (playerExtraInfo == null) {
            return false;
        }
        String playAddress = playerExtraInfo.getPlayAddress();
        // play address type 6: local video
        return playAddress != null && 6 == playerExtraInfo.getPlayAddressType();
    }

    /**
     * Missing player info returns true, so an unknown decoder takes the stop-and-replay path.
     * Codec types 4 and -1 are treated as hardware; for example, 0 returns false.
     */
    private boolean isHardwareType() {
        PlayerInfo playerInfo = getPlayerInfo();
        if (playerInfo == null) {
            return true;
        }

        int codecType = playerInfo.getCodecType();
        return codecType == 4 || codecType == -1;
    }
}
