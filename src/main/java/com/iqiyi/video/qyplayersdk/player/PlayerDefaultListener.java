package com.iqiyi.video.qyplayersdk.player;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import java.util.HashMap;

import com.iqiyi.video.qyplayersdk.cupid.AdContainerData;
import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMexState;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerPriveMexParams;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.listener.ICapturePictureListener;
import com.iqiyi.video.qyplayersdk.player.listener.ICupidAdStateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayerInfoChangeListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayerListener;
import com.iqiyi.video.qyplayersdk.core.data.model.CommonUserData;

import app.player2.PlayerError2;
import org.teldetix.video.data.PlayerError;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.TrialWatchingData;
import vip.VipTipInfo;
import capture.ConvertListener;

/**
 * A player listener that ignores every callback; subclasses override the ones they need.
 */
public class PlayerDefaultListener implements IPlayerListener, IFetchPlayInfoCallback, ICupidAdStateListener,
        IPlayerInfoChangeListener, ICapturePictureListener, ConvertListener {

    @Override
    public void onTrialWatchingStart(TrialWatchingData data) {
    }

    @Override
    public void onTrialWatchingEnd() {
    }

    @Override
    public void onEpisodeMessage(int status, String message) {
    }

    @Override
    public void onInitFinish() {
    }

    @Override
    public void onBufferingUpdate(boolean isBuffering) {
    }

    @Override
    public void onCompletion() {
    }

    @Override
    public void onError(PlayerError error) {
    }

    @Override
    public void onErrorV2(PlayerError2 error) {
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onPrepareMovie(long tvId) {
    }

    @Override
    public void onSeekBegin() {
    }

    @Override
    public void onSeekComplete() {
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
    }

    @Override
    public void onRateChange(boolean isSuccess, PlayerRate oldRate, PlayerRate currentRate) {
    }

    @Override
    public void onAudioTrackChange(boolean isSuccess, AudioTrack oldTrack, AudioTrack currentTrack) {
    }

    @Override
    public void onSubtitleChanged(Subtitle subtitle) {
    }

    @Override
    public void onShowSubtitle(String subtitle) {
    }

    @Override
    public void onGetAudioData(int type, byte[] data, int size, double decodePts, double clockPts) {
    }

    @Override
    public void onAdStateChange(int adState) {
    }

    @Override
    public void onNextVideoPrepareStart() {
    }

    @Override
    public void onPreviousVideoCompletion() {
    }

    @Override
    public void onProgressChanged(long position) {
    }

    @Override
    public void onPlaying() {
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void onStopped() {
    }

    @Override
    public void onGotCommonUserData(CommonUserData userData) {
    }

    @Override
    public void showOrHideLayer(int layer, boolean show) {
    }

    @Override
    public void showVipTip(VipTipInfo vipTipInfo) {
    }

    @Override
    public void showElteRo(int livingType) {
    }

    @Override
    public HashMap<String, String> getContentBuyExtendParameter() {
        return null;
    }

    @Override
    public void onSurfaceCreate(int width, int height) {
    }

    @Override
    public void onSurfaceDestroy() {
    }

    @Override
    public void onAdDataSourceReady(QYAdDataSource dataSource) {
    }

    @Override
    public boolean onAdUIEvent(int eventCode, PlayerPriveMexParams params) {
        return false;
    }

    @Override
    public boolean isNeedRequestPauseAds() {
        return false;
    }

    @Override
    public Activity getActivity() {
        return null;
    }

    @Override
    public View getAnchorAdTopLayer() {
        return null;
    }

    @Override
    public void onIVGAdShow(String adId) {
    }

    @Override
    public void onIVGAdVideoChanged(String fileUrl) {
    }

    @Override
    public void onIVGAdProgressChanged(String fileUrl, long currentTimeMills) {
    }

    @Override
    public void onIVGAdPlayEnd() {
    }

    @Override
    public int onIVGSeekTo(int position) {
        return position;
    }

    @Override
    public HashMap<String, String> getPageInfoFormPortraitVideoByAd() {
        return null;
    }

    @Override
    public void getPortraitAdContainerData(AdContainerData data) {
    }

    @Override
    public boolean isLandscapeForVertical() {
        return false;
    }

    @Override
    public void onBusinessEvent(int type, String data) {
    }

    @Override
    public void onConcurrentTip(boolean isConcurrentError, String code) {
    }

    @Override
    public void showOrHideLoading(boolean isShow) {
    }

    @Override
    public void onMovieStart() {
    }

    @Override
    public void onMovieStart(String vvId) {
    }

    @Override
    public void fetchCurrentPlayConditionSuccess(PlayerInfo playerInfo) {
    }

    @Override
    public void fetchCurrentPlayDetailSuccess(PlayerInfo playerInfo) {
    }

    @Override
    public void onPlayerPriveMexStateChange(PriveMexState state) {
    }

    @Override
    public void onPlayerInfoChanged(PlayerInfo info) {
    }

    @Override
    public void onCapturePicture(Bitmap bitmap) {
    }

    @Override
    public void onConvertProgress(float progress) {
    }

    @Override
    public void onConvertCompleted(String result) {
    }

    @Override
    public void onConvertError(String errMsg) {
    }
}
