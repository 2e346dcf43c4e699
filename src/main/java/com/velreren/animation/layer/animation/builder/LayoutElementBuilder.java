/*
 * Fluent builder that collects size, transform, margin, relative-position and alignment settings
 * for a LayoutElement. Each setter stores its argument unchecked and returns this. build() copies
 * the current fields into a new LayoutElement. Nothing here touches a view or checks that the
 * settings agree with each other. MotionAnimationBuilder takes the result as its box position.
 */
package com.velreren.animation.layer.animation.builder;

import com.velreren.animation.layer.model.LayoutElement;

public class LayoutElementBuilder {

    /**
     * Size and margin values are kept as strings and copied unparsed; build does no unit
     * conversion.
     */
    protected String height;
    protected String width;

    /**
     * Boxed types start as null rather than 0, and build passes whatever is held, null included,
     * to the LayoutElement setters.
     */
    protected Integer rotation;
    protected Float alpha;
    protected Float scaleX;
    protected Float scaleY;


    protected String marginTop;
    protected String marginLeft;
    protected String marginBottom;
    protected String marginRight;

    /**
     * Relative-position and align references are plain strings copied unchanged; null and empty
     * strings are not checked here.
     */
    protected String above;
    protected String below;
    protected String toRightOf;
    protected String toLeftOf;

    protected String alignTop;
    protected String alignRight;
    protected String alignLeft;
    protected String alignBottom;
    /**
     * These flags start false, so only the ones set to true reach the LayoutElement as true.
     */
    protected boolean alignParentTop;
    protected boolean alignParentLeft;
    protected boolean alignParentRight;
    protected boolean alignParentBottom;
    protected boolean centerVertical;
    protected boolean centerInParent;
    protected boolean centerHorizontal;


    public LayoutElementBuilder height(String height) {
        this.height = height;
        return this;
    }

    public LayoutElementBuilder width(String width) {
        this.width = width;
        return this;
    }

    /**
     * Passing null restores the unset state, since the field starts as null.
     */
    public LayoutElementBuilder rotation(Integer rotation) {
        this.rotation = rotation;
        return this;
    }

    public LayoutElementBuilder scaleX(Float scaleX) {
        this.scaleX = scaleX;
        return this;
    }

    public LayoutElementBuilder scaleY(Float scaleY) {
        this.scaleY = scaleY;
        return this;
    }

    public LayoutElementBuilder alpha(Float alpha) {
        this.alpha = alpha;
        return this;
    }

    /**
     * Margins are independent strings; setting one leaves the other three as they were.
     */
    public LayoutElementBuilder marginBottom(String marginBottom) {
        this.marginBottom = marginBottom;
        return this;
    }

    public LayoutElementBuilder marginLeft(String marginLeft) {
        this.marginLeft = marginLeft;
        return this;
    }

    public LayoutElementBuilder marginRight(String marginRight) {
        this.marginRight = marginRight;
        return this;
    }

    public LayoutElementBuilder marginTop(String marginTop) {
        this.marginTop = marginTop;
        return this;
    }

    /**
     * Nothing stops both below and above, or both sides, being set at once; all are passed on
     * unchanged.
     */
    public LayoutElementBuilder below(String below) {
        this.below = below;
        return this;
    }

    public LayoutElementBuilder above(String above) {
        this.above = above;
        return this;
    }

    public LayoutElementBuilder toLeftOf(String toLeftOf) {
        this.toLeftOf = toLeftOf;
        return this;
    }

    public LayoutElementBuilder toRightOf(String toRightOf) {
        this.toRightOf = toRightOf;
        return this;
    }

    public LayoutElementBuilder alignTop(String alignTop) {
        this.alignTop = alignTop;
        return this;
    }

    public LayoutElementBuilder alignRight(String alignRight) {
        this.alignRight = alignRight;
        return this;
    }


    public LayoutElementBuilder alignLeft(String alignLeft) {
        this.alignLeft = alignLeft;
        return this;
    }

    public LayoutElementBuilder alignBottom(String alignBottom) {
        this.alignBottom = alignBottom;
        return this;
    }


    /**
     * Passing false after true clears the flag again before build.
     */
    public LayoutElementBuilder alignParentTop(boolean alignParentTop) {
        this.alignParentTop = alignParentTop;
        return this;
    }


    public LayoutElementBuilder alignParentLeft(boolean alignParentLeft) {
        this.alignParentLeft = alignParentLeft;
        return this;
    }


    public LayoutElementBuilder alignParentRight(boolean alignParentRight) {
        this.alignParentRight = alignParentRight;
        return this;
    }


    public LayoutElementBuilder alignParentBottom(boolean alignParentBottom) {
        this.alignParentBottom = alignParentBottom;
        return this;
    }


    public LayoutElementBuilder centerVertical(boolean centerVertical) {
        this.centerVertical = centerVertical;
        return this;
    }


    public LayoutElementBuilder centerHorizontal(boolean centerHorizontal) {
        this.centerHorizontal = centerHorizontal;
        return this;
    }

    /**
     * centerInParent is kept apart from the vertical and horizontal flags; setting it does not
     * change those two.
     */
    public LayoutElementBuilder centerInParent(boolean centerInParent) {
        this.centerInParent = centerInParent;
        return this;
    }

    /**
     * Copies all 25 fields into a new object on each call, so a later setter does not change an
     * element that was already built.
     */
    public LayoutElement build() {
        LayoutElement layoutElement = new LayoutElement();
        layoutElement.setHeight(height);
        layoutElement.setWidth(width);
        layoutElement.setRotation(rotation);
        layoutElement.setAlpha(alpha);
        layoutElement.setScaleX(scaleX);
        layoutElement.setScaleY(scaleY);
        layoutElement.setMarginTop(marginTop);
        layoutElement.setMarginLeft(marginLeft);
        layoutElement.setMarginBottom(marginBottom);
        layoutElement.setMarginRight(marginRight);
        layoutElement.setAbove(above);
        layoutElement.setBelow(below);
        layoutElement.setToLeftOf(toLeftOf);
        layoutElement.setToRightOf(toRightOf);
        layoutElement.setAlignBottom(alignBottom);
        layoutElement.setAlignLeft(alignLeft);
        layoutElement.setAlignRight(alignRight);
        layoutElement.setAlignTop(alignTop);
        layoutElement.setAlignParentBottom(alignParentBottom);
        layoutElement.setAlignParentLeft(alignParentLeft);
        layoutElement.setAlignParentRight(alignParentRight);
        layoutElement.setAlignParentTop(alignParentTop);
        layoutElement.setCenterHorizontal(centerHorizontal);
        layoutElement.setCenterVertical(centerVertical);
        layoutElement.setCenterInParent(centerInParent);
        return layoutElement;
    }
}
