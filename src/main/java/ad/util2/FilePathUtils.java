/*
 * Builds directory paths for player files, falling back to a download directory, and extracts the
 * last path segment of a URL as a file name.
 */
package ad.util2;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

import app.storage.AppDirectory;

public class FilePathUtils {
    private static String getDownloadDir(Context context, String packageName) {
        File rootDir;
        if (!TextUtils.isEmpty(packageName)) {
            rootDir = AppDirectory.getDir(context, "app/download/" + packageName + "/");
        } else {
            rootDir = AppDirectory.getDir(context, "app/download/");
        }
        // The returned path always ends with a separator, so a file name can be appended directly.
        return rootDir.getAbsolutePath() + File.separator;
    }

    /**
     * 获取播放器目录
     * @param context the context
     * @param fileType 类型
     * */
    public static String getPlayerDir(Context context, String fileType) {
        File dir = null;
        if (!TextUtils.isEmpty(fileType)) {
            dir = AppDirectory.getOptionalDir(context, "app/player/" + fileType + "/");
        } else {
            dir = AppDirectory.getOptionalDir(context, "app/player/");
        }
        // The optional player directory can be null; the download directory under the same type
        // name is then used instead.
        if (dir != null) {
            return dir.getAbsolutePath() + File.separator;
        }
        return getDownloadDir(context, fileType);
    }

    public static String getUrlFileName(String url) {
        URI uri = null;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            return "";
        }
        String path = uri.getPath();
        // Opaque URIs such as "mailto:x" have no path, and they yield an empty name.
        if (path == null) {
            return "";
        }
        String[] segmentArray = path.split("/");
        // 路径为"/"时没有任何片段
        if (segmentArray.length == 0) {
            return "";
        }
        String fileName = segmentArray[segmentArray.length - 1];
        return fileName;
    }
}
