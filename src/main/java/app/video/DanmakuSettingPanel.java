/*
 * Builds the danmaku settings panel inside a given parent and keeps its five bars, their labels
 * and an optional personal-mask toggle in step with the shared DanmakuDisplaySettings. Labels
 * follow the finger in onProgressChanged, but a setting is written only when the touch ends, after
 * which refreshViews reloads every control from the stored settings. Percent bars go through
 * LinearScale and stepped bars through StepScale, both behind SeekScale. Call show after
 * construction to load the current values; the apply button is enabled 200 ms later, and only
 * while some setting differs from DanmakuDefaults.
 */
package app.video;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import app.danmaku.DanmakuDefaults;
import app.pingback2.SpeakerPingback;

import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.LayoutResIds;
import com.velreren.video.iv.danmaku.pub.DanmakuDisplaySettings;
import com.velreren.video.iv.danmaku.pub.DanmakuSettingsHolder;

import java.util.concurrent.atomic.AtomicReference;

import org.velreren.context.QyContext;
import org.velreren.speaker.ui.MultiStepSeekBar;
import org.velreren.speaker.util.DeviceLevelUtils;
import org.velreren.speaker.util.SpeakerConfigUtils;
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;

import player.core.PlayerModel;

/**
 * Panel for danmaku display settings. Each bar writes to the shared DanmakuDisplaySettings when the touch
 * ends, and the apply button resets everything to DanmakuDefaults.
 */
public class DanmakuSettingPanel implements SeekBar.OnSeekBarChangeListener {
    /**
     * Opacity bar: after refreshViews, progress runs 0..90 and stored alpha = progress + 10, so
     * alpha 60 gives progress 50 and the label "60%".
     */
    private static final SeekScale opacityScale = new LinearScale(10, 100);
    static final int[] sizeSteps = new int[]{5, 9, 12, 16, 20};
    /**
     * Font sizes in bar order: step index i stores steps[i].value, and a stored size with no
     * matching step shows as the last step; this class only reads the reference through get().
     */
    private static final AtomicReference<StepScale> sizeScale = new AtomicReference<>(
            new StepScale(
                    new Step(18, "很小"),
                    new Step(20, "小"),
                    new Step(24, "标准"),
                    new Step(28, "大"),
                    new Step(32, "很大")
            ));
    /**
     * Speeds in bar order: a stored speed of 12 selects index 2, and any speed not listed selects
     * index 4.
     */
    private static final AtomicReference<StepScale> speedScale = new AtomicReference<>(
            new StepScale(
                    new Step(4, "很快"),
                    new Step(8, "快"),
                    new Step(12, "正常"),
                    new Step(16, "慢"),
                    new Step(20, "很慢")
            ));
    /**
     * Display-area bar with the same 10..100 mapping as opacity, except that progress is rounded
     * to a multiple of five before it is labeled or stored.
     */
    private static final SeekScale zoomScale = new LinearScale(10, 100);
    private static final String[] levelTexts = new String[]{"0级", "1级", "2级"};
    /**
     * Indexed directly by spoiler level and by blockSeek's step index, so levels must stay within
     * 0..2.
     */
    private static final String[] blockLevelTexts = new String[]{"0级", "1级", "2级"};
    /**
     * Descriptions for spoiler levels 0..2, indexed the same way as blockLevelTexts.
     */
    private static final String[] blockModeTexts = new String[]{"不开启", "屏蔽恶意剧透弹幕", "屏蔽更多潜在剧透弹幕"};
    private SeekBar opacitySeek;
    private TextView opacityText;
    private MultiStepSeekBar sizeSeek;
    private TextView sizeText;
    private MultiStepSeekBar speedSeek;
    private TextView speedText;
    private SeekBar zoomSeek;
    private TextView zoomText;
    private MultiStepSeekBar blockSeek;
    private TextView blockText;
    private TextView blockModeText;
    private TextView toggleView;
    TextView applyButton;
    private final View rootView;
    private View extraRow;

    /**
     * Read in refreshViews for the mute state; when it is null, the extra row stays hidden.
     */
    PlayerModel model;

