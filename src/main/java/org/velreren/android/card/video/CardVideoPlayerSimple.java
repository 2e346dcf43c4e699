/*
 * Adapts a QYVideoPlayerSimple to the card player core interface and keeps a scrolling-comment
 * (danmaku) overlay in step with playback. The wrapped player is created in init(), handed to a
 * share record by sharePlayer(), taken back by onPlayerRecovery() and released in onDestroy().
 * Most methods do nothing, or return 0, false or null, while no player is held. The current
 * CardVideoData comes from setDataSource() or a successful doPlay(). That data decides whether
 * danmaku is supported, which scale type is used and how sizes are worked out for the bit-rate
 * list. Each playback control (start, pause, seek, speed, resume) is forwarded to the danmaku
 * manager only when supportedDanmaku() allows it.
 */
package org.velreren.android.card.video;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.iqiyi.danmaku.DanmakuUserEnum;
import com.iqiyi.danmaku.contract.model.bean.DanmakuShowSetting;
import com.iqiyi.danmaku.simple.SimpleDanmakuManager;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.video.qiyi.sdk.v2.player.QYVideoPlayerSimple;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CardToastUtils;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.video.constants.CardVideoDanmakuSetting;
import org.velreren.basecard.common.video.constants.CardVideoPlayFlag;
import org.velreren.basecard.common.video.constants.CardVideoWatermarkInfo;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoRate;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayerCore;
import org.velreren.basecard.common.video.share.BasePlayerShareRecord;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.utils.VideoSpeedPolicyUtils;
import org.velreren.video.page.utils.PlayerModuleHelper;

public class CardVideoPlayerSimple implements ICardVideoPlayerCore {

    private static final String TAG = "CardVideoPlayerSimple";
    /**
     * Receives callbacks from the wrapped player; it is told to ignore callbacks in stopPlayback
     * and onDestroy, and to accept them again in init.
     */
    private CardVideoListenerAdapter mVideoListenerAdapter;
    /**
     * Null before init, after sharePlayer, after onDestroy, and after a recovery that found no
     * player.
     */
    private QYVideoPlayerSimple mTargetPlayer;
    private Activity mActivity;
    /**
     * Set by setDataSource, and by doPlay only when parsing succeeds; a failed parse keeps the
     * previous value.
     */
    private CardVideoData mVideoData;
    private SimpleDanmakuManager mDanmakuManager;
    /**
     * Static, so setCardVideoParser swaps the parser for every instance at once.
     */
    private static CardVideoBaseDataParser sCardVideoParser = new CardVideoBaseDataParser();
    private CardVideoWatermarkInfo mWatermarkInfo;
    /**
     * Held from sharePlayer until onPlayerRecovery reads it; cleared in onDestroy.
     */
    private CardPlayerShareRecord mShareRecord;

    public CardVideoPlayerSimple(Activity activity, CardVideoListenerAdapter listenerAdapter) {
        mActivity = activity;
        mVideoListenerAdapter = listenerAdapter;
    }

    /**
     * True only while the state is on or after prepared and before stopped; a null player gives
     * false.
     */
    private boolean canStart(QYVideoPlayerSimple player) {
        if (player == null) {
            return false;
        }
        BaseState state = (BaseState) player.getCurrentState();
        return state.isOnOrAfterPrepared() && state.isBeforeStopped();
    }

    public static CardVideoBaseDataParser getCardVideoParser() {
        return sCardVideoParser;
    }

    /**
     * The danmaku manager is bound to whatever mTargetPlayer is at creation, and is only built
     * again after onDestroy or a failed recovery sets it to null.
     */
    private void initDanmakuIfNecessary() {
        if (mDanmakuManager == null) {
            DanmakuInvokeCardVideoPlayer danmakuInvokeCardVideoPlayer = new DanmakuInvokeCardVideoPlayer(mTargetPlayer);
            mDanmakuManager = new SimpleDanmakuManager(mActivity, danmakuInvokeCardVideoPlayer, DanmakuUserEnum.HOT);
        }
    }

