/*
 * A TextView whose text size follows the app's font size level. At construction it reads XML
 * attributes, then sets the size through FontSizeHelper from a table key, either fontKey or a key
 * mapped from the integer fontSizeLevel, with 13 dp as the last fallback. During measuring, when
 * the current level is not STANDARD, a per-level height set in XML or through the setters replaces
 * the measured height.
 */
package org.velreren.context.font;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import span.FontSizeSpan2;
import styleable.FontSizeStyleable;

public class FontSizeTextView extends AppCompatTextView
{

    /**
     * Integer code that getKeyString maps to a table key; 4 is the default when the attribute is
     * absent.
     */
    private int fontSizeLevel = 4;
    private String fontKey;
    /**
     * Heights for the LARGE, EXTRALARGE, SUPERLARGE and ELDER levels; 0 keeps the measured height,
     * and XML values arrive as pixels.
     */
    private int heightL = 0;
    private int heightXL = 0;
    private int heightXXL = 0;
    private int heightElder = 0;
    private int heightDefault = 0;

    public FontSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors apply the size at once, so it reflects the level cached when the view
        // is created.
        loadAttributes(context, attrs);
    }

    public FontSizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

    /**
     * The height setters only store the value; it takes effect at the next measure pass, and
     * nothing here requests one.
     */
    public void setHeightL (int heightL) {
        this.heightL = heightL;
    }

    public void setHeightXL (int heightXL) {
        this.heightXL = heightXL;
    }

    public void setHeightXXL (int heightXXL) {
        this.heightXXL = heightXXL;
    }

    public void setHeightElder(int heightElder) {
        this.heightElder = heightElder;
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        // Recycling in finally releases the array even if a read throws; all fields are read
        // before applyFontSize runs.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, FontSizeStyleable.attrs);
        try {
            fontSizeLevel = typedArray.getInt(FontSizeStyleable.fontSizeLevel, 4);
            fontKey = typedArray.getString(FontSizeStyleable.fontKey);
            heightL = typedArray.getDimensionPixelSize(FontSizeStyleable.heightL, 0);
            heightXL = typedArray.getDimensionPixelSize(FontSizeStyleable.heightXL, 0);
            heightXXL = typedArray.getDimensionPixelSize(FontSizeStyleable.heightXXL, 0);
            heightElder = typedArray.getDimensionPixelSize(FontSizeStyleable.heightElder, 0);
            heightDefault = typedArray.getDimensionPixelSize(FontSizeStyleable.heightDefault, 0);
        } finally {
            typedArray.recycle();
        }
        applyFontSize();
    }

    /**
     * Maps the fontSizeLevel attribute to a table key. 4, the default, and any value not listed
     * fall back to "base_font_size_2-2".
     */
    private String getKeyString() {
        String key = null;
        switch (fontSizeLevel) {
            case 0:
                key = "base_font_size_8";
                break;
            case 1:
                key = "base_font_size_4-2";
                break;
            case 2:
                key = "base_font_size_3-2";
                break;
            case 3:
                key = "base_font_size_3";
                break;
            case 5:
                key = "base_font_size_2";
                break;
            case 6:
                key = "base_font_size_1-1";
                break;
            case 7:
                key = "base_font_size_5";
                break;
            case 8:
                key = "base_font_size_1";
                break;
            case 9:
                key = "base_font_size_2-1";
                break;
            case 10:
                key = "base_font_size_3-1";
                break;
            case 11:
                key = "base_font_size_4";
                break;
            case 12:
                key = "base_font_size_6";
                break;
            case 13:
                key = "base_font_size_6-1";
                break;
            case 14:
                key = "base_font_size_6-2";
                break;
            case 15:
                key = "base_font_size_7-2";
                break;
            case 16:
                key = "base_font_size_4-1";
                break;
            case 17:
                key = "base_font_size_4-3";
                break;
            case 18:
                key = "base_font_size_1-2";
                break;
            case 19:
                key = "qy_custom_font_size_h2_scale02";
                break;
            case 20:
                key = "qy_custom_font_size_body1_scale02";
                break;
            case 21:
                key = "qy_custom_font_size_body2_scale02";
                break;
            case 22:
                key = "qy_custom_font_size_h1_scale02";
                break;
            default:
                key = "base_font_size_2-2";
                break;
        }
        return key;
    }

    private void applyFontSize() {
        float size = 0;
        // fontKey takes priority, and a key missing from the table yields 0, dropping to the
        // level-mapped key. With no fontKey and the default level 4, base_font_size_2-2 is used,
        // giving 13 at STANDARD or 15 at LARGE.
        if (!TextUtils.isEmpty(fontKey)) {
            size = FontSizeHelper.getFontSize(fontKey);
        }
        if (size <= 0) {
            size = FontSizeHelper.getFontSize(getKeyString());
        }
        if (size <= 0) {
            size = 13;
        }
        // The size is applied in dp, so table values scale with screen density but not again with
        // the system font scale.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    /*
     * 非标准字号下按当前档位使用配置的高度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after the normal measure, so only the height is replaced and the width stays as
        // measured. It is skipped at STANDARD or when no level height is set, and at most one
        // branch below applies because the level is a single cached value.
        if (FontSizeHelper.getCurrentFontSize() != FontSizeHelper.FontSizeLevel.STANDARD &&
                (heightL != 0 || heightXL != 0 || heightXXL != 0 || heightElder != 0)) {
            // A level whose own height is 0 keeps the measured height even when another level's
            // height is set.
            if (FontSizeHelper.getCurrentFontSize() == FontSizeHelper.FontSizeLevel.LARGE && heightL != 0) {
                setMeasuredDimension(getMeasuredWidth(), heightL);
            }
            if (FontSizeHelper.getCurrentFontSize() == FontSizeHelper.FontSizeLevel.EXTRALARGE && heightXL != 0) {
                setMeasuredDimension(getMeasuredWidth(), heightXL);
            }
            if (FontSizeHelper.getCurrentFontSize() == FontSizeHelper.FontSizeLevel.SUPERLARGE && heightXXL != 0) {
                setMeasuredDimension(getMeasuredWidth(), heightXXL);
            }
            if (FontSizeHelper.getCurrentFontSize() == FontSizeHelper.FontSizeLevel.ELDER && heightElder != 0) {
                setMeasuredDimension(getMeasuredWidth(), heightElder);
            }
        }
    }


    public void setFontSizeByKey(String fontKey){
        // Unlike the XML path, there is no fallback to a level-mapped key: an unknown key goes
        // straight to 13 dp.
        float size = FontSizeHelper.getFontSize(fontKey);
        if(size <= 0){
            size = 13;
        }
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }


    private void setCustomText (CharSequence text){
        if(text == null){
            return;
        }
        int textSize = (int)this.getTextSize();

        SpannableStringBuilder spannableStringBuilder = null;
        if(text instanceof SpannableStringBuilder){
            spannableStringBuilder = (SpannableStringBuilder) text;
        }else{
            spannableStringBuilder = new SpannableStringBuilder(text);
        }

        spannableStringBuilder.setSpan(new FontSizeSpan2(textSize), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(spannableStringBuilder);

    }


}
