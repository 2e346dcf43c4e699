/*
 * A Titlebar subclass that adds flags for skin use, a logo-only mode and a newer title style, and
 * remembers the last background color set on it. The enableSkin and titleView fields it writes and
 * reads are inherited from Titlebar.
 */
package org.velreren.video.qyskin.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.velreren.basecore.widget.Titlebar;
import org.velreren.video.qyskin.R;

public class SkinTitleBar extends Titlebar {
    private boolean onlyLogoView = false;
    /**
     * Field initializers run after the Titlebar constructor returns, so getContext() is usable
     * here, but a color set during that constructor would be replaced by this resource color.
     */
    private int titlebarBackgroundColor = ContextCompat.getColor(getContext(),R.color.title_bar_bg_color);
    private boolean needUI2020 = false;

    public SkinTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEnableSkin(boolean enabledSkin) {
        this.enableSkin = enabledSkin;
    }

    /**
     * Stores the flag and, whether it is true or false, switches the title to the bold default
     * typeface when titleView exists; passing false does not restore the earlier typeface.
     */
    public void setNeedUI2020(boolean needUI2020) {
        this.needUI2020 = needUI2020;
        TextView titleView = this.titleView;
        if(titleView!=null){
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }

    public void setOnlyLogoView(boolean onlyLogoView) {
        this.onlyLogoView = onlyLogoView;
    }

    @Override
    public void setTitlebarBackground(int color) {
        // Calls Titlebar first, then records the color so this field always holds the last value
        // passed in.
        super.setTitlebarBackground(color);
        this.titlebarBackgroundColor = color;
    }
}
