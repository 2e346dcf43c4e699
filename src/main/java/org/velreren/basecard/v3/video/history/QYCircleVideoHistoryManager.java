/*
 * Caches per-key play-count records in two tiers: an in-memory LruCache in front of a disk LRU
 * cache in a private app directory, with each record stored as JSON under the lowercase MD5 hex of
 * its key. Reads try memory first, then disk, and copy a disk hit into memory. Writes go to memory
 * at once and to disk as a job posted through JobManagerUtils. The disk cache is opened when the
 * single instance is built, and the disk paths reopen it if it is still null. update increments a
 * count inside the cached object itself, so only the disk copy needs rewriting.
 */
package org.velreren.basecard.v3.video.history;

import android.content.Context;
import android.text.TextUtils;
import android.util.LruCache;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.teldetix.video.data.ReflactionDataDiskLruCache;
import org.velreren.basecore.jobquequ.JobManagerUtils;

public class QYCircleVideoHistoryManager {

    private static final String TAG = "QYCircleVideoHistoryManager";

    private static final int PRE_KEY_FOR_CACHE_FILE_COUNT = 1;

    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes, the size limit handed to the disk cache when it is
     * opened.
     */
    private static final long MAX_DISK_CACHE_SIZE = 5 * 1024 * 1024;

    /**
     * Used as the LruCache max size; LruCache counts each entry as size 1 unless sizeOf is
     * overridden, so at most 100 records stay in memory and the least recently used is evicted
     * first.
     */
    private static final int MAX_RECORDS = 100;

    private static QYCircleVideoHistoryManager mInstance;

    /**
     * Holds the same QYCircleVideo instances that get returns, so changing a returned record
     * changes what later memory reads see.
     */
    private final LruCache<String, QYCircleVideo> mQYCircleMemoryCache = new LruCache<>(MAX_RECORDS);

    private File mDiskCacheDir;

    private ReflactionDataDiskLruCache mQYCircleDiskCache;

    private static final GsonParser GSON = GsonParser.getInstance();

    private static final String DISK_CACHE_DIR = "qiyi_circle_video_record";

    /**
     * JSON-serialised record whose videos map holds, per video key, the count that update
     * increments and getPlayCount reads.
     */
    public static class QYCircleVideo {
        public Map<String, Integer> videos = new HashMap<>();
        public String qiyiCircleId;
    }

    /**
     * The static field is created on first access to INSTANCE, which the JVM's class
     * initialisation runs once.
     */
    private static final class Singleton {
        private static final QYCircleVideoHistoryManager INSTANCE = new QYCircleVideoHistoryManager();
    }

    /**
     * The first call triggers the constructor, which opens the disk cache; the result is kept in
     * mInstance for later calls.
     */
    public static QYCircleVideoHistoryManager get() {
        if (mInstance == null) {
            mInstance = Singleton.INSTANCE;
        }
        return mInstance;
    }

    private QYCircleVideoHistoryManager() {
        initialize();
    }

    /**
     * The directory must be resolved before opening, since openDiskCache gives up when
     * mDiskCacheDir is null.
     */
    private void initialize() {
        initDiskCache();
        openDiskCache();
    }

    /**
     * getDir creates the directory if needed. If it throws, the fallback under getFilesDir is used
     * only when no directory was set earlier, so a re-initialisation keeps the previous one.
     */
    private void initDiskCache() {
        try {
            mDiskCacheDir = CardContext.getContext().getDir(DISK_CACHE_DIR, Context.MODE_PRIVATE);
        } catch (Exception e) {
            if (mDiskCacheDir == null) {
                mDiskCacheDir = new File(CardContext.getContext().getFilesDir(), DISK_CACHE_DIR);
            }
            DebugLog.d(TAG, "init  mDiskCacheDir : ", mDiskCacheDir, "  Exception : ", e);
        }
    }

    /**
     * Returns false and leaves mQYCircleDiskCache unchanged when there is no directory or opening
     * throws IOException, so a later disk call tries initialize again.
     */
    private boolean openDiskCache() {
        if (mDiskCacheDir == null) {
            return false;
        }

        try {
            mQYCircleDiskCache = ReflactionDataDiskLruCache.open(mDiskCacheDir, 1, PRE_KEY_FOR_CACHE_FILE_COUNT, MAX_DISK_CACHE_SIZE);
            return true;
        } catch (IOException e) {
            DebugLog.d(TAG, "open  mDiskCacheDir : ", mDiskCacheDir, "  Exception : ", e);
            return false;
        }
    }

    public void closeDiskCache() {
        if (mQYCircleDiskCache != null && !mQYCircleDiskCache.isClosed()) {
            try {
                mQYCircleDiskCache.close();
            } catch (IOException ignore) {
            }
        }
    }

    /**
     * A disk hit is copied into memory so the next lookup for the same key skips reading and
     * parsing JSON. An empty key yields null from both tiers.
     */
    public QYCircleVideo get(String key) {
        QYCircleVideo entry = getFromMemory(key);
        if (entry == null) {
            entry = getFromDisk(key);

            if (entry != null) {
                putToMemory(key, entry);
            }
        }
        return entry;
    }

    public QYCircleVideo getFromMemory(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return mQYCircleMemoryCache.get(key);
    }

