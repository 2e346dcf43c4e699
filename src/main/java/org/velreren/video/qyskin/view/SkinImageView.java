/*
 * Image view that loads skin keys and default images from the SkinImageView styleable and,
 * optionally, routes measurement through an AutoSizeHelper. loadAttributes, called from both
 * constructors, prefers a named vector drawable, tinted black, over the defaultSrc attribute, and
 * keeps constant-state copies of the default and dark default drawables. onMeasure uses the
 * helper's specs unless the helper is null or measureDisabled is true. The static methods
 * loadVectorDrawable and getVectorResId resolve a drawable by name, trying a vector_-prefixed name
 * first, and need no instance.
 */
package org.velreren.video.qyskin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import java.util.regex.Pattern;

import org.velreren.video.qyskin.R;

import autosize.AutoSizeHelper;

/**
 * Skin ImageView, support color,icon,skin
 */
public class SkinImageView extends ImageView {

    protected boolean hasClickState = false;
    protected boolean navIgnoreSkin = false;

    protected Drawable defaultDrawableCopy;
    protected Drawable defaultSrc;
    protected Drawable defaultDarkDrawableCopy;
    protected Drawable defaultDarkSrc;

    protected String skinSrcKey;
    protected String skinTintDrawableColorKey;
    protected String[] tintColors;

    public String themeKey = "";

    private AutoSizeHelper autoSizeHelper;

    // When true, onMeasure bypasses the auto-size helper
    private boolean measureDisabled = false;

