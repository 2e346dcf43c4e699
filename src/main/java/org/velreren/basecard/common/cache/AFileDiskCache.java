package org.velreren.basecard.common.cache;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.velreren.basecard.common.utils.CardLog;

/**
 * Disk cache that keeps one file per key in a directory under the app's cache directory. When
 * the files together pass the size limit, the least recently written ones are deleted.
 */
public class AFileDiskCache implements IDiskCache {

    private static final String TAG = "AFileDiskCache";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final Map<String, AFileDiskCache> sInstances = new HashMap<>();

    private final File mDir;
    private final long mMaxSize;

    /**
     * @param dirName directory relative to the cache directory, for example "card_cache/data"
     * @param maxSize size limit in bytes
     * @return the cache of that directory, one instance per directory
     */
    public static synchronized IDiskCache get(Context context, String dirName, long maxSize) {
        File dir = new File(context.getCacheDir(), dirName);
        String path = dir.getAbsolutePath();
        AFileDiskCache cache = sInstances.get(path);
        if (cache == null) {
            cache = new AFileDiskCache(dir, maxSize);
            sInstances.put(path, cache);
        }
        return cache;
    }

    private AFileDiskCache(File dir, long maxSize) {
        mDir = dir;
        mMaxSize = maxSize;
        if (!dir.exists() && !dir.mkdirs()) {
            CardLog.e(TAG, "cannot create ", dir);
        }
    }

    @Override
    public void put(String key, String value) {
        if (value == null) {
            remove(key);
            return;
        }
        put(key, value.getBytes(UTF_8));
    }

    @Override
    public synchronized void put(String key, byte[] value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (value == null) {
            remove(key);
            return;
        }
        File file = fileOf(key);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(value);
        } catch (IOException e) {
            CardLog.e(TAG, e);
        } finally {
            close(out);
        }
        trimToSize();
    }

    @Override
    public String getAsString(String key) {
        byte[] data = getAsBinary(key);
        return data == null ? null : new String(data, UTF_8);
    }

    @Override
    public synchronized byte[] getAsBinary(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            CardLog.e(TAG, e);
            return null;
        } finally {
            close(in);
        }
    }

    @Override
    public synchronized boolean remove(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        File file = fileOf(key);
        return file.exists() && file.delete();
    }

    @Override
    public synchronized void clear() {
        File[] files = mDir.listFiles();
        if (files != null) {
            for (File f : files) {
                //noinspection ResultOfMethodCallIgnored
                f.delete();
            }
        }
    }

    private File fileOf(String key) {
        return new File(mDir, String.valueOf(key.hashCode()) + "_" + key.length());
    }

    private void trimToSize() {
        File[] files = mDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        if (total <= mMaxSize) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            if (total <= mMaxSize) {
                break;
            }
            long len = f.length();
            if (f.delete()) {
                total -= len;
            }
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
