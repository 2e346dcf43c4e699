package fileops;

import java.io.File;

import archive.ZipExtractor;

/**
 * Unpacks a downloaded zip next to itself (into its folder); the zip is then deleted unless it is
 * to be kept.
 */
public class ZipUtils {

    public static boolean extract(String zipPath, boolean keepSource) {
        if (zipPath == null) {
            return false;
        }
        File zip = new File(zipPath);
        File dir = zip.getParentFile();
        if (!zip.isFile() || dir == null) {
            return false;
        }
        boolean result = ZipExtractor.extract(zip.getAbsolutePath(), dir.getAbsolutePath());
        if (result && !keepSource) {
            zip.delete();
        }
        return result;
    }
}
