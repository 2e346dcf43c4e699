/*
 * Tab strip that adds skin colour keys and default tab-text and indicator colours, read from the
 * SkinPagerSlidingTabStrip styleable in an init override that runs after the superclass's init.
 * Two setters replace the default colours afterwards. The keys are only stored here.
 */
package org.velreren.video.qyskin.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import org.velreren.basecore.widget.PagerSlidingTabStrip;
import org.velreren.video.qyskin.R;

public class SkinPagerSlidingTabStrip extends PagerSlidingTabStrip {

    /**
     * Java runs these field initializers only after the PagerSlidingTabStrip constructor returns,
     * so any value written to these two fields during that constructor is replaced by these
     * defaults.
     */
    private ColorStateList defaultTabTextColor = ContextCompat.getColorStateList(getContext(), R.color.tab_color);
    /**
     * The same constant is the fallback in init when the attribute is missing.
     */
    private int defaultIndicatorColor = 0xff0bbe06;

    private String themeTabTextColorKey;
    private String themeTabTextColorSelectedKey;
    private String themeIndicatorColorKey;

    public SkinPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinPagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The superclass's init runs first, so its own attributes are handled before these skin
        // attributes are read.
        super.init(context, attrs, defStyleAttr, defStyleRes);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SkinPagerSlidingTabStrip);

        // Each key is null when its attribute is missing from the XML.
        themeTabTextColorKey = a.getString(R.styleable.SkinPagerSlidingTabStrip_themeSkinTabTextColorKey);
        themeTabTextColorSelectedKey = a.getString(R.styleable.SkinPagerSlidingTabStrip_themeSkinTabTextColorSelectedKey);
        themeIndicatorColorKey = a.getString(R.styleable.SkinPagerSlidingTabStrip_themeSkinIndicatorColorKey);

        // getColorStateList returns null when the attribute is not set, replacing whatever the
        // field held before.
        defaultTabTextColor = a.getColorStateList(R.styleable.SkinPagerSlidingTabStrip_defaultTabTextColor);
        defaultIndicatorColor = a.getColor(R.styleable.SkinPagerSlidingTabStrip_defaultIndicatorColor, 0xff0bbe06);

        a.recycle();
    }

    public void setDefaultIndicatorColor(int defaultIndicatorColor) {
        this.defaultIndicatorColor = defaultIndicatorColor;
    }

    public void setDefaultTabTextColor(ColorStateList colorStateList) {
        this.defaultTabTextColor = colorStateList;
    }
}