    /**
     * Inflates the layout into parent and then looks up the panel root inside parent, so parent
     * must be the group that hosts the panel. The views are not filled from settings here; show
     * does that.
     */
    public DanmakuSettingPanel(ViewGroup parent, PlayerModel model) {
        this.model = model;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        inflater.inflate(getLayoutId(), parent);
        rootView = parent.findViewById(IdResIds.danmakuSettingPanel);

        opacityText = rootView.findViewById(IdResIds.opacityText);
        opacitySeek = rootView.findViewById(IdResIds.opacitySeek);
        sizeText = rootView.findViewById(IdResIds.sizeText);
        sizeSeek = rootView.findViewById(IdResIds.sizeSeek);
        speedText = rootView.findViewById(IdResIds.speedText);
        speedSeek = rootView.findViewById(IdResIds.speedSeek);
        zoomText = rootView.findViewById(IdResIds.zoomText);
        zoomSeek = rootView.findViewById(IdResIds.zoomSeek);
        blockSeek = rootView.findViewById(IdResIds.blockSeek);
        blockText = rootView.findViewById(IdResIds.blockText);
        blockModeText = rootView.findViewById(IdResIds.blockModeText);

        extraRow = rootView.findViewById(IdResIds.extraRow);
        toggleView = rootView.findViewById(IdResIds.toggleView);
        // The selected state is read before it is flipped, so the stored personal-mask flag and
        // the view end up equal; Refresher re-checks the apply button 200 ms later.
        toggleView.setOnClickListener(v -> {
            boolean selected = v.isSelected();
            DanmakuDisplaySettings danmakuSetter = DanmakuSettingsHolder.getInstance().getSettings();
            danmakuSetter.setPersonalMask(!selected);
            v.setSelected(!v.isSelected());
            applyButton.postDelayed(new Refresher(DanmakuSettingPanel.this), 200);
        });
        blockSeek = rootView.findViewById(IdResIds.blockSeek);
        blockText = rootView.findViewById(IdResIds.blockText);
        blockModeText = rootView.findViewById(IdResIds.blockModeText);
        applyButton = rootView.findViewById(IdResIds.applyButton);
        applyButton.setOnClickListener(v -> resetSettings());
        // The extra row starts hidden, and refreshViews shows it only when its conditions hold.
        extraRow.setVisibility(View.GONE);

        opacitySeek.setOnSeekBarChangeListener(this);
        sizeSeek.setOnSeekBarChangeListener(this);
        speedSeek.setOnSeekBarChangeListener(this);
        zoomSeek.setOnSeekBarChangeListener(this);
        blockSeek.setOnSeekBarChangeListener(this);

        // This first max of 100 is replaced by 90 (max minus min) in refreshViews.
        opacitySeek.setMax(opacityScale.maxValue());
        // The stepped bars keep a raw max of 100 and are driven by step index: 0..4 for size and
        // speed, 0..2 for block.
        sizeSeek.setMax(100);
        sizeSeek.setMinStepIndex(0);
        sizeSeek.setMaxSteps(sizeScale.get().steps.length - 1);
        speedSeek.setMax(100);
        speedSeek.setMinStepIndex(0);
        speedSeek.setMaxSteps(speedScale.get().steps.length - 1);
        blockSeek.setMax(100);
        blockSeek.setMinStepIndex(0);
        blockSeek.setMaxSteps(blockLevelTexts.length - 1);
    }

    /**
     * Rounds to the nearest multiple of five: 47 → round(9.4) = 9 → 45, and 48 → round(9.6) = 10 →
     * 50.
     */
    private int roundToFive(int value) {
        return (int) Math.round(value / 5D) * 5;
    }


    private SeekScale currentSizeScale() {
        return sizeScale.get();
    }

    private int getLayoutId() {
        return LayoutResIds.danmakuSetting;
    }

    /**
     * True when any of the five numeric settings differs from its default or the personal mask is
     * on; this decides whether the apply button is enabled.
     */
    final boolean hasChanges() {
        DanmakuDisplaySettings danmakuSetter = DanmakuSettingsHolder.getInstance().getSettings();
        return danmakuSetter.getAlpha() != DanmakuDefaults.DEFAULT_ALPHA
                || danmakuSetter.getSpeed() != DanmakuDefaults.DEFAULT_SPEED
                || danmakuSetter.getCurrentFontSize() != DanmakuDefaults.DEFAULT_FONT_SIZE
                || danmakuSetter.getArea() != DanmakuDefaults.DEFAULT_AREA
                || danmakuSetter.getSpoilerLevel() != DanmakuDefaults.DEFAULT_SPOILER_LEVEL
                || danmakuSetter.isPersonalMaskEnabled();
    }

