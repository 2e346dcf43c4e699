/*
 * Base activity that enlarges shared header views on large screens. Whenever a layout resource is
 * set, and ScreenUtils2 reports a large screen, the top_bar height becomes 60 dp and the id_title
 * text 24 dp.
 */
package com.velreren.video.speaker.activity;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreren.video.speaker.R;
import com.velreren.video.speaker.galroto.GalroToUtil;

import org.velreren.speaker.activity.BasePingbackActivity;
import org.velreren.speaker.util.ScreenUtils2;

/**
 * 大屏UI适配的基类
 * */

public abstract class LargeScreenAdapterActivity extends BasePingbackActivity {

    public void adapterLargeScreenUI() {
        if (ScreenUtils2.isLargeScreen()) {
            View view = findViewById(R.id.top_bar);
            if (view != null) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params != null) {
                    params.height = GalroToUtil.dp2px(60);
                }
            }

            TextView titleView = (TextView) findViewById(R.id.id_title);
            if (titleView != null) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            }

        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Adaptation runs after super inflates the layout, because the views it looks up exist
        // only then. Either view may be absent, and is then skipped.
        super.setContentView(layoutResID);
        adapterLargeScreenUI();

    }
}
