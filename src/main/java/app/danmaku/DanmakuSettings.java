/*
 * Process-wide danmaku display settings, held in a lazily created singleton. It loads user choices
 * from a JSON string in shared preferences, applies them to each engine context passed to applyTo,
 * and pushes later changes to every registered SDK adapter. Each setter clamps its value, writes
 * the whole snapshot back to preferences, then walks the adapter list under its lock. The
 * preferences object exists only after applyTo has run loadSettings, so saving depends on that
 * order. The alpha limit and the top offset are kept only in memory.
 */
package app.danmaku;

import android.content.Context;

import com.velreren.danmaku.bullet.BulletAppInfo;
import com.velreren.video.iv.danmaku.pub.DanmakuDisplaySettings;
import com.velreren.video.iv.danmaku.pub.PersonalizationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.danmaku.cache.AppContext;
import app.danmaku3.DanmakuPresenter;
import danmaku.model.DanmakuExtra;
import filter.ModeFilter;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.QyContext;
import org.velreren.speaker.util.SpeakerConfigUtils;

public class DanmakuSettings implements DanmakuDisplaySettings {
    /**
     * Stays -1 unless the stored snapshot holds another value.
     */
    private int maxLines = -1;
    private ModeFilter spoilerFilter;
    /**
     * Adapters that receive live updates; access is guarded by synchronizing on the list itself,
     * and register refuses duplicates.
     */
    private final List<DanmakuSdkAdapter> players = new ArrayList<>();
    private int alpha = DanmakuDefaults.DEFAULT_ALPHA;
    /**
     * Cap on the applied alpha; -1 disables it, and it is not persisted.
     */
    private int alphaLimit = -1;
    private int speed = DanmakuDefaults.DEFAULT_SPEED;
    private int defaultFontSize = DanmakuDefaults.DEFAULT_FONT_SIZE;
    /**
     * User font override; zero or below falls back to defaultFontSize.
     */
    private int fontSizeOverride = -1;
    private int fontSpace = 16;
    private int area = DanmakuDefaults.DEFAULT_AREA;
    private JSONObject prefs;
    private int spoilerLevel = DanmakuDefaults.DEFAULT_SPOILER_LEVEL;
    /**
     * 0 means off and a positive value means on; loadSettings sets it to -1 when the key is
     * missing, meaning unset.
     */
    private int personalMask;
    private int topOffset = -1;

    /**
     * The constructor sets two library-wide statics once, when the holder class first creates the
     * instance.
     */
    private DanmakuSettings() {
        BulletAppInfo.sTextSpace = 2;
        DanmakuExtra.styleEnabled = true;
    }

    public static DanmakuSettings getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private void applyPersonalMask(DanmakuSdkAdapter renderer) {
        renderer.setMaskVisible(personalMask > 0);
    }

    /**
     * Builds a map from keys 1, 4 and 5 to the same value and hands it to the context's
     * setMaxLines.
     */
    public static void applyFilterAlpha(AppContext danmaku, int alpha) {
        HashMap<Integer, Integer> filters = new HashMap<>();
        filters.put(1, alpha);
        filters.put(5, alpha);
        filters.put(4, alpha);
        danmaku.setMaxLines(filters);
    }

    private void applyAlpha(AppContext danmaku) {
        if (danmaku != null) {
            // Example: alpha 80 with limit 50 gives 0.5; with limit -1, or any limit of 80 or
            // more, it gives 0.8.
            if (alphaLimit >= 0 && alpha > alphaLimit) {
                danmaku.setTransparency((float) alphaLimit / 100);
            } else {
                danmaku.setTransparency((float) alpha / 100);
            }
        }
    }

    private void applyFontSize(AppContext danmaku) {
        if (danmaku != null) {
            // Line height is font size plus spacing, so the default 24 with spacing 16 gives (24,
            // 40).
            danmaku.setTextSize(getFontSize(), getFontSize() + fontSpace);
        }
    }

    private void applySpeed(AppContext danmaku) {
        if (danmaku != null) {
            // The stored speed is divided by 4, so the 4..20 range maps to 1.0..5.0 and the
            // default 12 maps to 3.0.
            danmaku.setSpeed(1f * speed / 4, 0);
        }
    }

