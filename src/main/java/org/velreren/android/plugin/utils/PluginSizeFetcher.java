/*
 * Measures how much disk space each installed plugin uses, keeps the byte counts per package,
 * saves them and reports them. The constructor of the singleton loads the last saved sizes, so
 * getSize can answer before any new count is made. The first call to calculateAndDeliver posts one
 * job through JobManagerUtils. That job sizes every plugin package with calculateSize, records
 * each result and a total, saves the map through PersistHelper, and hands it to the pingback
 * batch.
 */
package org.velreren.android.plugin.utils;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.plugin.cache.PluginCacheManager;
import org.velreren.android.plugin.core.PluginController;
import org.velreren.android.plugin.pingback.PluginPingbackUtils;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.install.PluginInstaller;
import org.velreren.pluginlibrary.utils.VersionUtils;

public class PluginSizeFetcher {

    private static final PluginSizeFetcher sInstance = new PluginSizeFetcher();
    /**
     * Holds byte counts per package plus the "plugin_center" total. It is seeded in the
     * constructor and rewritten by the background job.
     */
    private Map<String, Long> mSizeCache;
    private PersistHelper mPersistHelper = new PersistHelper();

    /**
     * Set before the job is posted, so every later call in the process returns at once, even while
     * the first job is still pending.
     */
    private volatile boolean mHandled;

    /**
     * For one package, sums three things: regular files directly in the plugin root whose names
     * start with pkg (for "com.x", both "com.x.apk" and "com.x.odex"), and the whole tree of the
     * pkg subfolder. On Oreo and later it also adds prefixed files in oat and in each immediate
     * oat subfolder; deeper levels are not walked. A null or empty pkg gives 0.
     */
    private long calculateSize(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return 0;
        }

        File pluginRoot = PluginInstaller.getPluginappRootPath(QyContext.sAppContext);
        long total = 0;
        // plugin파일의 사이즈를 계산한다.
        File[] files = listFilesWithPrefix(pluginRoot, pkg);
        for (File file : files) {
            total += file.length();
        }

        // 플러그인 폴더아래 사이즈를 계산한다.
        total += getDirectorySize(new File(pluginRoot, pkg));