    private boolean isStoped(QYVideoPlayerSimple player) {
        if (player == null) {
            return false;
        }

        return ((BaseState) player.getCurrentState()).isOnOrAfterStopped();
    }

    /**
     * Example: a duration of 90000 ms calls calculateSize(90). A positive per-rate length from the
     * video data replaces defalutVideoSize first. A zero or negative duration, or null data,
     * leaves the entry unchanged.
     */
    private void matchRateSize(CardVideoRate.CardVideoRateData data, int duration) {
        if (duration <= 0 || data == null) {
            return;
        }
        if (mVideoData != null) {
            long defaultSize = mVideoData.getVideoRateLength(data.rate);
            if (defaultSize > 0) {
                data.defalutVideoSize = defaultSize;
            }
        }
        data.calculateSize(duration / 1000); //毫秒转成秒
    }

    private void onDanmakuOrientationChange(boolean isLand) {
        if (mDanmakuManager != null && supportedDanmaku()) {
            // The speed is 8 in landscape and 5 otherwise.
            DanmakuShowSetting showSetting = new DanmakuShowSetting(4);
            showSetting.setSpeed(isLand ? 8 : 5);
            mDanmakuManager.changeDanmakuSetting(showSetting);
        }
    }

    public static void setCardVideoParser(CardVideoBaseDataParser cardVideoParser) {
        sCardVideoParser = cardVideoParser;
    }

    /**
     * Requires video data whose policy is absent or lacks ability 27, with danmaku enabled,
     * single-danmaku support and the user's danmaku switch on. If any of these fails, every
     * danmaku control call below is skipped.
     */
    private boolean supportedDanmaku() {
        return (mVideoData == null || mVideoData.policy == null || !mVideoData.policy.hasAbility(27))
                && mVideoData != null && mVideoData.isDanmakuEnable() &&  mVideoData.getSingleDanmakuSupport()
                && CardVideoDataUtils.getVideoDanmakuSwitch(mActivity);
    }
    /**
     * Brings a cached rate list in line with the rate the player is actually using. Example: the
     * cached current rate is A and the player reports B; the current entry is cleared, entries
     * with rate B get isPlayingRate true and all others false.
     */
    private void updatePlayingRate(CardVideoRate rate) {
        if (mTargetPlayer == null) {
            return;
        }

        BitRateInfo bitRateInfo = mTargetPlayer.getCurrentCodeRateInfo();
        if (bitRateInfo == null) {
            return;
        }

        PlayerRate playerRate = bitRateInfo.getCurrentBitRate();
        CardVideoRate.CardVideoRateData playingData = rate.getCurrentVideoRateData();
        // Nothing changes when the player reports no rate or the cached current entry already
        // matches.
        if (playerRate != null && (playingData == null || playingData.rate != playerRate.getRate())) {
            rate.setCurrentVideoRateData(null);
            for (CardVideoRate.CardVideoRateData videoRateData : rate.getAvailableVideoRates()) {
                videoRateData.isPlayingRate = videoRateData.rate == playerRate.getRate();
            }
        }
    }

    @Override
    public boolean canStart() {
        return canStart(mTargetPlayer);
    }

    public void changeDanmakuSpeed(int type) {
        if (mDanmakuManager != null && supportedDanmaku()) {
            mDanmakuManager.changeSpeedType(type);
        }
    }

    @Override
    public void changeVideoSpeed(int index) {
        if (mTargetPlayer == null) {
            return;
        }
        mTargetPlayer.changeVideoSpeed(index);
        //记录当前倍速
        VideoSpeedPolicyUtils.setVideoCurrentSpeed(index);
        changeDanmakuSpeed(index);
    }