    private void refreshView(DanmakuSdkAdapter renderer) {
        renderer.refreshMeasure();
    }

    private void applySpoilerLevel(int spoilerLevel) {
        synchronized (players) {
            for (DanmakuSdkAdapter renderer : players) {
                renderer.showTips(spoilerLevel);
            }
        }
    }

    /**
     * Each call installs a new spoiler filter and keeps only the latest one in spoilerFilter, so
     * setSpoilerLevel retunes only that filter.
     */
    public void applyTo(AppContext danmaku) {
        loadSettings();
        danmaku.flag = 1;
        spoilerFilter = new ModeFilter();
        spoilerFilter.setMode(spoilerLevel);
        danmaku.registerFilter("spoiler_filter", spoilerFilter);
        applyFontSize(danmaku);
        applyAlpha(danmaku);
        applySpeed(danmaku);
    }

    private int getFontSize() {
        return fontSizeOverride <= 0 ? defaultFontSize : fontSizeOverride;
    }

    private void fillJson(JSONObject json) throws JSONException {
        json.put("alpha", alpha);
        json.put("speed", speed);
        json.put("font", fontSizeOverride);
        json.put("fontSpace", fontSpace);
        json.put("maxLines", maxLines);
        json.put("area", area);
        json.put("personal_mask", personalMask);
        json.put("spoiler_level", spoilerLevel);
    }

    /**
     * Double-checked lazy load that reads preferences once per process. A missing or unparsable
     * string yields a fresh object filled with the current field values; otherwise the stored keys
     * override the fields.
     */
    private void loadSettings() {
        if (prefs == null) {
            synchronized (this) {
                if (prefs == null) {
                    String pref = QyContext.getAppContext().getSharedPreferences("com.velreren.video.speaker.danmaku", Context.MODE_PRIVATE)
                            .getString("DanmakuShowSetting", null);
                    if (pref != null) {
                        try {
                            prefs = new JSONObject(pref);
                        } catch (Exception ignored) {
                        }
                    }
                }
                if (prefs == null) {
                    try {
                        prefs = new JSONObject();
                        fillJson(prefs);
                    } catch (JSONException ignored) {
                    }
                } else {
                    alpha = prefs.optInt("alpha", alpha);
                    speed = prefs.optInt("speed", speed);
                    fontSizeOverride = prefs.optInt("font", fontSizeOverride);
                    fontSpace = prefs.optInt("fontSpace", fontSpace);
                    maxLines = prefs.optInt("maxLines", maxLines);
                    area = prefs.optInt("area", area);
                    // A missing key gives -1, the unset marker read by isPersonalMaskEnabled.
                    personalMask = prefs.optInt("personal_mask", -1);
                    spoilerLevel = prefs.optInt("spoiler_level", spoilerLevel);
                }
            }
        }
    }

