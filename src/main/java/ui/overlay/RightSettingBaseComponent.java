/*
 * Builds and drives the right-hand settings panel of a player overlay: it inflates a layout into a
 * given container, wires its controls to one click handler and two seek-bar listeners, and mirrors
 * player state back into the views. Callers set the presenter with setPlayer and then call bind,
 * which resolves the component flags, inflates and refreshes the views, runs the two subclass
 * hooks and registers for event-bus events. Player-control and voice events schedule refreshes 150
 * ms later on a main-thread handler, which also times the five-tap debug unlock. release stops
 * that handler, unregisters from the bus and drops the context reference.
 */
package ui.overlay;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iqiyi.videoview.AutoReplayManager;
import com.iqiyi.videoview.DrawableResIds;
import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.LayoutResIds;
import com.iqiyi.videoview.util.EventBusHelper;
import com.iqiyi.videoview.viewconfig.ComponentSpec;
import com.iqiyi.videoview.viewconfig.ComponentsHelper;
import com.iqiyi.videoview.viewconfig.OptionMoreConfigBuilder;
import com.velreren.baselib.utils.StringUtils2;

import app.callback.AddCallback;
import app.collection4.CollectionFacade;
import app.pingback2.SpeakerPingback;

import detection.DetectionAiManager;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.net.NetDebugConfig;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.speaker.event.PlayerCallbackEvent;
import org.velreren.speaker.event.PlayerControlEvent;
import org.velreren.speaker.util.BuildConfigUtils;
import org.velreren.speaker.util.SpeakerConfigUtils;
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;
import org.velreren.video.module.message.exbean.message.VoiceMessageEvent;

import player.module.DlanModeSender;
import player.module.SpeakerPlayerDataCenter;
import player.rightpanel.RightPanelPresenter;

public class RightSettingBaseComponent implements View.OnClickListener {
    private static final String TAG = "RightSettingBaseComponent";
    /**
     * Bitmask produced by resolveComponent in bind; the refresh methods test single bits of it
     * with ComponentsHelper.isEnable to decide which sections are shown.
     */
    private long componentFlags;

    protected RelativeLayout componentLayout;
    private RelativeLayout featureLayout;
    private RelativeLayout featureTipOn;
    private RelativeLayout featureTipOff;
    private TextView featureButton;
    private RelativeLayout debugLayout;
    private TextView debugButton;
    protected ViewGroup container;
    private ImageView collectIcon;
    private TextView collectLabel;
    private TextView sizeAllButton;
    private TextView size100Button;
    private TextView size75Button;
    private TextView size50Button;
    private TextView skipButton;
    private TextView loopButton;
    private TextView copyrightLabel;
    private TextView audioModeLabel;
    private ImageView audioButton;
    private View castContainer;
    private ImageView castIcon;
    /**
     * Held weakly so the panel does not keep an Activity alive; getContext falls back to the
     * application context once this is cleared or collected.
     */
    protected WeakReference<Context> contextRef;
    private RightPanelPresenter player;

    private TextView volumeLabel;//音量
    private LinearLayout volumeControlLayout;
    private SeekBar volumeSeekBar;
    private int maxVolume;


    protected RelativeLayout subtitleLayout;
    private SeekBar brightnessSeekBar;
    /**
     * Last committed brightness on the 0–100 seek-bar scale, set by refreshBrightness and at the
     * end of each brightness drag, and used as the baseline for the up/down pingback.
     */
    int brightnessProgress;
    /**
     * Makes release idempotent: a second call returns before touching the handler or the event bus
     * again.
     */
    private boolean released;
    private RelativeLayout volumeLayout;
    private final int initialLevel = 1;
    /**
     * Counts taps for the debug unlock; reset to 0 when the handler receives message 1.
     */
    int tapCount = 0;
    private ImageView screeningButton;

    private TextView screeningLabel;

    /**
     * Only stores references; no views are looked up until initBaseComponent runs from bind.
     */
    public RightSettingBaseComponent(Context context, ViewGroup viewGroup) {
        contextRef = new WeakReference<>(context);
        container = viewGroup;
    }

