package app.danmaku.cache;

import android.content.Context;

import com.velreren.danmaku.danmaku.model.AbsDanmakuSync;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.danmaku.render.Filters;
import danmaku.model.BaseDanmaku;
import danmaku.model.DanmakuConfig;
import danmaku.model.DanmakuState;
import danmaku.model.DanmakuView2;
import danmaku.model.DurationConfig;
import danmaku.render.BubbleStyle;

/**
 * The settings of one danmaku engine: how items look (alpha, text size, speed), which ones are
 * blocked, how many lines each kind may take, the filters, the style drawer, the drawing area and
 * the player clock it follows. Changing a setting that changes item sizes starts a new measure
 * serial (see DanmakuState), so every item is measured again. The statics are process-wide.
 */
public class AppContext {
    /**
     * The context of the presenter created last, and the application context.
     */
    public static Context context;
    public static Context appContext;
    /**
     * Set by the GL config chooser when the display supports wide-gamut (P3) output.
     */
    public static boolean wideGamutEnabled;
    /**
     * How many items with no likes are picked at random to be filtered out (0: none).
     */
    public static int randomFilterCount;
    /**
     * Whether an item's start time is shifted by the offset the server gives.
     */
    public static boolean useTimeOffset;
    /**
     * The text size in dp that items take until a size is set (the settings' default font size).
     */
    public static float defaultTextSizeDp = 16f;

    /**
     * Free for the caller's own marks (DanmakuSettings sets 1 once it has applied itself).
     */
    public int flag;

    private static final long DEFAULT_SCROLL_DURATION = 3800;

    private final DanmakuState state = new DanmakuState();
    /**
     * The values all items of this engine share (the parsers hand it to every item they make).
     */
    public final DanmakuState danmakuConfig = state;
    /**
     * Makes the items of this engine by kind.
     */
    public final ItemFactory danmakuFactory = new ItemFactory();
    /**
     * The play clock that items are timed against.
     */
    private final DanmakuConfig timer = new DanmakuConfig();
    private boolean hasShoppingDanmaku;
    private final DurationConfig scrollDuration = new DurationConfig(DEFAULT_SCROLL_DURATION);
    private final DanmakuRenderer displayer = new DanmakuRenderer();
    private final Map<String, Filters.ValueFilter<?>> filters = new LinkedHashMap<>();
    private GlConfig glConfig;
    private app.danmaku.LayoutResources layoutResources;
    private AbsDanmakuSync playerSync;
    private BubbleStyle style;
    private DanmakuDrawer.DrawerCallback styleCallback;
    /**
     * Alpha on the 0..255 scale, and the cap applied while drawing.
     */
    private int alpha = 255;
    private int maxAlpha = 255;
    private int displayMode;
    private float speedScale = 1f;
    private int speedLevel;
    private float playbackSpeed = 1f;
    private int textSize;
    private int lineHeight;
    private String textSizeKey;
    private int topLimit;
    private int bottomLimit;
    private Map<Integer, Integer> maxLines = new HashMap<>();
    private int blockedColour;
    private boolean coloursBlocked;
    private boolean blockImageEmoji;
    private List<String> blockKeywords = Collections.emptyList();
    private boolean blockTop;
    private boolean blockBottom;
    private boolean blockSystem;
    private int danmakuCount;

    public static AppContext create() {
        return new AppContext();
    }

    public DanmakuState getState() {
        return state;
    }

    public DurationConfig getScrollDuration() {
        return scrollDuration;
    }

    /**
     * The drawer of this engine's items.
     */
    public DanmakuView2 getDisplayer() {
        return displayer;
    }

    /**
     * The drawer, as the parsers name it.
     */
    public DanmakuView2 getView() {
        return displayer;
    }

    /**
     * The play clock (named for the parsers, which take it as their text colour source).
     */
    public DanmakuConfig getTextColor() {
        return timer;
    }

    /**
     * Marks that the loaded items hold a shopping item.
     */
    public void onShoppingDanmaku() {
        hasShoppingDanmaku = true;
    }

    public boolean hasShoppingDanmaku() {
        return hasShoppingDanmaku;
    }

    public void setLayoutResources(app.danmaku.LayoutResources layoutResources) {
        this.layoutResources = layoutResources;
    }

    public app.danmaku.LayoutResources getLayoutResources() {
        return layoutResources;
    }

    public GlConfig getGlConfig() {
        return glConfig;
    }

    public void setGlConfig(GlConfig glConfig) {
        this.glConfig = glConfig;
    }

    public boolean isWideGamut() {
        return wideGamutEnabled;
    }

    public void setPlayerSync(AbsDanmakuSync playerSync) {
        this.playerSync = playerSync;
    }

    public AbsDanmakuSync getPlayerSync() {
        return playerSync;
    }

    /**
     * The display density the bubble style draws with.
     */
    public float getStyleConfig() {
        return displayer.getDensity();
    }

    public void setStyle(BubbleStyle style, DanmakuDrawer.DrawerCallback callback) {
        this.style = style;
        this.styleCallback = callback;
        if (style != null) {
            style.setRenderer(callback);
            displayer.setPaintConfig(style);
        }
        refresh();
    }

    public BubbleStyle getStyle() {
        return style;
    }

    public DanmakuDrawer.DrawerCallback getStyleCallback() {
        return styleCallback;
    }

    public int getAlpha() {
        return alpha;
    }

    public int getMaxAlpha() {
        return maxAlpha;
    }

