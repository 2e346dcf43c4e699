/*
 * Drives a full-screen player page from voice commands. EventBus delivers VoiceMessageEvent
 * objects on the main thread to handleVoiceMessage, which maps each command string either to the
 * PlayerVoiceSDK wrapper or to the local play, pause, next and seek helpers. Pause and seek go
 * through actionDelay, which schedules the call 150 ms later; each keeps its own Disposable, so a
 * newer request cancels a pending one. playerVoiceSDK is built in onCreate around mVideoView,
 * saves state in onPause, and is released in onDestroy, where pending delayed actions are also
 * disposed. updateUIControllerData publishes the current audio tracks as selectable buttons.
 */
package org.velreren.speaker.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.duershow.ButtonUtterace;
import com.baidu.duershow.PlayerDataController;
import com.github.anzewei.parallaxbacklayout.ParallaxBack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.speaker.PlayerVoiceSDK;
import org.velreren.speaker.R;
import org.velreren.speaker.util.BuildConfigUtils;
import org.velreren.speaker.utils.AudioTrackUtils;
import org.velreren.video.module.message.exbean.message.VoiceMessageEvent;

@ParallaxBack(edge = ParallaxBack.Edge.LEFT, layout = ParallaxBack.Layout.PARALLAX)
public class PlayerActivity extends BasePlayerActivity {
    /**
     * Created in onCreate and set to null in onDestroy; the voice handlers, pause() and the
     * delayed seek all call through it.
     */
    private PlayerVoiceSDK playerVoiceSDK;
    /**
     * Pending delayed pause from pauseDelay. It is replaced on each request and disposed in
     * onDestroy.
     */
    private Disposable mPauseDisposable;
    /**
     * Pending delayed seek from seek(int), with the same replace-and-dispose handling as
     * mPauseDisposable.
     */
    private Disposable mSeekDisposable;