  /**
   * Portrait builds hide the volume row and its label whatever the flags say; in landscape they
   * follow the flag. The other two sections follow their own flag in either orientation.
   */
  private void refreshComponentVisibility() {
        boolean hasVolumeEnabled = ComponentsHelper.isEnable(componentFlags, 2048L);
        if (BuildConfigUtils.isPortrait()) {
            volumeControlLayout.setVisibility(View.GONE);
            volumeLabel.setVisibility(View.GONE);
        } else {
            volumeControlLayout.setVisibility(hasVolumeEnabled ? View.VISIBLE : View.GONE);
            volumeLabel.setVisibility(hasVolumeEnabled ? View.VISIBLE : View.GONE);
        }

        boolean hasAutoSizeEnabled = ComponentsHelper.isEnable(componentFlags, 4096L);
        volumeLayout.setVisibility(hasAutoSizeEnabled ? View.VISIBLE : View.GONE);

        boolean hasSubSettingEnabled = ComponentsHelper.isEnable(componentFlags, 8192L);
        subtitleLayout.setVisibility(hasSubSettingEnabled ? View.VISIBLE : View.GONE);
    }

    /**
     * The cast row needs three things at once: a non-null presenter, the presenter reporting cast
     * as enabled, and the cast flag bit. Within a visible row, the icon appears only when the data
     * center's platinum-cast value is exactly 1; any other value, such as 0 or 2, hides it.
     */
    private void refreshCastView() {
        boolean bool  =  ComponentsHelper.isEnable(componentFlags, 32768L);
        if(null != player && player.isCastEnable()  && bool) {
            castContainer.setVisibility(View.VISIBLE);
            long runtimePlatCast2 = SpeakerPlayerDataCenter.getInstance(player.getVideoHashCode()).getPlatinumCast2();
            if(runtimePlatCast2 == 1){
                castIcon.setVisibility(View.VISIBLE);
            } else {
                castIcon.setVisibility(View.GONE);
            }
        } else {
            castContainer.setVisibility(View.GONE);
        }
    }

    private void initAudioViews() {
        audioButton = container.findViewById(IdResIds.audioModeButton);
        audioModeLabel = container.findViewById(IdResIds.audioModeLabel);
        copyrightLabel = container.findViewById(IdResIds.copyrightLabel);
        // The audio button's tag records whether audio mode is supported; toggleAudioMode reads it
        // back and ignores clicks when it is not Boolean true. A null presenter counts as
        // unsupported.
        if (null != player && player.isSupportAudioMode()) {
            audioButton.setBackgroundResource(DrawableResIds.audioModeEnabled);
            audioModeLabel.setText("音频");
            audioButton.setTag(true);
        } else {
            audioButton.setBackgroundResource(DrawableResIds.audioModeDisabled);
            audioButton.setTag(false);
            audioModeLabel.setText("版权受限");
        }
        audioButton.setOnClickListener(this);
    }

