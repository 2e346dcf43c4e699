/*
 * Holds the four sides of a style spacing twice: as Sizing values compared in equals and hashCode,
 * and as a wrapped StyleSpacing that supplies the integer getters.
 */
package org.velreren.basecard.v3.style.unit;

import com.velreren.qyui.style.unit.StyleSpacing;

import java.io.Serializable;

public class Spacing implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Every side starts as Sizing.UNSUPPORT, so two untouched Spacing objects are equal.
     */
    public Sizing left = Sizing.UNSUPPORT;
    public Sizing top = Sizing.UNSUPPORT;
    public Sizing right = Sizing.UNSUPPORT;
    public Sizing bottom = Sizing.UNSUPPORT;

    /**
     * Not part of equals or hashCode; it must be set before any getter runs, or the getters throw
     * NullPointerException.
     */
    private StyleSpacing originSpacing;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Spacing spacing = (Spacing) o;

        if (left != null ? !left.equals(spacing.left) : spacing.left != null) return false;
        if (top != null ? !top.equals(spacing.top) : spacing.top != null) return false;
        if (right != null ? !right.equals(spacing.right) : spacing.right != null) return false;
        return bottom != null ? bottom.equals(spacing.bottom) : spacing.bottom == null;
    }

    @Override
    public int hashCode() {
        int result = left != null ? left.hashCode() : 0;
        result = 31 * result + (top != null ? top.hashCode() : 0);
        result = 31 * result + (right != null ? right.hashCode() : 0);
        result = 31 * result + (bottom != null ? bottom.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Spacing{" +
                "left=" + left +
                ", top=" + top +
                ", right=" + right +
                ", bottom=" + bottom +
                '}';
    }

    /**
     * Reads from the wrapped StyleSpacing, not from the bottom Sizing field, so the two can
     * differ.
     */
    public int getBottom() {
        return originSpacing.getBottom();
    }

    public int getLeft() {
        return originSpacing.getLeft();
    }

    public int getRight() {
        return originSpacing.getRight();
    }

    public int getTop() {
        return originSpacing.getTop();
    }

    public void setOriginSpacing(StyleSpacing originSpacing) {
        this.originSpacing = originSpacing;
    }
}
