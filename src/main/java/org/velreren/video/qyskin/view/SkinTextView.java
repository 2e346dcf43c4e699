/*
 * A TextView that holds a text color key, background color keys for normal and navigation use, a
 * default text color and a default background drawable with a copy, all read from XML at
 * construction. After that, each setter replaces one field.
 */
package org.velreren.video.qyskin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import org.velreren.video.qyskin.R;

public class SkinTextView extends TextView {

    protected String skinColorKey;
    protected String skinBgColorKey;
    private String navColorKey;
    protected String navSkinBgColorKey;
    protected Drawable defaultBackgroundDrawable;
    protected Drawable defaultBackgroundDrawableCopy;
    protected int defaultColor = Color.WHITE;

    private String prefixKey = "";

    /**
     * Reads the SkinTextView styleable; the default text color falls back to white and the string
     * keys are null when unset, and the TypedArray is recycled last.
     */
    protected void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typearray = context.obtainStyledAttributes(attrs, R.styleable.SkinTextView);
        skinColorKey = typearray.getString(R.styleable.SkinTextView_skinColor);
        defaultColor = typearray.getColor(R.styleable.SkinTextView_defaultColor, Color.WHITE);
        defaultBackgroundDrawable = typearray.getDrawable(R.styleable.SkinTextView_defaultBackgroundDrawable);
        // The copy is made only when a default drawable exists and exposes a ConstantState, so the
        // copy does not share mutable state with the original.
        if(defaultBackgroundDrawable!=null&&defaultBackgroundDrawable.getConstantState()!=null){
            defaultBackgroundDrawableCopy = defaultBackgroundDrawable.getConstantState().newDrawable();
        }
        skinBgColorKey = typearray.getString(R.styleable.SkinTextView_skinBackgroundColor);
        navColorKey = typearray.getString(R.styleable.SkinTextView_navColor);
        navSkinBgColorKey = typearray.getString(R.styleable.SkinTextView_navSkinBackgroundColor);
        typearray.recycle();
    }

    public SkinTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public SkinTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * Stores the given drawable in the copy field itself, not in defaultBackgroundDrawable, and
     * builds no new drawable from it, so the two fields may then refer to unrelated drawables.
     */
    public void setDefaultBackgroundDrawable(Drawable defaultBackgroundDrawable) {
        this.defaultBackgroundDrawableCopy = defaultBackgroundDrawable;
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    public void setNavColorKey(String navColorKey) {
        this.navColorKey = navColorKey;
    }

    public void setPrefixKey(String prefixKey) {
        this.prefixKey = prefixKey;
    }

    /**
     * Writes defaultBackgroundDrawable, the field the XML default drawable is read into, and
     * leaves the copy unchanged.
     */
    public void setSkinBackgroundDrawable(Drawable skinBackgroundDrawable) {
        this.defaultBackgroundDrawable = skinBackgroundDrawable;
    }

    public void setSkinBgColorKey(String skinBgColorKey) {
        this.skinBgColorKey = skinBgColorKey;
    }

    public void setSkinColorKey(String skinColorKey) {
        this.skinColorKey = skinColorKey;
    }
}
