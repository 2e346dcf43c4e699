package com.velreren.qyui.style.unit;

import android.text.TextUtils;

import java.io.Serializable;

import com.velreren.qyui.style.values.Sizing;

/**
 * The four sides of a margin or padding, each a css size. The side getters give screen pixels;
 * a side that is not an exact size counts as 0.
 */
public class StyleSpacing implements Serializable {

    private static final long serialVersionUID = 1L;

    protected final StyleSize left;
    protected final StyleSize top;
    protected final StyleSize right;
    protected final StyleSize bottom;

    protected StyleSpacing(StyleSize left, StyleSize top, StyleSize right, StyleSize bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public int getLeft() {
        return px(left);
    }

    public int getTop() {
        return px(top);
    }

    public int getRight() {
        return px(right);
    }

    public int getBottom() {
        return px(bottom);
    }

    private static int px(StyleSize side) {
        return side != null && side.getUnit() == Sizing.Unit.EXACT ? (int) side.getSize() : 0;
    }

    /**
     * The sides of a css value in css order: "a" (all), "a b" (vertical, horizontal), "a b c"
     * (top, horizontal, bottom), "a b c d" (top, right, bottom, left): {left, top, right, bottom}.
     */
    protected static StyleSize[] parseSides(String cssValue) {
        if (TextUtils.isEmpty(cssValue) || TextUtils.isEmpty(cssValue.trim())) {
            throw new IllegalArgumentException("empty spacing");
        }
        String[] parts = cssValue.trim().split("\\s+");
        StyleSize[] v = new StyleSize[parts.length];
        for (int i = 0; i < parts.length; i++) {
            v[i] = StyleSize.parse(parts[i]);
        }
        switch (v.length) {
            case 1:
                return new StyleSize[]{v[0], v[0], v[0], v[0]};
            case 2:
                return new StyleSize[]{v[1], v[0], v[1], v[0]};
            case 3:
                return new StyleSize[]{v[1], v[0], v[1], v[2]};
            default:
                return new StyleSize[]{v[3], v[0], v[1], v[2]};
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof StyleSpacing)) {
            return false;
        }
        StyleSpacing that = (StyleSpacing) o;
        return eq(left, that.left) && eq(top, that.top) && eq(right, that.right) && eq(bottom, that.bottom);
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        int result = left != null ? left.hashCode() : 0;
        result = 31 * result + (top != null ? top.hashCode() : 0);
        result = 31 * result + (right != null ? right.hashCode() : 0);
        return 31 * result + (bottom != null ? bottom.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "Spacing{left=" + getLeft() + ", top=" + getTop() + ", right=" + getRight()
                + ", bottom=" + getBottom() + '}';
    }
}
