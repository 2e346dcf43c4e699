/*
 * Legacy view of a qyui style set, which it holds in mOriginStyleSet. Most attribute getters wrap
 * the matching qyui attribute in a legacy attribute object on the first call and keep it in a
 * field. While qyui has no value they return null and ask again on the next call. Seven getters
 * (align, border radius, inner align, press border radius, text align, text decoration and text
 * shadow) return only what a setter stored. Every setter writes the field its getter reads, so a
 * stored value hides the qyui one, and storing null lets a lazy getter read qyui again.
 */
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
import org.velreren.basecard.v3.style.attribute.Align;
import org.velreren.basecard.v3.style.attribute.BackgroundPressedColor;
import org.velreren.basecard.v3.style.attribute.BackgroundPressedRippleColor;
import org.velreren.basecard.v3.style.attribute.BackgroundSelectedColor;
import org.velreren.basecard.v3.style.attribute.BorderColor;
import org.velreren.basecard.v3.style.attribute.BorderLine;
import org.velreren.basecard.v3.style.attribute.BorderRadius;
import org.velreren.basecard.v3.style.attribute.BorderWidth;
import org.velreren.basecard.v3.style.attribute.EndColor;
import org.velreren.basecard.v3.style.attribute.FontColor;
import org.velreren.basecard.v3.style.attribute.FontFamily;
import org.velreren.basecard.v3.style.attribute.FontSize;
import org.velreren.basecard.v3.style.attribute.FontStyle;
import org.velreren.basecard.v3.style.attribute.FontWeight;
import org.velreren.basecard.v3.style.attribute.GradientAngle;
import org.velreren.basecard.v3.style.attribute.GradientCenterX;
import org.velreren.basecard.v3.style.attribute.GradientCenterY;
import org.velreren.basecard.v3.style.attribute.ImageScaleType;
import org.velreren.basecard.v3.style.attribute.IncludeFontPadding;
import org.velreren.basecard.v3.style.attribute.InnerAlign;
import org.velreren.basecard.v3.style.attribute.MaxWidth;
import org.velreren.basecard.v3.style.attribute.MinWidth;
import org.velreren.basecard.v3.style.attribute.PressAlpha;
import org.velreren.basecard.v3.style.attribute.PressBorderColor;
import org.velreren.basecard.v3.style.attribute.PressBorderRadius;
import org.velreren.basecard.v3.style.attribute.PressBorderWidth;
import org.velreren.basecard.v3.style.attribute.PressedColor;
import org.velreren.basecard.v3.style.attribute.SelectedColor;
import org.velreren.basecard.v3.style.attribute.StartColor;
import org.velreren.basecard.v3.style.attribute.TextAlign;
import org.velreren.basecard.v3.style.attribute.TextDecoration;
import org.velreren.basecard.v3.style.attribute.TextLineSpace;
import org.velreren.basecard.v3.style.attribute.TextLines;
import org.velreren.basecard.v3.style.attribute.TextShadow;
import org.velreren.basecard.v3.style.attribute.Color;
import org.velreren.basecard.v3.style.attribute.Height;
import org.velreren.basecard.v3.style.attribute.Margin;
import org.velreren.basecard.v3.style.attribute.Padding;
import org.velreren.basecard.v3.style.attribute.TextMaxLines;
import org.velreren.basecard.v3.style.attribute.Width;

public class StyleSet implements Serializable, Cloneable {

    /**
     * Lazy cache for getBackgroundColor; null means either not read yet or absent in the qyui set,
     * and the getter cannot tell these apart.
     */
    private BackgroundColor mBackgroundColor;

    private Color mColor;

    private Height mHeight;

    private Margin mMargin;

    private Padding mPadding;

    private TextMaxLines mTextMaxLines;

    private Width mWidth;

    private Align mAlign;

    private BackgroundPressedColor mBackgroundPressedColor;

    private BackgroundPressedRippleColor mBackgroundPressedRippleColor;

    private BackgroundSelectedColor mBackgroundSelectedColor;

    private BorderColor mBorderColor;

    private BorderLine mBorderLine;

    private BorderRadius mBorderRadius;

    private BorderWidth mBorderWidth;

    private EndColor mEndColor;

    private FontColor mFontColor;

    private FontFamily mFontFamily;

    private FontSize mFontSize;

    private FontStyle mFontStyle;

    private FontWeight mFontWeight;

    private GradientAngle mGradientAngle;

    private GradientCenterX mGradientCenterX;

