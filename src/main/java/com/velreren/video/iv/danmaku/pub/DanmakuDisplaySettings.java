package com.velreren.video.iv.danmaku.pub;

/**
 * The user's danmaku display preferences: alpha and its cap, font size and spacing, speed, the
 * screen area used, the spoiler level and the personal mask.
 */
public interface DanmakuDisplaySettings {
    void setAlpha(int alpha);

    int getAlpha();

    void setAlphaLimit(int alpha);

    void setFontSize(int fontSize, Integer spaceSize);

    int getCurrentFontSize();

    void setSpeed(int speed);

    int getSpeed();

    void setArea(int area);

    int getArea();

    void setSpoilerLevel(int spoilerLevel);

    int getSpoilerLevel();

    void setPersonalMask(boolean show);

    boolean isPersonalMaskEnabled();

    /**
     * How far below the top, in dp, danmaku start (room for the player controls); -1 for none.
     */
    void setOffset(int offset);
}