    public SkinImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    protected void loadAttributes(Context context, AttributeSet attrs) {
        try {
            // The helper is created before any attribute is read, so it exists even if a later
            // read throws.
            autoSizeHelper = new AutoSizeHelper();

            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SkinImageView);

            String themeSrcKey = a.getString(R.styleable.SkinImageView_themeSkinSrcKey);
            String imageSrcNew = a.getString(R.styleable.SkinImageView_skinImageSrc);
            // skinImageSrc takes precedence over themeSkinSrcKey; if the first is empty and the
            // second is missing, skinSrcKey becomes null.
            skinSrcKey = !TextUtils.isEmpty(imageSrcNew) ? imageSrcNew : themeSrcKey;

            skinTintDrawableColorKey = a.getString(R.styleable.SkinImageView_skinTintDrawableColor);
            if (!TextUtils.isEmpty(skinTintDrawableColorKey)) {
                // Split on a literal |, quoted because split takes a regex; for example, a|b gives
                // [a, b]. An empty key keeps the earlier tintColors.
                tintColors = skinTintDrawableColorKey.split(Pattern.quote("|"));
            }

            String vectorSrcKey = a.getString(R.styleable.SkinImageView_defaultVectorSrc);
            // vector xml优先, 兼容老的位图资源
            if (!TextUtils.isEmpty(vectorSrcKey)) {
                // Example: defaultVectorSrc set to back looks up drawable vector_back, then back.
                // A miss returns null and the defaultSrc attribute is used instead. On this branch
                // the dark variant is not read.
                Drawable vector = loadVectorDrawable(context, vectorSrcKey, Color.BLACK);
                if (vector == null) {
                    vector = a.getDrawable(R.styleable.SkinImageView_defaultSrc);
                }
                // If neither source gives a drawable, defaultSrc and its copy keep their earlier
                // values.
                if (vector != null) {
                    defaultSrc = vector;
                    if (defaultSrc.getConstantState() != null) {
                        defaultDrawableCopy = defaultSrc.getConstantState().newDrawable();
                    }
                }
            } else {
                // On the constructor path defaultSrc is still null here. On a view already set up,
                // the copy is taken from the current drawable, and if the attribute below is
                // missing, defaultSrc becomes null while this copy remains.
                if (defaultSrc != null && defaultSrc.getConstantState() != null) {
                    defaultDrawableCopy = defaultSrc.getConstantState().newDrawable();
                }
                defaultSrc = a.getDrawable(R.styleable.SkinImageView_defaultSrc);
                if (defaultSrc != null && defaultSrc.getConstantState() != null) {
                    defaultDrawableCopy = defaultSrc.getConstantState().newDrawable();
                }
                if (defaultDarkSrc != null && defaultDarkSrc.getConstantState() != null) {
                    defaultDarkDrawableCopy = defaultDarkSrc.getConstantState().newDrawable();
                }
                // getDrawable returns null when the attribute is missing, which replaces any
                // earlier dark drawable.
                defaultDarkSrc = a.getDrawable(R.styleable.SkinImageView_defaultDarkSrc);
                if (defaultDarkSrc != null && defaultDarkSrc.getConstantState() != null) {
                    defaultDarkDrawableCopy = defaultDarkSrc.getConstantState().newDrawable();
                }
            }
            hasClickState = a.getBoolean(R.styleable.SkinImageView_hasClickState, false);
            navIgnoreSkin = a.getBoolean(R.styleable.SkinImageView_navIgnoreSkin, false);

            // The helper reads its own attributes from the same AttributeSet, separately from this
            // TypedArray.
            autoSizeHelper.initAttrs(context, attrs);
            a.recycle();
        } catch (NullPointerException e) {
        }
    }

    public SkinImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The helper is bypassed when measuring is disabled or when it is null, and the original
        // specs are used.
        if (autoSizeHelper == null || measureDisabled) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // The result is indexed directly, so on this path the helper must return a two-element
            // array, [width spec, height spec].
            int[] measureSize = autoSizeHelper.resolveMeasureSpecs(widthMeasureSpec, heightMeasureSpec);
            super.onMeasure(measureSize[0], measureSize[1]);
        }
    }

    public void setClickState(boolean hasClickState) {
        this.hasClickState = hasClickState;
    }

    /**
     * The parameter is named defaultSrc but is stored as the dark drawable, so both checks read
     * the same new object; a null argument clears defaultDarkSrc and keeps the old dark copy.
     */
    public void setDefaultDarkSrc(Drawable defaultSrc) {
        this.defaultDarkSrc = defaultSrc;
        if (defaultSrc != null && defaultDarkSrc.getConstantState() != null) {
            defaultDarkDrawableCopy = defaultSrc.getConstantState().newDrawable();
        }
    }

    /**
     * A null argument clears defaultSrc but leaves defaultDrawableCopy as it was.
     */
    public void setDefaultSrc(Drawable defaultSrc) {
        this.defaultSrc = defaultSrc;
        if (defaultSrc != null && defaultSrc.getConstantState() != null) {
            defaultDrawableCopy = defaultSrc.getConstantState().newDrawable();
        }
    }

    public void setNeedIgnoreNavOpSkin(boolean ignore) {
        this.navIgnoreSkin = ignore;
    }

    private String prefix = "";

    public void setPrefixKey(String prefix) {
        this.prefix = prefix;
    }

    public void setSkinImageSrcKey(String skinSrcKey) {
        this.skinSrcKey = skinSrcKey;
    }

    public void setSkinTintDrawableColorKey(String skinTintDrawableColorKey) {
        this.skinTintDrawableColorKey = skinTintDrawableColorKey;
        if (!TextUtils.isEmpty(skinTintDrawableColorKey)) {
            tintColors = skinTintDrawableColorKey.split(Pattern.quote("|"));
        }
    }

    /**
     * Writes the same field as setSkinImageSrcKey, so whichever of the two runs last decides the
     * key.
     */
    public void setThemeSkinSrcKey(String themeSkinSrcKey) {
        this.skinSrcKey = themeSkinSrcKey;
    }

    /**
     * 加载vectorDrawable, 并设置Tint
     * @param context context
     * @param vectorName vectorName
     * @param tintColor tintColor
     * @return Drawable
     */
    public static Drawable loadVectorDrawable(Context context, String vectorName, int tintColor) {
        // Returns null for a null context, for a name that resolves to no drawable, or when
        // VectorDrawableCompat cannot inflate the resource; the tint is applied only to a drawable
        // that was created.
        if (context == null) {
            return null;
        }
        int resId = getVectorResId(context, vectorName);
        // getVectorResId reports a miss as -1; the <= 0 test also rejects a 0 id.
        if (resId <= 0) {
            return null;
        }

        // The theme argument is null, so theme attribute references inside the vector are not
        // resolved against any theme.
        VectorDrawableCompat drawable = VectorDrawableCompat.create(context.getResources(), resId, null);
        if (drawable != null) {
            drawable.setTint(tintColor);
        }
        return drawable;
    }

    public static int getVectorResId(Context context, String vectorName) {
        // A null or empty name returns -1 without touching resources.
        if (TextUtils.isEmpty(vectorName)) {
            return -1;
        }
        String vectorResName = vectorName;
        // Example: ic_back is first looked up as vector_ic_back, while vector_ic_back is kept as
        // it is, so both lookups below then use the same name.
        if (!vectorName.startsWith("vector_")) {
            vectorResName = "vector_" + vectorName;
        }
        // 先查找vector, 找不到返回原始
        int id = context.getResources().getIdentifier(vectorResName, "drawable", context.getPackageName());
        // getIdentifier returns 0 when no resource matches, so only positive ids count as hits.
        if (id > 0) {
            return id;
        }
        // Falls back to the name as given, so a drawable without the vector_ prefix still
        // resolves.
        id = context.getResources().getIdentifier(vectorName, "drawable", context.getPackageName());
        if (id > 0) {
            return id;
        }
        return -1;
    }
}
