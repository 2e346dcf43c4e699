/*
 * Voice-command facade over one video view passed to the constructor. It turns spoken requests
 * into player actions: rate and audio-track switching, episode and next-item playback, seeking,
 * speed, size, ad muting and skipping, and cast start and stop. It also adjusts screen brightness
 * and media volume. Most methods check the view and its inner player view for null, so after
 * release() they do nothing. Brightness steps pass through setBrightness in percent, volume steps
 * go through setVolume, and actions limited to account holders check login and VIP status before
 * routing to the login or purchase page.
 */
package org.velreren.speaker;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;

import com.iqiyi.passportclient.passport.PassportUtils;
import com.iqiyi.passportclient.utils.RouterUtils;
import com.iqiyi.video.qyplayersdk.adapter.PlayerRecordHelper;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.videoview.VideoDataHelper;
import com.iqiyi.videoview.player.QiyiVideoView;

import landario.DlanDataManager;

import hessian.Qimo;

import java.util.List;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.player.CurrentVideoUIStats;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.android.coreplayer.utils.PlayDlanUtils;
import org.velreren.android.coreplayer.utils.PlayerPassportUtils;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.QyContext;
import org.velreren.speaker.utils.AudioTrackUtils;

public class PlayerVoiceSDK {


    /**
     * Top of the 0–255 brightness scale. getCurrentBrightness multiplies the window's 0–1 float by
     * it and setBrightness divides back down.
     */
    private static final float MAX_SCREEN_BRIGHTNESS = 255f;
    QiyiVideoView qiyiVideoView;


    public PlayerVoiceSDK(QiyiVideoView qiyiVideoView) {
        this.qiyiVideoView = qiyiVideoView;
    }


