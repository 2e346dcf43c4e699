/*
 * Sets up the bundle storage folders under the app's "bundle" directory once per process and
 * answers bundle queries through a table of PackageQuery handlers. The first getInstance call does
 * the setup in a fixed order: it writes three folder paths into FileUtils' static fields, creates
 * the folders, and reconciles their contents with the stored app version. It then registers the
 * "CNT" handler, so queryBundles only has a handler to ask after that first call.
 */
package app.bundle;

import android.content.Context;
import android.text.TextUtils;

import app.download.PackageInfo2;
import app.download.PackageQuery;
import app.file.FileUtils;
import app.lookup.PackageUtils;
import app.storage.AppDirectory;
import app.io.IoUtils;
import cache.collection.CollectionCache;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.velreren.basecore.utils.SharedPreferencesFactory;

public class BundleManager {

    /**
     * Maps a handler name to its query object; initHandlers fills it once, with the single "CNT"
     * entry.
     */
    private HashMap<String, PackageQuery> handlers = new HashMap();
    private static BundleManager instance = null;

    private BundleManager() {
    }

    // A changed app version discards the stored bundle files.
    private void checkAppVersion(Context context) {
        String appVersion = PackageUtils.getSelfVersionName(context);
        // The stored version defaults to "0", so a first run with no record takes the discard
        // path, unless the version name is itself "0". On a match, the download folder is copied
        // over the use folder instead.
        if (TextUtils.equals(appVersion, SharedPreferencesFactory.get(context, "bundle_app_version", "0"))) {
            FileUtils.copyDirectoryReplacing(FileUtils.cacheDir, FileUtils.tempDir);
            return;
        }
        FileUtils.deleteFilesIn(new File(FileUtils.cacheDir));
        FileUtils.deleteFilesIn(new File(FileUtils.tempDir));
        // The unzip folder is removed as a whole rather than emptied, which is why initDirectories
        // recreates it after this call.
        IoUtils.deleteRecursively(new File(FileUtils.saveDir));
        SharedPreferencesFactory.set(context, "bundle_app_version", appVersion, true);
    }

    /**
     * The first caller creates and initialises the instance under the class lock, and its context
     * fixes the folder paths. Contexts passed by later callers are not used.
     */
    public static synchronized BundleManager getInstance(Context context) {
        BundleManager bundleManager;
        synchronized (BundleManager.class) {
            if (instance == null) {
                instance = new BundleManager();
                instance.initDirectories(context);
            }
            bundleManager = instance;
        }
        return bundleManager;
    }

    private void initDirectories(Context context) {
        String baseDir = AppDirectory.getDirectory(context, "bundle").getAbsolutePath();
        FileUtils.cacheDir = baseDir + "/download/";
        FileUtils.tempDir = baseDir + "/use/";
        FileUtils.saveDir = baseDir + "/unzip/";
        // The download and use folders must exist before checkAppVersion copies between them. The
        // unzip folder is ensured only afterwards, because a version change deletes it.
        IoUtils.ensureDirectory(FileUtils.cacheDir);
        IoUtils.ensureDirectory(FileUtils.tempDir);
        checkAppVersion(context);
        IoUtils.ensureDirectory(FileUtils.saveDir);
        initHandlers(context);
    }

    private void initHandlers(Context context) {
        handlers.put("CNT", CollectionCache.getInstance(context));
    }

    /**
     * Returns the answer of the first non-null handler in HashMap iteration order. With only "CNT"
     * registered, that is the collection cache's answer. If no handler exists, it returns an empty
     * list.
     */
    public List<PackageInfo2> queryBundles(String bundleType, String httpHeader) {
        for (String key : handlers.keySet()) {
            PackageQuery bundlePackageQuery = handlers.get(key);
            if (bundlePackageQuery != null) {
                return bundlePackageQuery.queryPackages(bundleType, httpHeader);
            }
        }
        return new ArrayList();
    }
}