    /**
     * Restores every default, turns the personal mask off and reloads the controls; the toggle
     * view is deselected only while its row is visible.
     */
    private void resetSettings() {
        DanmakuDisplaySettings danmakuSetter = DanmakuSettingsHolder.getInstance().getSettings();
        danmakuSetter.setAlpha(DanmakuDefaults.DEFAULT_ALPHA);
        danmakuSetter.setSpeed(DanmakuDefaults.DEFAULT_SPEED);
        danmakuSetter.setFontSize(DanmakuDefaults.DEFAULT_FONT_SIZE, 16);
        danmakuSetter.setArea(DanmakuDefaults.DEFAULT_AREA);
        danmakuSetter.setPersonalMask(false);
        if (extraRow.getVisibility() == View.VISIBLE) {
            toggleView.setSelected(false);
        }
        danmakuSetter.setSpoilerLevel(DanmakuDefaults.DEFAULT_SPOILER_LEVEL);
        refreshViews(danmakuSetter);
    }

    /**
     * Reloads every bar and label from the given settings; it runs from show, after each touch
     * ends and after a reset.
     */
    private void refreshViews(DanmakuDisplaySettings danmakuSetter) {
        // Max is set before progress because SeekBar clamps progress to its current max.
        opacitySeek.setMax(opacityScale.maxValue() - opacityScale.minValue());
        opacitySeek.setProgress(danmakuSetter.getAlpha() - opacityScale.minValue());
        opacityText.setText(opacityScale.label(opacitySeek.getProgress()));
        sizeSeek.setMax(currentSizeScale().maxValue());
        // A stored size or speed with no match selects the last step, because StepScale.indexOf
        // falls back to that index.
        sizeSeek.setCurrentStepIndex(currentSizeScale().indexOf(danmakuSetter.getCurrentFontSize()));
        sizeText.setText(currentSizeScale().label(sizeSeek.getCurrentStepIndex()));
        speedSeek.setMax(speedScale.get().maxValue());
        speedSeek.setCurrentStepIndex(speedScale.get().indexOf(danmakuSetter.getSpeed()));
        speedText.setText(speedScale.get().label(speedScale.get().indexOf(danmakuSetter.getSpeed())));
        zoomSeek.setMax(zoomScale.maxValue() - zoomScale.minValue());
        zoomSeek.setProgress(danmakuSetter.getArea() - zoomScale.minValue());
        // The label uses the rounded progress, so a stored area of 57 gives progress 47 and the
        // label "55%".
        zoomText.setText(zoomScale.label(roundToFive(zoomSeek.getProgress())));
        // The spoiler level serves directly as both step index and array index, so it must be
        // within 0..2.
        blockSeek.setCurrentStepIndex(danmakuSetter.getSpoilerLevel());
        blockText.setText(blockLevelTexts[danmakuSetter.getSpoilerLevel()]);
        blockModeText.setText(blockModeTexts[blockSeek.getCurrentStepIndex()]);

        // The row is shown only for a non-null, muted model on a high-end device with the
        // person-mask config enabled; this method never sets it back to GONE.
        if (this.model != null && model.isMuted()
                && SpeakerConfigUtils.isDanmakuPersonMaskEnabled()
                && DeviceLevelUtils.isHighEndDevice(QyContext.getAppContext())) {
            extraRow.setVisibility(View.VISIBLE);
            toggleView.setSelected(DanmakuSettingsHolder.getInstance().getSettings().isPersonalMaskEnabled());
        }
        // Enables the apply button 200 ms later from hasChanges, which reads the settings as they
        // stand at that moment.
        applyButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                applyButton.setEnabled(hasChanges());
            }
        },200);
    }

    public void hide() {
        rootView.setVisibility(View.GONE);
    }

    /**
     * Sends the click pingback, shows the root and reloads the controls from the current settings.
     */
    public void show() {
        SpeakerPingback.sendClickPingback(new SpeakerPB2Statics().setPage("full_play").setBlock("danmu_setting"));
        rootView.setVisibility(View.VISIBLE);
        refreshViews(DanmakuSettingsHolder.getInstance().getSettings());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made in code, such as those from refreshViews, are ignored here because
        // refreshViews sets the labels itself.
        if (!fromUser) {
            return;
        }
        // Only the labels change while dragging; the settings are written in onStopTrackingTouch.
        if (seekBar == opacitySeek) {
            opacityText.setText(opacityScale.label(progress));
        } else if (seekBar == sizeSeek) {
            sizeText.setText(currentSizeScale().label(progress));
        } else if (seekBar == speedSeek) {
            speedText.setText(speedScale.get().label(progress));
        } else if (seekBar == zoomSeek) {
            zoomText.setText(zoomScale.label(roundToFive(progress)));
        } else if (seekBar == blockSeek) {
            blockText.setText(blockLevelTexts[progress]);
            blockModeText.setText(blockModeTexts[progress]);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Writes the touched bar's value to the settings, reports the value read back from them,
        // and then reloads every control.
        int progress = seekBar.getProgress();
        DanmakuDisplaySettings danmakuSetter = DanmakuSettingsHolder.getInstance().getSettings();
        if (seekBar == opacitySeek) {
            // For example, progress 50 stores alpha 60 and reports the seat set_opacity_60.
            danmakuSetter.setAlpha(opacityScale.toRaw(progress));
            SpeakerPingback.sendShowPingback(
                    new SpeakerPB2Statics().setPage("full_play").setBlock("danmu_setting").setSeat("set_opacity_" + danmakuSetter.getAlpha()), false);
        } else if (seekBar == sizeSeek) {
            // Size and speed store the value for the bar's step index rather than its raw
            // progress.
            danmakuSetter.setFontSize(currentSizeScale().toStep(sizeSeek.getCurrentStepIndex()), 16);
            SpeakerPingback.sendShowPingback(
                    new SpeakerPB2Statics().setPage("full_play").setBlock("danmu_setting").setSeat("set_size_" + danmakuSetter.getCurrentFontSize()), false);
        } else if (seekBar == speedSeek) {
            danmakuSetter.setSpeed(speedScale.get().toStep(speedSeek.getCurrentStepIndex()));
            SpeakerPingback.sendShowPingback(
                    new SpeakerPB2Statics().setPage("full_play").setBlock("danmu_setting").setSeat("set_speed_" + danmakuSetter.getSpeed()), false);
        } else if (seekBar == zoomSeek) {
            // Stores the rounded value, so progress 47 stores area 55, and refreshViews then moves
            // the bar to 45.
            danmakuSetter.setArea(zoomScale.toRaw(roundToFive(progress)));
            SpeakerPingback.sendShowPingback(
                    new SpeakerPB2Statics().setPage("full_play").setBlock("danmu_setting").setSeat("set_zoom_" + danmakuSetter.getArea()), false);
        } else if (seekBar == blockSeek) {
            // Spoiler-level changes send no pingback.
            danmakuSetter.setSpoilerLevel(blockSeek.getCurrentStepIndex());
            blockText.setText(blockLevelTexts[blockSeek.getCurrentStepIndex()]);
            blockModeText.setText(blockModeTexts[blockSeek.getCurrentStepIndex()]);
        }
        refreshViews(danmakuSetter);
    }

    /**
     * Converts between bar progress, step index, label and stored value; each implementation
     * returns 0 from the methods it does not use.
     */
    public interface SeekScale {
        String label(int progress);

        int maxValue();

        int indexOf(int rawValue);

        int toStep(int progress);

        int toRaw(int progress);

        int minValue();
    }

    /**
     * One stepped choice: the value to store and its display label.
     */
    public static class Step {
        private final int value;
        private final String label;

        public Step(int value, String label) {
            this.value = value;
            this.label = label;
        }
    }

    /**
     * Discrete scale over the given steps in order; progress arguments are step indices and must
     * be within 0..steps.length-1, or the array access throws.
     */
    public static class StepScale implements SeekScale {
        private final Step[] steps;

        public StepScale(Step... steps) {
            this.steps = steps;
        }

        @Override
        public String label(int progress) {
            return steps[progress].label;
        }

        @Override
        public int maxValue() {
            return 100;
        }

        @Override
        public int indexOf(int rawValue) {
            // Linear search for an exact match: with duplicate values the first one wins, and with
            // no match the last index is returned.
            for (int i = 0; i < steps.length; i++) {
                if (steps[i].value == rawValue) {
                    return i;
                }
            }
            return steps.length - 1;
        }

        @Override
        public int minValue() {
            return 0;
        }

        @Override
        public int toStep(int progress) {
            return steps[progress].value;
        }

        @Override
        public int toRaw(int progress) {
            return 0;
        }
    }

    /**
     * Percent scale where stored value = progress + min; callers set the bar max to max - min so
     * that the top of the bar stores max.
     */
    private static class LinearScale implements SeekScale {
        private final int min;
        private final int max;

        private LinearScale(int min, int max) {
            this.min = min;
            this.max = max;
        }

        @Override
        public String label(int progress) {
            // With min 10, progress 0 gives "10%" and progress 90 gives "100%".
            return (progress + min) + "%";
        }

        @Override
        public int maxValue() {
            return max;
        }

        @Override
        public int indexOf(int rawValue) {
            return 0;
        }

        @Override
        public int toStep(int progress) {
            return 0;
        }

        @Override
        public int toRaw(int progress) {
            return progress + min;
        }

        @Override
        public int minValue() {
            return min;
        }
    }
}