    /**
     * Returns the window's brightness override on the 0–255 scale. A negative override (Android
     * uses -1 for none) falls back to the system setting, and any exception yields 0.
     */
    private int getCurrentBrightness(Activity activity) {
        try {
            float screenBrightness = activity.getWindow().getAttributes().screenBrightness;
            int value = (int) (screenBrightness * MAX_SCREEN_BRIGHTNESS);
            return value < 0 ? getScreenBrightness(activity) : value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Reads the system SCREEN_BRIGHTNESS setting. If the setting is missing, the exception is
     * printed and 0 is returned.
     */
    private int getScreenBrightness(Activity activity) {
        int value = 0;
        ContentResolver cr = activity.getContentResolver();
        try {
            value = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }


    /**
     * Shared low-level rate switch used by changeRate and changeVipSupportedRate. It is skipped
     * when the view or its inner player view is null.
     */
    private void realChangeRate(int rate) {
        if (qiyiVideoView != null && qiyiVideoView.getQYVideoView() != null) {
            qiyiVideoView.getQYVideoView().doChangeCodeRate(rate);
        }
    }


    /**
     * 屏幕亮度减
     *
     * @param activity
     */
    public void brightnessDown(Activity activity) {
        // Steps down 25 on the 0–255 scale, stops at 0, and converts to the percent setBrightness
        // expects. From 128 the new value 103 becomes 103*100/255 = 40, which setBrightness maps
        // back to 102, so truncation can lose a unit per step.
        int cur = getCurrentBrightness(activity);
        cur = cur - 25;
        if (cur < 0) {
            cur = 0;
        }
        setBrightness(activity, (int) (cur * 100 / MAX_SCREEN_BRIGHTNESS));
    }

    /**
     * 屏幕亮度加
     *
     * @param activity
     */
    public void brightnessUp(Activity activity) {
        // Mirror of brightnessDown: adds 25 and caps at 255. From 240 the sum 265 becomes 255,
        // which is 100 percent.
        int cur = getCurrentBrightness(activity);
        cur = cur + 25;
        if (cur > MAX_SCREEN_BRIGHTNESS) {
            cur = (int) MAX_SCREEN_BRIGHTNESS;
        }
        setBrightness(activity, (int) (cur * 100 / MAX_SCREEN_BRIGHTNESS));
    }

    /**
     * 改变码率
     *
     * @param rate
     */
    public void changeRate(String rate) {
        try {
            // Rates are matched by substring of their description, so a spoken fragment can pick a
            // rate. The loop ends at the first match whether or not the switch happens.
            if (TextUtils.isEmpty(rate)) {
                return;
            }
            if (qiyiVideoView != null && qiyiVideoView.getQYVideoView() != null) {
                BitRateInfo bitRateInfo = qiyiVideoView.getQYVideoView().getCurrentCodeRates();
                if (bitRateInfo != null) {
                    List<PlayerRate> rateList = bitRateInfo.getAllBitRates();

                    // 只处理第一个匹配的码率
                    for (PlayerRate playerRate : rateList) {
                        if (playerRate.getDescription().contains(rate)) {
                            //如果是VIP可播
                            int rc;
                            // A type 1 rate is applied only for a logged-in VIP. Anyone else is
                            // sent to the VIP purchase route and keeps the current rate.
                            if (playerRate.getType() == 1) {
                                if (PassportUtils.isLogin() && PlayerPassportUtils.isVip()) {
                                    rc = playerRate.getRate();
                                    realChangeRate(rc);
                                } else {
                                    //不是VIP，去购买VIP
                                    RouterUtils.onClickBuyVip();
                                }
                            } else {
                                rc = playerRate.getRate();
                                realChangeRate(rc);
                            }
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the user is VIP now, applies the VIP rate stored in the per-event UI stats. It then
     * always resets that value to -1, so a stored click is used at most once.
     */
    public void changeVipSupportedRate(int event) {
        //是VIP时切换到之前点击的VIP码率
        if (PlayerPassportUtils.isVip()) {
            int curRate;
            curRate = CurrentVideoUIStats.getInstance(event).getVipRateClick();
            if (curRate != -1) {
                realChangeRate(curRate);
            }
        }
        CurrentVideoUIStats.getInstance(event).setVIPRateClick(-1);
    }

    /**
     * 播放节目
     * @param pd
     */
    public void doPlay(PlayData pd){
        qiyiVideoView.doPlay(pd);
    }

    /**
     * 结束投屏
     */
    public void endCast() {
        if (qiyiVideoView != null) {
            qiyiVideoView.exitCast();
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        if (qiyiVideoView != null && qiyiVideoView.getQYVideoView() != null) {
            qiyiVideoView.getQYVideoView().pause();
        }
    }

    /**
     * 选集播放
     *
     * @param index
     * @return
     */
    public PlayData playEpisode(int index) {
        // A negative index returns null before the view is touched. Any later exception, such as a
        // null view or missing album info at the ctype lookup, is printed and also gives null.
        if (index < 0) {
            return null;
        }
        try {
            if (qiyiVideoView != null) {
                qiyiVideoView.hidePanel();
            }
            _B data = VideoDataHelper.getCurrentEpisodeCardDataMgr().getBObjByPosition(index);
            if (null != data) {
                // The new request takes the content type of the album now playing.
                int ctype = qiyiVideoView.getQYVideoView().getNullablePlayerInfo().getAlbumInfo().getTPc();

                PlayData playData = new PlayData.Builder(data.click_event.data.album_id,
                        data.click_event.data.tv_id).ctype(ctype).
                        rcCheckPolicy(0).build();
                // Stops the current stream before starting the chosen episode. The built request
                // is returned so the caller can track it.
                qiyiVideoView.stopPlayback(true);
                qiyiVideoView.doPlay(playData);
                return playData;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 播放下一集
     */
    public PlayData playNext() {
        if (qiyiVideoView != null) {
            qiyiVideoView.hidePanel();
        }
        // When there is no next item, current playback is left as is and null is returned.
        PlayData next = VideoDataHelper.getNextPlayData();

        if (next == null) {
            return null;
        }
        qiyiVideoView.doPlay(next);

        return next;
    }

    /**
     * 真正的seek
     *
     * @param progress
     */
    public void realSeek(int progress) {
        if (qiyiVideoView != null && qiyiVideoView.getQYVideoView() != null) {
            qiyiVideoView.getQYVideoView().seekTo(progress);
        }
    }

    /**
     * Drops the view reference. After this the null-guarded methods do nothing.
     */
    public void release() {
        qiyiVideoView = null;
    }

    /**
     * Saves the playback record for the album and tv ids that VideoDataHelper currently holds.
     */
    public void saveRC(Activity mActivity) {
        PlayerRecordHelper.saveRC(PlayerRecordHelper.getRc(0, VideoDataHelper.getCurrentAlbumId(),
                VideoDataHelper.getCurrentTvId()), mActivity);
    }


    public void setAdMute(boolean mute) {
        if (qiyiVideoView == null || qiyiVideoView.getQYVideoView() == null || qiyiVideoView.getVideoPlayerModel() == null) {
            return;
        }
        // Mute is applied only while an ad is showing; otherwise the call has no effect.
        if (qiyiVideoView.getVideoPlayerModel().isAdShowing()) {
            qiyiVideoView.getQYVideoView().setAdMute(mute, true);
        }
    }


    /**
     * 语音控制，根据名字设置音轨语言
     *
     * @param language
     */
    public void setAudioTrack(String language) {
        try {
            if (qiyiVideoView != null && qiyiVideoView.getVideoPlayerModel() != null) {

                AudioTrackInfo audioTrackInfo = qiyiVideoView.getVideoPlayerModel().getAudioTrackInfo();
                if (audioTrackInfo != null) {
                    AudioTrack currentAudioTrack = audioTrackInfo.getCurrentAudioTrack();
                    // Returns early when the requested language is already active, so the track is
                    // not switched needlessly.
                    if (currentAudioTrack != null && TextUtils.equals(language, currentAudioTrack.getLanguageDescription())) {
                        return;
                    }
                    List<AudioTrack> audioTrackList = AudioTrackUtils.getAllAudioTracksRemoveDuplications(audioTrackInfo);
                    if (CollectionUtils.isNullOrEmpty(audioTrackList)) {
                        return;
                    }

                    // Compares descriptions exactly over the deduplicated tracks. The first match
                    // is applied, and a language with no match is ignored.
                    for (AudioTrack audioTrack : audioTrackList) {
                        if (TextUtils.equals(audioTrack.getLanguageDescription(), language)) {
                            if (qiyiVideoView.getQYVideoView() != null) {
                                qiyiVideoView.getQYVideoView().changeAudioTrack(audioTrack);
                            }
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置是否自动跳过
     *
     * @param is
     */
    public void setAutoSkip(boolean is) {
        try {
            if (qiyiVideoView != null && qiyiVideoView.getVideoPlayerModel() != null) {
                qiyiVideoView.getVideoPlayerModel().getQYVideoView().skipSlide(is);
            }
            // The preference is written even when the view is null: "1" for on, "-1" for off.
            SharedPreferencesFactory.set(QyContext.sAppContext, "KEY_SETTING_SKIP",
                    is ? "1" : "-1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置屏幕亮度
     *
     * @param activity
     * @param value
     */
    public void setBrightness(Activity activity, int value) {

        // Converts percent to 0–255 (40 gives 102), keeps the value within 0..255, then divides by
        // 255 to get the 0.0–1.0 window override (102 gives 0.4).
        float valueF = (int) (value / 100.0 * 255.0);
        try {
            int newValue = (int) Math.min(MAX_SCREEN_BRIGHTNESS, valueF);
            newValue = Math.max(0, newValue);

            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            float layoutParamsValue = newValue / MAX_SCREEN_BRIGHTNESS;

            layoutParams.screenBrightness = layoutParamsValue;
            activity.getWindow().setAttributes(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置改变尺寸
     *
     * @param size
     */
    public void setSize(int size) {
        try {
            if (qiyiVideoView != null && qiyiVideoView.getVideoPlayerModel() != null) {
                // Only these seven values reach the model's setVolume; any other size is ignored.
                if (size == 0 || 1 == size || 2 == size || 3 == size
                        || 101 == size || 100 == size || 200 == size) {
                    qiyiVideoView.getVideoPlayerModel().setVolume(size);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置改变播放速度
     *
     * @param speed
     */
    public void setSpeed(int speed) {
        try {
            if (qiyiVideoView != null) {
                // Only these five speeds are accepted, and nothing is called if the player already
                // reports the requested speed.
                if (75 == speed || 100 == speed || 125 == speed || 150 == speed || 200 == speed) {
                    if (qiyiVideoView.getPlayerSpeed() != speed) {
                        qiyiVideoView.setPlayerSpeed(speed);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 真正执行音量控制，改变手机音量
     *
     * @param value
     */
    public void setVolume(Activity activity, int value) {
        try {
            int current = Utility.getCurrentVolume(activity);
            // The stream volume is set only when it changes, with flags 0 so no system volume UI
            // appears.
            if (current != value) {
                AudioManager audioManager = (AudioManager) (activity.getSystemService(Context.AUDIO_SERVICE));
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 音量减
     */
    public void setVolumeDown(Activity activity) {
        double max = (double) Utility.getMaxVolume(activity);
        // The step is 10% of the maximum, truncated. With max 15 the step is 1, so volume 7
        // becomes 6; a maximum below 10 gives a step of 0 and no change.
        int tem = (int) (max * 0.1);
        int cur = Utility.getCurrentVolume(activity);
        int resule = cur - tem;
        if (resule < 0) {
            resule = 0;
        }
        setVolume(activity, resule);
    }


    /**
     * 音量加
     */
    public void setVolumeUp(Activity activity) {
        int max = Utility.getMaxVolume(activity);
        double tem = (double) max;
        // Uses the same truncated 10% step upward and caps at the maximum: at max 15, volume 15
        // stays 15.
        int addNum = (int) (tem * 0.1);
        int cur = Utility.getCurrentVolume(activity);
        int result = cur + addNum;
        if (result > max) {
            result = max;
        }
        setVolume(activity, result);
    }

    public void showAdDetail(Activity activity) {
        // The ad detail web view opens only when AdController reports that it should be shown.
        if (AdController.needShow()) {
            AdController.showWebView(activity);
        }
    }

    public void skipAd(Activity activity) {
        String text;

        // With no ad showing, the user only sees a toast saying no ad is playing.
        if (qiyiVideoView == null || qiyiVideoView.getVideoPlayerModel() == null
                || !qiyiVideoView.getVideoPlayerModel().isAdShowing()) {
            text = "当前没有播放广告";
        } else if (PassportUtils.isLogin() && PlayerPassportUtils.isVip()) {
            // A logged-in VIP gets a toast about the limit on devices playing at once. A logged-in
            // non-VIP is routed to buy VIP and a logged-out user to login; neither of those two
            // gets a toast.
            text = "您已登录VIP会员，您的同时播放设备可能超过2台限制，\n" +
                    "请登录手机示例影音前往设置>账号与安全>登录设备管理\n" +
                    "退出其他正在播放的设备";
        } else if (PassportUtils.isLogin()) {
            //去充值界面
            RouterUtils.onClickBuyVip();
            return;
        } else {
            //去登录界面
            RouterUtils.onClickLogin();
            return;
        }
        ToastUtils.defaultToast(activity, text);
    }

    public void startCast() {
        if (qiyiVideoView != null) {
            qiyiVideoView.startCast();
        }
    }

    public void tryDoPlayForDlan(Qimo qimo, int type) {
        // A null cast payload is ignored completely.
        if (qimo != null) {
            if (qiyiVideoView != null) {
                // Hides the loading mask and tells the view that casting has begun before the cast
                // data is recorded.
                qiyiVideoView.showOrHideLoadingMasker(false);
                qiyiVideoView.onDlanStart();

            }
            // Stores the payload and type as the current cast video, then asks the cast controller
            // to check pushing with the "video" tag.
            PlayDlanUtils.setCurrentVideo(qimo, type);
            DlanDataManager.getInstance().getPlayerDlanController().checkPushDlan("video");
        }
    }
}
