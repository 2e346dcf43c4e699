package playerres;

import android.content.Context;

import java.io.File;

import org.velreren.context.QyContext;

/**
 * The player's downloadable image resources, kept under files/player_res. A file that is not
 * there yet answers an empty path, and the caller falls back to its built-in drawable.
 */
public final class PlayerResourceManager {

    private static final PlayerResourceManager INSTANCE = new PlayerResourceManager();

    private PlayerResourceManager() {
    }

    public static PlayerResourceManager getInstance() {
        return INSTANCE;
    }

    public String getFilePath(String fileName) {
        Context context = QyContext.getAppContext();
        if (context == null || fileName == null) {
            return "";
        }
        File file = new File(new File(context.getFilesDir(), "player_res"), fileName);
        return file.isFile() ? file.getAbsolutePath() : "";
    }
}
