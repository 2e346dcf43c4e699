/*
 * Builds and drives the right-hand settings panel of the video player, covering playback speed,
 * picture size, auto-skip, screen brightness, a danmaku settings entry, VR mode, login and version
 * info. Callers must call setPresenter before initComponent, because the presenter both applies
 * each change and reports the current state the views show. A click or a seek-bar drag goes to the
 * presenter, and the matching view is then redrawn from what the presenter reports. Player-control
 * and voice events from the EventBus schedule the same redraws 150 ms later, with one pending
 * Disposable per setting so that only the newest request runs. hideView unregisters from the bus
 * and cancels the pending redraws.
 */
package com.iqiyi.videoview.viewcomponent.rightsetting;

import android.content.Context;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.passportclient.utils.RouterUtils;
import com.iqiyi.pay.qrcode.utils.UserLoginInfoUtils;
import com.iqiyi.videoview.R;
import com.iqiyi.videoview.panelservice.setting.RightPanelSettingContract;
import com.iqiyi.videoview.util.EventBusHelper;
import com.iqiyi.videoview.viewconfig.ComponentSpec;
import com.iqiyi.videoview.viewconfig.ComponentsHelper;
import com.iqiyi.videoview.viewconfig.OptionMoreConfigBuilder;
import com.velreren.baselib.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.speaker.util.VersionUtils;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.speaker.event.PlayerControlEvent;
import org.velreren.speaker.util.BuildConfigUtils;
import org.velreren.video.module.message.exbean.message.VoiceMessageEvent;

public class RightSettingBaseComponent implements View.OnClickListener {

    /**
     * Upper bound of the brightness seek bar; progress values are divided by it to get a fraction
     * in [0,1].
     */
    public static final int MAX_SCREEN_BRIGHTNESS = 100;
    protected RelativeLayout rightSettingLayout;
    protected RelativeLayout brightnessSettingLayout;
    protected ViewGroup mParentLayout;
    protected Context mContext;
    private static final String TAG = "RightSettingBaseComponent";
    /**
     * 播放大小
     */
    private LinearLayout mPlayerSizeLayout;
    private TextView mPlayerSize100;
    private TextView mPlayerSize75;
    private TextView mPlayerSize50;
    private TextView mPlayerSizeFull;
    private RelativeLayout mAutoSkipLayout;
    private TextView mDanmakuSettingTxt;
    private RelativeLayout mTopSettingLayout;
    private TextView mVRTv;
    private TextView mSpeed75;
    /**
     * 倍速
     */
    private TextView mSpeedNormal;
    private TextView mSpeed125;
    private TextView mSpeed150;
    private TextView mSpeed200;

    private TextView mAutoSkipSlideButton;

    private ImageView mVipIcon;
    private TextView mUserName;
    private TextView mVersion;
    private SimpleDraweeView mAvatar;
    private ViewGroup mLoginLayout;

    private RightPanelSettingContract.IPresenter mPresenter;

    private SeekBar mBrightSeekbar;

    /**
     * Component bit set returned by verifyConfig; layoutBaseComponent reads it to decide which
     * sections are shown.
     */
    private long mComponentConfig;

    /**
     * Handles of pending delayed refreshes, one per setting, kept so that a newer request can
     * cancel an older one before it fires.
     */
    private Disposable mSpeedDisposable;
    private Disposable mSizeDisposable;
    private Disposable mSkipeDisposable;
    private Disposable mBrightnessDisposable;

    public RightSettingBaseComponent(Context mContext, ViewGroup root) {
        this.mContext = mContext;
        this.mParentLayout = root;
    }

