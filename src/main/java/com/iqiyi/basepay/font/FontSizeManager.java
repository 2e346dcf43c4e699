/*
 * Static entry point for font sizes: it holds the size keys and the level enum, and forwards
 * getFontSize and getFontLevel to a single lazily created FontSizeProvider, a
 * DefaultFontSizeProvider built on first use.
 */
package com.iqiyi.basepay.font;

public class FontSizeManager {

    public static final String FONT_VIP_9_TEXT = "vip_font_size_9";
    public static final String FONT_VIP_10_TEXT = "vip_font_size_10";
    public static final String FONT_VIP_11_TEXT = "vip_font_size_11";
    public static final String FONT_VIP_12_TEXT = "vip_font_size_12";
    public static final String FONT_VIP_13_TEXT = "vip_font_size_13";
    public static final String FONT_VIP_14_TEXT = "vip_font_size_14";
    public static final String FONT_VIP_15_TEXT = "vip_font_size_15";
    public static final String FONT_VIP_16_TEXT = "vip_font_size_16";
    public static final String FONT_VIP_17_TEXT = "vip_font_size_17";
    public static final String FONT_VIP_18_TEXT = "vip_font_size_18";
    public static final String FONT_VIP_22_TEXT = "vip_font_size_22";
    public static final String FONT_DEFAULT_TEXT = "vip_font_size_12";// 兜底key

    public enum FontSizeLevel {
        STANDARD, LARGE, EXTRALARGE, ELDER, SUPERLARGE
    }

    /**
     * volatile so the double-checked creation in getProvider publishes a fully constructed
     * provider to other threads.
     */
    private static volatile FontSizeProvider provider;

    /**
     * @param key 字体 key
     *            {@link #FONT_DEFAULT_TEXT}，{@link #FONT_VIP_11_TEXT}, {@link #FONT_VIP_14_TEXT}, {@link #FONT_VIP_18_TEXT}
     * @return 指定字号
     */
    public static float getFontSize(String key) {
        return getProvider().getFontSize(key);
    }

    public static FontSizeLevel getFontLevel() {
        return getProvider().getFontLevel();
    }

    /**
     * Double-checked locking: the unsynchronized null test keeps later calls lock-free, and the
     * second test inside the lock stops two racing first callers from each creating a provider.
     */
    private static FontSizeProvider getProvider() {
        if (provider == null) {
            synchronized (FontSizeManager.class) {
                if (provider == null) {
                    provider = new DefaultFontSizeProvider();
                }
            }
        }
        return provider;
    }

}
