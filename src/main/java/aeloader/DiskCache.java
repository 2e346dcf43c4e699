package aeloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

/**
 * Animation files kept on disk under the MD5 of their key. When the cache holds more files or
 * bytes than its config allows, the least recently used files go first.
 */
public class DiskCache {
    private final CacheConfig config;

    public DiskCache(CacheConfig config) {
        this.config = config;
    }

    /** The cached file of the key, or null. Reading it counts as a use. */
    public synchronized File get(String key) {
        File file = fileOf(key);
        if (file != null && file.isFile()) {
            file.setLastModified(System.currentTimeMillis());
            return file;
        }
        return null;
    }

    /** Stores the stream under the key and returns the file. */
    public synchronized File put(String key, InputStream in) throws IOException {
        File file = fileOf(key);
        if (file == null) {
            throw new IOException("no cache dir");
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("can't create " + dir);
        }
        File tmp = new File(file.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
            throw new IOException("can't write " + file);
        }
        trim();
        return file;
    }

    private File fileOf(String key) {
        File dir = config.getCacheDir();
        return dir == null ? null : new File(dir, md5(key));
    }

    private void trim() {
        File[] files = config.getCacheDir().listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        long size = 0;
        for (int i = 0; i < files.length; i++) {
            size += files[i].length();
            if (i >= config.getMaxCount() || size > config.getMaxSize()) {
                files[i].delete();
            }
        }
    }

    private static String md5(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(key).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return Integer.toHexString(String.valueOf(key).hashCode());
        }
    }
}