    /**
     * Rewrites every field into the snapshot and commits it synchronously; exceptions are
     * swallowed, so the in-memory value still takes effect.
     */
    private void saveSettings() {
        try {
            fillJson(prefs);
            QyContext.getAppContext().getSharedPreferences("com.velreren.video.speaker.danmaku", Context.MODE_PRIVATE)
                    .edit().putString("DanmakuShowSetting", prefs.toString()).commit();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Setting alpha directly clears any limit; 150 clamps to 100 and -5 clamps to 0.
        alphaLimit = -1;
        this.alpha = Math.min(100, Math.max(0, alpha));
        saveSettings();
        // The size check outside the lock only skips taking the lock when the list is empty.
        if (players.size() > 0) {
            synchronized (players) {
                for (DanmakuSdkAdapter renderer : players) {
                    applyAlpha(getDanmaku(renderer));
                }
            }
        }
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setAlphaLimit(int alpha) {
        // The range is -1..100, where -1 removes the cap; the limit is not saved, and the current
        // alpha is reapplied so the cap takes effect at once.
        alphaLimit = Math.min(100, Math.max(-1, alpha));
        if (players.size() > 0) {
            synchronized (players) {
                for (DanmakuSdkAdapter renderer : players) {
                    applyAlpha(getDanmaku(renderer));
                }
            }
        }
    }

    /**
     * Returns null when the adapter has no renderer; the apply helpers ignore null.
     */
    private AppContext getDanmaku(DanmakuSdkAdapter renderer) {
        DanmakuPresenter player = renderer.getRenderer();
        if (player == null) {
            return null;
        }
        return player.getPlayer();
    }

    @Override
    public void setFontSize(int fontSize, Integer spaceSize) {
        fontSizeOverride = fontSize;
        // A null spacing resets it to 16; for example, (30, null) applies text size 30 with line
        // height 46.
        fontSpace = spaceSize == null ? 16 : spaceSize;
        saveSettings();
        if (players.size() > 0) {
            synchronized (players) {
                for (DanmakuSdkAdapter renderer : players) {
                    applyFontSize(getDanmaku(renderer));
                    // Remeasures the view so the new size shows.
                    refreshView(renderer);
                }
            }
        }
    }

    public int getAlphaLimit() {
        return alphaLimit;
    }

    @Override
    public int getCurrentFontSize() {
        return getFontSize();
    }

    @Override
    public void setSpeed(int speed) {
        // Clamped to 4..20 before it is persisted.
        this.speed = Math.min(20, Math.max(4, speed));
        saveSettings();
        if (players.size() > 0) {
            synchronized (players) {
                for (DanmakuSdkAdapter renderer : players) {
                    applySpeed(getDanmaku(renderer));
                }
            }
        }
    }

    @Override
    public int getSpeed() {
        return speed;
    }

    public int getMaxLines() {
        return maxLines;
    }

    @Override
    public void setArea(int area) {
        // Clamped to 1..100; the area is not pushed to contexts, and only a remeasure is
        // requested.
        this.area = Math.min(100, Math.max(1, area));
        saveSettings();
        if (players.size() > 0) {
            synchronized (players) {
                for (DanmakuSdkAdapter renderer : players) {
                    refreshView(renderer);
                }
            }
        }
    }

    @Override
    public int getArea() {
        return area;
    }

    /**
     * Not saved: it follows whether the player controls show. Each registered view takes it now.
     */
    @Override
    public void setOffset(int offset) {
        this.topOffset = offset;
        synchronized (players) {
            for (DanmakuSdkAdapter renderer : players) {
                renderer.setTopOffset(offset);
            }
        }
    }

    public int getOffset() {
        return topOffset;
    }

    /**
     * Adding the same adapter twice is ignored.
     */
    public void register(DanmakuSdkAdapter renderer) {
        synchronized (players) {
            if (!players.contains(renderer)) {
                players.add(renderer);
            }
        }
    }

    public void unregister(DanmakuSdkAdapter renderer) {
        synchronized (players) {
            players.remove(renderer);
        }
    }

    @Override
    public void setSpoilerLevel(int spoilerLevel) {
        // Stored unclamped; this updates the latest filter and asks each adapter to show tips for
        // the level.
        this.spoilerLevel = spoilerLevel;
        saveSettings();
        if (spoilerFilter != null) {
            spoilerFilter.setMode(this.spoilerLevel);
        }
        applySpoilerLevel(this.spoilerLevel);
    }

    @Override
    public int getSpoilerLevel() {
        return spoilerLevel;
    }

    @Override
    public void setPersonalMask(boolean isShowPersonMask) {
        personalMask = isShowPersonMask ? 1 : 0;
        saveSettings();
        if (players.size() > 0) {
            synchronized (players) {
                for (DanmakuSdkAdapter renderer : players) {
                    applyPersonalMask(renderer);
                }
            }
        }
    }

    @Override
    public boolean isPersonalMaskEnabled() {
        // A disabled remote switch overrides any user choice.
        if (!SpeakerConfigUtils.isDanmakuPersonMaskEnabled()) {
            return false;
        }
        // -1 means the user has not set the mask; the personalization choice decides
        if (-1 == personalMask && PersonalizationManager.getInstance().getChoice() == 2) {
            return true;
        }
        return personalMask > 0;
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * makes that thread safe.
     */
    private static class SingletonHolder {
        static final DanmakuSettings INSTANCE = new DanmakuSettings();
    }
}
