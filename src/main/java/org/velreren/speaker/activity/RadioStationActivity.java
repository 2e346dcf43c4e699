/*
 * Hosts a radio-station player whose video view also drives a list panel and a control panel.
 * initVideoView wires the view, creates the VIP dialog and the PlayerVoiceSDK wrapper, then
 * installs a track listener that turns rate changes into bottom tips. Voice commands arrive on the
 * main thread through handleVoiceMessage and go either to PlayerVoiceSDK or to the view's panel
 * and player presenters. initPlayData rebuilds playData from the intent only when the requested
 * aid or tvid differs from the current one. onStart publishes the fixed radio-station controller
 * data and onStop clears it.
 */
package org.velreren.speaker.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.duershow.PlayerDataController;
import com.baidu.duershow.UIControllerRadioStation;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.listener.IOnTrackInfoUpdateListener;
import com.iqiyi.videoview.VideoDataHelper;
import com.iqiyi.videoview.bottomtip.bean.IPanelPieceBean;
import com.iqiyi.videoview.module.audiomode.PlayerSleepTimer;
import com.iqiyi.videoview.player.QiyiVideoView;
import com.iqiyi.videoview.player.VideoViewConfig;
import com.iqiyi.videoview.radiostation.panel.RadioStationPanelView;
import com.iqiyi.videoview.radiostation.video.RadioStationVideoView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;
import org.velreren.speaker.PlayerVoiceSDK;
import org.velreren.speaker.R;
import org.velreren.speaker.VIPDialog;
import org.velreren.speaker.util.BuildConfigUtils;
import org.velreren.video.module.message.exbean.message.VoiceMessageEvent;

/**
 * Radio-station page. Every cast assumes mVideoView, taken from R.id.qiyivideoview, is a
 * RadioStationVideoView.
 */
public class RadioStationActivity extends BasePlayerActivity {
    /**
     * Created at the end of initVideoView, once mVideoView is set.
     */
    private PlayerVoiceSDK playerVoiceSDK;
    /**
     * Built in initVideoView; its logout button finishes the activity.
     */
    private VIPDialog vipDialog;

    private static final int RADIO_STATION_PLAY_TYPE = 1;

    @Override
    protected void configVideoViewSize(@Nullable Configuration newConfig) {
        // mVideoView is null until initViews runs. A null configuration is passed through as is.
        if (mVideoView == null) return;
        mVideoView.onConfigurationChanged(newConfig);
    }

    /**
     * pauseDelay, pause and play are left empty on this page, and its voice switch has no play or
     * pause case.
     */
    @Override
    protected void pauseDelay() {

    }

    @Override
    protected void pause() {

    }

    @Override
    protected void play() {

    }

    /**
     * Next and previous go to the panel presenter rather than to PlayerVoiceSDK.
     */
    protected void playNext() {
        ((RadioStationVideoView) mVideoView).getPanelPresenter().playNextVideo();
    }

    protected void playPreviousVideo() {
        ((RadioStationVideoView) mVideoView).getPanelPresenter().playPreVideo();
    }

    protected void changeRate(String rate) {
        playerVoiceSDK.changeRate(rate);
    }

    @Override
    public boolean isEnableCastModule() {
        // Cast is turned off on this page, unlike PlayerActivity.
        return false;
    }

    public int obtainWaterMarkMode() {
        return 0;
    }

