package screen;

import android.content.res.Configuration;

/** Told when the configuration or the window's size class changes. */
public interface ConfigChangeListener {
    void onConfigOrWindowChange(Configuration newConfig, ScreenType newType);
}
