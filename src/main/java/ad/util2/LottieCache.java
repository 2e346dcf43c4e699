/*
 * Loads Lottie animations from zip files cached on disk under a fixed app directory, names each
 * file by an md5 key, and returns null when nothing usable is found.
 */
package ad.util2;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.zip.ZipInputStream;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;

import app.storage.AppDirectory;

/**
 * Lottie资源缓存
 */

public class LottieCache {

    //缓存目录
    public static final File cacheDir = AppDirectory.getDir(QyContext.getAppContext(), "app/spgg");

    //缓存的文件
    private static String buildZipPath(String md5) {
        // Creates the lottie subfolder if it is missing on each lookup, so the built path has an
        // existing parent.
        final File differentCacheFolder = new File(cacheDir, "lottie");
        if (!differentCacheFolder.exists()) {
            differentCacheFolder.mkdirs();
        }
        // An md5 of "abc" maps to cacheDir/lottie/abc.zip.
        return new File(differentCacheFolder, md5).getAbsolutePath() + ".zip";
    }

    /**
     * 从缓存的zip文件加载LottieComposition，文件不存在时返回null
     * */
    public static LottieComposition loadComposition(String md5) {
        String zipPath = buildZipPath(md5);
        File file = new File(zipPath);
        if (file.exists()) {
            LottieResult<LottieComposition> lottieResult = null;
            try {
                // If the file disappears between the exists check and opening it, the catch leaves
                // the result null; the null second argument gives Lottie no cache key.
                lottieResult = LottieCompositionFactory.fromZipStreamSync(new ZipInputStream(new FileInputStream(file)), null);
            } catch (FileNotFoundException e) {
                ExceptionUtils.printStackTrace(e);
            }
            if (lottieResult != null) {
                return lottieResult.getValue();
            }
        }
        return null;
    }
}