    /**
     * The bar's range is set from the current maximum, so progress values map one to one onto
     * volume steps; for example with a maximum of 15, dragging to 7 asks for volume 7.
     */
    private void initVolumeSeekBar() {
        try {
            maxVolume = Utility.getMaxVolume(getContext());
            int currVolume = Utility.getCurrentVolume(getContext());
            volumeSeekBar.setMax(maxVolume);
            volumeSeekBar.setProgress(currVolume);
            volumeSeekBar.setOnSeekBarChangeListener(volumeChangeListener);
        } catch (Exception e) {
            // In debug builds the exception is rethrown so failures surface; in release builds it
            // is only printed and the bar stays unconfigured.
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }
    private SeekBar.OnSeekBarChangeListener volumeChangeListener  = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // Only user drags change the volume; programmatic setProgress calls arrive with the
            // flag false and are ignored.
            if (b) {
                setVolumeLevel(i);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (seekBar.getProgress() > brightnessProgress) {
                SpeakerPingback.sendShowPingback(
                        new SpeakerPB2Statics().setPage("full_ply").setBlock("moretodo").setAction("drag_volume_up"), false);
            } else {
                SpeakerPingback.sendShowPingback(
                        new SpeakerPB2Statics().setPage("full_ply").setBlock("moretodo").setAction("drag_volume_down"), false);
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener brightnessChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // As with volume, only user-driven progress changes touch the screen brightness, so
            // refreshBrightness can call setProgress without feeding back into the player.
            if (b) {
                setBrightnessLevel(i);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (seekBar.getProgress() > brightnessProgress) {
                SpeakerPingback.sendShowPingback(
                        new SpeakerPB2Statics().setPage("full_ply").setBlock("moretodo").setAction("drag_brightness_up"), false);
            } else {
                SpeakerPingback.sendShowPingback(
                        new SpeakerPB2Statics().setPage("full_ply").setBlock("moretodo").setAction("drag_brightness_down"), false);
            }
            // Updating the baseline after the pingback means each drag is compared with where the
            // previous one ended: from 40 to 70 reports up, then 70 back to 55 reports down.
            brightnessProgress = seekBar.getProgress();
        }
    };

    /**
     * Seek-bar progress 0–100 is scaled to a 0–1 fraction for the presenter, so 40 becomes 0.4;
     * negative input is clamped to 0 first.
     */
    private void setBrightnessLevel(int brightnessLevel) {
        try {
            if (brightnessLevel < 0) {
                brightnessLevel = 0;
            }
            float l = StringUtils2.toFloat(brightnessLevel, 0.0f) / 100.0f;
            player.setScreenBrightness(l);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Skips the platform call when the requested level already matches the current one, which
     * avoids redundant writes during a drag.
     */
    private void setVolumeLevel(int progress) {
        int currentVolume = Utility.getCurrentVolume(getContext());
        if (currentVolume != progress) {
            Utility.setVolume(getContext(), progress);
        }
    }

    private void setAutoSkip(boolean bool) {
        // Persists the choice as the strings "1" or "-1" under KEY_SETTING_SKIP before the
        // presenter is touched, so the stored value changes even when no presenter is set.
        SharedPreferencesFactory.set(QyContext.getAppContext(), "KEY_SETTING_SKIP", bool ? "1" : "-1");
        if (null != player) {
            player.setAudioModeEnabled(bool);
            refreshSkipButton();
        }
    }

    /**
     * The manager is updated before onLoopModeToggled is asked for the option to hand to the
     * presenter, and the button is redrawn from the manager's state rather than from the argument.
     */
    private void setLoopEnabled(boolean bool) {
        AutoReplayManager.INSTANCE.setLoopEnabled(bool);
        player.setSelectedOption(AutoReplayManager.INSTANCE.onLoopModeToggled(bool));
        refreshLoopButton();
    }

    /**
     * The callback event is posted first, then the presenter is released before onPushVideo is
     * called; with no presenter only the event is posted.
     */
    private void pushScreening() {
        PlayerCallbackEvent.postIfEnabled(2, 1008);
        if(null != player){
            player.release();
            player.onPushVideo();
        }
    }

    private void refreshLoopButton() {
        if(null != player && null != loopButton) {
            loopButton.setSelected(AutoReplayManager.INSTANCE.getLoopEnabled());
        }
    }

    /**
     * A negative presenter brightness is treated as unset and replaced by the system setting,
     * scaled from the platform's 0–255 range: a system value of 128 gives 0.502, which becomes
     * progress 50. If the setting cannot be read, the negative value passes through, and progress
     * becomes that value times 100.
     */
    private void refreshBrightness() {
        float brightness = player.getScreenBrightness();
        if (brightness < 0.0f) {
            try {
                int systemBrightness = Settings.System.getInt(
                        getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                brightness = systemBrightness / 255.0f;
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    e.printStackTrace();
                }
            }
        }
        brightnessProgress = (int) (brightness * 100);
        brightnessSeekBar.setProgress(brightnessProgress);
    }

    /**
     * Redraws the size buttons from the presenter's panel type right after the change, so the
     * selection reflects what the presenter reports rather than the requested code.
     */
    private void setVideoSize(int size) {
        player.setDisplayMode(size);
        refreshSizeButtons();
    }

    /**
     * Returns the caller's context while it is still reachable, otherwise the application context,
     * so callers never receive null from this method.
     */
    private Context getContext() {
        Reference<Context> ref = contextRef;
        if (null != ref && ref.get() != null) {
            return contextRef.get();
        }
        return QyContext.getAppContext();
    }

    private void setHandControl(boolean bool) {
        DebugLog.i(TAG, "hand control button is open : " + bool);
        SpeakerConfigUtils.setHandGestureSwitch(bool);
        // The feature views are redrawn from the stored switch, so they show what
        // SpeakerConfigUtils reports after the write.
        refreshFeatureViews();
        if (player != null) {
            player.setSubPanelShown(bool);
        }
    }

    /**
     * Requires setPlayer to have been called first, because the presenter is dereferenced for the
     * favorite state. Any layout from a previous call is removed before inflating, so calling this
     * again replaces the panel instead of stacking a second copy in the container.
     */
    public void initBaseComponent() {
        try {
            componentLayout = container.findViewById(IdResIds.rightSettingComponentLayout);
            DebugLog.i(TAG, "initBaseComponent. mRightSettingComponentLayout: ", componentLayout, "");
            if (null != componentLayout) {
                container.removeView(componentLayout);
            }
            // Inflation uses the context returned by ContextUtils.getOriginalContext rather than
            // the possibly weak-referenced one directly, and attaches straight to the container,
            // so the layout is looked up again by id afterwards.
            LayoutInflater inflater = LayoutInflater.from(ContextUtils.getOriginalContext(getContext()));
            inflater.inflate(LayoutResIds.rightSettingComponent, container, true);
            componentLayout = container.findViewById(IdResIds.rightSettingComponentLayout);
            collectIcon = container.findViewById(IdResIds.collectIcon);
            collectLabel = container.findViewById(IdResIds.collectLabel);

            castIcon = container.findViewById(IdResIds.castIcon);

            collectIcon.setSelected(CollectionFacade.isPlayerFavored(player.getVideoHashCode()));
            collectLabel.setText(CollectionFacade.isPlayerFavored(player.getVideoHashCode()) ? "已收藏" : "收藏");
            volumeControlLayout = componentLayout.findViewById(IdResIds.volumeControlLayout);
            volumeLabel = componentLayout.findViewById(IdResIds.volumeLabel);
            sizeAllButton = componentLayout.findViewById(IdResIds.sizeAllButton);
            size100Button = componentLayout.findViewById(IdResIds.size100Button);
            size75Button = componentLayout.findViewById(IdResIds.size75Button);
            size50Button = componentLayout.findViewById(IdResIds.size50Button);
            volumeLayout = componentLayout.findViewById(IdResIds.volumeLayout);
            skipButton = componentLayout.findViewById(IdResIds.skipButton);
            loopButton = componentLayout.findViewById(IdResIds.loopButton);
            debugLayout = componentLayout.findViewById(IdResIds.debugLayout);
            debugButton = componentLayout.findViewById(IdResIds.debugButton);
            subtitleLayout = componentLayout.findViewById(IdResIds.subtitleLayout);
            brightnessSeekBar = componentLayout.findViewById(IdResIds.brightnessSeekBar);
            volumeSeekBar = componentLayout.findViewById(IdResIds.volumeSeekBar);
            screeningButton = componentLayout.findViewById(IdResIds.screeningButton);
            screeningLabel = componentLayout.findViewById(IdResIds.screeningLabel);
            castContainer = componentLayout.findViewById(IdResIds.castContainer);
            // The feature views are only looked up and shown when detection AI is enabled;
            // otherwise the feature fields stay null and refreshFeatureViews does nothing.
            if (DetectionAiManager.INSTANCE.isEnabled()) {
                featureLayout = componentLayout.findViewById(IdResIds.featureLayout);
                featureLayout.setVisibility(View.VISIBLE);
                featureButton = componentLayout.findViewById(IdResIds.featureButton);
                featureTipOn = componentLayout.findViewById(IdResIds.featureTipOn);
                featureTipOff = componentLayout.findViewById(IdResIds.featureTipOff);
                featureButton.setOnClickListener(this);
            }
            initAudioViews();
            sizeAllButton.setOnClickListener(this);
            size100Button.setOnClickListener(this);
            size75Button.setOnClickListener(this);
            size50Button.setOnClickListener(this);
            skipButton.setOnClickListener(this);
            loopButton.setOnClickListener(this);
            collectIcon.setOnClickListener(this);
            collectLabel.setOnClickListener(this);
            screeningButton.setOnClickListener(this);
            screeningLabel.setOnClickListener(this);
            // The debug button may be absent from the layout, so it is only wired when found.
            if (debugButton != null) {
                debugButton.setOnClickListener(this);
            }
            // Brightness uses a fixed 0–100 scale, matching the division by 100 in
            // setBrightnessLevel and the multiplication by 100 in refreshBrightness.
            brightnessSeekBar.setMax(100);
            brightnessSeekBar.setOnSeekBarChangeListener(brightnessChangeListener);
            initVolumeSeekBar();
            // Visibility is applied before refreshAll and the cast check, so the sections hidden
            // by flags are settled before their contents are filled.
            refreshComponentVisibility();
            refreshAll();
            refreshCastView();
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Order matters: flags must be resolved before initBaseComponent reads them, the hooks run on
     * fully built views, and the bus registration comes last so no event reaches the panel before
     * its views exist.
     */
    public void bind(long flags) {
        componentFlags = resolveComponent(flags);
        initBaseComponent();
        onAttached();
        onComponentReady();
        EventBusHelper.register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePlayerControlEvent(PlayerControlEvent playerControlEvent) {
        if (playerControlEvent != null) {
            try {
                DebugLog.e(TAG, "handlePlayerControlEvent, event = " + playerControlEvent.toString());
                int type = playerControlEvent.getType();
                // Types 10, 15 and 18 defer their refresh by 150 ms through the handler, so the
                // views read player state after the event rather than at the moment it arrives;
                // type 23 updates the loop button at once. Other types are ignored.
                if (type == 10) {
                    scheduleSkipRefresh();
                } else if (type == 15) {
                    scheduleSizeRefresh();
                } else if (type == 18) {
                    scheduleBrightnessRefresh();
                } else if (type == 23) {
                    refreshLoopButton();
                }
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                }
                e.printStackTrace();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleVoiceMessage(VoiceMessageEvent voiceMessageEvent) {
        DebugLog.e(TAG, "handleVoiceMessage: " + voiceMessageEvent.getAction());
        String action = voiceMessageEvent.getAction();
        // The value is read but not used; only the action string selects the refresh.
        voiceMessageEvent.getValue();
        DebugLog.e(TAG, "handleVoiceMessage = " + action);
        // All three brightness actions share one refresh, because refreshBrightness reads the
        // resulting level from the presenter instead of applying a step itself.
        switch (action) {
            case "size":
                scheduleSizeRefresh();
                return;
            case "brightness_up":
            case "brightness":
            case "brightness_down":
                scheduleBrightnessRefresh();
                return;
            case "auto_skip":
                scheduleSkipRefresh();
                return;
            default:
                return;
        }
    }

    /**
     * Replaces the container only; views already inflated stay where they are until
     * initBaseComponent runs again.
     */
    public void setContainer(ViewGroup viewGroup) {
        container = viewGroup;
    }

    /**
     * When the type part of the flags is not the specific type constant checked here, the flags
     * are replaced by the default option-more configuration, so foreign flag sets fall back to the
     * default panel.
     */
    private long resolveComponent(long paramLong) {
        if (DebugLog.isDebug()) {
            DebugLog.i("PLAY_UI", new Object[]{TAG, ComponentsHelper.debug(paramLong)});
        }
        return ComponentSpec.getComponent(ComponentSpec.getType(paramLong) != 1152921504606846976L
                ? OptionMoreConfigBuilder.DEFAULT : paramLong);
    }

    /**
     * Empty hook called by bind after the views are built; subclasses override it.
     */
    public void onAttached() {
    }

    /**
     * Empty hook called by bind right after onAttached and before event-bus registration.
     */
    public void onComponentReady() {
    }

    public void release() {
        try {
            DebugLog.e(TAG, "release");
            if (released) {
                return;
            }
            released = true;
            // Pending delayed refreshes and the tap-reset message are dropped before the handler
            // reference is cleared, so none of them run against a released panel.
            if (null != handler) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            EventBusHelper.unregister(this);
            // Clearing the reference makes getContext return the application context from here on.
            contextRef = null;
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    public final void setPlayer(RightPanelPresenter presenter) {
        player = presenter;
    }

    @Override
    public void onClick(View view) {
        // Each size button sends its pingback and then applies its display-mode code: 100% is 0,
        // all is 3, 75% is 101 and 50% is 100. refreshSizeButtons uses the same codes to select a
        // button.
        if(view == size100Button){
            SpeakerPingback.sendShowPingback(
                    new SpeakerPB2Statics().setPage("full_ply").setBlock("moretodo").setAction("size_100%"), false);
            setVideoSize(0);
        } else if (view == sizeAllButton) {
            SpeakerPingback.sendShowPingback(
                    new SpeakerPB2Statics().setPage("full_ply").setBlock("moretodo").setAction("size_all"), false);
            setVideoSize(3);
        } else if (view == size75Button) {
            SpeakerPingback.sendShowPingback(
                    new SpeakerPB2Statics().setPage("full_ply").setBlock("moretodo").setAction("size_75%"), false);
            setVideoSize(101);
        } else if (view == size50Button) {
            SpeakerPingback.sendShowPingback(
                    new SpeakerPB2Statics().setPage("full_ply").setBlock("moretodo").setAction("size_50%"), false);
            setVideoSize(100);
        } else if (view == skipButton) {
            // The pingback action names the state being switched to, taken before the toggle: a
            // selected skip button reports skip_handandtai_off and then passes false.
            String fromStatus = skipButton.isSelected() ? "skip_handandtai_off" : "skip_handandtai_on";
            SpeakerPingback.sendShowPingback(
                    new SpeakerPB2Statics().setPage("full_ply").setBlock("moretodo").setAction(fromStatus), false);
            setAutoSkip(!skipButton.isSelected());
        } else if (view == loopButton) {
            // Same pattern as skip: a selected loop button reports loop_off and then calls
            // setLoopEnabled(false).
            String fromStatus = loopButton.isSelected() ? "loop_off" : "loop_on";
            SpeakerPingback.sendShowPingback(
                    new SpeakerPB2Statics().setPage("full_ply").setBlock("moretodo").setAction(fromStatus), false);
            setLoopEnabled(!loopButton.isSelected());
        } else if (view == debugButton) {
            applyDebugMode(!debugButton.isSelected());
        } else if (view == featureButton) {
            setHandControl(!featureButton.isSelected());
        } else if (view == collectIcon || view == collectLabel) {
            // The favored state is read before toggleCollection flips it, so a favored video
            // reports uncollect.
            String fromStatus = CollectionFacade.isPlayerFavored(player.getVideoHashCode()) ? "uncollect" : "collect";
            SpeakerPingback.sendShowPingback(
                    new SpeakerPB2Statics().setPage("full_ply").setBlock("moretodo").setAction(fromStatus), false);
            toggleCollection();
        } else if (view == audioButton || view == audioModeLabel) {
            toggleAudioMode(view);
        } else if (view == screeningButton || view == screeningLabel) {
            // Unlike the other pingbacks here, this one passes true as its second argument.
            SpeakerPingback.sendShowPingback(
                    new SpeakerPB2Statics().setPage("full_ply").setBlock("moretodo").setAction("screening"), true);
            pushScreening();
        }
    }

    // Message 1 resets the tap counter once the tap window has passed.
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            // Only message 1 is handled; the delayed Runnables posted through postDelayedTask run
            // on their own and never reach this method.
            if (what != 1) {
                return;
            }
            tapCount = 0;
        }
    };

    /**
     * Several debug switches are set together from one value, and the layout is then redrawn from
     * DebugLog.isDebug, so switching off hides the debug layout again.
     */
    private void applyDebugMode(boolean isDebugOn) {
        SpeakerConfigUtils.setCustomerDebugOn(isDebugOn);
        DlanModeSender.sendDlanState(isDebugOn);
        DebugLog.setIsDebug(isDebugOn);
        NetDebugConfig.setDebug(isDebugOn);
        refreshDebugLayout();
    }

    private void scheduleSizeRefresh() {
        postDelayedTask(new Runnable() {
            @Override
            public void run() {
                refreshSizeButtons();
            }
        }, 150L);
    }

    private void scheduleSkipRefresh() {
        postDelayedTask(new Runnable() {
            @Override
            public void run() {
                refreshSkipButton();
            }
        }, 150L);
    }

    /**
     * All four buttons are cleared first so at most one is selected; an unrecognised panel type
     * leaves none selected.
     */
    private void refreshSizeButtons() {
        int panelType = player.getPanelType();
        sizeAllButton.setSelected(false);
        size100Button.setSelected(false);
        size75Button.setSelected(false);
        size50Button.setSelected(false);
        if (panelType == 0) {
            size100Button.setSelected(true);
        } else if (panelType == 3) {
            sizeAllButton.setSelected(true);
        } else if (panelType == 101) {
            size75Button.setSelected(true);
        } else if (panelType == 100) {
            size50Button.setSelected(true);
        }
    }

    private void refreshSkipButton() {
        if(null != player) {
            boolean isMuted = player.isMuted();
            if (null != skipButton) {
                skipButton.setSelected(isMuted);
            }
        }
    }



    /**
     * Does nothing unless the clicked view's tag is Boolean true, which initAudioViews sets only
     * when the presenter supports audio mode. The selection flips first, and the new state picks
     * the action: false starts the out-of-audio animation, true switches to audio.
     */
    private void toggleAudioMode(View view) {
        Object tag = view.getTag();
        boolean supportAudio = false;
        SpeakerPingback.sendShowPingback(
                new SpeakerPB2Statics().setPage("full_ply").setBlock("s_mode").setAction("s_mode"), false);
        if (tag instanceof Boolean && (Boolean) tag) {
            if (null != audioButton) {
                supportAudio = !audioButton.isSelected();
                audioButton.setSelected(supportAudio);
            }

            if (null != player) {
                if(!supportAudio){
                    player.beginOutAudioAnim();
                } else {
                    player.switchVideoAndAudio(supportAudio);
                }
            }
            player.release();
            DebugLog.i(TAG, "AudioMode: ", "switch audio = ", supportAudio);
        }
    }


    private void scheduleBrightnessRefresh() {
        postDelayedTask(new Runnable() {
            @Override
            public void run() {
                refreshBrightness();
            }
        }, 150L);
    }

    /**
     * All delayed work runs on the main looper through the shared handler, which release clears
     * with removeCallbacksAndMessages.
     */
    private void postDelayedTask(Runnable r, long delay) {
        handler.postDelayed(r, delay);
    }


    // Five taps within three seconds reveal the debug layout.
    View.OnClickListener tapClickListener  = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tapCount == 0) {
                    // The reset is scheduled only on the first tap, so the three-second window
                    // starts then and later taps do not extend it.
                    handler.sendEmptyMessageDelayed(1, 3000L);
                }

                tapCount++;
                // The check is for exactly 5: the fifth tap inside the window shows the layout, a
                // sixth or seventh does nothing more, and the count returns to 0 when message 1
                // arrives.
                if (tapCount == 5) {
                    if ( debugLayout != null) {
                        debugLayout.setVisibility(View.VISIBLE);
                    }

                    refreshDebugButton();
                }
            }
    };

    private void refreshDebugButton() {
        if (debugButton != null) {
            debugButton.setSelected(DebugLog.isDebug());
        }
    }

    /**
     * Redraws every section from current state; the cast row is not included and is refreshed
     * separately by refreshCastView.
     */
    public void refreshAll() {
        refreshSizeButtons();
        refreshSkipButton();
        refreshLoopButton();
        refreshDebugLayout();
        refreshBrightness();
        refreshFeatureViews();
    }

    private void refreshDebugLayout() {
        if (debugLayout != null) {
            debugLayout.setVisibility(DebugLog.isDebug() ? View.VISIBLE : View.GONE);
        }
        refreshDebugButton();
    }

    /**
     * Runs only when the feature views were found in initBaseComponent. With the switch on, the on
     * tip is shown and a color span is applied to characters 5–6 of the switch tip and 8–9 of the
     * guide tip, the end index being exclusive. The off tip follows the guide setting on its own,
     * so both tips can be visible at once.
     */
    private void refreshFeatureViews() {
        if (featureButton != null) {
            featureButton.setSelected(SpeakerConfigUtils.isHandGestureSwitchOn());
            if (SpeakerConfigUtils.isHandGestureSwitchOn()) {
                featureTipOn.setVisibility(View.VISIBLE);
                TextView tv = featureLayout.findViewById(IdResIds.handGestureSwitchTip);
                SpannableString sps = new SpannableString(tv.getText());
                sps.setSpan(new ForegroundColorSpan(Color.parseColor("#0BBE06")), 5, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv.setText(sps);

                TextView tv2 = featureLayout.findViewById(IdResIds.handGestureGuideTip);
                SpannableString sps2 = new SpannableString(tv2.getText());
                sps2.setSpan(new ForegroundColorSpan(Color.parseColor("#0BBE06")), 8, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv2.setText(sps2);
            } else {
                featureTipOn.setVisibility(View.GONE);
            }
            if (SpeakerConfigUtils.isHandGestureGuideOn()) {
                featureTipOff.setVisibility(View.VISIBLE);
            } else {
                featureTipOff.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Icon selection and label text are both derived from one favored check on the current video's
     * hash code.
     */
    public void refreshCollectionStatus() {
        DebugLog.i(TAG,"refreshCollectionStatus::SpeakerCollectionUtil.isFavor() == "+CollectionFacade.isPlayerFavored(player.getVideoHashCode()));
        if (CollectionFacade.isPlayerFavored(player.getVideoHashCode())) {
            collectIcon.setSelected(true);
            collectLabel.setText("已收藏");
        } else {
            collectIcon.setSelected(false);
            collectLabel.setText("收藏");
        }
    }

    private void toggleCollection() {
        DebugLog.i(TAG,"handCollection::SpeakerCollectionUtil.isFavor() == " + CollectionFacade.isPlayerFavored(player.getVideoHashCode()));
        // Removal is applied through savePlayerInfo with false and redrawn at once; adding goes
        // through a callback, and the panel is redrawn on both success and error so it always ends
        // up showing the stored state.
        if (CollectionFacade.isPlayerFavored(player.getVideoHashCode())) {
           CollectionFacade .savePlayerInfo(SpeakerPlayerDataCenter.getInstance(player.getVideoHashCode()).getPlayerInfo(),false);
            refreshCollectionStatus();
        } else {
           CollectionFacade.addPlayerInfoWithCallback(SpeakerPlayerDataCenter.getInstance(player.getVideoHashCode()).getPlayerInfo(),new AddCallback() {
               @Override
               public void onAddSuccess() {
                   refreshCollectionStatus();
               }

               @Override
               public void onAddError() {
                   refreshCollectionStatus();
               }
           });
        }
    }
}