    @Override
    public void configDanmakuSetting(CardVideoDanmakuSetting danmakuSetting) {
        // Acts only when the setting contains rule 1; the transparency flag then chooses between
        // showing and hiding the control panel.
        if (danmakuSetting != null && mDanmakuManager != null && supportedDanmaku() && danmakuSetting.containRule(1)) {
            if (danmakuSetting.getTransparency()) {
                mDanmakuManager.showControlPanelEvent();
            } else {
                mDanmakuManager.hideContrlPanelEvent();
            }
        }
    }

    @Override
    public void doChangeCodeRate(int rate) {
        if (mTargetPlayer == null) {
            return;
        }
        mTargetPlayer.doChangeCodeRate(rate);
    }

    @Override
    public void doChangeVideoSize(int rate) {
        if (mTargetPlayer == null) {
            return;
        }
        mTargetPlayer.doChangeVideoSize(rate);
    }

    @Override
    public void doChangeVideoSize(int videoHeight, int videoWidth, CardVideoWindowMode mode) {
        doChangeVideoSize(videoHeight, videoWidth, mode, false);
    }

    @Override
    public void doChangeVideoSize(int videoHeight, int videoWidth, CardVideoWindowMode mode, boolean isShowTitle) {
        if (mTargetPlayer == null || mode == null || mVideoData == null) {
            return;
        }

        int scaleType = mVideoData.getVideoScaleType();
        // The video's own scale type is overridden to 3 when the app-level setting is 3 and the
        // video is not vertical.
        if (CardVideoDataUtils.getVideoScaleType(mActivity) == 3
                && !mVideoData.isVerticalVideo()) {
            scaleType = 3;
        }
        // Landscape mode passes 2 to the player; every other mode passes 1.
        if (mode == CardVideoWindowMode.LANDSCAPE) {
            mTargetPlayer.doChangeVideoSize(videoHeight, videoWidth, 2, scaleType, isShowTitle);
        } else {
            mTargetPlayer.doChangeVideoSize(videoHeight, videoWidth, 1, scaleType, isShowTitle);
        }
    }

    @Override
    public void doPlay(CardVideoData nextCardVideoData, int playParams, Bundle bundle) {
        if (mTargetPlayer == null) {
            return;
        }

        // The previous video data goes into the extra info only when flag 8 is set in playParams.
        Bundle newExtraInfo = CardVideoBaseDataParser.buildExtraInfo(bundle,
                CardVideoPlayFlag.has(playParams, 8) ? mVideoData : null,
                nextCardVideoData);
        PlayData playData = sCardVideoParser.parse(nextCardVideoData, playParams, newExtraInfo);
        if (playData != null) {
            QYPlayerConfig playerConfig = CardVideoBaseDataParser.parsePlayerConfig(nextCardVideoData);
            mVideoData = nextCardVideoData;
            // Asynchronous play on a mobile network is switched on before every play.
            mTargetPlayer.setAsyncPlayInMobileNetwork(true);
            mTargetPlayer.doPlay(playData, playerConfig);
        } else if (CardContext.isDebug()) {
            CardToastUtils.show(mActivity, "注意：视频数据有问题不能播放。。\n 请联系后端 \n" + nextCardVideoData);
            CardLog.ed(TAG, "PlayData is null please check: " + nextCardVideoData);
        }
    }

