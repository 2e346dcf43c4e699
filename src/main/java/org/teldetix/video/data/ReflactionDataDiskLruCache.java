package org.teldetix.video.data;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A small cache on disk for the player's card data, bounded in bytes: each key holds a fixed
 * number of values, each in a file of the cache folder ({@code <key>.<index>}). Reading an entry
 * marks it as recently used; when the cache grows past its size, the least recently used entries
 * are removed. A change of the app version empties the cache.
 *
 * <p>Keys may hold any characters; they are turned into safe file names. An entry can be read
 * only after an editor has committed all of its values.
 */
public final class ReflactionDataDiskLruCache implements Closeable {

    private static final String VERSION_FILE = "cache.version";
    private static final String TMP_SUFFIX = ".tmp";

    private final File mDirectory;
    private final int mValueCount;
    private final long mMaxSize;
    private boolean mClosed;

    private ReflactionDataDiskLruCache(File directory, int valueCount, long maxSize) {
        this.mDirectory = directory;
        this.mValueCount = valueCount;
        this.mMaxSize = maxSize;
    }

    /**
     * Opens the cache in {@code directory}, creating it when needed. Entries written by another
     * app version are removed.
     */
    public static ReflactionDataDiskLruCache open(File directory, int appVersion, int valueCount, long maxSize)
            throws IOException {
        if (valueCount <= 0 || maxSize <= 0) {
            throw new IllegalArgumentException("valueCount and maxSize must be positive");
        }
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        File versionFile = new File(directory, VERSION_FILE);
        String stored = versionFile.exists() ? readAll(versionFile) : null;
        String current = String.valueOf(appVersion);
        if (!current.equals(stored)) {
            File[] files = directory.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
            writeAll(versionFile, current);
        }
        ReflactionDataDiskLruCache cache = new ReflactionDataDiskLruCache(directory, valueCount, maxSize);
        cache.trimToSize();
        return cache;
    }

    /**
     * Opens the cache in {@code directory} for a caller that keeps no app version: entries are
     * kept across versions.
     */
    public static ReflactionDataDiskLruCache open(File directory, int valueCount, long maxSize)
            throws IOException {
        return open(directory, 0, valueCount, maxSize);
    }

    /** The committed entry of {@code key}, or null when there is none. */
    public synchronized Snapshot get(String key) throws IOException {
        checkNotClosed();
        File[] files = new File[mValueCount];
        long now = System.currentTimeMillis();
        for (int i = 0; i < mValueCount; i++) {
            files[i] = valueFile(key, i);
            if (!files[i].isFile()) {
                return null;
            }
        }
        for (File file : files) {
            file.setLastModified(now);
        }
        return new Snapshot(files);
    }

    /** An editor for {@code key}; its values replace the entry when it is committed. */
    public synchronized Editor edit(String key) throws IOException {
        checkNotClosed();
        return new Editor(key);
    }

    /** Removes least recently used entries until the cache fits its size. */
    public synchronized void flush() throws IOException {
        checkNotClosed();
        trimToSize();
    }

    @Override
    public synchronized void close() throws IOException {
        if (!mClosed) {
            trimToSize();
            mClosed = true;
        }
    }

    public synchronized boolean isClosed() {
        return mClosed;
    }

    private void checkNotClosed() {
        if (mClosed) {
            throw new IllegalStateException("cache is closed");
        }
    }

    private File valueFile(String key, int index) {
        return new File(mDirectory, fileName(key) + "." + index);
    }

    private static String fileName(String key) {
        StringBuilder sb = new StringBuilder();
        for (char c : String.valueOf(key).toCharArray()) {
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '-') {
                sb.append(c);
            } else {
                sb.append('%').append(Integer.toHexString(c));
            }
        }
        return sb.toString();
    }

    private void trimToSize() {
        File[] files = mDirectory.listFiles();
        if (files == null) {
            return;
        }
        long size = 0;
        for (File file : files) {
            if (!VERSION_FILE.equals(file.getName()) && !file.getName().endsWith(TMP_SUFFIX)) {
                size += file.length();
            }
        }
        if (size <= mMaxSize) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File file : files) {
            if (size <= mMaxSize) {
                break;
            }
            if (VERSION_FILE.equals(file.getName()) || file.getName().endsWith(TMP_SUFFIX)) {
                continue;
            }
            long length = file.length();
            if (file.delete()) {
                size -= length;
            }
        }
    }

    private static String readAll(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, "UTF-8");
        } finally {
            in.close();
        }
    }

    private static void writeAll(File file, String text) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(text.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    /** The values of one entry as they were when it was read. */
    public final class Snapshot {
        private final File[] mFiles;

        private Snapshot(File[] files) {
            this.mFiles = files;
        }

        public InputStream getInputStream(int index) throws FileNotFoundException {
            return new FileInputStream(mFiles[index]);
        }
    }

    /** Writes the values of one entry; nothing is visible until {@link #commit()}. */
    public final class Editor {
        private final String mKey;
        private final File[] mTempFiles;

        private Editor(String key) {
            this.mKey = key;
            this.mTempFiles = new File[mValueCount];
            for (int i = 0; i < mValueCount; i++) {
                mTempFiles[i] = new File(mDirectory, fileName(key) + "." + i + TMP_SUFFIX);
            }
        }

        public OutputStream newOutputStream(int index) throws FileNotFoundException {
            return new FileOutputStream(mTempFiles[index]);
        }

        /** Makes the written values the entry's; values never written keep their old content. */
        public void commit() throws IOException {
            synchronized (ReflactionDataDiskLruCache.this) {
                for (int i = 0; i < mValueCount; i++) {
                    File temp = mTempFiles[i];
                    if (!temp.exists()) {
                        continue;
                    }
                    File target = valueFile(mKey, i);
                    if (target.exists()) {
                        target.delete();
                    }
                    if (!temp.renameTo(target)) {
                        throw new IOException("cannot commit " + target);
                    }
                }
            }
        }

        /** Drops what was written. */
        public void abort() {
            for (File temp : mTempFiles) {
                temp.delete();
            }
        }
    }
}
