/*
 * A GraySkinView subclass that holds background skinning settings: color keys, gradient start and
 * end keys and direction, image keys, a default color and drawable, a gray flag and a key prefix.
 * Both constructors read them from the SkinView styleable after the superclass constructor. The
 * key getters return an empty string in place of null, so callers need no null checks.
 * getLastMatchSkin always returns null, and lastMatchSkinType stays TYPE_DEFAULT unless a subclass
 * assigns it.
 */
package org.velreren.video.qyskin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import java.util.HashMap;
import java.util.Map;

import org.velreren.video.qyskin.R;

import org.velreren.video.qyskin.base.PrioritySkin;

import org.velreren.video.qyskin.config.SkinType;

public class SkinView extends GraySkinView {
    protected String skinBgColorKey;
    protected Drawable defaultBackgroundDrawable;
    protected Drawable defaultBackgroundDrawableCopy;
    protected String skinBgDrawableColorKey;
    protected String skinGradientStartColorKey;
    protected String skinGradientEndColorKey;
    protected String skinGradientDirection;
    protected String skinBgImageKey;
    protected String skinBgImageUrlKey;
    /**
     * 设置当在非皮肤状态SkinView的background显示默认颜色
     *
     */
    protected int defaultColor = getResources().getColor(R.color.base_bg2_CLR);
    /**
     * Set only from the skinGrayEnable XML attribute, false when it is unset; this class has no
     * setter for it.
     */
    protected boolean skinGrayEnable = false;
    protected String prefixKey = "";

    private Map<String,Drawable> drawableCache = new HashMap<>(4);
    /**
     * No method in this class changes it, so getLastMatchSkinType returns TYPE_DEFAULT unless a
     * subclass writes the field.
     */
    protected SkinType lastMatchSkinType = SkinType.TYPE_DEFAULT;

    /**
     * Fills each skin field from the SkinView styleable: defaultColor falls back to the
     * base_bg2_CLR resource, skinGrayEnable to false and the string keys to null; the TypedArray
     * is recycled last, so no read may follow.
     */
    protected void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typearray = context.obtainStyledAttributes(attrs, R.styleable.SkinView);
        defaultColor = typearray.getColor(R.styleable.SkinView_defaultBackgroundColor, getResources().getColor(R.color.base_bg2_CLR));
        defaultBackgroundDrawable = typearray.getDrawable(R.styleable.SkinView_defaultBackgroundDrawable);
        // The copy is made only when a default drawable exists and exposes a ConstantState;
        // otherwise it stays null.
        if(defaultBackgroundDrawable!=null&&defaultBackgroundDrawable.getConstantState()!=null){
            defaultBackgroundDrawableCopy = defaultBackgroundDrawable.getConstantState().newDrawable();
        }
        skinBgColorKey = typearray.getString(R.styleable.SkinView_skinBackgroundColor);
        skinGradientStartColorKey = typearray.getString(R.styleable.SkinView_skinGradientStartColor);
        skinGradientEndColorKey = typearray.getString(R.styleable.SkinView_skinGradientEndColor);
        skinGradientDirection = typearray.getString(R.styleable.SkinView_skinGradientDirection);
        skinBgImageKey = typearray.getString(R.styleable.SkinView_skinBackgroundImage);
        skinBgImageUrlKey = typearray.getString(R.styleable.SkinView_skinBackgroundImageUrl);
        skinBgDrawableColorKey = typearray.getString(R.styleable.SkinView_skinBackgroundDrawableColor);
        skinGrayEnable = typearray.getBoolean(R.styleable.SkinView_skinGrayEnable, false);
        typearray.recycle();
    }

    public SkinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public SkinView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    public PrioritySkin getLastMatchSkin() {
        // Always returns null, so callers must handle a null result.
        return null;
    }

    public SkinType getLastMatchSkinType() {
        return lastMatchSkinType;
    }

    public String getPrefixKey() {
        // Maps null to an empty string, so after setPrefixKey(null) this still returns "" and not
        // null.
        return prefixKey == null ? "" : prefixKey;
    }

    /**
     * Like the other key getters, returns "" when the key was set neither in XML nor by a setter.
     */
    public String getSkinBgColorKey() {
        return skinBgColorKey == null ? "" : skinBgColorKey;
    }

    public String getSkinBgDrawableColorKey() {
        return skinBgDrawableColorKey == null ? "" : skinBgDrawableColorKey;
    }

    public String getSkinGradientEndColorKey() {
        return skinGradientEndColorKey == null ? "" : skinGradientEndColorKey;
    }

    public String getSkinGradientStartColorKey() {
        return skinGradientStartColorKey == null ? "" : skinGradientStartColorKey;
    }

    public void setDefaultBgColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    public void setDefaultBgDrawable(Drawable defaultBackgroundDrawable) {
        // The argument must not be null, because getConstantState is called on it; when it lacks a
        // constant state the previous copy stays in place.
        this.defaultBackgroundDrawable = defaultBackgroundDrawable;
        if(defaultBackgroundDrawable.getConstantState()!=null){
            this.defaultBackgroundDrawableCopy = defaultBackgroundDrawable.getConstantState().newDrawable();
        }
    }

    public void setPrefixKey(String prefixKey) {
        this.prefixKey = prefixKey;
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

    public void setSkinGradientDirection(String skinGradientDirection) {
        this.skinGradientDirection = skinGradientDirection;
    }

    public void setSkinGradientEndColorKey(String skinGradientEndColorKey) {
        this.skinGradientEndColorKey = skinGradientEndColorKey;
    }

    public void setSkinGradientStartColorKey(String skinGradientStartColorKey) {
        this.skinGradientStartColorKey = skinGradientStartColorKey;
    }

}