    /**
     * Transparency from 0 (invisible) to 1 (opaque).
     */
    public void setTransparency(float transparency) {
        float t = Math.max(0f, Math.min(1f, transparency));
        alpha = (int) (t * 255);
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public float getSpeedScale() {
        return speedScale * playbackSpeed;
    }

    /**
     * Scroll speed factor and its level; the scroll duration shrinks as the speed grows.
     */
    public void setSpeed(float speed, int level) {
        if (speed <= 0) {
            return;
        }
        this.speedScale = speed;
        this.speedLevel = level;
        scrollDuration.setDuration((long) (DEFAULT_SCROLL_DURATION / speed));
        refresh();
    }

    /**
     * The player's playback speed (1 is normal), which items follow.
     */
    public void setPlaybackSpeed(float playbackSpeed) {
        this.playbackSpeed = playbackSpeed;
    }

    public float getPlaybackSpeed() {
        return playbackSpeed;
    }

    /**
     * The text size and the height of a line, in pixels.
     */
    public void setTextSize(int textSize, int lineHeight) {
        this.textSize = textSize;
        this.lineHeight = lineHeight;
        refresh();
    }

    /**
     * The text size, and the key under which items measured at it are cached.
     */
    public void setTextSize(int textSize, String cacheKey) {
        this.textSize = textSize;
        this.textSizeKey = cacheKey;
        refresh();
    }

    public int getTextSize() {
        return textSize;
    }

    public int getTopLimit() {
        return topLimit;
    }

    public void setTopLimit(int topLimit) {
        this.topLimit = topLimit;
    }

    public int getBottomLimit() {
        return bottomLimit;
    }

    public void setBottomLimit(int bottomLimit) {
        this.bottomLimit = bottomLimit;
    }

    /**
     * The most lines each kind of item (by text mode) may take.
     */
    public void setMaxLines(Map<Integer, Integer> maxLines) {
        this.maxLines = maxLines == null ? new HashMap<Integer, Integer>() : new HashMap<>(maxLines);
        refresh();
    }

    public Map<Integer, Integer> getMaxLines() {
        return maxLines;
    }

    /**
     * Hides coloured items; the colour given is the one shown instead (-1: plain).
     */
    public void blockColours(int colour) {
        coloursBlocked = true;
        blockedColour = colour;
    }

    public void unblockColours() {
        coloursBlocked = false;
    }

    public boolean isColoursBlocked() {
        return coloursBlocked;
    }

    public void setBlockImageEmoji(boolean block) {
        blockImageEmoji = block;
    }

    public boolean isBlockImageEmoji() {
        return blockImageEmoji;
    }

    public void setBlockKeywords(List<String> keywords) {
        blockKeywords = keywords == null ? Collections.<String>emptyList() : new ArrayList<>(keywords);
    }

    public List<String> getBlockKeywords() {
        return blockKeywords;
    }

    public void setBlockTop(boolean block) {
        blockTop = block;
    }

    public boolean isBlockTop() {
        return blockTop;
    }

    public void setBlockBottom(boolean block) {
        blockBottom = block;
    }

    public boolean isBlockBottom() {
        return blockBottom;
    }

    public void setBlockSystem(boolean block) {
        blockSystem = block;
    }

    public boolean isBlockSystem() {
        return blockSystem;
    }

    public void registerFilter(String name, Filters.ValueFilter<?> filter) {
        synchronized (filters) {
            filters.put(name, filter);
        }
    }

    public Filters.ValueFilter<?> getFilter(String name) {
        synchronized (filters) {
            return filters.get(name);
        }
    }

    /**
     * Whether an item is hidden: pinned at the top or bottom while those are blocked, holding a
     * blocked keyword, or hidden by one of the registered filters.
     */
    public boolean isFiltered(BaseDanmaku item, int index, DanmakuConfig timer) {
        int mode = item.getTextMode();
        if ((blockTop && mode == 5) || (blockBottom && mode == 4)) {
            return true;
        }
        CharSequence text = item.charText;
        if (text != null) {
            for (String keyword : blockKeywords) {
                if (keyword != null && !keyword.isEmpty() && text.toString().contains(keyword)) {
                    return true;
                }
            }
        }
        synchronized (filters) {
            for (Filters.ValueFilter<?> filter : filters.values()) {
                if (filter.shouldApply(item, mode, index, timer, false, this)) {
                    return true;
                }
            }
        }
        return false;
    }

    public int getDanmakuCount() {
        return danmakuCount;
    }

    public void setDanmakuCount(int danmakuCount) {
        this.danmakuCount = danmakuCount;
    }

    /**
     * Makes every item measure and lay itself out again.
     */
    public void refresh() {
        state.nextSerial();
    }

    /**
     * Back to the defaults that the drawing code reads: opaque, normal speed, nothing blocked.
     */
    public void reset() {
        alpha = 255;
        speedScale = 1f;
        playbackSpeed = 1f;
        scrollDuration.setDuration(DEFAULT_SCROLL_DURATION);
        coloursBlocked = false;
        blockImageEmoji = false;
        blockKeywords = Collections.emptyList();
        blockTop = false;
        blockBottom = false;
        blockSystem = false;
        refresh();
    }

    /**
     * Lets go of what this engine holds: its filters, style and player clock.
     */
    public void releaseResources() {
        synchronized (filters) {
            filters.clear();
        }
        style = null;
        styleCallback = null;
        playerSync = null;
        // The renderer clears its target on release, and only a drawn frame gives it one.
        if (displayer.target != null) {
            displayer.release();
        }
    }
}
