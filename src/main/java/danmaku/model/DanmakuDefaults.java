/*
 * Shared mutable defaults: colour starts at 0 and full alpha is 255.
 */
package danmaku.model;

public class DanmakuDefaults {
    public static int defaultColor = 0;
    public static int ALPHA_OPAQUE = 255;
}
