/*
 * A serializable value object that Gson fills from JSON: four margins, eight anchors that name
 * other elements as strings, seven parent-alignment and centering flags, width and height strings,
 * and optional alpha, scale and rotation. The accessors read and write each field directly, with
 * no checks or conversion. equals and hashCode both cover all twenty-five fields, so two instances
 * that hold the same settings behave as the same key in hashed collections.
 */
package com.velreren.animation.layer.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LayoutElement implements Serializable {
	/**
	 * Margins, sizes and anchors stay raw strings here; nothing in this class parses them into
	 * numbers or resolves them to views.
	 */
	@SerializedName (value = "marginTop") protected String marginTop;
	@SerializedName (value = "marginLeft") protected String marginLeft;
	@SerializedName (value = "marginBottom") protected String marginBottom;
	@SerializedName (value = "marginRight") protected String marginRight;
	@SerializedName (value = "above") protected String above;
	@SerializedName (value = "below") protected String below;
	@SerializedName (value = "toLeftOf") protected String toLeftOf;
	@SerializedName (value = "toRightOf") protected String toRightOf;
	@SerializedName (value = "alignBottom") protected String alignBottom;
	@SerializedName (value = "alignLeft") protected String alignLeft;
	@SerializedName (value = "alignRight") protected String alignRight;
	@SerializedName (value = "alignTop") protected String alignTop;
	/**
	 * The flags are primitives, so a key missing from the JSON leaves them false; the flag cannot
	 * record "unset" the way the boxed fields below can.
	 */
	@SerializedName (value = "alignParentBottom") protected boolean alignParentBottom;
	@SerializedName (value = "alignParentLeft") protected boolean alignParentLeft;
	@SerializedName (value = "alignParentRight") protected boolean alignParentRight;
	@SerializedName (value = "alignParentTop") protected boolean alignParentTop;
	@SerializedName (value = "centerHorizontal") protected boolean centerHorizontal;
	@SerializedName (value = "centerVertical") protected boolean centerVertical;
	@SerializedName (value = "centerInParent") protected boolean centerInParent;
	/**
	 * Boxed types let a missing alpha, scale or rotation stay null, so readers can tell "not
	 * given" apart from 0.
	 */
	@SerializedName (value = "alpha") protected Float alpha;
	@SerializedName (value = "scaleX") protected Float scaleX;
	@SerializedName (value = "scaleY") protected Float scaleY;
	@SerializedName (value = "rotation") protected Integer rotation;
	@SerializedName (value = "height") protected String height;
	@SerializedName (value = "width") protected String width;

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		LayoutElement that = (LayoutElement) o;

		// The primitive flags are checked first because they are the cheapest comparisons; any
		// mismatch returns false at once.
		if (alignParentBottom != that.alignParentBottom) return false;
		if (alignParentLeft != that.alignParentLeft) return false;
		if (alignParentRight != that.alignParentRight) return false;
		if (alignParentTop != that.alignParentTop) return false;
		if (centerHorizontal != that.centerHorizontal) return false;
		if (centerVertical != that.centerVertical) return false;
		if (centerInParent != that.centerInParent) return false;
		// Each reference field uses the same null-safe pattern: two nulls count as equal, and a
		// null never equals a non-null value.
		if (marginTop != null ? !marginTop.equals(that.marginTop) : that.marginTop != null) return false;
		if (marginLeft != null ? !marginLeft.equals(that.marginLeft) : that.marginLeft != null) return false;
		if (marginBottom != null ? !marginBottom.equals(that.marginBottom) : that.marginBottom != null) return false;
		if (marginRight != null ? !marginRight.equals(that.marginRight) : that.marginRight != null) return false;
		if (above != null ? !above.equals(that.above) : that.above != null) return false;
		if (below != null ? !below.equals(that.below) : that.below != null) return false;
		if (toLeftOf != null ? !toLeftOf.equals(that.toLeftOf) : that.toLeftOf != null) return false;
		if (toRightOf != null ? !toRightOf.equals(that.toRightOf) : that.toRightOf != null) return false;
		if (alignBottom != null ? !alignBottom.equals(that.alignBottom) : that.alignBottom != null) return false;
		if (alignLeft != null ? !alignLeft.equals(that.alignLeft) : that.alignLeft != null) return false;
		if (alignRight != null ? !alignRight.equals(that.alignRight) : that.alignRight != null) return false;
		if (alignTop != null ? !alignTop.equals(that.alignTop) : that.alignTop != null) return false;
		if (width != null ? !width.equals(that.width) : that.width != null) return false;
		if (height != null ? !height.equals(that.height) : that.height != null) return false;
		// Float.equals compares bit patterns, so NaN equals NaN but 0.0f and -0.0f differ, unlike
		// the == operator.
		if (alpha != null ? !alpha.equals(that.alpha) : that.alpha != null) return false;
		if (scaleX != null ? !scaleX.equals(that.scaleX) : that.scaleX != null) return false;
		if (scaleY != null ? !scaleY.equals(that.scaleY) : that.scaleY != null) return false;
		// The negated mismatch test returns true only when rotation also agrees, which means all
		// twenty-five fields matched.
		return !(rotation != null ? !rotation.equals(that.rotation) : that.rotation != null);

	}

	public String getAbove() {
		return above;
	}

	public String getAlignBottom() {
		return alignBottom;
	}

	public String getAlignLeft() {
		return alignLeft;
	}

	public String getAlignRight() {
		return alignRight;
	}

	public String getAlignTop() {
		return alignTop;
	}

	/**
	 * May return null when alpha was never set, so unboxing the result straight into a float would
	 * throw.
	 */
	public Float getAlpha() {
		return alpha;
	}

	public String getBelow() {
		return below;
	}

	public String getHeight() {
		return height;
	}

	public String getMarginBottom() {
		return marginBottom;
	}

	public String getMarginLeft() {
		return marginLeft;
	}

	public String getMarginRight() {
		return marginRight;
	}

	public String getMarginTop() {
		return marginTop;
	}

	public Integer getRotation() {
		return rotation;
	}

	public Float getScaleX() {
		return scaleX;
	}

	public Float getScaleY() {
		return scaleY;
	}

	public String getToLeftOf() {
		return toLeftOf;
	}

	public String getToRightOf() {
		return toRightOf;
	}

	public String getWidth() {
		return width;
	}

	@Override
	public int hashCode() {
		int result = marginTop != null ? marginTop.hashCode() : 0;
		result = 31 * result + (marginLeft != null ? marginLeft.hashCode() : 0);
		result = 31 * result + (marginBottom != null ? marginBottom.hashCode() : 0);
		result = 31 * result + (marginRight != null ? marginRight.hashCode() : 0);
		result = 31 * result + (above != null ? above.hashCode() : 0);
		result = 31 * result + (below != null ? below.hashCode() : 0);
		result = 31 * result + (toLeftOf != null ? toLeftOf.hashCode() : 0);
		result = 31 * result + (toRightOf != null ? toRightOf.hashCode() : 0);
		result = 31 * result + (alignBottom != null ? alignBottom.hashCode() : 0);
		result = 31 * result + (alignLeft != null ? alignLeft.hashCode() : 0);
		result = 31 * result + (alignRight != null ? alignRight.hashCode() : 0);
		result = 31 * result + (alignTop != null ? alignTop.hashCode() : 0);
		result = 31 * result + (alignParentBottom ? 1 : 0);
		result = 31 * result + (alignParentLeft ? 1 : 0);
		result = 31 * result + (alignParentRight ? 1 : 0);
		result = 31 * result + (alignParentTop ? 1 : 0);
		result = 31 * result + (centerHorizontal ? 1 : 0);
		result = 31 * result + (centerVertical ? 1 : 0);
		result = 31 * result + (centerInParent ? 1 : 0);
		result = 31 * result + (width != null ? width.hashCode() : 0);
		result = 31 * result + (height != null ? height.hashCode() : 0);
		result = 31 * result + (alpha != null ? alpha.hashCode() : 0);
		result = 31 * result + (scaleX != null ? scaleX.hashCode() : 0);
		result = 31 * result + (scaleY != null ? scaleY.hashCode() : 0);
		result = 31 * result + (rotation != null ? rotation.hashCode() : 0);
		return result;
	}

	public boolean isAlignParentBottom() {
		return alignParentBottom;
	}

	public boolean isAlignParentLeft() {
		return alignParentLeft;
	}

	public boolean isAlignParentRight() {
		return alignParentRight;
	}

	public boolean isAlignParentTop() {
		return alignParentTop;
	}

	public boolean isCenterHorizontal() {
		return centerHorizontal;
	}

	public boolean isCenterInParent() {
		return centerInParent;
	}

	public boolean isCenterVertical() {
		return centerVertical;
	}

	/**
	 * Setters do no validation. The object is mutable and its hash covers every field, so changing
	 * a field while the object sits in a HashSet or is a HashMap key leaves it in the wrong
	 * bucket.
	 */
	public void setAbove(String value) {
		this.above = value;
	}

	public void setAlignBottom(String value) {
		this.alignBottom = value;
	}

	public void setAlignLeft(String value) {
		this.alignLeft = value;
	}

	public void setAlignParentBottom(boolean value) {
		this.alignParentBottom = value;
	}

	public void setAlignParentLeft(boolean value) {
		this.alignParentLeft = value;
	}

	public void setAlignParentRight(boolean value) {
		this.alignParentRight = value;
	}

	public void setAlignParentTop(boolean value) {
		this.alignParentTop = value;
	}

	public void setAlignRight(String value) {
		this.alignRight = value;
	}

	public void setAlignTop(String value) {
		this.alignTop = value;
	}

	public void setAlpha(Float value) {
		this.alpha = value;
	}

	public void setBelow(String value) {
		this.below = value;
	}

	public void setCenterHorizontal(boolean value) {
		this.centerHorizontal = value;
	}

	public void setCenterInParent(boolean value) {
		this.centerInParent = value;
	}

	public void setCenterVertical(boolean value) {
		this.centerVertical = value;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setMarginBottom(String value) {
		this.marginBottom = value;
	}

	public void setMarginLeft(String value) {
		this.marginLeft = value;
	}

	public void setMarginRight(String value) {
		this.marginRight = value;
	}

	public void setMarginTop(String value) {
		this.marginTop = value;
	}

	public void setRotation(Integer value) {
		this.rotation = value;
	}

	public void setScaleX(Float value) {
		this.scaleX = value;
	}

	public void setScaleY(Float value) {
		this.scaleY = value;
	}

	public void setToLeftOf(String value) {
		this.toLeftOf = value;
	}

	public void setToRightOf(String value) {
		this.toRightOf = value;
	}

	public void setWidth(String width) {
		this.width = width;
	}
}
