package settings;

import java.util.List;

/**
 * A change of the danmaku display settings: the values, and which of them changed (flags: 1
 * transparency, 2 font size, 4 speed, 8 area, 16 subtitle area blocked, 32 colours blocked, 64
 * image emoji blocked, 128 keywords, 512 system items blocked, 1024 top items blocked, 2048
 * bottom items blocked). Setting a value marks its flag too.
 */
public class DanmakuSetting {
    public static final int TYPE_TRANSPARENCY = 1;
    public static final int TYPE_FONT = 2;
    public static final int TYPE_SPEED = 4;
    public static final int TYPE_AREA = 8;
    public static final int TYPE_SUBTITLE_AREA = 16;
    public static final int TYPE_COLOURS = 32;
    public static final int TYPE_IMAGE_EMOJI = 64;
    public static final int TYPE_KEYWORDS = 128;
    public static final int TYPE_SYSTEM = 512;
    public static final int TYPE_TOP = 1024;
    public static final int TYPE_BOTTOM = 2048;

    private int changed;
    private int transparency;
    private int fontSize;
    private int speed;
    private int maxPercent;
    private boolean blockSubtitleArea;
    private boolean blockColours;
    private boolean blockImageEmoji;
    private List<String> blockKeywords;
    private boolean blockSystem;
    private boolean blockTop;
    private boolean blockBottom;

    public DanmakuSetting(int changed) {
        this.changed = changed;
    }

    public boolean hasChanged(int flag) {
        return (changed & flag) != 0;
    }

    public int getTransparency() {
        return transparency;
    }

    public void setTransparency(int transparency) {
        this.transparency = transparency;
        changed |= TYPE_TRANSPARENCY;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        changed |= TYPE_FONT;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
        changed |= TYPE_SPEED;
    }

    /**
     * The share of the view height danmaku may take, in percent.
     */
    public int getMaxPercent() {
        return maxPercent;
    }

    public void setMaxPercent(int maxPercent) {
        this.maxPercent = maxPercent;
        changed |= TYPE_AREA;
    }

    public boolean isBlockSubtitleArea() {
        return blockSubtitleArea;
    }

    public void setBlockSubtitleArea(boolean block) {
        this.blockSubtitleArea = block;
        changed |= TYPE_SUBTITLE_AREA;
    }

    public boolean isBlockColours() {
        return blockColours;
    }

    public void setBlockColours(boolean block) {
        this.blockColours = block;
        changed |= TYPE_COLOURS;
    }

    public boolean isBlockImageEmoji() {
        return blockImageEmoji;
    }

    public void setBlockImageEmoji(boolean block) {
        this.blockImageEmoji = block;
        changed |= TYPE_IMAGE_EMOJI;
    }

    public List<String> getBlockKeywords() {
        return blockKeywords;
    }

    public void setBlockKeywords(List<String> keywords) {
        this.blockKeywords = keywords;
        changed |= TYPE_KEYWORDS;
    }

    public boolean isBlockSystem() {
        return blockSystem;
    }

    public void setBlockSystem(boolean block) {
        this.blockSystem = block;
        changed |= TYPE_SYSTEM;
    }

    public boolean isBlockTop() {
        return blockTop;
    }

    public void setBlockTop(boolean block) {
        this.blockTop = block;
        changed |= TYPE_TOP;
    }

    public boolean isBlockBottom() {
        return blockBottom;
    }

    public void setBlockBottom(boolean block) {
        this.blockBottom = block;
        changed |= TYPE_BOTTOM;
    }
}
