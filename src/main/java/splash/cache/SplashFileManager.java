/*
 * Keeps a directory of downloaded splash assets under the app's files directory, indexed by a
 * "type_id" key. On creation the singleton scans existing files into localFiles, deleting ".cdf"
 * files and duplicate keys. addFileList parses items from the JSON arrays "k" and "h", downloads
 * any whose expected file name differs from the cached one, then trims the cache toward
 * maxCacheCount while keeping current items. Callers look up files with getFilePathByKey and drop
 * them with removeFile.
 */
package splash.cache;

import ads.tunnel.AdsUtils;
import ads.tunnel.CupidLog;

import core.AppContext;

import app.download7.DownloadTask;
import app.download7.FileDownloader;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashFileManager {
    /**
     * key is "type_id" and indexes localFiles, while buildFileName encodes every field, so a
     * changed URL, ratio or color gives a different name.
     */
    public static class SplashItem {
        public final String type;
        public final String id;
        public final String url;
        public final String ratio;
        public final String color;
        public final String key;

        /**
         * optString returns "" for a missing field, so an item without "i" gets key "k_" or "h_".
         */
        SplashItem(String type, JSONObject j) {
            this.type = type;
            id = j.optString("i");
            url = j.optString("url");
            ratio = j.optString("r");
            color = j.optString("color");
            key = type + "_" + id;
        }

        /**
         * Keeps the first two underscore-separated parts, so "k_12_abc_1.5_fff.jpg" gives "k_12";
         * a name with no underscore gives "".
         */
        static String fileKeyFromName(String fileName) {
            String[] fp = fileName.split("_");
            if (fp.length < 2) {
                return "";
            }
            return fp[0] + "_" + fp[1];
        }

        /**
         * The name must contain a '.', or substring(0, -1) throws. Split limit -1 keeps trailing
         * empty parts, so an empty color still yields five parts. The URL hash at p[2] cannot be
         * reversed, so url stays "".
         */
        public SplashItem(String fileName) {
            fileName = fileName.substring(0, fileName.lastIndexOf('.'));
            String[] p = fileName.split("_", -1);
            if (p.length < 5) {
                throw new RuntimeException("fileName error.");
            }
            type = p[0];
            id = p[1];
            url = "";
            ratio = p[3];
            color = p[4];
            key = type + "_" + id;
        }

        private static String nullToEmpty(String s) {
            return s == null ? "" : s;
        }

        /**
         * Layout is type_id_md5(url)_ratio_color.extension; for example "k", "12", ratio "1.5" and
         * color "fff" give "k_12_<md5 of url>_1.5_fff.<extension>".
         */
        String buildFileName() {
            return String.format(
                    "%s_%s_%s_%s_%s.%s",
                    nullToEmpty(type),
                    nullToEmpty(id),
                    AdsUtils.md5Hex(nullToEmpty(url)),
                    nullToEmpty(ratio),
                    nullToEmpty(color),
                    AdsUtils.getFileExtension(url));
        }
    }

    /**
     * At most one file per key: scanLocalFiles deletes duplicates, and downloadItems deletes the
     * replaced file.
     */
    private ConcurrentHashMap<String, File> localFiles = new ConcurrentHashMap<>();

    /**
     * Null until the first addFileList sets it, and trimLocalFiles reads it, so trimming relies on
     * that order.
     */
    private HashMap<String, SplashItem> splashItems;

    /**
     * Defaults to 30 and is replaced by "splashcc" on each addFileList when that field is present.
     */
    private int maxCacheCount = 30;

    private final File cacheDir;

    /**
     * JSON array names read by addFileList; each name also becomes the type prefix of the items in
     * its array.
     */
    private static final String[] listKeys = { "k", "h" };

    private static volatile SplashFileManager instance;

    /**
     * A newly created directory has nothing to index, so localFiles stays empty; an existing one
     * is scanned and cleaned.
     */
    private SplashFileManager() {
        cacheDir = new File(AppContext.getContext().getFilesDir(), ".a71_universal_splash");
        try {
            if (!cacheDir.exists()) {
                cacheDir.mkdir();
            } else {
                localFiles = scanLocalFiles(cacheDir);
            }
        } catch (Exception e) {
            CupidLog.debugArgs("splash_cache", "SplashFileManager", e);
        }
    }

    /**
     * Iteration order of a ConcurrentHashMap is unspecified, so which surplus files go first is
     * not defined. Keys of current items are skipped, so the cache stays above maxCacheCount if
     * the current items alone exceed it.
     */
    private void trimLocalFiles() {
        if (localFiles.size() > maxCacheCount) {
            Iterator<Map.Entry<String, File>> it = localFiles.entrySet().iterator();
            while (it.hasNext() && localFiles.size() > maxCacheCount) {
                Map.Entry<String, File> entry = it.next();
                String k = entry.getKey();
                if (splashItems.containsKey(k)) {
                    continue;
                }
                File lf = entry.getValue();
                if (lf.exists()) {
                    CupidLog.debugArgs("splash_cache", "delete local file:", lf.getName());
                    lf.delete();
                }

                // The entry is dropped even when the file was already gone, so the count still
                // falls.
                it.remove();
            }
        }
    }

    private void downloadItems(Map<String, SplashItem> si) {
        for (SplashItem i : si.values()) {
            try {
                File lFile = localFiles.get(i.key);
                // A cached name containing the expected name means the same URL, ratio, color and
                // extension, so no download is needed.
                if (lFile != null && lFile.getName().contains(i.buildFileName())) {
                    continue;
                }

                CupidLog.debugArgs("splash_cache", "downloading:", i.buildFileName());
                DownloadTask dt = DownloadTask
                        .newBuilder()
                        .withFileName(i.buildFileName())
                        .withUrl(i.url)
                        .withRetryCount(3)
                        .withDir(cacheDir)
                        .build();

                // Only a return of 1 counts as success. The new file is recorded before the old
                // one is deleted, so the key already points to the new file at that moment.
                if (FileDownloader.download(dt) == 1) {
                    if (dt.getCompletedFile() != null && dt.getCompletedFile().exists()) {
                                localFiles.put(i.key, dt.getCompletedFile());
                                if (lFile != null) {

                                    CupidLog.debugArgs("splash_cache", "downloading success and delete:", lFile.getName());
                                    lFile.delete();

                                } else {

                                    CupidLog.debugArgs("splash_cache", "downloading success and new file:", dt.getCompletedFile().getName());
                                }

                            }
                  }
            } catch (Exception e) {
                // Failures are caught per item, so one bad item does not stop the rest from
                // downloading.
                CupidLog.errorWithTag("splash_cache", "downloadCacheList", e);
            }
        }
    }

    /**
     * Double-checked locking: the volatile field lets other threads see the fully constructed
     * instance without entering the lock.
     */
    public static SplashFileManager getInstance() {

        if (instance == null) {
            synchronized (SplashFileManager.class) {
                if (instance == null) {
                    instance = new SplashFileManager();
                }
            }
        }
        return instance;
    }

    private static ConcurrentHashMap<String, File> scanLocalFiles(File rootDir) {
        ConcurrentHashMap<String, File> output = new ConcurrentHashMap<>();
        if (rootDir == null || !rootDir.exists() || !rootDir.isDirectory()) {
            return output;
        }
        File[] files = rootDir.listFiles();
        if (files == null) {
            return output;
        }

        for (File f : files) {
            if (!f.isFile()) {
                continue;
            }

            String fileName = f.getName();
            // Files ending in ".cdf" are deleted during the scan instead of being indexed.
            if (fileName.endsWith(".cdf")) {
                f.delete();
                continue;
            }

            String key = SplashItem.fileKeyFromName(fileName);
            // When two files share a key, the first one listed is kept and later ones are deleted;
            // listFiles gives no order guarantee, so which one survives is not defined.
            if (output.containsKey(key)) {
                f.delete();
                continue;
            }

            CupidLog.debugArgs("splash_cache", "local file:", f.getName());
            output.put(key, f);
        }
        return output;
    }

    public void addFileList(JSONObject j) {
        try {
            HashMap<String, SplashItem> newInfos = new HashMap<>();

            for (String listKey : listKeys) {
                JSONArray ks = j.optJSONArray(listKey);
                if (ks == null) {
                    continue;
                }
                for (int i = 0; i < ks.length(); i++) {
                    JSONObject e = ks.optJSONObject(i);
                    if (e == null) {
                        continue;
                    }

                    SplashItem si = new SplashItem(listKey, e);
                    newInfos.put(si.key, si);
                }
            }

            // Replacing the whole map makes items missing from this JSON eligible for trimming.
            splashItems = newInfos;

            maxCacheCount = j.optInt("splashcc", maxCacheCount);
            downloadItems(splashItems);
            // Trimming runs after downloading, so new files are counted and, as current items,
            // protected.
            trimLocalFiles();
        } catch (Exception e) {
            CupidLog.errorWithTag("splash_cache", "addFileList", e);
        }
    }

    /**
     * Returns null when no file is indexed for the key or the file has vanished from disk.
     */
    public File getFilePathByKey(String type, String id) {
        try {
            File f = localFiles.get(type + "_" + id);
            if (f != null && f.exists()) {
                return f;
            } else {
                CupidLog.debugArgs("splash_cache", type + id + " file not cache.");
            }
        } catch (Exception e) {
            CupidLog.errorWithTag("splash_cache", "getFilePathByKey", e);
        }

        return null;
    }

    public void removeFile(File file) {
        if (file == null) {
            return;
        }
        try {

            CupidLog.debugArgs("splash_cache", "remove file", file.getName());

            // Drops the index entry and deletes the file, so later lookups return null and the
            // next addFileList downloads that item again.
            String k = SplashItem.fileKeyFromName(file.getName());
            localFiles.remove(k);
            file.delete();
        } catch (Exception e) {
            CupidLog.errorWithException("removeFile()", e);
        }
    }
}
