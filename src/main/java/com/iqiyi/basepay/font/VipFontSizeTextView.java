/*
 * Text view whose text size comes from FontSizeManager instead of a fixed dimension. The
 * constructors read XML attributes in readAttributes, which then calls applyTextSize once;
 * setFontSizeByKey can change the size later. onMeasure lets a per-level height from an attribute
 * or setter replace the measured height whenever the current level is not STANDARD.
 */
package com.iqiyi.basepay.font;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import app.resources.ids.StyleableAttrs;
import util.UiUtils;

public class VipFontSizeTextView extends AppCompatTextView {

    /**
     * Numeric size attribute, mapped to a key by getKeyString; readAttributes replaces this
     * initial value, using 12 when the attribute is absent.
     */
    private int fontSize = 0x4;
    private String fontKey;

    /**
     * Pixel heights per level; 0 means keep the height measured by the superclass.
     */
    private int heightL = 0;
    private int heightXL = 0;
    private int heightXXL = 0;
    private int heightElder = 0;
    private int heightStandard = 0;


    public VipFontSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    /**
     * There is no case for 12 because the default branch returns FONT_DEFAULT_TEXT, which is the
     * 12 key; any unlisted value, such as 20, also ends up with that key.
     */
    private String getKeyString() {
        String fontKeyString = FontSizeManager.FONT_DEFAULT_TEXT;
        switch (fontSize) {
            case 9:
                fontKeyString = FontSizeManager.FONT_VIP_9_TEXT;
                break;
            case 10:
                fontKeyString = FontSizeManager.FONT_VIP_10_TEXT;
                break;
            case 11:
                fontKeyString = FontSizeManager.FONT_VIP_11_TEXT;
                break;
            case 13:
                fontKeyString = FontSizeManager.FONT_VIP_13_TEXT;
                break;
            case 14:
                fontKeyString = FontSizeManager.FONT_VIP_14_TEXT;
                break;
            case 15:
                fontKeyString = FontSizeManager.FONT_VIP_15_TEXT;
                break;
            case 16:
                fontKeyString = FontSizeManager.FONT_VIP_16_TEXT;
                break;
            case 17:
                fontKeyString = FontSizeManager.FONT_VIP_17_TEXT;
                break;
            case 18:
                fontKeyString = FontSizeManager.FONT_VIP_18_TEXT;
                break;
            case 22:
                fontKeyString = FontSizeManager.FONT_VIP_22_TEXT;
                break;
            default:
                break;
        }
        return fontKeyString;
    }
    private void readAttributes(final Context context, AttributeSet attrs) {
        // With no context nothing is read and applyTextSize is not called, so the view keeps
        // whatever text size the superclass set.
        if (context == null) {
            return;
        }

        final TypedArray attributes = context.obtainStyledAttributes(attrs, StyleableAttrs.VipFontSizeTextView);
        try {

            fontSize = attributes.getInteger(StyleableAttrs.VipFontSizeTextView_fontSize, 0xC);
            fontKey = attributes.getString(StyleableAttrs.VipFontSizeTextView_fontKey);

            heightL = attributes.getDimensionPixelSize(StyleableAttrs.VipFontSizeTextView_heightL, 0);
            heightXL = attributes.getDimensionPixelSize(StyleableAttrs.VipFontSizeTextView_heightXL, 0);
            heightXXL = attributes.getDimensionPixelSize(StyleableAttrs.VipFontSizeTextView_heightXXL, 0);
            heightElder = attributes.getDimensionPixelSize(StyleableAttrs.VipFontSizeTextView_heightElder, 0);
            heightStandard = attributes.getDimensionPixelSize(StyleableAttrs.VipFontSizeTextView_heightStandard, 0);

        } finally {
            // Recycled in finally so the TypedArray is released even if a read throws. Every value
            // has already been copied into fields, so applyTextSize needs no attributes.
            attributes.recycle();
        }
        applyTextSize();
    }

    private void applyTextSize() {
        // Fallback order is the fontKey attribute, then the key for fontSize, then 13 dip. A size
        // of 0 or less counts as missing, which is what the provider returns for a key it lacks.
        float targetSize = UiUtils.isNotEmpty(fontKey) ? FontSizeManager.getFontSize(fontKey) : 0f;
        if (targetSize <= 0) {
            targetSize = FontSizeManager.getFontSize(getKeyString());
        }
        if (targetSize <= 0) {
            targetSize = 13;
        }
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, targetSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // At STANDARD the superclass measurement is kept as is.
        if (FontSizeManager.getFontLevel() == FontSizeManager.FontSizeLevel.STANDARD) {
            return;
        }

        if (heightL != 0 || heightXL != 0 || heightXXL != 0 || heightElder != 0) {
            // Each branch tests a different level. For example, at LARGE with heightL of 120 px
            // the measured width stays and the height becomes 120.
            if (FontSizeManager.getFontLevel() == FontSizeManager.FontSizeLevel.LARGE && heightL != 0) {
                setMeasuredDimension(getMeasuredWidth(), heightL);
            }
            if (FontSizeManager.getFontLevel() == FontSizeManager.FontSizeLevel.EXTRALARGE && heightXL != 0) {
                setMeasuredDimension(getMeasuredWidth(), heightXL);
            }
            if (FontSizeManager.getFontLevel() == FontSizeManager.FontSizeLevel.SUPERLARGE && heightXXL != 0) {
                setMeasuredDimension(getMeasuredWidth(), heightXXL);
            }
            if (FontSizeManager.getFontLevel() == FontSizeManager.FontSizeLevel.ELDER && heightElder != 0) {
                setMeasuredDimension(getMeasuredWidth(), heightElder);
            }
        }
    }

    /**
     * @param key FontSizeManager.FONT_VIP_11_TEXT...
     */
    public void setFontSizeByKey(String key) {
        // Uses the same 13 dip fallback as applyTextSize when the key is unknown.
        float targetSize = FontSizeManager.getFontSize(key);
        if (targetSize <= 0) {
            targetSize = 13;
        }
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, targetSize);
    }

    public VipFontSizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }


    /**
     * The height setters only store the value. It is used at the next measure pass, which they do
     * not request themselves.
     */
    public void setHeightElder(int heightElder) {
        this.heightElder = heightElder;
    }

    public void setHeightL(int heightL) {
        this.heightL = heightL;
    }

    public void setHeightXL(int heightXL) {
        this.heightXL = heightXL;
    }

    public void setHeightXXL(int heightXXL) {
        this.heightXXL = heightXXL;
    }

}
