package zqyh;

import android.text.TextUtils;

import ad.util2.FilePathUtils;
import org.velreren.context.QyContext;
import player.module.AppPreferences;

/** Names the banner image of the zqyh rate, kept in the player's "zqyhImg" folder. */
public class ZqyhImageConfig {
    public static final ZqyhImageConfig INSTANCE = new ZqyhImageConfig();

    private ZqyhImageConfig() {
    }

    /** The file name is the last path segment of the stored image URL, so a new URL gives a new file. */
    public String getImageName() {
        String url = AppPreferences.getZqyhUrl(QyContext.getAppContext());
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
