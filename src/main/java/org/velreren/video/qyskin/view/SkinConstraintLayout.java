/*
 * Constraint layout that records a default background colour and drawable, plus six skin lookup
 * keys, from XML attributes, with a setter for each that changes it later. Both constructors call
 * loadAttributes, which reads the SkinRelativeLayout styleable. Whenever a default drawable is
 * set, a separate instance is built from its constant state and kept in bgDrawableCopy.
 */
package org.velreren.video.qyskin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.HashMap;
import java.util.Map;

import org.velreren.video.qyskin.R;

public class SkinConstraintLayout extends ConstraintLayout {

    /**
     * White is the fallback used both here and when the attribute is missing in loadAttributes.
     */
    protected int defaultBgColor = Color.WHITE;
    protected Drawable defaultBgDrawable;
    protected String skinBgColorKey;
    protected String skinGradientStartColorKey;
    protected String skinGradientEndColorKey;
    protected String skinBgImageKey;
    protected String skinBgImageUrlKey;
    protected String skinBgDrawableColorKey;

    /**
     * A separate Drawable instance built from defaultBgDrawable's constant state, so it can have
     * its own bounds and callback; it stays null when the drawable has no constant state.
     */
    protected Drawable bgDrawableCopy;

    private String defaultKey = "";
    private Map<String, Drawable> drawableCache = new HashMap<String, Drawable>(4);

    public SkinConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    protected void loadAttributes(Context context, AttributeSet attrs) {
        // The attributes come from the SkinRelativeLayout styleable, so this view takes that
        // styleable's attribute names in XML.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SkinRelativeLayout);

        defaultBgColor = a.getColor(R.styleable.SkinRelativeLayout_defaultBackgroundColor, Color.WHITE);
        defaultBgDrawable = a.getDrawable(R.styleable.SkinRelativeLayout_defaultBackgroundDrawable);
        // A drawable without a constant state cannot be duplicated, so in that case no copy is
        // made.
        if (defaultBgDrawable != null && defaultBgDrawable.getConstantState() != null) {
            bgDrawableCopy = defaultBgDrawable.getConstantState().newDrawable();
        }

        // Each key is null when its attribute is missing.
        skinBgColorKey = a.getString(R.styleable.SkinRelativeLayout_skinBackgroundColor);
        skinGradientStartColorKey = a.getString(R.styleable.SkinRelativeLayout_skinGradientStartColor);
        skinGradientEndColorKey = a.getString(R.styleable.SkinRelativeLayout_skinGradientEndColor);
        skinBgImageKey = a.getString(R.styleable.SkinRelativeLayout_skinBackgroundImage);
        skinBgImageUrlKey = a.getString(R.styleable.SkinRelativeLayout_skinBackgroundImageUrl);
        skinBgDrawableColorKey = a.getString(R.styleable.SkinRelativeLayout_skinBackgroundDrawableColor);

        // Recycling returns the TypedArray to the framework's pool; it must not be read after this
        // call, so every read has to come first.
        a.recycle();
    }

    public SkinConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

    public void setDefaultBgColor(int color) {
        this.defaultBgColor = color;
    }

    /**
     * drawable must be non-null, since getConstantState is called on it directly; when it has no
     * constant state, the earlier bgDrawableCopy stays in place.
     */
    public void setDefaultBgDrawable(Drawable drawable) {
        this.defaultBgDrawable = drawable;
        if (defaultBgDrawable.getConstantState() != null) {
            bgDrawableCopy = defaultBgDrawable.getConstantState().newDrawable();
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