    private GradientCenterY mGradientCenterY;

    private ImageScaleType mImageScaleType;

    private IncludeFontPadding mIncludeFontPadding;

    private InnerAlign mInnerAlign;

    private MaxWidth mMaxWidth;

    private MinWidth mMinWidth;

    private PressAlpha mPressAlpha;

    private PressBorderColor mPressBorderColor;

    private PressBorderRadius mPressBorderRadius;

    private PressBorderWidth mPressBorderWidth;

    private PressedColor mPressedColor;

    private SelectedColor mSelectedColor;

    private StartColor mStartColor;

    private TextAlign mTextAlign;

    private TextDecoration mTextDecoration;

    private TextLineSpace mTextLineSpace;

    private TextLines mTextLines;

    private TextShadow mTextShadow;

    /**
     * Set only by the two-argument constructor and null otherwise, which makes getThemeVersionHash
     * return 0.
     */
    private String mThemeVersion;

    /**
     * Written only by setCssText; no constructor fills it.
     */
    private String mCssText;

    /**
     * Read by every lazy getter and by getCssName, getId, getVersion and getThemeNameHash, so it
     * must be non-null for any of them to work.
     */
    private com.velreren.qyui.style.StyleSet mOriginStyleSet;

    /**
     * The qyui set is held by reference, so a value it gains later is still seen by any getter
     * that has not cached one yet.
     */
    public StyleSet(com.velreren.qyui.style.StyleSet newStyleSet){
        mOriginStyleSet = newStyleSet;
    }

    /**
     * The legacy view of a style set of a theme of the given version: the version tells apart
     * renders made with two versions of one theme.
     */
    public StyleSet(com.velreren.qyui.style.StyleSet newStyleSet, String themeVersion) {
        this(newStyleSet);
        mThemeVersion = themeVersion;
    }

    /**
     * A style set of its own, to be filled by the css parser: it reads nothing from a qyui style.
     */
    public StyleSet(String cssName, String themeName) {
        // The new qyui set carries cssName and themeName, so getCssName and getThemeNameHash
        // report the names passed here.
        this(new com.velreren.qyui.style.StyleSet(cssName, themeName));
    }

    /**
     * Read through to the qyui set on every call, not cached, like getId and getVersion below.
     */
    public String getCssName() {
        return mOriginStyleSet.getCssName();
    }

    public int getId() {
        return mOriginStyleSet.getId();
    }

    public int getVersion() {
        return mOriginStyleSet.getVersion();
    }

    /** Hash of the name of the theme the style set is fixed to; 0 when it has none. */
    public int getThemeNameHash() {
        String themeName = mOriginStyleSet.getThemeName();
        // A theme named "dark" gives "dark".hashCode(), so sets from themes with the same name
        // share this hash.
        return themeName == null ? 0 : themeName.hashCode();
    }

    /** Hash of the version of the theme the style set came from; 0 when it is not known. */
    public int getThemeVersionHash() {
        return mThemeVersion == null ? 0 : mThemeVersion.hashCode();
    }

    /** The css text the set was parsed from (kept in debug builds only). */
    public String getCssText() {
        return mCssText;
    }

    /**
     * No check is made: passing null clears the text.
     */
    public void setCssText(String cssText) {
        mCssText = cssText;
    }

    /**
     * The first call that finds a qyui background color wraps it and keeps the wrapper; later
     * calls return that same wrapper even if the qyui set changes.
     */
    public BackgroundColor getBackgroundColor() {
        if (mBackgroundColor == null) {
            BackgroundColorStyle backgroundColor = mOriginStyleSet.getBackgroundColor();
            if (backgroundColor != null)
                mBackgroundColor = new BackgroundColor(backgroundColor);
        }
        return mBackgroundColor;
    }

    /**
     * Reads the typed ColorStyle; a null qyui color is not cached, so each call asks the qyui set
     * again.
     */
    public Color getColor() {
        if (mColor == null) {
            ColorStyle color = mOriginStyleSet.getColor();
            if (color != null)
                mColor = new Color(color);
        }
        return mColor;
    }

    /**
     * Wraps the qyui HeightStyle once; it returns null for as long as the qyui set has no height.
     */
    public Height getHeight() {
        if (mHeight == null) {
            HeightStyle height = mOriginStyleSet.getHeight();
            if (height != null)
                mHeight = new Height(height);
        }
        return mHeight;
    }

