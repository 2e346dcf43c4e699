/*
 * A View whose only XML-driven setting is the enableSkin flag, read once at construction; the
 * three other flags start false and change only through setters. The constructors call
 * initAttributes after the superclass constructor, as the other skin views do.
 */
package org.velreren.video.qyskin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import org.velreren.video.qyskin.R;

public class SkinStatusBar extends View {
    private boolean needNewUI = false;
    private boolean needOpacityNewUI = false;
    private boolean enableSkin = false;
    private boolean needUI2020 = false;

    protected void initAttributes(Context context, AttributeSet attrs) {

        TypedArray typearray = context.obtainStyledAttributes(attrs, R.styleable.SkinStatusBar);
        // hasValue guards the read, so an absent attribute leaves enableSkin at its field value;
        // with the false fallback the outcome is the same either way.
        if (typearray.hasValue(R.styleable.SkinStatusBar_enableSkin)) {
            enableSkin = typearray.getBoolean(R.styleable.SkinStatusBar_enableSkin, false);
        }

        typearray.recycle();
    }

    public SkinStatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public SkinStatusBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }


    public void setNeedNewUI(boolean needNewUI) {
        this.needNewUI = needNewUI;
    }

    public void setNeedOpacityNewUI(boolean needOpacityNewUI) {
        // Sets both needNewUI and needOpacityNewUI to the same value, so it overrides an earlier
        // setNeedNewUI call; for example setNeedNewUI(true) followed by setNeedOpacityNewUI(false)
        // leaves needNewUI false.
        this.needNewUI = needOpacityNewUI;
        this.needOpacityNewUI = needOpacityNewUI;
    }

    public void setNeedUI2020(boolean needUI2020) {
        this.needUI2020 = needUI2020;
    }
}
