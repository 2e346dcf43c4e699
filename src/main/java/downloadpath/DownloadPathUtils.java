/*
 * Builds a download directory path under app/download/, nested one level by relativePath when
 * given, and returns it as an absolute path with a trailing separator; a null or empty
 * relativePath yields the base folder.
 */
package downloadpath;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import k20.AppDirectory;

public class DownloadPathUtils {

    public static String getDownloadPath(Context context, String relativePath) {
        File appRootFile;
        if (!TextUtils.isEmpty(relativePath)) {
            appRootFile = AppDirectory.getStorageDir(context, "app/download/" + relativePath + "/");
        } else {
            appRootFile = AppDirectory.getStorageDir(context, "app/download/");
        }
        return appRootFile.getAbsolutePath() + File.separator;
    }

}
