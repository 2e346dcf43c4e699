package org.teldetix.video.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Screen sizes in portrait and landscape, read from the display once initScreenSize is called.
 */
public class CommonStatus {
    private static final CommonStatus INSTANCE = new CommonStatus();

    private Context context;
    private int portWidth;
    private int portHeight;

    public static CommonStatus getInstance() {
        return INSTANCE;
    }

    public void initScreenSize(Context context) {
        if (context == null) {
            return;
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        portWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        portHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    public int getPortWidth() {
        return portWidth;
    }

    public int getPortHeight() {
        return portHeight;
    }

    public int getLandWidth() {
        return portHeight;
    }

    public int getLandHeight() {
        return portWidth;
    }

    /** True while the screen is in landscape. */
    public boolean isFullScreen() {
        return context != null
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
