package zqyh;

import android.text.TextUtils;

import ad.util2.FilePathUtils;
import org.velreren.context.QyContext;
import player.module.AppPreferences;

/** The banner image of the zqyh rate: its URL from the switches, kept in the player's "zqyhImg" folder. */
public class ZqyhImageConfig {
    public static final ZqyhImageConfig INSTANCE = new ZqyhImageConfig();

    private ZqyhImageConfig() {
    }

    public String getImageUrl() {
        return AppPreferences.getZqyhUrl(QyContext.getAppContext());
    }

    /** The last path segment of the image URL, so a new URL gives a new file. */
    public String getFileName() {
        String url = getImageUrl();
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            return FilePathUtils.getUrlFileName(url);
        } catch (RuntimeException e) {
            return "";
        }
    }
}
