package com.iqiyi.pui.login.union;

import android.content.Context;
import android.util.AttributeSet;

import org.velreren.basecore.widget.PagerSlidingTabStrip;

/** The tab strip of the login page. */
public class LoginPagerSlidingTabStrip extends PagerSlidingTabStrip {

    public LoginPagerSlidingTabStrip(Context context) {
        super(context);
    }

    public LoginPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Builds the tabs again, e.g. after a configuration change. */
    public void refreshLayout() {
        notifyDataSetChanged();
    }
}