    @Override
    public CardVideoRate getAllBitRates() {
        // Returns null unless the player is prepared and not yet stopped, which also ensures
        // mTargetPlayer is non-null below.
        if (!canStart()) {
            return null;
        }

        // Once a rate list is cached on the video data, later calls only resync its playing flag
        // and return it.
        if (mVideoData != null && mVideoData.getCardVideoRate() != null) {
            updatePlayingRate(mVideoData.getCardVideoRate());
            return mVideoData.getCardVideoRate();
        }

        BitRateInfo bitRateInfo = mTargetPlayer.getCurrentCodeRateInfo();
        if (bitRateInfo == null || !CollectionUtils.valid(bitRateInfo.getAllBitRates())) {
            return null;
        }
        CardVideoRate videoRate = new CardVideoRate();
        // The duration is read once and used to size every rate entry.
        int currentDuriation = mTargetPlayer.getDuration();
        List<CardVideoRate.CardVideoRateData> rateDatas = new ArrayList<CardVideoRate.CardVideoRateData>();
        List<PlayerRate> playerRates = bitRateInfo.getAllBitRates();
        for (PlayerRate playerRate: playerRates) {
            CardVideoRate.CardVideoRateData data = CardVideoBaseDataParser.parseVideoRate(playerRate);
            // Rates that parseVideoRate cannot convert are skipped, so the list can be shorter
            // than the player's rate list.
            if (data != null) {
                matchRateSize(data, currentDuriation);
                //当前正在播放清晰度
                PlayerRate currentRate = bitRateInfo.getCurrentBitRate();
                if (currentRate != null && playerRate.getRate() == currentRate.getRate()) {
                    data.isPlayingRate = true;
                }
                rateDatas.add(data);
            }
        }
        videoRate.setAvailableVideoRates(rateDatas);
        if (mVideoData != null) {
            // Caching on the video data sends the next call through the cached branch above.
            mVideoData.setCardVideoRate(videoRate);
        }
        return videoRate;
    }

    @Override
    public long getBufferLength() {
        if (mTargetPlayer == null) {
            return 0;
        }
        return mTargetPlayer.getBufferLength();
    }

    @Override
    public int getCupidVvId() {
        if (mTargetPlayer == null) {
            return 0;
        }
        return mTargetPlayer.getCupidVvId();
    }

    @Override
    public int getCurrentPosition() {
        if (mTargetPlayer == null) {
            return 0;
        }
        return mTargetPlayer.getCurrentPosition();
    }

    public SimpleDanmakuManager getDanmakuManager() {
        return mDanmakuManager;
    }

    @Override
    public int getDuration() {
        if (mTargetPlayer == null) {
            return 0;
        }
        return mTargetPlayer.getDuration();
    }

    @Override
    public Object getMediaPlayer() {
        return mTargetPlayer;
    }

    @Override
    public String getPlayingAlbumId() {
        return CardVideoManipulateUtils.getAlbumId(mTargetPlayer);
    }

    @Override
    public int getPlayingCid() {
        return CardVideoManipulateUtils.getCid(mTargetPlayer);
    }

    @Override
    public String getPlayingTvId() {
        return CardVideoManipulateUtils.getTvId(mTargetPlayer);
    }

    @Override
    public int getVideoHeight() {
        if (mTargetPlayer == null) {
            return 0;
        }
        return mTargetPlayer.getViewHeight();
    }

    @Override
    public View getVideoView() {
        if (mTargetPlayer == null) {
            return null;
        }
        return mTargetPlayer.getVideoView();
    }

    @Override
    public CardVideoWatermarkInfo getVideoWatermarkInfo() {
        if (mTargetPlayer == null) {
            return null;
        }

        if (mWatermarkInfo == null) {
            mWatermarkInfo = new CardVideoWatermarkInfo();
        }
        // The single watermark object is reused, so resetAllRule clears the previous call's rules.
        // With no watermark info from the player, an empty-rule object is returned, not null.
        mWatermarkInfo.resetAllRule();

        VideoWaterMarkInfo videoWaterMarkInfo = mTargetPlayer.getVideoWaterMarkInfo();
        if (videoWaterMarkInfo != null) {
            // Rule 16 is set when the mark position is -1, and rule 1 when the logo-hidden list
            // contains "1"; both can be set together.
            if (videoWaterMarkInfo.getWMarkPos() == -1) {
                mWatermarkInfo.setRule(16);
            }
            ArrayList<String> logoHiddenList = videoWaterMarkInfo.getLogoHiddenList();
            boolean canHiddenLogo = !CollectionUtils.isNullOrEmpty(logoHiddenList) && logoHiddenList.contains("1");
            if (canHiddenLogo) {
                mWatermarkInfo.setRule(1);
            }
        }
        CardLog.ed(TAG, "getVideoWatermarkInfo: " + videoWaterMarkInfo);
        return mWatermarkInfo;
    }


