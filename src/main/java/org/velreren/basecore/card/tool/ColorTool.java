/*
 * Wraps a parsed color int in a ColorElement, so callers can tell a missing color (null) from a
 * parsed value, since any int, including 0, is a color.
 */
package org.velreren.basecore.card.tool;

import android.text.TextUtils;

import com.velreren.baselib.utils.color.ColorUtil;

/**
 * 颜色工具
 */
public final class ColorTool {

    private ColorTool() {
    }

    /**
     * 颜色Element
     * 
     * 用与标识简单的颜色返回值
     */
    public static class ColorElement {
        /** 颜色值是否有效 */
        private boolean valid = false;
        /** 真实的颜色值 */
        private int color = 0;

        public ColorElement(int color) {
            super();
            this.color = color;
            // This is the only constructor, so every instance reports valid() as true.
            this.valid = true;
        }

        /**
         * 获取颜色值
         * 
         * @return 颜色值
         */
        public int color() {
            return color;
        }

        /**
         * 颜色值是否有效
         * 
         * @return 是否有效
         */
        public boolean valid() {
            return valid;
        }

    }

    /**
     * 解析颜色值
     * 
     * @param color
     *            颜色字符串
     * @return 颜色值，字符串为空时返回null
     */
    public static ColorElement parseColor(String color) {
        // Null or empty input returns null rather than an element; otherwise ColorUtil.parseColor
        // does the parsing.
        if (TextUtils.isEmpty(color)) return null;
        int c = ColorUtil.parseColor(color);
        return new ColorElement(c);
    }
}
