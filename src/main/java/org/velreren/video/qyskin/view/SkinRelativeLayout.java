/*
 * A RelativeLayout that reads skin-related attribute keys and a default background color and
 * drawable from XML when it is built, and lets callers replace each of them afterwards. Both
 * constructors call initAttributes right after the superclass constructor, so the fields hold
 * their XML values before any setter can change them. The values are kept in protected fields, so
 * subclasses can reach them directly.
 */
package org.velreren.video.qyskin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

import org.velreren.video.qyskin.R;

public class SkinRelativeLayout extends RelativeLayout {

    /**
     * Key for the skin background color; null when the XML attribute is absent, because
     * TypedArray.getString returns null for an unset attribute, and the same holds for the other
     * key fields.
     */
    protected String skinBgColorKey;
    protected Drawable defaultBgDrawable;
    /**
     * Separate Drawable built from the default drawable's ConstantState, so it can change its own
     * state while sharing loaded resources; it stays null when there is no default drawable or it
     * has no constant state.
     */
    protected Drawable defaultBgDrawableCopy;
    protected String skinBgDrawableColorKey;
    protected String skinGradientStartColorKey;
    protected String skinGradientEndColorKey;
    protected String skinBgImageKey;
    protected String skinBgImageUrlKey;
    /**
     * 设置当在非皮肤状态RelativeLayout的background显示默认颜色
     *
     */
    protected int defaultBgColor = Color.WHITE;
    private String prefixKey = "";

    private Map<String,Drawable> drawableCache = new HashMap<>(4);

    /**
     * Reads the SkinRelativeLayout styleable from attrs, with the default color falling back to
     * white; the TypedArray is recycled at the end, so no read may follow that call.
     */
    protected void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typearray = context.obtainStyledAttributes(attrs, R.styleable.SkinRelativeLayout);
        defaultBgColor = typearray.getColor(R.styleable.SkinRelativeLayout_defaultBackgroundColor, Color.WHITE);
        defaultBgDrawable = typearray.getDrawable(R.styleable.SkinRelativeLayout_defaultBackgroundDrawable);
        // Both checks are needed: getDrawable returns null for an unset attribute, and
        // getConstantState can return null, in which case no copy is made.
        if(defaultBgDrawable!=null&&defaultBgDrawable.getConstantState()!=null){
            defaultBgDrawableCopy = defaultBgDrawable.getConstantState().newDrawable();
        }
        skinBgColorKey = typearray.getString(R.styleable.SkinRelativeLayout_skinBackgroundColor);
        skinGradientStartColorKey = typearray.getString(R.styleable.SkinRelativeLayout_skinGradientStartColor);
        skinGradientEndColorKey = typearray.getString(R.styleable.SkinRelativeLayout_skinGradientEndColor);
        skinBgImageKey = typearray.getString(R.styleable.SkinRelativeLayout_skinBackgroundImage);
        skinBgImageUrlKey = typearray.getString(R.styleable.SkinRelativeLayout_skinBackgroundImageUrl);
        skinBgDrawableColorKey = typearray.getString(R.styleable.SkinRelativeLayout_skinBackgroundDrawableColor);
        typearray.recycle();
    }

    public SkinRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super so the view is fully built before its attributes are read; the same
        // call in both constructors gives them the same initial state.
        initAttributes(context, attrs);
    }

    public SkinRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    public void setDefaultBgColor(int defaultColor) {
        this.defaultBgColor = defaultColor;
    }

    /**
     * defaultBg must not be null, since getConstantState is called on it directly; when it has no
     * constant state the copy keeps its earlier value and may then come from a previous drawable.
     */
    public void setDefaultBgDrawable(Drawable defaultBg) {
        this.defaultBgDrawable = defaultBg;
        if(defaultBg.getConstantState()!=null){
            this.defaultBgDrawableCopy = defaultBg.getConstantState().newDrawable();
        }
    }

    public void setSkinBgColorKey(String skinBgColorKey) {
        this.skinBgColorKey = skinBgColorKey;
    }

    public void setSkinBgDrawableColorKey(String skinBgDrawableColorKey) {
        this.skinBgDrawableColorKey = skinBgDrawableColorKey;
    }

    public void setSkinBgImageKey(String skinBgImageKey) {
        this.skinBgImageKey = skinBgImageKey;
    }

    public void setSkinBgImageUrlKey(String skinBgImageUrlKey) {
        this.skinBgImageUrlKey = skinBgImageUrlKey;
    }

    public void setSkinGradientEndColorKey(String skinGradientEndColorKey) {
        this.skinGradientEndColorKey = skinGradientEndColorKey;
    }

    public void setSkinGradientStartColorKey(String skinGradientStartColorKey) {
        this.skinGradientStartColorKey = skinGradientStartColorKey;
    }

}