    @Override
    public int getVideoWidth() {
        if (mTargetPlayer == null) {
            return 0;
        }
        return mTargetPlayer.getViewWidth();
    }

    @Override
    public void init() {
        // Creating the player is skipped if one exists, so repeated init calls are harmless.
        // Danmaku setup must come after this because its invoker wraps mTargetPlayer.
        if (mTargetPlayer == null) {
            mTargetPlayer = new QYVideoPlayerSimple(mActivity, mVideoListenerAdapter);
            mTargetPlayer.setUseTextureView(true);
            mTargetPlayer.setPlayerType(2);
        }

        initDanmakuIfNecessary();
        if (mVideoListenerAdapter != null) {
            // Undoes the ignore flag set by stopPlayback or a previous teardown.
            mVideoListenerAdapter.setIgnoreCallBack(false);
        }
    }

    @Override
    public boolean isLiving() {
        return mTargetPlayer != null && mTargetPlayer.isLiving();
    }

    @Override
    public boolean isOnError() {
        if (mTargetPlayer == null) {
            return false;
        }

        return ((BaseState) mTargetPlayer.getCurrentState()).isOnError();
    }

    @Override
    public boolean isSystemPlayerCore() {
        return PlayerModuleHelper.checkIsSystemCore();
    }

    @Override
    public boolean isVipVideo() {
        if (mTargetPlayer == null) {
            return false;
        }
        PlayerInfo playerInfo = mTargetPlayer.getNullablePlayerInfo();
        if (playerInfo == null) {
            return false;
        }
        PlayerAlbumInfo playerAlbumInfo = playerInfo.getAlbumInfo();
        // Counts as VIP only when album info exists and its getPc() value is positive.
        return playerAlbumInfo != null && playerAlbumInfo.getPc() > 0;
    }

    @Override
    public void onActivityPaused() {
        if (mTargetPlayer == null) {
            return;
        }
        mTargetPlayer.onActivityPaused();
        pauseDanmaku();
    }