    @Override
    public void onBackPressed() {
        // In half-screen mode, back goes to the default handling; otherwise the panel view's
        // onBackClick handles it instead.
        if (((RadioStationPanelView) (((RadioStationVideoView)mVideoView).getPanelPresenter().getPanelView())).isHalfScreen()) {
            super.onBackPressed();
        } else {
            ((RadioStationPanelView) (((RadioStationVideoView)mVideoView).getPanelPresenter().getPanelView())).onBackClick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dedicated back button closes the page directly, bypassing the half-screen check in
        // onBackPressed.
        findViewById(R.id.radio_station_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioStationActivity.this.finish();
            }
        });
    }

    @Override
    protected int getResId() {
        return R.layout.activity_radio_station;
    }

    @Override
    protected boolean initPlayData(boolean isOnCreate) {
        // needUpdate turns true only after playData has been built. An exception while reading the
        // extras or building therefore returns false and leaves playData as it was.
        boolean needUpdate = false;
        try {
            if (this.getIntent() != null && this.getIntent().getExtras() != null) {
                Bundle bundle = this.getIntent().getExtras();
                String aid = bundle.getString("aid");
                String tvid = bundle.getString("tvid");

                // Example: if aid and tvid both match the current ids, nothing is rebuilt and
                // false is returned; a change in either one rebuilds playData. Missing extras read
                // as null, and TextUtils.equals treats two nulls as equal.
                if (!TextUtils.equals(aid, VideoDataHelper.getCurrentAlbumId()) || !TextUtils.equals(tvid, VideoDataHelper.getCurrentTvId())) {
                    playData = new PlayData.Builder()
                            .albumId(aid)
                            .tvId(tvid)
                            .ctype(3)
                            .playSource(4)
                            .build();

                    needUpdate = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return needUpdate;
    }

    @Override
    public String getVoicePageTag() {
        return "RadioPage";
    }

    @Override
    void initVideoView() {
        // Order matters. The view is configured and created before its QYVideoView hash is read.
        // playerVoiceSDK needs mVideoView, and setListeners runs last.
        mVideoView = (QiyiVideoView) findViewById(R.id.qiyivideoview);
        ((RadioStationVideoView) mVideoView).setListView((ViewGroup) findViewById(R.id.album_list_view));
        // The view is configured with a default VideoViewConfig and told the activity was created
        // before sizing and cast wiring.
        mVideoView.configureVideoView(new VideoViewConfig());
        mVideoView.onActivityCreate();
        configVideoViewSize(null);
        mVideoView.setCastController(this);
        setWaterMarkController();

        // mHashCode records the identity of the inner QYVideoView; PlayerActivity passes the same
        // field to changeVipSupportedRate.
        mHashCode = mVideoView.getQYVideoView().hashCode();
        vipDialog = new VIPDialog(this, R.style.TipsDialogStyle);
        vipDialog.setOnLogoutbtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        playerVoiceSDK = new PlayerVoiceSDK(mVideoView);
        // setSDKClickListener is called only after playerVoiceSDK exists.
        setSDKClickListener();
    }

    /**
     * Maps a sleep-timer duration in milliseconds to a TimerType: 0 selects EPISODEEND, 900000
     * gives MINITES15, 1800000 MINITES30, 3600000 MINITES60 and 5400000 MINITES90. Any other value
     * returns null, which is handed to onTimerSelectedEvent unchanged.
     */
    private PlayerSleepTimer.TimerType getTimerType(int timerVal) {
        PlayerSleepTimer.TimerType timerType = null;
        switch (timerVal) {
            case 0:
                timerType = PlayerSleepTimer.TimerType.EPISODEEND;
                break;
            case 15 * 60 * 1000:
                timerType = PlayerSleepTimer.TimerType.MINITES15;
                break;
            case 30 * 60 * 1000:
                timerType = PlayerSleepTimer.TimerType.MINITES30;
                break;
            case 60 * 60 * 1000:
                timerType = PlayerSleepTimer.TimerType.MINITES60;
                break;
            case 90 * 60 * 1000:
                timerType = PlayerSleepTimer.TimerType.MINITES90;
                break;
        }
        return timerType;
    }

    @Override
    public void updateUIControllerData(boolean isStart) {
        // Uses the same guard as PlayerActivity, but publishes the fixed radio-station set from
        // UIControllerRadioStation instead of audio tracks.
        if (!BuildConfigUtils.isDuerOS()
                || mVideoView == null
                || mVideoView.getVideoPlayerModel() == null) {
            return;
        }
        PlayerDataController.updateAudioTrackData(UIControllerRadioStation.initRadioStationData(), isStart);
    }

    @Override
    protected void onStart() {
        // Published with isStart false before super.onStart; onStop clears the same data before
        // super.onStop.
        PlayerDataController.updateAudioTrackData(UIControllerRadioStation.initRadioStationData(), false);
        super.onStart();
    }

    @Override
    protected void onStop() {
        UIControllerRadioStation.clearRadioStationData();
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleVoiceMessage(VoiceMessageEvent event) {
        if (event != null) {
            String msg = event.getMsg();
            String value = event.getValue();
            // Unknown commands are ignored. Numeric commands need a decimal integer value or
            // they are ignored.
            try {
            switch (msg) {
                case "coderate":
                    changeRate(value);
                    break;
                case "next":
                    playNext();
                    break;
                case "previous":
                    playPreviousVideo();
                    break;
                case "volume":
                    playerVoiceSDK.setVolume(this, Integer.valueOf(value));
                    break;
                case "volume_up":
                    // After a step change, the panel's voice seek view is refreshed so it shows
                    // the new level. The absolute volume command skips this refresh.
                    playerVoiceSDK.setVolumeUp(this);
                    ((RadioStationPanelView) (((RadioStationVideoView)mVideoView).getPanelPresenter().getPanelView())).updateVoiceSeekView();
                    break;
                case "volume_down":
                    playerVoiceSDK.setVolumeDown(this);
                    ((RadioStationPanelView) (((RadioStationVideoView)mVideoView).getPanelPresenter().getPanelView())).updateVoiceSeekView();
                    break;
                case "size":
                    playerVoiceSDK.setSize(Integer.valueOf(value));
                    break;
                // to_fullscreen passes false and to_halfscreen passes true to onResizeVideoView.
                case "to_fullscreen":
                    ((RadioStationVideoView)mVideoView).getPanelPresenter().onResizeVideoView(false);
                    break;
                case "to_halfscreen":
                    ((RadioStationVideoView)mVideoView).getPanelPresenter().onResizeVideoView(true);
                    break;
                // The value is a millisecond duration mapped by getTimerType, so an unmatched
                // number gives a null timer type.
                case "timer_close":
                    ((RadioStationVideoView)mVideoView).getPlayerPresenter().onTimerSelectedEvent(getTimerType(Integer.valueOf(value)));
                    break;
                // play_num selects the list entry at the parsed index, then refreshes the list and
                // toggles the control panel, in that order.
                case "play_num":
                    ((RadioStationVideoView)mVideoView).getPlayerPresenter().clickListVideo(Integer.valueOf(value));
                    ((RadioStationVideoView)mVideoView).getPlayerPresenter().updateListView();
                    ((RadioStationVideoView)mVideoView).getPanelPresenter().showOrHideControlPanel();
                    break;
                case "audio_track":
                    playerVoiceSDK.setAudioTrack(value);
                    break;
            }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void setSDKClickListener() {
        // The track listener is installed before super.setSDKClickListener runs. Only onRateChange
        // does any work; the other callbacks are empty.
        mVideoView.getQYVideoView().setTrackInfoListener(new IOnTrackInfoUpdateListener() {
            @Override
            public void onGetAudioData(int errorCode, byte[] audioData, int audioDataLength, double writePosition, double bufferedPosition) {

            }

            @Override
            public void onAudioTrackChange(boolean success, AudioTrack oldAudioTrack, AudioTrack arg2) {

            }

            @Override
            public void onRateChange(boolean isSuccess, PlayerRate oldPlayerRate, final PlayerRate currentRate) {
                // The values are captured as finals so the anonymous bean below can read them.
                final boolean isChangeFinished = isSuccess;
                final String codeRateName = currentRate.getDescription();
                // The rate type is fixed at 0, and setRateType ignores its argument.
                final int color = 0;
                IPanelPieceBean.IBottomTipsChangeRate iBottomTipsChangeRate = new IPanelPieceBean.IBottomTipsChangeRate() {
                    @Override
                    public int getRateType() {
                        return color;
                    }

                    @Override
                    public void setRateType(int rateType) {

                    }

                    @Override
                    public boolean isRateChanging() {
                        // Example: a failed change (isSuccess false) reports isRateChanging true
                        // and showDuration -1; a successful one reports false and 2000.
                        return !isChangeFinished;
                    }

                    @Override
                    public PlayerRate getFromRate() {
                        return oldPlayerRate;
                    }

                    @Override
                    public PlayerRate getTargetRate() {
                        return currentRate;
                    }

                    @Override
                    public String getCodeRateName() {
                        // The code-rate name and the description both come from
                        // currentRate.getDescription(), read once when the callback fires.
                        return codeRateName;
                    }

                    @Override
                    public String getDescription() {
                        return codeRateName;
                    }

                    @Override
                    public long showDuration() {
                        return isChangeFinished ? 2 * 1000 : -1;
                    }
                };

                ((RadioStationVideoView) mVideoView).getPlayerPresenter().updateBottomTips(iBottomTipsChangeRate);
            }

            @Override
            public void onShowSubtitle(String showContent) {

            }

            @Override
            public void onSubtitleChanged(Subtitle subtitle) {

            }

        });

        super.setSDKClickListener();
    }
}
