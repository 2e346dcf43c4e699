/*
 * Drawee view that reads skin keys, an optional default image and a click-state flag from the
 * SkinDraweeView styleable, after running the superclass's init. A tint colour key may list
 * several entries separated by '|', and these are split into tintColors. Any default drawable is
 * duplicated from its constant state into defaultDrawableCopy. The setters replace the image key,
 * the tint key or the default image, and keep the same derived fields in step.
 */
package org.velreren.video.qyskin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.regex.Pattern;

import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.qyskin.R;

/**
 * Skin Draweeview, support color,icon,skin
 */
public class SkinDraweeView extends QiyiDraweeView {
    protected Drawable defaultSrc;
    protected Drawable defaultDrawableCopy;

    protected String skinImageSrcKey;
    protected String skinTintDrawableColorKey;
    protected String[] tintColors;

    protected boolean hasClickState;

    private String prefix = "";

    public SkinDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        // super.init runs first, so the superclass's own attribute handling is done before these
        // skin attributes are read.
        super.init(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SkinDraweeView);
        String imageSrc = a.getString(R.styleable.SkinDraweeView_skinImage);
        String imageSrcNew = a.getString(R.styleable.SkinDraweeView_skinImageSrc);
        // skinImageSrc wins over skinImage when both are set; TextUtils.isEmpty treats null and
        // empty alike, so an empty skinImageSrc falls back to skinImage.
        skinImageSrcKey = !TextUtils.isEmpty(imageSrcNew) ? imageSrcNew : imageSrc;

        skinTintDrawableColorKey = a.getString(R.styleable.SkinDraweeView_skinTintDrawableColor);
        if (!TextUtils.isEmpty(skinTintDrawableColorKey)) {
            // Pattern.quote is needed because split takes a regex, and a bare | would match the
            // empty string between every character; for example, the key a|b gives [a, b]. A
            // missing or empty key leaves tintColors untouched.
            tintColors = skinTintDrawableColorKey.split(Pattern.quote("|"));
        }

        defaultSrc = a.getDrawable(R.styleable.SkinDraweeView_defaultImage);
        // No copy is made when there is no drawable or it has no constant state.
        if (defaultSrc != null && defaultSrc.getConstantState() != null) {
            defaultDrawableCopy = defaultSrc.getConstantState().newDrawable();
        }

        // The flag defaults to false when the attribute is not set.
        hasClickState = a.getBoolean(R.styleable.SkinDraweeView_hasClickState, false);
        a.recycle();
    }

    public void setDefaultSrc(Drawable defaultSrc) {
        // defaultSrc must be non-null; without a constant state, the previous defaultDrawableCopy
        // remains.
        this.defaultSrc = defaultSrc;
        if (defaultSrc.getConstantState() != null) {
            defaultDrawableCopy = defaultSrc.getConstantState().newDrawable();
        }
    }

    public void setSkinImageSrcKey(String skinImageSrcKey) {
        this.skinImageSrcKey = skinImageSrcKey;
    }

    public void setSkinTintDrawableColorKey(String skinTintDrawableColorKey) {
        this.skinTintDrawableColorKey = skinTintDrawableColorKey;
        // A null or empty key leaves the earlier tintColors array in place.
        if (!TextUtils.isEmpty(skinTintDrawableColorKey)) {
            tintColors = skinTintDrawableColorKey.split(Pattern.quote("|"));
        }
    }
}