    // Runs the action on the main thread after a short delay
    private Disposable actionDelay(Consumer<Integer> action) {
        // The emitted 0 is ignored by every caller. The returned Disposable lets the caller cancel
        // the action before the 150 ms elapse, and observeOn puts the action on the main thread so
        // it can touch the player views.
        return Observable.just(0).delay(150, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(action);
    }

    @Override
    protected void pauseDelay() {
        // Cancelling the earlier pending pause before scheduling a new one means a burst of pause
        // commands arriving within 150 ms of each other produces a single pause() call, 150 ms
        // after the last one.
        if (mPauseDisposable != null && !mPauseDisposable.isDisposed()) {
            mPauseDisposable.dispose();
        }

        mPauseDisposable = actionDelay(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) {
                pause();
            }
        });
    }

    @Override
    protected void play() {
        // Starts playback directly on the inner QYVideoView and does nothing when the view or its
        // inner player is missing.
        if (mVideoView != null && mVideoView.getQYVideoView() != null) {
            mVideoView.getQYVideoView().start();
        }
    }

    @Override
    protected void pause() {
        playerVoiceSDK.pause();
    }

    protected void playNext() {
        // The same null-means-finish rule is used by the episode command below.
        if (playerVoiceSDK.playNext() == null) {
            finish();
        }
    }

    protected void changeRate(String rate) {
        playerVoiceSDK.changeRate(rate);
    }

    @Override
    public boolean isEnableCastModule() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getKey() runs before super.onCreate, and its return value is not used.
        BuildConfigUtils.getKey();
        super.onCreate(savedInstanceState);
        // playerVoiceSDK wraps mVideoView as it stands after super.onCreate. onResume, pause() and
        // the voice handlers use it without a null check, so it has to be set here.
        playerVoiceSDK = new PlayerVoiceSDK(mVideoView);
    }

    @Override
    protected boolean initPlayData(boolean isOnCreate) {
        return parseIntent(isOnCreate);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // VIP-supported rates are reapplied on every resume, keyed by mHashCode.
        playerVoiceSDK.changeVipSupportedRate(mHashCode);
    }

    @Override
    protected void onPause() {
        if (playerVoiceSDK != null) {
            // Saved before the base pause handling runs.
            playerVoiceSDK.saveRC(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After release the SDK reference is cleared, and the pending pause and seek are then
        // disposed so neither delayed action reaches the cleared reference.
        playerVoiceSDK.release();
        playerVoiceSDK = null;
        if (mPauseDisposable != null && !mPauseDisposable.isDisposed()) {
            mPauseDisposable.dispose();
        }
        if (mSeekDisposable != null && !mSeekDisposable.isDisposed()) {
            mSeekDisposable.dispose();
        }
    }

    @Override
    protected int getResId() {
        return R.layout.activity_player;
    }

    @Override
    public String getVoicePageTag() {
        return "PlayerPage";
    }

    @Override
    public void updateUIControllerData(boolean isStart) {
        // Runs only on builds where isDuerOS() is true and only once a player model exists;
        // otherwise nothing is published.
        if (!BuildConfigUtils.isDuerOS()
                || mVideoView == null
                || mVideoView.getVideoPlayerModel() == null) {
            return;
        }

        List<ButtonUtterace> audioTrackList = new ArrayList<>();

        try {
            // A null AudioTrackInfo returns without calling updateAudioTrackData. An exception
            // inside the try still publishes whatever buttons were built before it.
            AudioTrackInfo audioTrackInfo = mVideoView.getVideoPlayerModel().getAudioTrackInfo();
            if (audioTrackInfo == null) {
                return;
            }
            // The list comes from the helper's deduplicated result, giving one button per entry it
            // returns.
            List<AudioTrack> audioTracksList = AudioTrackUtils
                    .getAllAudioTracksRemoveDuplications(audioTrackInfo);

            for (AudioTrack audioTrack : audioTracksList) {
                ButtonUtterace audioTrackConfig;
                // Each button's name is the track's language description. Its URL carries
                // command=audio_track with that description as param, mirroring the audio_track
                // case in handleVoiceMessage, which passes the value to setAudioTrack.
                audioTrackConfig = (ButtonUtterace) new ButtonUtterace()
                        .setName(audioTrack.getLanguageDescription())
                        .setUrl("iqiyi://com.velreren.video.speaker/player?command=audio_track&param=" + audioTrack.getLanguageDescription());
                audioTrackList.add(audioTrackConfig);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        PlayerDataController.updateAudioTrackData(audioTrackList, isStart);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleVoiceMessage(VoiceMessageEvent event) {
        DebugLog.e("VoiceDebug", "handleVoiceMessage: msg = "+event.getMsg()+", value = "+event.getValue());
        if (event != null) {
            String msg = event.getMsg();
            String value = event.getValue();
            DebugLog.e("VoiceDebug", "handleVoiceMessage = " + msg);
            // Unknown commands are ignored. Numeric commands need a decimal integer value or
            // they are ignored.
            try {
            switch (msg) {
                case "play":
                    play();
                    break;
                // "pause" goes through pauseDelay, so it is delayed and debounced by 150 ms.
                case "pause":
                    pauseDelay();
                    break;
                case "next":
                    playNext();
                    break;
                case "volume_up":
                    playerVoiceSDK.setVolumeUp(this);
                    break;
                case "volume_down":
                    playerVoiceSDK.setVolumeDown(this);
                    break;
                case "volume":
                    playerVoiceSDK.setVolume(this, Integer.valueOf(value));
                    break;
                case "brightness":
                    playerVoiceSDK.setBrightness(this, Integer.valueOf(value));
                    break;
                case "speed":
                    playerVoiceSDK.setSpeed(Integer.valueOf(value));
                    break;
                case "size":
                    playerVoiceSDK.setSize(Integer.valueOf(value));
                    break;
                case "auto_skip":
                    // Boolean.valueOf never throws: any value other than "true" (ignoring case)
                    // turns auto skip off.
                    playerVoiceSDK.setAutoSkip(Boolean.valueOf(value));
                    break;
                case "ad_skip":
                    playerVoiceSDK.skipAd(this);
                    break;
                case "ad_detail":
                    playerVoiceSDK.showAdDetail(this);
                    break;
                case "brightness_up":
                    playerVoiceSDK.brightnessUp(this);
                    break;
                case "brightness_down":
                    playerVoiceSDK.brightnessDown(this);
                    break;
                case "ad_volume_mute":
                    playerVoiceSDK.setAdMute(true);
                    break;
                case "ad_volume_resume":
                    playerVoiceSDK.setAdMute(false);
                    break;
                case "start_cast":
                    playerVoiceSDK.startCast();
                    break;
                case "end_cast":
                    playerVoiceSDK.endCast();
                    break;
                case "coderate":
                    changeRate(value);
                    break;
                case "audio_track":
                    playerVoiceSDK.setAudioTrack(value);
                    break;
                case "episode":
                    // An empty or null value returns from the handler. The value is 1-based, so
                    // "3" calls playEpisode(2), and a null result finishes the page.
                    if (TextUtils.isEmpty(value)) {
                        return;
                    }
                    if (playerVoiceSDK.playEpisode(Integer.valueOf(value) - 1) == null) {
                        finish();
                    }
                    break;
                case "seek":
                    // The position is passed through seek, so it reaches realSeek only after the
                    // 150 ms delay, and only if no newer seek arrives first.
                    seek(Integer.valueOf(value));
                    break;
                case "fast_forward":
                case "fast_backward":
                    try {
                        // Worked example: with position 10000, gap 5000 and duration 12000,
                        // fast_forward gives 15000, which is at or past the duration and becomes
                        // 9000. fast_backward from 2000 with gap 5000 gives -3000, which is
                        // clamped to 0.
                        int gap = Integer.valueOf(value);
                        int curPos = (int) mVideoView.getQYVideoView().getCurrentPosition();
                        int duration = (int) mVideoView.getQYVideoView().getDuration();
                        int seekTo;
                        if (TextUtils.equals(msg, "fast_forward")) {
                            seekTo = curPos + gap;
                        } else {
                            seekTo = curPos - gap;
                        }
                        // A target at or past the end is pulled back by 3000 in position units. If
                        // the duration is under 3000 the result goes negative, and the next check
                        // raises it to 0.
                        if (seekTo >= duration) {
                            seekTo = duration - 3000;
                        }

                        if (seekTo < 0) {
                            seekTo = 0;
                        }

                        seek(seekTo);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    break;
            }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    private void seek(int pos) {
        try {
            // This uses the same cancel-then-schedule pattern as pauseDelay: of several seeks
            // within 150 ms, only the last position is applied. pos is captured by the anonymous
            // Consumer.
            if (mSeekDisposable != null && !mSeekDisposable.isDisposed()) {
                mSeekDisposable.dispose();
            }

            mSeekDisposable = actionDelay(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) {
                    playerVoiceSDK.realSeek(pos);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int obtainWaterMarkMode() {
        return 2;
    }
}
