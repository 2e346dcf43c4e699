/*
 * File and asset reading helpers. fileToBytes reads a whole file under a per-path read lock taken
 * from a shared map, then drops the map entry once the lock is idle, so the map holds only paths
 * in use. The asset readers copy an asset stream into memory. Both close helpers skip null; Closer
 * catches any Exception and silentlyCloseCloseable only IOException.
 */
package com.velreren.kaizen.kzview.utils;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class FileUtils {

    /**
     * Path-to-lock map; every add and remove happens inside synchronized(sCurrentLocks), so lookup
     * and removal cannot interleave.
     */
    private static final ConcurrentMap<String, ReentrantReadWriteLock> sCurrentLocks
            = new ConcurrentHashMap<>();

    private static ReentrantReadWriteLock createOrGetLock(String path) {
        // Syncing on the map makes check-and-put atomic against tryToRemoveLock, so two callers
        // for one path get the same lock.
        synchronized (sCurrentLocks) {
            if (sCurrentLocks.containsKey(path)) {
                return sCurrentLocks.get(path);
            }

            if (!sCurrentLocks.containsKey(path)) {
                sCurrentLocks.put(path, new ReentrantReadWriteLock());
            }

            return sCurrentLocks.get(path);
        }
    }

    public static byte[] fileToBytes(File file) {
        byte[] result = null;

        if (file != null && file.exists()) {
            ReentrantReadWriteLock readWriteLock = createOrGetLock(file.getAbsolutePath());
            // The buffer is sized from file.length() cast to int before reading; on any exception
            // the method returns null instead.
            result = new byte[(int) file.length()];

            FileInputStream is = null;
            BufferedInputStream bis = null;
            try {
                readWriteLock.readLock().lock();
                is = new FileInputStream(file);
                bis = new BufferedInputStream(is);

                bis.read(result, 0, result.length);

            } catch (Exception e) {

                result = null;

            } finally {
                if (bis != null) {
                    silentlyCloseCloseable(bis);
                }

                if (is != null) {
                    silentlyCloseCloseable(is);
                }

                // Unlock comes before tryToRemoveLock, because removal requires the current thread
                // to hold no read or write count.
                readWriteLock.readLock().unlock();
                tryToRemoveLock(file.getAbsolutePath());
            }
        }

        return result;
    }

    public static byte[] getAssetsBytes(Context context, String fileName) {
        if (context == null) {
            return null;
        }

        byte[] buffer = null;
        InputStream is = null;
        ByteArrayOutputStream bos = null;

        try {
            bos = new ByteArrayOutputStream();
            is = context.getAssets().open(fileName);
            int read;
            buffer = new byte[512];

            // read returns -1 at end of stream, ending the loop, and each chunk is at most 512
            // bytes.
            while ((read = is.read(buffer, 0, 512)) > 0) {
                bos.write(buffer, 0, read);
            }

            // A 1300-byte asset arrives as chunks of 512, 512 and 276 and is joined here.
            buffer = bos.toByteArray();

        } catch (IOException e) {
            // A missing asset or read failure returns null, as does a null context above.
            KzLog.e("Assets", "stream is error.", e);
            buffer = null;

        } finally {
            Closer.close(is);
            Closer.close(bos);
        }

        return buffer;
    }

    public static String getAssetsString(Context context, String fileName) {
        // Decodes with the platform default charset.
        return new String(getAssetsBytes(context, fileName));
    }

    public static void silentlyCloseCloseable(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void tryToRemoveLock(String path) {
        synchronized (sCurrentLocks) {
            if (sCurrentLocks.containsKey(path)) {
                final ReentrantReadWriteLock lock = sCurrentLocks.get(path);

                // The entry is kept while any thread is queued or the current thread still holds
                // the lock.
                if (!lock.hasQueuedThreads()
                        && lock.getReadHoldCount() == 0
                        && lock.getWriteHoldCount() == 0) {

                    sCurrentLocks.remove(path);
                }
            }
        }
    }

    static class Closer {

        public static void close(Closeable closeable) {
            if (closeable == null) {
                return;
            }

            try {
                closeable.close();
            } catch (Exception ignore) {
                /* do nothing */
            }
        }
    }
}
