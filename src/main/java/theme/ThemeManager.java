package theme;

import zqyh.ZqyhManager;

/** Refreshes the downloaded theme art; today that is the zqyh banner image. */
public class ThemeManager {
    public static final ThemeManager INSTANCE = new ThemeManager();

    private ThemeManager() {
    }

    public void refresh() {
        ZqyhManager.instance.request();
    }
}
