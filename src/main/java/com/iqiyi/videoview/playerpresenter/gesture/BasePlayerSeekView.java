/*
 * Base for the seek overlays shown during a drag gesture. A subclass builds mContentView inside
 * the parent passed to the constructor, and show and hide then toggle its visibility while
 * mShowing records the last request. Subclasses format the duration and position values and can
 * load a bundled font through createTypeface.
 */
package com.iqiyi.videoview.playerpresenter.gesture;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.videoview.util.VideoViewContextUtils;

import java.io.File;

import org.velreren.android.corejar.debug.DebugLog;

public abstract class BasePlayerSeekView {

    /**
     * Set by show and hide even when mContentView is still null, so isShowing reports the last
     * request rather than whether anything is actually visible.
     */
    private boolean mShowing;

    protected View mContentView;
    protected ViewGroup mParentView;

    public BasePlayerSeekView(ViewGroup parentView) {
        this.mParentView = parentView;
    }

    public abstract void setDuration(int duration);
    public abstract void updatePosition(int position, boolean forward);

    /**
     * Loads fonts/<font>.ttf from the assets of the base context, using the platform file
     * separator. On any failure it logs the message and returns null, and callers pass that null
     * straight to setTypeface.
     */
    protected Typeface createTypeface(String font) {
        Context originContext = VideoViewContextUtils.getBaseContext(mParentView.getContext());
        Typeface tf = null;
        try {
            tf = Typeface.createFromAsset(originContext.getAssets(), "fonts" + File.separator + font + ".ttf");
        } catch (Exception e) {
            DebugLog.i("PLAY_UI", "create typeface occur excetpion, e =", e.getMessage());
        }
        return tf;
    }

    public void hide() {
        if (mContentView != null) {
            mContentView.setVisibility(View.GONE);
        }
        mShowing = false;
    }

    public void show() {
        if (mContentView != null) {
            mContentView.setVisibility(View.VISIBLE);
        }
        mShowing = true;
    }

    public boolean isShowing() {
        return mShowing;
    }
}