    @Override
    public void onActivityResumed() {
        if (mTargetPlayer == null) {
            return;
        }
        mTargetPlayer.onActivityResumed();
        resumeDanmaku();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the danmaku speed reacts here; the player itself is not told of the change.
        onDanmakuOrientationChange(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onDestroy() {
        // The danmaku is released first, then the listener adapter is set to ignore callbacks and
        // dropped, then the player is destroyed.
        if (mDanmakuManager != null) {
            mDanmakuManager.release();
            mDanmakuManager = null;
        }

        if (mVideoListenerAdapter != null) {
            mVideoListenerAdapter.setIgnoreCallBack(true);
            mVideoListenerAdapter = null;
        }

        if (mTargetPlayer != null) {
            mTargetPlayer.onActivityDestroyed();
            mTargetPlayer = null;
        }

        mShareRecord = null;
    }

    @Override
    public int onPlayerRecovery() {
        if (mShareRecord == null) {
            return 0;
        }

        // Whatever the record returns replaces mTargetPlayer, even when the result later turns out
        // to be 0.
        mTargetPlayer = mShareRecord.obtainPlayer();
        if (mTargetPlayer == null) {
            // Dropping the danmaku manager lets the next init build a new one for the next player.
            mDanmakuManager = null;
            return 0;
        }
        // Detaches the previous owner's activity and listener, then attaches this core's adapter
        // so later callbacks arrive here.
        mTargetPlayer.unRegisterActivityAndListener();
        mTargetPlayer.setQYListenerAdapterSimple(mVideoListenerAdapter);

        //说明oldplayer正在播放。都可以直接播放
        if (CardVideoManipulateUtils.isPlayingVideo(mShareRecord.getVideoData(), mTargetPlayer)) {
            if (canStart(mTargetPlayer)) {
                seekDanmaku(getCurrentPosition());
                return 1;
            } else if (isStoped(mTargetPlayer)) {    // 正在播放的视频播放结束了
                resetDanmaku();
                return 2;
            }
        }
        return 0;
    }

    @Override
    public void pause() {
        if (mTargetPlayer == null) {
            return;
        }
        mTargetPlayer.pause();
        pauseDanmaku();
    }

    public void pauseDanmaku() {
        if (mDanmakuManager != null && supportedDanmaku()) {
            mDanmakuManager.pause();
        }
    }

    /**
     * Unlike the other danmaku helpers, this does not check supportedDanmaku(). Exceptions are
     * rethrown in debug builds and swallowed otherwise.
     */
    public void resetDanmaku() {
        try {
            if (mDanmakuManager != null) {
                mDanmakuManager.clear();
                mDanmakuManager.hide();
            }
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            }
        }
    }

    public void resumeDanmaku() {
        if (mDanmakuManager != null && supportedDanmaku()) {
            mDanmakuManager.resume();
        }
    }

    public void seekDanmaku(int position) {
        if (mDanmakuManager != null && supportedDanmaku()) {
            mDanmakuManager.seekTo((long) position);
        }
    }

    @Override
    public void seekTo(int msec) {
        if (mTargetPlayer == null) {
            return;
        }
        mTargetPlayer.seekTo(msec);
        seekDanmaku(msec);
    }

    @Override
    public void setDataSource(CardVideoData videoData) {
        // Only stores the data; nothing plays until doPlay, which may replace it.
        mVideoData = videoData;
    }

    @Override
    public void setMute(boolean isMute) {
        if (mTargetPlayer == null) {
            return;
        }
        mTargetPlayer.setMute(isMute);
    }

    @Override
    public void setUserSwitchOnSpitSlot(boolean userSwitchOnSpitSlot) {
        if (mTargetPlayer == null) {
            return;
        }
        mTargetPlayer.setUserSwitchOnSpitSlot(userSwitchOnSpitSlot);
    }

    @Override
    public BasePlayerShareRecord sharePlayer(int recoveryReason, CardVideoData videoData, ICardVideoPlayer sourcePlayer) {
        // A null source player returns null and keeps the current player.
        if (sourcePlayer == null) {
            return null;
        }
        // The current player goes into a new record and is given up, so calls that need the player
        // do nothing until init or onPlayerRecovery.
        mShareRecord = new CardPlayerShareRecord(videoData);
        mShareRecord.share(sourcePlayer, mTargetPlayer, recoveryReason);
        mTargetPlayer = null;
        return mShareRecord;
    }

    @Override
    public void start() {
        if (mTargetPlayer == null) {
            return;
        }
        mTargetPlayer.start();
        resumeDanmaku();
    }

    @Override
    public void startPreload() {
        if (mTargetPlayer == null) {
            return;
        }
        // Asks the wrapped player to begin loading ahead of playback; stopPreload calls stopLoad
        // to halt it.
        mTargetPlayer.startLoad();
    }

    @Override
    public void stopPlayback() {
        // Callbacks are ignored from here on even when no player is held; only init turns them
        // back on.
        if (mVideoListenerAdapter != null) {
            mVideoListenerAdapter.setIgnoreCallBack(true);
        }

        if (mTargetPlayer == null) {
            return;
        }
        mTargetPlayer.stopPlayback();
    }

    @Override
    public void stopPreload() {
        if (mTargetPlayer == null) {
            return;
        }
        mTargetPlayer.stopLoad();
    }

    @Override
    public void useSameSurfaceTexture(boolean enable) {
        if (mTargetPlayer == null) {
            return;
        }
        mTargetPlayer.useSameSurfaceTexture(enable);
    }
}
