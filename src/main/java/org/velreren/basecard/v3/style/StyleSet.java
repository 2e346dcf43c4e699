package org.velreren.basecard.v3.style;

import com.velreren.qyui.style.css.BackgroundColorStyle;
import com.velreren.qyui.style.css.ColorStyle;
import com.velreren.qyui.style.css.HeightStyle;
import com.velreren.qyui.style.css.MarginStyle;
import com.velreren.qyui.style.css.PaddingStyle;
import com.velreren.qyui.style.css.TextLinesStyle;
import com.velreren.qyui.style.css.WidthStyle;

import java.io.Serializable;

import org.velreren.basecard.v3.style.attribute.BackgroundColor;
import org.velreren.basecard.v3.style.attribute.Color;
import org.velreren.basecard.v3.style.attribute.Height;
import org.velreren.basecard.v3.style.attribute.Margin;
import org.velreren.basecard.v3.style.attribute.Padding;
import org.velreren.basecard.v3.style.attribute.TextMaxLines;
import org.velreren.basecard.v3.style.attribute.Width;

/**
 * Legacy view over a qyui StyleSet. Each getter wraps the matching style on first call and caches
 * the wrapper.
 */
public class StyleSet implements Serializable, Cloneable {

    private BackgroundColor mBackgroundColor;

    private Color mColor;

    private Height mHeight;

    private Margin mMargin;

    private Padding mPadding;

    private TextMaxLines mTextMaxLines;

    private Width mWidth;

    private com.velreren.qyui.style.StyleSet mOriginStyleSet;

    /**
     * newStyleSet must be non-null, since every getter dereferences it.
     */
    public StyleSet(com.velreren.qyui.style.StyleSet newStyleSet){
        mOriginStyleSet = newStyleSet;
    }

    public BackgroundColor getBackgroundColor() {
        // A missing style yields null and is looked up again on the next call, since null is not
        // cached. The same holds for every getter below.
        if (mBackgroundColor == null) {
            BackgroundColorStyle backgroundColor = mOriginStyleSet.getBackgroundColor();
            if (backgroundColor != null)
                mBackgroundColor = new BackgroundColor(backgroundColor);
        }
        return mBackgroundColor;
    }

    public Color getColor() {
        if (mColor == null) {
            ColorStyle color = mOriginStyleSet.getColor();
            if (color != null)
                mColor = new Color(color);
        }
        return mColor;
    }

    public Height getHeight() {
        if (mHeight == null) {
            HeightStyle height = mOriginStyleSet.getHeight();
            if (height != null)
                mHeight = new Height(height);
        }
        return mHeight;
    }

    public Margin getMargin() {
        if (mMargin == null) {
            MarginStyle margin = mOriginStyleSet.getMargin();
            if (margin != null)
                mMargin = new Margin(margin);
        }
        return mMargin;
    }

    public Padding getPadding() {
        if (mPadding == null)  {
            PaddingStyle padding = mOriginStyleSet.getPadding();
            if (padding != null)
                mPadding = new Padding(padding);
        }
        return mPadding;
    }

    public TextMaxLines getTextMaxLines() {
        if (mTextMaxLines == null) {
            TextLinesStyle textMaxLines = mOriginStyleSet.getTextMaxLines();
            if (textMaxLines != null)
                mTextMaxLines = new TextMaxLines(textMaxLines);
        }
        return mTextMaxLines;
    }

    public Width getWidth() {
        if (mWidth == null) {
            WidthStyle width = mOriginStyleSet.getWidth();
            if (width!=null)
                mWidth = new Width(width);
        }
        return mWidth;
    }

    /*
     * The setters below store a parsed attribute in the same field the getters cache, so a getter
     * returns what was set, without reading the qyui style.
     */
    public void setBackgroundColor(BackgroundColor backgroundColor) {
        mBackgroundColor = backgroundColor;
    }

    public void setColor(Color color) {
        mColor = color;
    }

    public void setHeight(Height height) {
        mHeight = height;
    }

    public void setMargin(Margin margin) {
        mMargin = margin;
    }

    public void setPadding(Padding padding) {
        mPadding = padding;
    }

    public void setTextMaxLines(TextMaxLines textMaxLines) {
        mTextMaxLines = textMaxLines;
    }

    public void setWidth(Width width) {
        mWidth = width;
    }

}
