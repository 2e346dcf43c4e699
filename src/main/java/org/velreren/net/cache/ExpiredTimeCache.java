package org.velreren.net.cache;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The response cache: one file per key in the cache folder that HttpManager is given, holding the
 * body with its expiry time, ETag and Last-Modified.
 */
public class ExpiredTimeCache implements Cache {

    private static volatile ExpiredTimeCache sInstance;

    private final File mDir;

    public ExpiredTimeCache(File dir) {
        mDir = dir;
        if (mDir != null && !mDir.exists()) {
            mDir.mkdirs();
        }
    }

    /** Makes this the cache that the static lookups read. */
    public static void install(ExpiredTimeCache cache) {
        sInstance = cache;
    }

    public static ExpiredTimeCache getInstance() {
        return sInstance;
    }

    /** The cached body of {@code key} as UTF-8 text, or null when nothing is cached. */
    public static String getCacheContentByKey(String key) {
        ExpiredTimeCache cache = sInstance;
        Entry entry = cache == null ? null : cache.get(key);
        return entry == null || entry.data == null ? null : new String(entry.data, Charset.forName("UTF-8"));
    }

    private File fileFor(String key) {
        return new File(mDir, md5(key));
    }

    @Override
    public synchronized Entry get(String key) {
        if (mDir == null || key == null) {
            return null;
        }
        File file = fileFor(key);
        if (!file.isFile()) {
            return null;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(file));
            Entry entry = new Entry();
            entry.ttl = in.readLong();
            entry.softTtl = in.readLong();
            entry.serverDate = in.readLong();
            entry.lastModified = in.readLong();
            String etag = in.readUTF();
            entry.etag = etag.isEmpty() ? null : etag;
            int headerCount = in.readInt();
            Map<String, String> headers = new LinkedHashMap<>();
            for (int i = 0; i < headerCount; i++) {
                headers.put(in.readUTF(), in.readUTF());
            }
            entry.responseHeaders = headers;
            int length = in.readInt();
            byte[] data = new byte[length];
            in.readFully(data);
            entry.data = data;
            return entry;
        } catch (IOException e) {
            file.delete();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    @Override
    public synchronized void put(String key, Entry entry) {
        if (mDir == null || key == null || entry == null || entry.data == null) {
            return;
        }
        File file = fileFor(key);
        DataOutputStream out = null;
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream(entry.data.length + 256);
            out = new DataOutputStream(buffer);
            out.writeLong(entry.ttl);
            out.writeLong(entry.softTtl);
            out.writeLong(entry.serverDate);
            out.writeLong(entry.lastModified);
            out.writeUTF(entry.etag == null ? "" : entry.etag);
            Map<String, String> headers = entry.responseHeaders;
            int count = 0;
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    if (h.getKey() != null && h.getValue() != null) {
                        count++;
                    }
                }
            }
            out.writeInt(count);
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    if (h.getKey() != null && h.getValue() != null) {
                        out.writeUTF(h.getKey());
                        out.writeUTF(h.getValue());
                    }
                }
            }
            out.writeInt(entry.data.length);
            out.write(entry.data);
            out.flush();
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(buffer.toByteArray());
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            file.delete();
        } finally {
            closeQuietly(out);
        }
    }

    @Override
    public synchronized void remove(String key) {
        if (mDir != null && key != null) {
            fileFor(key).delete();
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }
}