    /**
     * Wraps the qyui MarginStyle on first use and then serves the cached Margin.
     */
    public Margin getMargin() {
        if (mMargin == null) {
            MarginStyle margin = mOriginStyleSet.getMargin();
            if (margin != null)
                mMargin = new Margin(margin);
        }
        return mMargin;
    }

    /**
     * Wraps the qyui PaddingStyle on first use; setPadding(null) makes the next call read it
     * again.
     */
    public Padding getPadding() {
        if (mPadding == null)  {
            PaddingStyle padding = mOriginStyleSet.getPadding();
            if (padding != null)
                mPadding = new Padding(padding);
        }
        return mPadding;
    }

    /**
     * Reads the qyui getTextMaxLines, a TextLinesStyle, which is a different qyui getter from the
     * one getTextLines uses.
     */
    public TextMaxLines getTextMaxLines() {
        if (mTextMaxLines == null) {
            TextLinesStyle textMaxLines = mOriginStyleSet.getTextMaxLines();
            if (textMaxLines != null)
                mTextMaxLines = new TextMaxLines(textMaxLines);
        }
        return mTextMaxLines;
    }

    /**
     * Wraps the qyui WidthStyle; MaxWidth and MinWidth come from their own qyui getters and
     * fields.
     */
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
        // Passing null here makes the next getBackgroundColor read the qyui set again.
        mBackgroundColor = backgroundColor;
    }

    /**
     * A non-null Color hides the qyui color from then on, since getColor reads qyui only while the
     * field is null.
     */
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

    /**
     * Feeds getTextMaxLines only; getTextLines keeps its own field.
     */
    public void setTextMaxLines(TextMaxLines textMaxLines) {
        mTextMaxLines = textMaxLines;
    }

    public void setWidth(Width width) {
        mWidth = width;
    }

    /** Only what the css parser set: the qyui style is not read into this one. */
    public Align getAlign() {
        return mAlign;
    }

    /**
     * From here on, lazy getters receive an untyped AbsStyle<?> and hand it to the wrapper's
     * constructor; this one caches the pressed background color.
     */
    public BackgroundPressedColor getBackgroundPressedColor() {
        if (mBackgroundPressedColor == null) {
            com.velreren.qyui.style.AbsStyle<?> origin = mOriginStyleSet.getBackgroundPressedColor();
            if (origin != null)
                mBackgroundPressedColor = new BackgroundPressedColor(origin);
        }
        return mBackgroundPressedColor;
    }

    /**
     * Caches the pressed ripple color in its own field, apart from the plain pressed background
     * color.
     */
    public BackgroundPressedRippleColor getBackgroundPressedRippleColor() {
        if (mBackgroundPressedRippleColor == null) {
            com.velreren.qyui.style.AbsStyle<?> origin = mOriginStyleSet.getBackgroundPressedRippleColor();
            if (origin != null)
                mBackgroundPressedRippleColor = new BackgroundPressedRippleColor(origin);
        }
        return mBackgroundPressedRippleColor;
    }

    /**
     * Caches the selected background color, a field separate from getSelectedColor.
     */
    public BackgroundSelectedColor getBackgroundSelectedColor() {
        if (mBackgroundSelectedColor == null) {
            com.velreren.qyui.style.AbsStyle<?> origin = mOriginStyleSet.getBackgroundSelectedColor();
            if (origin != null)
                mBackgroundSelectedColor = new BackgroundSelectedColor(origin);
        }
        return mBackgroundSelectedColor;
    }

    /**
     * Caches the border color; the pressed state's border color is read by getPressBorderColor.
     */
    public BorderColor getBorderColor() {
        if (mBorderColor == null) {
            com.velreren.qyui.style.AbsStyle<?> origin = mOriginStyleSet.getBorderColor();
            if (origin != null)
                mBorderColor = new BorderColor(origin);
        }
        return mBorderColor;
    }

    /**
     * Caches the border line once the qyui set has one.
     */
    public BorderLine getBorderLine() {
        if (mBorderLine == null) {
            com.velreren.qyui.style.AbsStyle<?> origin = mOriginStyleSet.getBorderLine();
            if (origin != null)
                mBorderLine = new BorderLine(origin);
        }
        return mBorderLine;
    }

    /** Only what the css parser set: the qyui style is not read into this one. */
    public BorderRadius getBorderRadius() {
        return mBorderRadius;
    }

    /**
     * Caches the border width; unlike the width, the border radius is never read from qyui.
     */
    public BorderWidth getBorderWidth() {
        if (mBorderWidth == null) {
            com.velreren.qyui.style.AbsStyle<?> origin = mOriginStyleSet.getBorderWidth();
            if (origin != null)
                mBorderWidth = new BorderWidth(origin);
        }
        return mBorderWidth;
    }

    /**
     * Caches the gradient end color, read independently of getStartColor.
     */
    public EndColor getEndColor() {
        if (mEndColor == null) {
            com.velreren.qyui.style.AbsStyle<?> origin = mOriginStyleSet.getEndColor();
            if (origin != null)
                mEndColor = new EndColor(origin);
        }
        return mEndColor;
    }

    /**
     * Caches the font color in a field separate from the one getColor fills.
     */
    public FontColor getFontColor() {
        if (mFontColor == null) {
            com.velreren.qyui.style.AbsStyle<?> origin = mOriginStyleSet.getFontColor();
            if (origin != null)
                mFontColor = new FontColor(origin);
        }
        return mFontColor;
    }

    /**
     * Caches the font family on the first call that finds one.
     */
    public FontFamily getFontFamily() {
        if (mFontFamily == null) {
            com.velreren.qyui.style.AbsStyle<?> origin = mOriginStyleSet.getFontFamily();
            if (origin != null)
                mFontFamily = new FontFamily(origin);
        }
        return mFontFamily;
    }

    /**
     * Caches the font size; null while the qyui set has none.
     */
    public FontSize getFontSize() {
        if (mFontSize == null) {
            com.velreren.qyui.style.AbsStyle<?> origin = mOriginStyleSet.getFontSize();
            if (origin != null)
                mFontSize = new FontSize(origin);
        }
        return mFontSize;
    }

    /**
     * Caches the font style on first use.
     */
    public FontStyle getFontStyle() {
        if (mFontStyle == null) {
            com.velreren.qyui.style.AbsStyle<?> origin = mOriginStyleSet.getFontStyle();
            if (origin != null)
                mFontStyle = new FontStyle(origin);
        }
        return mFontStyle;
    }

    /**
     * Caches the font weight on first use.
     */
    public FontWeight getFontWeight() {
        if (mFontWeight == null) {
            com.velreren.qyui.style.AbsStyle<?> origin = mOriginStyleSet.getFontWeight();
            if (origin != null)
                mFontWeight = new FontWeight(origin);
        }
        return mFontWeight;
    }

    /**
     * Caches the gradient angle on first use.
     */
    public GradientAngle getGradientAngle() {
        if (mGradientAngle == null) {
            com.velreren.qyui.style.AbsStyle<?> origin = mOriginStyleSet.getGradientAngle();
            if (origin != null)
                mGradientAngle = new GradientAngle(origin);
        }
        return mGradientAngle;
    }

    /**
     * Caches the gradient's x center, which has its own field apart from the y center.
     */
    public GradientCenterX getGradientCenterX() {
        if (mGradientCenterX == null) {
            com.velreren.qyui.style.AbsStyle<?> origin = mOriginStyleSet.getGradientCenterX();
            if (origin != null)
                mGradientCenterX = new GradientCenterX(origin);
        }
        return mGradientCenterX;
    }

    /**
     * Caches the gradient's y center on first use.
     */
    public GradientCenterY getGradientCenterY() {
        if (mGradientCenterY == null) {
            com.velreren.qyui.style.AbsStyle<?> origin = mOriginStyleSet.getGradientCenterY();
            if (origin != null)
                mGradientCenterY = new GradientCenterY(origin);
        }
        return mGradientCenterY;
    }

    /**
     * Caches the image scale type on first use.
     */
    public ImageScaleType getImageScaleType() {
        if (mImageScaleType == null) {
            com.velreren.qyui.style.AbsStyle<?> origin = mOriginStyleSet.getImageScaleType();
            if (origin != null)
                mImageScaleType = new ImageScaleType(origin);
        }
        return mImageScaleType;
    }

    /**
     * Caches the include-font-padding value on first use.
     */
    public IncludeFontPadding getIncludeFontPadding() {
        if (mIncludeFontPadding == null) {
            com.velreren.qyui.style.AbsStyle<?> origin = mOriginStyleSet.getIncludeFontPadding();
            if (origin != null)
                mIncludeFontPadding = new IncludeFontPadding(origin);
        }
        return mIncludeFontPadding;
    }

    /** Only what the css parser set: the qyui style is not read into this one. */
    public InnerAlign getInnerAlign() {
        return mInnerAlign;
    }

    /**
     * Caches the maximum width, independent of getWidth.
     */
    public MaxWidth getMaxWidth() {
        if (mMaxWidth == null) {
            com.velreren.qyui.style.AbsStyle<?> origin = mOriginStyleSet.getMaxWidth();
            if (origin != null)
                mMaxWidth = new MaxWidth(origin);
        }
        return mMaxWidth;
    }

    /**
     * Caches the minimum width, independent of getWidth.
     */
    public MinWidth getMinWidth() {
        if (mMinWidth == null) {
            com.velreren.qyui.style.AbsStyle<?> origin = mOriginStyleSet.getMinWidth();
            if (origin != null)
                mMinWidth = new MinWidth(origin);
        }
        return mMinWidth;
    }

    /**
     * Caches the alpha used while pressed.
     */
    public PressAlpha getPressAlpha() {
        if (mPressAlpha == null) {
            com.velreren.qyui.style.AbsStyle<?> origin = mOriginStyleSet.getPressAlpha();
            if (origin != null)
                mPressAlpha = new PressAlpha(origin);
        }
        return mPressAlpha;
    }

    /**
     * Caches the pressed border color; the pressed border radius beside it comes only from a
     * setter.
     */
    public PressBorderColor getPressBorderColor() {
        if (mPressBorderColor == null) {
            com.velreren.qyui.style.AbsStyle<?> origin = mOriginStyleSet.getPressBorderColor();
            if (origin != null)
                mPressBorderColor = new PressBorderColor(origin);
        }
        return mPressBorderColor;
    }

    /** Only what the css parser set: the qyui style is not read into this one. */
    public PressBorderRadius getPressBorderRadius() {
        return mPressBorderRadius;
    }

    /**
     * Caches the pressed border width on first use.
     */
    public PressBorderWidth getPressBorderWidth() {
        if (mPressBorderWidth == null) {
            com.velreren.qyui.style.AbsStyle<?> origin = mOriginStyleSet.getPressBorderWidth();
            if (origin != null)
                mPressBorderWidth = new PressBorderWidth(origin);
        }
        return mPressBorderWidth;
    }

    /**
     * Caches the pressed color, a field separate from getBackgroundPressedColor.
     */
    public PressedColor getPressedColor() {
        if (mPressedColor == null) {
            com.velreren.qyui.style.AbsStyle<?> origin = mOriginStyleSet.getPressedColor();
            if (origin != null)
                mPressedColor = new PressedColor(origin);
        }
        return mPressedColor;
    }

    /**
     * Caches the selected color on first use.
     */
    public SelectedColor getSelectedColor() {
        if (mSelectedColor == null) {
            com.velreren.qyui.style.AbsStyle<?> origin = mOriginStyleSet.getSelectedColor();
            if (origin != null)
                mSelectedColor = new SelectedColor(origin);
        }
        return mSelectedColor;
    }

    /**
     * Caches the gradient start color on first use.
     */
    public StartColor getStartColor() {
        if (mStartColor == null) {
            com.velreren.qyui.style.AbsStyle<?> origin = mOriginStyleSet.getStartColor();
            if (origin != null)
                mStartColor = new StartColor(origin);
        }
        return mStartColor;
    }

    /** Only what the css parser set: the qyui style is not read into this one. */
    public TextAlign getTextAlign() {
        return mTextAlign;
    }

    /** Only what the css parser set: the qyui style is not read into this one. */
    public TextDecoration getTextDecoration() {
        return mTextDecoration;
    }

    /**
     * Caches the text line spacing on first use.
     */
    public TextLineSpace getTextLineSpace() {
        if (mTextLineSpace == null) {
            com.velreren.qyui.style.AbsStyle<?> origin = mOriginStyleSet.getTextLineSpace();
            if (origin != null)
                mTextLineSpace = new TextLineSpace(origin);
        }
        return mTextLineSpace;
    }

    /**
     * Caches the text lines value, read from a different qyui getter than getTextMaxLines.
     */
    public TextLines getTextLines() {
        if (mTextLines == null) {
            com.velreren.qyui.style.AbsStyle<?> origin = mOriginStyleSet.getTextLines();
            if (origin != null)
                mTextLines = new TextLines(origin);
        }
        return mTextLines;
    }

    /** Only what the css parser set: the qyui style is not read into this one. */
    public TextShadow getTextShadow() {
        return mTextShadow;
    }

    /**
     * The only source for getAlign; null clears it, since nothing is read from qyui afterwards.
     */
    public void setAlign(Align align) {
        mAlign = align;
    }

    public void setBackgroundPressedColor(BackgroundPressedColor backgroundPressedColor) {
        mBackgroundPressedColor = backgroundPressedColor;
    }

    public void setBackgroundPressedRippleColor(BackgroundPressedRippleColor backgroundPressedRippleColor) {
        mBackgroundPressedRippleColor = backgroundPressedRippleColor;
    }

    public void setBackgroundSelectedColor(BackgroundSelectedColor backgroundSelectedColor) {
        mBackgroundSelectedColor = backgroundSelectedColor;
    }

    public void setBorderColor(BorderColor borderColor) {
        mBorderColor = borderColor;
    }

    public void setBorderLine(BorderLine borderLine) {
        mBorderLine = borderLine;
    }

    /**
     * The only way getBorderRadius can return non-null.
     */
    public void setBorderRadius(BorderRadius borderRadius) {
        mBorderRadius = borderRadius;
    }

    /**
     * Unlike setBorderRadius, a null here hands getBorderWidth back to the qyui value.
     */
    public void setBorderWidth(BorderWidth borderWidth) {
        mBorderWidth = borderWidth;
    }

    public void setEndColor(EndColor endColor) {
        mEndColor = endColor;
    }

    public void setFontColor(FontColor fontColor) {
        mFontColor = fontColor;
    }

    public void setFontFamily(FontFamily fontFamily) {
        mFontFamily = fontFamily;
    }

    public void setFontSize(FontSize fontSize) {
        mFontSize = fontSize;
    }

    public void setFontStyle(FontStyle fontStyle) {
        mFontStyle = fontStyle;
    }

    public void setFontWeight(FontWeight fontWeight) {
        mFontWeight = fontWeight;
    }

    public void setGradientAngle(GradientAngle gradientAngle) {
        mGradientAngle = gradientAngle;
    }

    public void setGradientCenterX(GradientCenterX gradientCenterX) {
        mGradientCenterX = gradientCenterX;
    }

    public void setGradientCenterY(GradientCenterY gradientCenterY) {
        mGradientCenterY = gradientCenterY;
    }

    public void setImageScaleType(ImageScaleType imageScaleType) {
        mImageScaleType = imageScaleType;
    }

    public void setIncludeFontPadding(IncludeFontPadding includeFontPadding) {
        mIncludeFontPadding = includeFontPadding;
    }

    /**
     * getInnerAlign returns exactly what is stored here, null included.
     */
    public void setInnerAlign(InnerAlign innerAlign) {
        mInnerAlign = innerAlign;
    }

    public void setMaxWidth(MaxWidth maxWidth) {
        mMaxWidth = maxWidth;
    }

    public void setMinWidth(MinWidth minWidth) {
        mMinWidth = minWidth;
    }

    public void setPressAlpha(PressAlpha pressAlpha) {
        mPressAlpha = pressAlpha;
    }

    public void setPressBorderColor(PressBorderColor pressBorderColor) {
        mPressBorderColor = pressBorderColor;
    }

    /**
     * getPressBorderRadius has no qyui fallback, so this value is final until set again.
     */
    public void setPressBorderRadius(PressBorderRadius pressBorderRadius) {
        mPressBorderRadius = pressBorderRadius;
    }

    public void setPressBorderWidth(PressBorderWidth pressBorderWidth) {
        mPressBorderWidth = pressBorderWidth;
    }

    public void setPressedColor(PressedColor pressedColor) {
        mPressedColor = pressedColor;
    }

    public void setSelectedColor(SelectedColor selectedColor) {
        mSelectedColor = selectedColor;
    }

    public void setStartColor(StartColor startColor) {
        mStartColor = startColor;
    }

    /**
     * The only source for getTextAlign.
     */
    public void setTextAlign(TextAlign textAlign) {
        mTextAlign = textAlign;
    }

    /**
     * The only source for getTextDecoration.
     */
    public void setTextDecoration(TextDecoration textDecoration) {
        mTextDecoration = textDecoration;
    }

    public void setTextLineSpace(TextLineSpace textLineSpace) {
        mTextLineSpace = textLineSpace;
    }

    /**
     * Affects getTextLines only; getTextMaxLines keeps its own field.
     */
    public void setTextLines(TextLines textLines) {
        mTextLines = textLines;
    }

    /**
     * The only source for getTextShadow; null leaves it unset.
     */
    public void setTextShadow(TextShadow textShadow) {
        mTextShadow = textShadow;
    }
}
