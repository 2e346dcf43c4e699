/*
 * Drives the network-tip mask layer over the player. It registers itself as the layer's presenter,
 * turns the layer's click codes into resume-loading calls on the QYVideoView, and answers the
 * view's questions about playback state and data size. Sizes come from the video info's
 * PlayerDataSizeInfo list, matched by rate code with a fallback to neighbouring codes in a fixed
 * order. The rate code comes from the player or, when that is missing, from shared preferences
 * kept separately for mobile and Wi-Fi. After release() the video view and listener are gone, and
 * most queries then return 0, false, null or an empty string.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playernetworktip;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.util.PreconditionUtils;
import com.iqiyi.video.qyplayersdk.util.VideoTrafficUtil;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerEventClickListener;
import com.velreren.baselib.cutout.ImmersiveCompat;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.utils.StringUtils;

import java.util.List;

import org.teldetix.video.mode.PlayerDataSizeInfo;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.player.QYAPPStatus;
import org.teldetix.video.utils.PlayerVideoRateDataSizeUtil;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.utils.PlayerTrafficeTool;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.mymain.exbean.MyMainExBean;

public class PlayerNetworkTipPresenter extends AbsPlayerMaskPresenter<PlayerNetworkTipContract.IPresenter> implements PlayerNetworkTipContract.IPresenter {
    private IMaskLayerEventClickListener mClickListener;
    private QYVideoView mQYVideoView;
    /**
     * Set only when the layer's view implements the contract's IView; while null, renderWithData
     * and updateAudioSizeUI skip every view update.
     */
    private PlayerNetworkTipContract.IView mExpandView;
    //直播视频ctype=3
    private static final int LIVE_TYPE = 3;

    /**
     * Both arguments are required and checked up front. The layer is wired back to this presenter
     * before its view is inspected, so the view's type decides whether mExpandView is set.
     */
    public PlayerNetworkTipPresenter(AbsPlayerMaskLayer maskLayer, QYVideoView videoView) {
        this.maskLayer = PreconditionUtils.requireNonNull(maskLayer, "PlayerNetworkTipView cannot be null");
        this.mQYVideoView = PreconditionUtils.requireNonNull(videoView, "QYVideoView cannot ben null");
        this.maskLayer.setPresenter(this);

        if (this.maskLayer.getIView() instanceof PlayerNetworkTipContract.IView) {
            mExpandView = (PlayerNetworkTipContract.IView) this.maskLayer.getIView();
        }
    }

    /**
     * Codes 10, 26 and 27 each hide the layer if it is showing and resume loading; 27 resumes
     * before hiding. Code 10 also reports a "pl_continue_play" traffic statistic with the current
     * tvId, or an empty id when the video view is gone. Every code, handled here or not, is then
     * forwarded to the external click listener if one is set.
     */
    @Override
    public void onClickEvent(int eventCode) {
        switch (eventCode) {
            case 10:
                PlayerTrafficeTool.deliverUserActionTrafficeStatistics(mQYVideoView != null ? PlayerInfoUtils.getTvId(mQYVideoView.getNullablePlayerInfo()) : "", "pl_continue_play");
                if (maskLayer.isShowing()) {
                    maskLayer.hide();
                }
                startLoad();
                break;

            case 26:
                if (maskLayer.isShowing()) {
                    maskLayer.hide();
                    startLoad();
                } else {
                    startLoad();
                }
                break;
            case 27:
                startLoad();
                if (maskLayer.isShowing()) {
                    maskLayer.hide();
                }
                break;
        }

        if (mClickListener != null) {
            mClickListener.onClickEvent(eventCode);
        }

    }

    /**
     * Only code 10 is handled; any other code is dropped and not forwarded. The plain click
     * handling runs first. When the bundle's "swtichBtnStatus" flag is true, the choice is also
     * persisted to the main module, and a toast flag is set in the global app status.
     */
    @Override
    public void onClickEventWithParam(int code, Bundle params) {
        if (code == 10) {
            onClickEvent(code);

            boolean needShow = params != null && params.getBoolean("swtichBtnStatus", false);
            if (needShow) {
                saveNetLayerShowSettings();
                QYAPPStatus.getInstance().setNeedShowHideNetLayerToast(true);
            }
        }
    }

    /**
     * 继续播放
     */
    @Override
    public void startLoad() {
        if (mQYVideoView != null) {
            mQYVideoView.startLoad();
        }
    }

    /**
     * 暂停下载
     */
    @Override
    public void stopLoad() {
        if (mQYVideoView != null) {
            mQYVideoView.stopLoad();
        }
    }

    @Override
    public boolean isForceIgnoreFlow() {
        if (mQYVideoView != null) {
            return mQYVideoView.isForceIgnoreFlow();
        }
        return false;
    }

    /**
     * 屏幕尺寸改变
     */
    @Override
    public void onScreenSizeChanged(boolean isPortraitScreen, int videoWidth, int videoHeight) {
        if (null != maskLayer) {
            maskLayer.onScreenSizeChanged(isPortraitScreen, videoWidth, videoHeight);
        }
    }

    /**
     * 隐藏
     */
    @Override
    public void hide() {
        if (null != maskLayer) {
            maskLayer.hide();
        }
    }

    @Override
    public boolean isShowing() {
        if (null != maskLayer) {
            return maskLayer.isShowing();
        }
        return false;
    }

    @Override
    public void show() {
        if (null != maskLayer) {
            maskLayer.show();
        }
    }

    @Override
    public PlayerNetworkTipContract.IPresenter getIPresenter() {
        return this;
    }

    @Override
    public void renderWithData() {
        NetworkStatus net = NetWorkTypeUtils.getNetworkStatus(PlayerGlobalStatus.playerGlobalContext);

        updateAudioSizeUI();

        if (mExpandView != null) {
            mExpandView.renderWithData(net);
        }

    }

    @Override
    public String getPlayerLessDataSizeInfo() {
        if (mQYVideoView == null)
            return "";
        PlayerInfo playerInfo = mQYVideoView.getNullablePlayerInfo();
        if (playerInfo == null
                || playerInfo.getVideoInfo() == null)
            return "";
        PlayerVideoInfo playerInfoVideo = playerInfo.getVideoInfo();
        if (null != playerInfoVideo) {
            List<PlayerDataSizeInfo> playerDataSizeInfoList = playerInfoVideo.getPlayerDataSizeInfos();
            if (null != playerDataSizeInfoList && !playerDataSizeInfoList.isEmpty()) {

                for (PlayerDataSizeInfo playerDataSizeInfo : playerDataSizeInfoList) {
                    if (playerDataSizeInfo.mDataType.equals("128")) {
                        return PlayerVideoRateDataSizeUtil.buildSizeText(playerDataSizeInfo.mLen + playerDataSizeInfo.mDolbyLen);
                    }
                }
            }
        }

        return "";
    }

    @Override
    public String getDataSize(int bitrate) {
        try {
            PlayerInfo playerInfo = mQYVideoView.getNullablePlayerInfo();
            if (playerInfo == null
                    || playerInfo.getVideoInfo() == null)
                return null;

            PlayerVideoInfo playerInfoVideo = playerInfo.getVideoInfo();

            if (null == playerInfoVideo) {
                return "";
            }

            List<PlayerDataSizeInfo> playerDataSizeInfoList = playerInfoVideo.getPlayerDataSizeInfos();
            if (null == playerDataSizeInfoList || playerDataSizeInfoList.isEmpty()) {
                return "";
            }


            for (PlayerDataSizeInfo playerDataSizeInfo : playerDataSizeInfoList) {
                if (playerDataSizeInfo.mDataType.equals(bitrate + "")) {
                    return PlayerVideoRateDataSizeUtil.buildSizeText(playerDataSizeInfo.mLen + playerDataSizeInfo.mDolbyLen);
                }
            }

            int[] upRateList = new int[]{2048, 1034, 1024, 552, 542, 532, 522, 512, 17, 16, 8, 4, 128};
            int upIndex = -1;
            for (int i = 0; i < upRateList.length; i++) {
                if (bitrate == upRateList[i]) {
                    upIndex = i;
                    break;
                }
            }
            PlayerDataSizeInfo dataSizeInfo = null;
            if (upIndex >= 0) {
                for (int i = 0; i < upRateList.length; i++) {
                    if (i > upIndex) {
                        dataSizeInfo = getPlayerDataSizeInfo(upRateList[i], playerDataSizeInfoList);
                        if (dataSizeInfo != null) {
                            break;
                        }
                    }
                }
            }

            if (dataSizeInfo == null) {
                int[] downRateList = new int[]{128, 4, 8, 16, 17, 512, 522, 532, 542, 552, 1024, 1034, 2048};
                int downIndex = -1;
                for (int i = 0; i < downRateList.length; i++) {
                    if (bitrate == downRateList[i]) {
                        downIndex = i;
                        break;
                    }
                }

                if (downIndex >= 0) {
                    for (int i = 0; i < downRateList.length; i++) {
                        if (i > downIndex) {
                            dataSizeInfo = getPlayerDataSizeInfo(downRateList[i], playerDataSizeInfoList);
                            if (dataSizeInfo != null) {
                                break;
                            }
                        }
                    }
                }

            }

            if (dataSizeInfo != null) {
                return PlayerVideoRateDataSizeUtil.buildSizeText(dataSizeInfo.mLen + dataSizeInfo.mDolbyLen);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return "";
    }


    /**
     * Compares by parsing each entry's data type to int with a default of 0, so a non-numeric type
     * can only match a rate of 0. The list must be non-null.
     */
    public PlayerDataSizeInfo getPlayerDataSizeInfo(int bitrate, List<PlayerDataSizeInfo> playerDataSizeInfoList) {
        for (PlayerDataSizeInfo info : playerDataSizeInfoList) {
            if (StringUtils.toInt(info.mDataType, 0) == bitrate) {
                return info;
            }
        }
        return null;
    }

    /**
     * 获取当前码率
     */
    @Override
    public int getCurrentCodeRate() {
        if (mQYVideoView == null) {
            return 0;
        }

        BitRateInfo info = mQYVideoView.getCurrentCodeRates();
        if (info == null || info.getCurrentBitRate() == null) {
            return -1;
        }
        return info.getCurrentBitRate().getRate();
    }

    /**
     * Requests code rate 128 from the video view directly, so it must only be called before
     * release().
     */
    private void changRateToRate180() {
        mQYVideoView.doChangeCodeRate(128);
    }

    //get save rate
    @Override
    public int getSaveCodeRate(Context context) {
        if (context == null)
            return 4;

        int currentRate = -1;

        boolean isNotCache = VideoTrafficUtil.getInstance().isMobileFlowAvailable();

        if (NetWorkTypeUtils.isMobileNetwork(context) && !isNotCache) {
            currentRate = SharedPreferencesFactory.get(context, "USER_CURRENT_RATE_TYPE", -1);
            if (currentRate == -1) {
                currentRate = SharedPreferencesFactory.get(context, "default_definition_data", 4);
            }
        } else {
            currentRate = SharedPreferencesFactory.get(context, "USER_WIFI_CURRENT_RATE_TYPE", -1);
            if (currentRate == -1) {
                currentRate = SharedPreferencesFactory.get(context, "default_definition_wifi", 4);
            }
        }
        return currentRate;
    }

    @Override
    public void setClickListener(IMaskLayerEventClickListener listener) {
        this.mClickListener = listener;
    }

    @Override
    public void release() {
        this.mQYVideoView = null;
        this.mClickListener = null;
    }

    @Override
    public PlayerAlbumInfo getPlayerAlbumInfo() {
        if (null != mQYVideoView && null != mQYVideoView.getNullablePlayerInfo()) {
            return mQYVideoView.getNullablePlayerInfo().getAlbumInfo();
        }
        return null;
    }

    @Override
    public PlayerVideoInfo getPlayerVideoInfo() {
        if (null != mQYVideoView && null != mQYVideoView.getNullablePlayerInfo()) {
            return mQYVideoView.getNullablePlayerInfo().getVideoInfo();
        }
        return null;
    }

    @Override
    public boolean isLiveVideo() {
        if (mQYVideoView == null) {
            return false;
        }
        PlayerInfo playerInfo = mQYVideoView.getNullablePlayerInfo();
        if (null != playerInfo && null != playerInfo.getAlbumInfo() && playerInfo.getAlbumInfo().getCtype() == LIVE_TYPE) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isEnableImmersive(View view) {
        if (view == null) {
            return false;
        }
        return mQYVideoView.getPlayerConfig().getFunctionConfig().isEnableImmersive() && ImmersiveCompat.isEnableImmersive(view);
    }


    @Override
    public String getVideoPlayDataSize() {

        if (mQYVideoView == null)
            return null;

        int codeRate = -1;
        BitRateInfo info = mQYVideoView.getCurrentCodeRates();

        if (info != null && info.getCurrentBitRate() != null) {
            codeRate = info.getCurrentBitRate().getRate();
        }
        //当前码率无效时，使用sp中保存的码率
        if (codeRate <= 0) {
            codeRate = getSaveCodeRate(PlayerGlobalStatus.playerGlobalContext);
        }

        return getDataSize(codeRate);
    }

    @Override
    public String getAudioPlayDataSize() {
        if (mQYVideoView == null)
            return null;

        int codeRate = -1;
        BitRateInfo info = mQYVideoView.getCurrentCodeRates();

        if (info != null && info.getCurrentBitRate() != null) {
            codeRate = info.getCurrentBitRate().getRate();
        }
        //当前码率无效时，使用sp中保存的码率
        if (codeRate <= 0) {
            codeRate = getSaveCodeRate(PlayerGlobalStatus.playerGlobalContext);
        }

        DebugLog.d("PLAY_SDK", "network layer audio size, rate = ", "" + codeRate);
        PlayerInfo playerInfo = mQYVideoView.getNullablePlayerInfo();
        if (playerInfo == null
                || playerInfo.getVideoInfo() == null)
            return null;

        PlayerVideoInfo playerInfoVideo = playerInfo.getVideoInfo();

        if (null == playerInfoVideo) {
            return null;
        }

        List<PlayerDataSizeInfo> playerDataSizeInfoList = playerInfoVideo.getPlayerDataSizeInfos();
        if (null == playerDataSizeInfoList || playerDataSizeInfoList.isEmpty()) {
            return null;
        }


        for (PlayerDataSizeInfo playerDataSizeInfo : playerDataSizeInfoList) {
            if (playerDataSizeInfo.mDataType.equals(codeRate + "")) {
                long audioLen = playerDataSizeInfo.mAudioLen;
                DebugLog.d("PLAY_SDK", "network layer get audio size = ", audioLen);
                return PlayerVideoRateDataSizeUtil.buildSizeText(audioLen);
            }
        }

        return null;
    }


    @Override
    public void updateAudioSizeUI() {

        if (mExpandView != null) {
            boolean isSupportAudioMode = mQYVideoView != null && mQYVideoView.getNullablePlayerInfo() != null && mQYVideoView.getNullablePlayerInfo().getVideoInfo() != null && mQYVideoView.getNullablePlayerInfo().getVideoInfo().getAudioMode() == 1;
            boolean currentIsAudio = (mQYVideoView != null&&mQYVideoView.getCurrentAudioMode()==1);
            boolean hasNetWork = NetWorkTypeUtils.getNetworkStatus(QyContext.sAppContext) != NetworkStatus.OFF;
            mExpandView.updateAudioSizeUI(isSupportAudioMode && !currentIsAudio&&hasNetWork);

            DebugLog.d("PLAY_SDK", "AudioMode : ", " network layer currentIsAudio = " , currentIsAudio, " ; isSupportAudio = " , isSupportAudioMode," ; hasNetWork = ",hasNetWork);
        }
    }


    /**
     * Sends action 115 to the main module with switch_state set to true and the current time in
     * milliseconds. The result of getMyMainModule is used without a null check.
     */
    public void saveNetLayerShowSettings() {
        ICommunication moduleMyMain = ModuleManager.getInstance().getMyMainModule();
        MyMainExBean data = new MyMainExBean(115);
        Bundle bundle = new Bundle();
        bundle.putBoolean("switch_state", true);
        bundle.putLong("timestamp", System.currentTimeMillis());
        data.mBundle = bundle;
        moduleMyMain.sendDataToModule(data);
    }
}