    /**
     * Negative progress is clamped to 0 and then divided by 100, so progress 60 reaches the
     * presenter as 0.6f. Any exception is printed and swallowed, so a failed change leaves the
     * seek bar where the user put it.
     */
    private void changePlayBrightness(int progress) {
        try {
            int value = progress < 0 ? 0 : progress;
            float brightnessValue = StringUtils.toFloat(value, 0f);
            brightnessValue /= MAX_SCREEN_BRIGHTNESS;//brightnressValue [0,1]
            mPresenter.changeBrightness(brightnessValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The size code follows the mapping in onClick. The view is redrawn from the presenter's
     * answer rather than from the clicked code.
     */
    private void changePlaySize(int defination) {
        mPresenter.changePlaySize(defination);
        updateSizeView();
    }

    private void changePlaybackSpeed(int speed) {
        mPresenter.changePlaybackSpeed(speed);
        updateSpeedView();
    }

    /**
     * Emits a single 0 after 150 ms and runs the consumer on the Android main thread, so it may
     * touch views; the emitted value is ignored by every caller here.
     */
    private Disposable actionDelay(io.reactivex.functions.Consumer<Integer> consumer) {
        return Observable.just(0).delay(150, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer);
    }

    private void handleDanmakuSettingClick() {
        mPresenter.openDanmakuSettingPanel();
    }

    /**
     * Toggles the selection first and then passes the new state, so the presenter receives the
     * value the view now shows.
     */
    private void handleVRClick() {
        this.mVRTv.setSelected(!this.mVRTv.isSelected());
        mPresenter.handleVRClick(mVRTv.isSelected());
    }

    /**
     * Runs after the presenter-based setup in initBaseComponent, so the VR visibility chosen here
     * from the config bit replaces the one chosen there.
     */
    private void layoutBaseComponent() {
        boolean playerSize_enable = ComponentsHelper.isEnable(this.mComponentConfig, 2048L);
        mPlayerSizeLayout.setVisibility(playerSize_enable ? View.VISIBLE : View.GONE);
        boolean autoSkip_eanble = ComponentsHelper.isEnable(this.mComponentConfig, 4096L);
        mAutoSkipLayout.setVisibility(autoSkip_eanble ? View.VISIBLE : View.GONE);
        // 6144 equals 2048 plus 4096, the two masks checked above.
        boolean brightnessSetting = ComponentsHelper.isEnable(this.mComponentConfig, 6144L);
        brightnessSettingLayout.setVisibility(brightnessSetting ? View.VISIBLE : View.GONE);
        boolean vr_enable = ComponentsHelper.isEnable(this.mComponentConfig, 8192L);
        mVRTv.setVisibility(vr_enable ? View.VISIBLE : View.GONE);
    }

    private void skipSlide(boolean skip) {
        mPresenter.skipSlide(skip);
        updateSkipSlide();
    }

    /**
     * The presenter reports a fraction in [0,1]; a negative value makes the code fall back to the
     * system brightness, which is read on a 0 to 255 scale. For example, a system value of 128
     * gives 128 / 255 ≈ 0.502, and the progress becomes (int)(0.502 × 100) = 50.
     */
    private void updateBrightSeekbar() {
        float percent = mPresenter.getCurrentBrightness();
        if (percent < 0) {
            try {
                int currentBrightness = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                percent = currentBrightness / 255.0f;
            } catch (Exception e) {
                // If the system read fails, percent keeps the presenter's negative value.
                if (DebugLog.isDebug()) {
                    e.printStackTrace();
                }
            }
        }
        int max = MAX_SCREEN_BRIGHTNESS;
        // setProgress here is not from the user, so the listener below does not send this value
        // back to the presenter.
        mBrightSeekbar.setProgress((int) (percent * max));
    }

    /**
     * Cancels any pending brightness refresh before scheduling a new one, so several events
     * arriving within 150 ms produce only one redraw.
     */
    private void updateBrightSeekbarDelay() {
        if (null != mBrightnessDisposable && !mBrightnessDisposable.isDisposed()) {
            this.mBrightnessDisposable.dispose();
        }
        mBrightnessDisposable = actionDelay(new io.reactivex.functions.Consumer<Integer>() {
            @Override
            public void accept(Integer value) {
                updateBrightSeekbar();
            }
        });
    }

    /**
     * All four options are cleared first; an unrecognised code returns early and leaves none of
     * them selected.
     */
    private void updateSizeView() {
        //播放大小 0:100% 3:满屏 100:50% 101:75%
        int defination = mPresenter.getPlaySize();
        this.mPlayerSizeFull.setSelected(false);
        this.mPlayerSize100.setSelected(false);
        this.mPlayerSize75.setSelected(false);
        this.mPlayerSize50.setSelected(false);

        TextView current;
        if (0 == defination) {
            current = mPlayerSize100;
        } else if (3 == defination) {
            current = mPlayerSizeFull;
        } else if (101 == defination) {
            current = mPlayerSize75;
        } else if (100 == defination) {
            current = mPlayerSize50;
        } else {
            return;
        }
        current.setSelected(true);
    }

    /**
     * Same cancel-then-reschedule pattern as the brightness refresh, applied to the size options.
     */
    private void updateSizeViewDelay() {
        if (null != mSizeDisposable && !mSizeDisposable.isDisposed()) {
            this.mSizeDisposable.dispose();
        }
        mSizeDisposable = actionDelay(new io.reactivex.functions.Consumer<Integer>() {
            @Override
            public void accept(Integer value) {
                updateSizeView();
            }
        });
    }

    private void updateSkipSlide() {
        boolean skip = mPresenter.isSkipSlide();
        mAutoSkipSlideButton.setSelected(skip);
    }

    /**
     * Same cancel-then-reschedule pattern, applied to the auto-skip button.
     */
    private void updateSkipSlideDelay() {
        if (null != mSkipeDisposable && !mSkipeDisposable.isDisposed()) {
            this.mSkipeDisposable.dispose();
        }
        mSkipeDisposable = actionDelay(new io.reactivex.functions.Consumer<Integer>() {
            @Override
            public void accept(Integer value) {
                updateSkipSlide();
            }
        });
    }

    /**
     * The presenter reports speed as a percentage. Every option is cleared first, and a value
     * outside 75, 100, 125, 150 and 200 leaves none selected.
     */
    private void updateSpeedView() {
        //设置播放速度
        int speed = mPresenter.getPlaybackSpeed();

        this.mSpeed75.setSelected(false);
        this.mSpeedNormal.setSelected(false);
        this.mSpeed125.setSelected(false);
        this.mSpeed150.setSelected(false);
        this.mSpeed200.setSelected(false);
        TextView speedView;
        if (75 == speed) {
            speedView = mSpeed75;
        } else if (100 == speed) {
            speedView = mSpeedNormal;
        } else if (125 == speed) {
            speedView = mSpeed125;
        } else if (150 == speed) {
            speedView = mSpeed150;
        } else if (200 == speed) {
            speedView = mSpeed200;
        } else {
            return;
        }
        speedView.setSelected(true);
    }

    /**
     * Same cancel-then-reschedule pattern, applied to the speed options.
     */
    private void updateSpeedViewDelay() {
        if (null != mSpeedDisposable && !mSpeedDisposable.isDisposed()) {
            this.mSpeedDisposable.dispose();
        }
        mSpeedDisposable = actionDelay(new io.reactivex.functions.Consumer<Integer>() {
            @Override
            public void accept(Integer value) {
                updateSpeedView();
            }
        });
    }

    private void updateUserInfo() {
        UserLoginInfoUtils.setUserInfo(mAvatar, mUserName, mVipIcon);
    }

    /**
     * The label reads "V", then the version name, a comma and the build time. Any failure is
     * printed and leaves the label unchanged.
     */
    private void updateVersionInfo() {
        try {
            if (mVersion != null) {
                mVersion.setText("V" + VersionUtils.getVersionName(QyContext.sAppContext) + ", " + BuildConfigUtils.getBuildTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the type part of the config equals the expected constant, the config is kept; otherwise
     * OptionMoreConfigBuilder.DEFAULT is used instead. In both cases only the component part is
     * returned.
     */
    private long verifyConfig(long config) {
        if (DebugLog.isDebug()) {
            DebugLog.i("PLAY_UI", TAG, ComponentsHelper.debug(config));
        }
        boolean isVerify = (ComponentSpec.getType(config) == 1152921504606846976L);
        return ComponentSpec.getComponent(isVerify ? config : OptionMoreConfigBuilder.DEFAULT);
    }

    /**
     * Runs on the main thread. Event types 14, 8, 10 and 17 schedule a size, speed, auto-skip or
     * brightness refresh; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePlayerControlEvent(PlayerControlEvent event) {
        if (null == event) {
            return;
        }
        try {
            DebugLog.e(TAG, "handlePlayerControlEvent, event = " + event.toString());
            switch (event.getType()) {
                case 14:
                    updateSizeViewDelay();
                    break;
                case 8:
                    updateSpeedViewDelay();
                    break;
                case 10:
                    updateSkipSlideDelay();
                    break;
                case 17:
                    updateBrightSeekbarDelay();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the voice command name to the matching delayed refresh. The three brightness commands
     * share one refresh, and unknown names fall through with no action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleVoiceMessage(VoiceMessageEvent event) {
        DebugLog.e("voice_debug", "handleVoiceMessage: " + event.getMsg()) ;
        if (null != event) {
            String msg = event.getMsg();
            event.getValue();

            DebugLog.e("voice_debug", "handleVoiceMessage = " + msg) ;
            switch (msg) {
                case "speed":
                    updateSpeedViewDelay();
                    break;
                case "size":
                    updateSizeViewDelay();
                    break;
                case "auto_skip":
                    updateSkipSlideDelay();
                    break;
                case "brightness":
                case "brightness_up":
                case "brightness_down":
                    updateBrightSeekbarDelay();
                    break;
            }
        }
    }

    /**
     * Must be called when the panel goes away, so that bus events and pending timers no longer
     * reach the views.
     */
    public void hideView() {
        EventBusHelper.unregister(this);

        if (null != mSpeedDisposable && !mSpeedDisposable.isDisposed()) {
            this.mSpeedDisposable.dispose();
        }
        if (null != mSizeDisposable && !mSizeDisposable.isDisposed()) {
            this.mSizeDisposable.dispose();
        }
        if (null != mSkipeDisposable && !mSkipeDisposable.isDisposed()) {
            this.mSkipeDisposable.dispose();
        }
    }

    /**
     * Any rightSetting view already in the parent is removed before inflating again, so repeated
     * calls do not stack copies. The layout is chosen from the build flags: the xiaoai variant for
     * low resolution with xiaoai, the lowdpi variant for other low-resolution builds, and the
     * standard one otherwise. Inflating with attach set to true adds the panel to mParentLayout,
     * which is why it is looked up there afterwards.
     */
    public void initBaseComponent() {
        rightSettingLayout = mParentLayout.findViewById(R.id.rightSetting);

        DebugLog.i("RightSettingBaseComponent", "initBaseComponent. mRightSettingComponentLayout: ", rightSettingLayout, "");

        if (null != rightSettingLayout) {
            mParentLayout.removeView(rightSettingLayout);
        }

        if (BuildConfigUtils.isLowResolution()) {
            if (BuildConfigUtils.isXiaoAi()) {
                LayoutInflater.from(ContextUtils.getOriginalContext(mContext)).inflate(R.layout.player_right_area_setting_xiaoai, mParentLayout, true);
            } else {
                LayoutInflater.from(ContextUtils.getOriginalContext(mContext)).inflate(R.layout.player_right_area_setting_lowdpi, mParentLayout, true);
            }
        } else {
            LayoutInflater.from(ContextUtils.getOriginalContext(mContext)).inflate(R.layout.player_right_area_setting, mParentLayout, true);
        }

        rightSettingLayout = mParentLayout.findViewById(R.id.rightSetting);
        mTopSettingLayout = rightSettingLayout.findViewById(R.id.top_setting_layout);
        mDanmakuSettingTxt = rightSettingLayout.findViewById(R.id.tv_danmaku_setting);
        mVRTv = rightSettingLayout.findViewById(R.id.tv_vr);

        mSpeed75 = rightSettingLayout.findViewById(R.id.speed_percent_75);
        mSpeedNormal = rightSettingLayout.findViewById(R.id.speed_normal);
        mSpeed125 = rightSettingLayout.findViewById(R.id.speed_percent_125);
        mSpeed150 = rightSettingLayout.findViewById(R.id.speed_percent_150);
        mSpeed200 = rightSettingLayout.findViewById(R.id.speed_percent_200);

        mPlayerSizeLayout = rightSettingLayout.findViewById(R.id.screen_size_setting_layout);
        mPlayerSizeFull = rightSettingLayout.findViewById(R.id.size_fullscreen);
        mPlayerSize100 = rightSettingLayout.findViewById(R.id.size_percent_100);
        mPlayerSize75 = rightSettingLayout.findViewById(R.id.size_percent_75);
        mPlayerSize50 = rightSettingLayout.findViewById(R.id.size_percent_50);

        mAutoSkipLayout = rightSettingLayout.findViewById(R.id.auto_skip_layout);
        mAutoSkipSlideButton = rightSettingLayout.findViewById(R.id.autoskipbutton);

        brightnessSettingLayout = rightSettingLayout.findViewById(R.id.brightness_setting_layout);
        mBrightSeekbar = rightSettingLayout.findViewById(R.id.bright_seekbar);

        mLoginLayout = rightSettingLayout.findViewById(R.id.login_layout);
        mVipIcon = rightSettingLayout.findViewById(R.id.vip_rank_icon);
        mUserName = rightSettingLayout.findViewById(R.id.username);
        mAvatar = rightSettingLayout.findViewById(R.id.avatar);
        mVersion = rightSettingLayout.findViewById(R.id.version);

        // The top row is shown when at least one of danmaku or VR is available, and each entry in
        // it is shown only if its own feature is on.
        boolean isDanmakuModuleEnable = mPresenter.isEnableDanmakuModule();
        boolean isVREnable = mPresenter.isEnableVR();
        if (isDanmakuModuleEnable || isVREnable) {
            mTopSettingLayout.setVisibility(View.VISIBLE);
            mDanmakuSettingTxt.setVisibility(isDanmakuModuleEnable ? View.VISIBLE : View.GONE);
            mVRTv.setVisibility(isVREnable ? View.VISIBLE : View.GONE);
            mVRTv.setSelected(mPresenter.isVRMode());
        } else {
            mTopSettingLayout.setVisibility(View.GONE);
        }
        mDanmakuSettingTxt.setOnClickListener(this);
        mVRTv.setOnClickListener(this);
        mSpeed75.setOnClickListener(this);
        mSpeedNormal.setOnClickListener(this);
        mSpeed125.setOnClickListener(this);
        mSpeed150.setOnClickListener(this);
        mSpeed200.setOnClickListener(this);
        mPlayerSizeFull.setOnClickListener(this);
        mPlayerSize100.setOnClickListener(this);
        mPlayerSize75.setOnClickListener(this);
        mPlayerSize50.setOnClickListener(this);
        mAutoSkipSlideButton.setOnClickListener(this);
        // Sets the seek bar range to 0 to 100, which matches the division in changePlayBrightness.
        mBrightSeekbar.setMax(MAX_SCREEN_BRIGHTNESS);
        mBrightSeekbar.setOnSeekBarChangeListener(mSeekBarChangeListener);
        mLoginLayout.setOnClickListener(this);
        updateUserInfo();
        updateVersionInfo();

        // The config-driven visibility is applied before updateView, so every view exists and has
        // its listeners when the state is loaded.
        layoutBaseComponent();
        updateView();
    }

    /**
     * The order matters here. The config must be stored before initBaseComponent, because
     * layoutBaseComponent reads it. Subclass hooks run after the base views exist. Bus
     * registration comes last, so no event arrives before the views are found.
     */
    public void initComponent(long config) {
        this.mComponentConfig = verifyConfig(config);

        initBaseComponent();
        initCustomComponent();
        relayoutComponent();
        EventBusHelper.register(this);
    }

    /**
     * Empty hook that subclasses can override to add their own views after the base panel is
     * built.
     */
    public void initCustomComponent() {

    }

    /**
     * Speed buttons are checked first, then size buttons, and -1 marks no match for each group.
     * Speeds are percentages, so the 125 button sends 125. Size codes are 0 for 100%, 3 for full
     * screen, 101 for 75% and 100 for 50%. The remaining views toggle auto-skip, open danmaku
     * settings, toggle VR or start login.
     */
    @Override
    public void onClick(View view) {
        int speed;
        if (view == mSpeed75) {
            speed = 75;
        } else if (view == mSpeedNormal) {
            speed = 100;
        } else if (view == mSpeed125) {
            speed = 125;
        } else if (view == mSpeed150) {
            speed = 150;
        } else if (view == mSpeed200) {
            speed = 200;
        } else {
            speed = -1;
        }

        if (-1 != speed) {
            changePlaybackSpeed(speed);
            return;
        }

        int definiton;
        if (view == mPlayerSize100) {
            definiton = 0;
        } else if (view == mPlayerSizeFull) {
            definiton = 3;
        } else if (view == mPlayerSize75) {
            definiton = 101;
        } else if (view == mPlayerSize50) {
            definiton = 100;
        } else {
            definiton = -1;
        }

        if (-1 != definiton) {
            changePlaySize(definiton);
            return;
        }

        if (view == mAutoSkipSlideButton) {
            // Sends the opposite of the currently shown state, after which updateSkipSlide redraws
            // from the presenter.
            skipSlide(!this.mAutoSkipSlideButton.isSelected());
        } else if(view == mDanmakuSettingTxt) {
            handleDanmakuSettingClick();
        } else if(view == mVRTv) {
            handleVRClick();
        } else if(view == mLoginLayout) {
            RouterUtils.onClickLogin();
        }
    }

    /**
     * Empty hook that runs after initCustomComponent, so a subclass can rearrange views that both
     * steps created.
     */
    public void relayoutComponent() {

    }

    public final void setPresenter(RightPanelSettingContract.IPresenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * Reloads every setting from the presenter and the login info without delay. Version text is
     * set only during initBaseComponent.
     */
    public void updateView() {
        updateSpeedView();
        updateSizeView();
        updateSkipSlide();
        updateBrightSeekbar();
        updateUserInfo();
    }

    //--------------------UI interface----------------------//

    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only drags by the user are sent on, so the programmatic setProgress calls in
            // updateBrightSeekbar do not loop back into changeBrightness.
            if (fromUser) {
                changePlayBrightness(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
}