        if (VersionUtils.hasOreo()) {
            // oreo 이상에서는 oat 폴더의 파일도 계산한다.
            File oat = new File(pluginRoot, "oat");
            File[] oatFiles = listFilesWithPrefix(oat, pkg);

            for (File file : oatFiles) {
                total += file.length();
            }

            // oat 하위 폴더의 파일도 계산한다.
            File[] arm = oat.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    // oat 폴더아래에 디렉토리만 걸러내기
                    return pathname.isDirectory();
                }
            });

            if (arm != null) {
                for (File armDir : arm) {
                    File[] armFiles = listFilesWithPrefix(armDir, pkg);
                    for (File file : armFiles) {
                        total += file.length();
                    }
                }
            }
        }

        return total;
    }

    /**
     * Get the size of files and directories under the directory,
     * note that this recursive call itself, if the directory is deeper, there may be a performance problem
     * @param dir Directory or file
     * @return the directory or folder size
     */
    private long getDirectorySize(File dir) {
        // A null or missing path contributes 0, so a plugin folder that was never created adds
        // nothing.
        if (dir == null || !dir.exists()) {
            return 0;
        }

        long total = 0;

        File[] files = dir.listFiles();

        if (files != null) {
            for (File file : files) {
                // Regular files add their length and anything else is recursed into, so nested
                // folders are summed to any depth.
                total += file.isFile() ? file.length() : getDirectorySize(file);
            }
        }

        return total;
    }

    public static PluginSizeFetcher getInstance() {
        return sInstance;
    }

    /**
     * Returns only regular files directly under rootPath whose names start with prefix. It never
     * returns null: a missing, file-type or unlistable root gives an empty array, so callers can
     * loop without checks.
     */
    @NonNull private File[] listFilesWithPrefix(File rootPath, final String prefix) {
        if (rootPath == null || !rootPath.exists() || rootPath.isFile()) {
            return new File[0];
        }
        File[] ret = rootPath.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isFile() && pathname.getName().startsWith(prefix);
            }
        });
        return ret != null ? ret : new File[0];
    }

    private PluginSizeFetcher() {
        mSizeCache = new ArrayMap<>();
        // Loaded values are copied into the mutable map, so getSize returns the last saved sizes
        // before any new calculation.
        mSizeCache.putAll(mPersistHelper.load());
    }

    public void calculateAndDeliver() {
        if (mHandled) {
            return;
        }

        mHandled = true;

        // calculate in worker thread
        JobManagerUtils.postPriority(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                List<String> pkgNames = PluginController.getInstance().getAllPluginPkgs();

                long totalSize = 0;
                for (String pkg : pkgNames) {
                    if (TextUtils.isEmpty(pkg)) {
                        continue;
                    }
                    long size = calculateSize(pkg);
                    mSizeCache.put(pkg, size);
                    totalSize += size;
                }

                // The total shares the map with the package entries, so it is saved, delivered and
                // readable through getSize("plugin_center") like any package.
                mSizeCache.put("plugin_center", totalSize);

                // Sizes are saved before delivery, so storage is already updated if the pingback
                // call throws.
                mPersistHelper.save(mSizeCache);
                DebugLog.d("PluginSizeFetcher" , "calculate plugin size cost " + (System.currentTimeMillis()-start) + "ms");
                PluginPingbackUtils.deliverPluginSizeBatch(mSizeCache);
            }
        }, 500, "Deliver_Plugin_Size");
    }

    public long getSize(String pkg) {
        Long ret = mSizeCache.get(pkg);
        // Unknown packages, and packages not yet loaded or computed, report 0.
        return ret != null ? ret : 0;
    }

    private static class PersistHelper {
        private static final String KEY = "plugincenter_plugin_data_size";

        /**
         * Decode K, V pair string
         * @return See more {@link #encode(Map)}
         */
        private Map<String, Long> decode(@NonNull String str) {

            Map<String, Long> ret = new ArrayMap<>();

            StringTokenizer pairTokenizer = new StringTokenizer(str, ";");
            while(pairTokenizer.hasMoreTokens()) {
                // Each ';'-separated token must split into exactly two parts on '@', or it is
                // skipped. A value that does not parse falls back to 0, so "a@10;bad;b@x" gives
                // {a=10, b=0}.
                String[] keyValue = pairTokenizer.nextToken().split("@");
                if (keyValue.length == 2) {
                    ret.put(keyValue[0], StringUtils.toLong(keyValue[1], 0));
                }
            }

            return ret;
        }

        /**
         * Encode Map key-value pairs to a string
         * like {@code key1@value1;key2@value2;key3@value3}
         * @param data Map
         * @return encoded string
         */
        private String encode(@NonNull Map<String, Long> data) {
            int total = data.size();
            StringBuilder sb = new StringBuilder();
            Set<Map.Entry<String, Long>> entries = data.entrySet();
            for (Map.Entry<String, Long> entry : entries) {
                sb.append(entry.getKey());
                sb.append("@");
                sb.append(entry.getValue());
                // Counting down from the entry count puts ';' between entries but not after the
                // last, so {a=10, b=20} encodes to "a@10;b@20".
                if (--total > 0) {
                    sb.append(";");
                }
            }
            return sb.toString();
        }

        void save(Map<String, Long> data) {
            // A null or empty map is not written, so the previously saved string stays in place.
            if (data != null && !data.isEmpty()) {
                PluginCacheManager.getInstance().put(KEY, encode(data));
            }
        }

        Map<String, Long> load() {
            String data = PluginCacheManager.getInstance().getString(KEY);
            return TextUtils.isEmpty(data) ? Collections.<String, Long>emptyMap() : decode(data);
        }
    }
}
