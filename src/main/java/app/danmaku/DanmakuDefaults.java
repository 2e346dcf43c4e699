/*
 * Mutable static starting values for danmaku font size, speed, alpha, area and spoiler level.
 */
package app.danmaku;

public class DanmakuDefaults {
    public static int DEFAULT_FONT_SIZE = 24;
    public static int DEFAULT_SPEED = 12;
    public static int DEFAULT_ALPHA = 80;
    public static int DEFAULT_AREA = 30;
    public static int DEFAULT_SPOILER_LEVEL = 0;
}