    public QYCircleVideo getFromDisk(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        // Retry opening if construction failed; if it fails again, the call on the null cache
        // throws, the exception is caught below and null is returned.
        if (mQYCircleDiskCache == null) {
            initialize();
        }

        String tmpJsonStr = null;
        try {
            String storedKey = getStoredKey(key);
            ReflactionDataDiskLruCache.Snapshot snapshot = mQYCircleDiskCache.get(storedKey);
            if (snapshot != null) {
                // Only value index 0 is read; empty or unreadable text yields null rather than an
                // empty record.
                tmpJsonStr = readString(snapshot.getInputStream(0));
            }
        } catch (Exception e) {
            DebugLog.d(TAG, e);
        }

        return TextUtils.isEmpty(tmpJsonStr) ? null : jsonStrToEntry(tmpJsonStr);
    }

    /**
     * The result reflects only the memory step: true for a non-empty key and a non-null value. The
     * disk write happens later and its result is dropped.
     */
    public boolean put(final String key, final QYCircleVideo value) {
        boolean success = putToMemory(key, value);
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                putToDisk(key, value);
            }
        }, TAG);

        return success;
    }

    public boolean putToMemory(final String key, final QYCircleVideo value) {
        if (TextUtils.isEmpty(key) || value == null) {
            return false;
        }

        mQYCircleMemoryCache.put(key, value);
        return true;
    }

    /**
     * Writes the JSON through an editor for the hashed key, then commits and flushes. Any
     * exception aborts the editor so a half-written value is not kept, and false is returned.
     */
    public boolean putToDisk(final String key, final QYCircleVideo value) {
        if (TextUtils.isEmpty(key) || value == null) {
            return false;
        }

        if (mQYCircleDiskCache == null) {
            initialize();
        }

        ReflactionDataDiskLruCache.Editor editor = null;
        try {
            String storedKey = getStoredKey(key);
            editor = mQYCircleDiskCache.edit(storedKey);
            if (editor != null) {
                String tmpJsonStr = entryToJsonStr(value);
                // writeString closes the stream, which flushes the buffered text, before commit is
                // called.
                writeString(editor.newOutputStream(0), tmpJsonStr);
                editor.commit();
            }
            mQYCircleDiskCache.flush();
            return true;
        } catch (Exception ignore) {
            if (editor != null) {
                try {
                    editor.abort();
                } catch (Exception ignoreInner) {
                    ignoreInner.printStackTrace();
                }
            }
            return false;
        }
    }

    /**
     * Increments only a count that already exists. Example: with videos {"v1": 2}, videoKey "v1"
     * gives {"v1": 3} and returns true, while "v2" changes nothing and returns false. The change
     * is made on the cached instance, so only a disk rewrite is posted.
     */
    public boolean update(final String key, final String videoKey) {
        QYCircleVideo qyCircleVideo = get(key);

        if (qyCircleVideo == null) {
            return false;
        }

        Map<String, Integer> videoHistories = qyCircleVideo.videos;
        if (videoHistories == null || videoHistories.isEmpty()) {
            return false;
        }

        Integer count = videoHistories.get(videoKey);
        if (count == null) {
            return false;
        } else {
            videoHistories.put(videoKey, count + 1);
        }

        final QYCircleVideo val = qyCircleVideo;
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                putToDisk(key, val);
            }
        }, TAG);

        return true;
    }

    /**
     * Returns 0 when the record, its map or the video entry is missing; otherwise returns the
     * stored count.
     */
    public int getPlayCount(String qiyiId, String videoId) {

        QYCircleVideo videoEntry = get(qiyiId);

        if (videoEntry == null) {
            return 0;
        }

        Map<String, Integer> videoHistories = videoEntry.videos;
        if (videoHistories == null || videoHistories.isEmpty()) {
            return 0;
        }

        Integer count = videoHistories.get(videoId);
        if (count == null) {
            return 0;
        }

        return count;
    }

    private String entryToJsonStr(QYCircleVideo entry) {
        return GSON.toJson(entry);
    }

    private QYCircleVideo jsonStrToEntry(String jsonStr) {
        return GSON.parse(jsonStr, QYCircleVideo.class);
    }

    /**
     * Decodes UTF-8 in 2048-char chunks, and closing the reader also closes the snapshot stream. A
     * read failure returns null, which getFromDisk treats as no entry.
     */
    private String readString(InputStream is) {
        StringWriter writer = new StringWriter();
        InputStreamReader reader = null;
        char[] buff = new char[2048];
        int n;
        try {
            reader = new InputStreamReader(is, "UTF-8");
            while (-1 != (n = reader.read(buff))) {
                writer.write(buff, 0, n);
            }
        } catch (Exception ignore) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignore) {
                }
            }
        }
        return writer.toString();
    }

    private void writeString(OutputStream os, String string) {
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(string);
        } catch (FileNotFoundException e) {
            DebugLog.d(TAG, e);
        } catch (IOException e) {
            DebugLog.d(TAG, e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    /**
     * Formats the 16-byte digest as 32 uppercase hex chars, high nibble first. For a byte of -1,
     * (b >> 4) & 0xf and b & 0xf are both 15, giving "FF". If hashing fails, the raw value is
     * returned instead.
     */
    private String md5(String value) {
        try {
            MessageDigest msgDigest = MessageDigest.getInstance("MD5");
            msgDigest.reset();
            msgDigest.update(value.getBytes("UTF-8"));
            byte[] resultBytes = msgDigest.digest();
            StringBuilder builder = new StringBuilder();
            for (byte b : resultBytes) {
                char[] appendChar = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
                builder.append(appendChar[(b >> 4) & 0xf]).append(appendChar[b & 0xf]);
            }

            return builder.toString();
        } catch (Exception e) {
            DebugLog.d(TAG, "md5 : ", e);
        }

        return value;
    }

    /**
     * Lowercases the hex so "FF" becomes "ff"; equal keys always map to the same disk entry.
     */
    private String getStoredKey(String key) {
        return md5(key).toLowerCase();
    }
}
