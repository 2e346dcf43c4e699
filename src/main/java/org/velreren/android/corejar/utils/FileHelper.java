/*
 * Provides small file utilities whose writers are serialised per path through a shared map of
 * read-write locks. deleteFile and string2File take the write lock for a path with lockForWrite,
 * do their I/O, release the lock in finally, and then call tryToRemoveLock so the map does not
 * keep an entry for every path ever touched. An entry can vanish between lookup and locking, so
 * lockForWrite checks the map again after locking and retries on a stale lock. getFileSize and
 * silentlyCloseCloseable take no lock.
 */
package org.velreren.android.corejar.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.velreren.basecore.utils.ExceptionUtils;

public class FileHelper {

    /**
     * Keys are the path strings exactly as passed, so two different spellings of the same file get
     * separate locks.
     */
    private static ConcurrentMap<String, ReentrantReadWriteLock> sCurrentLocks = new ConcurrentHashMap<String, ReentrantReadWriteLock>();

    /**
     * Runs under the map's monitor, which tryToRemoveLock also holds, so lookup and creation never
     * interleave with removal, and a path gets one lock while its entry exists.
     */
    private static ReentrantReadWriteLock createOrGetLock(String path) {
        synchronized (sCurrentLocks) {
            if (!sCurrentLocks.containsKey(path)) {
                ReentrantReadWriteLock lock;
                if (!sCurrentLocks.containsKey(path)) {
                    lock = new ReentrantReadWriteLock();
                    sCurrentLocks.put(path, lock);
                }
                return sCurrentLocks.get(path);
            } else {
                return sCurrentLocks.get(path);
            }
        }
    }

    public static boolean deleteFile(File file) {
        if (file != null) {
            String filePath = file.getPath();
            // Locks before the existence check, so a concurrent string2File on the same path
            // cannot create the file between the check and the delete.
            final ReentrantReadWriteLock lock = lockForWrite(filePath);
            try {
                if (file.exists()) {
                    return file.delete();
                }
            } catch (SecurityException e) {
                ExceptionUtils.printStackTrace(e);
            } finally {
                lock.writeLock().unlock();
                tryToRemoveLock(filePath);
            }
        }
        // Reached for a null file, a file that does not exist, or a caught SecurityException.
        return false;
    }

    /**
     * 文件大小 -1表示文件不存在
     */
    public static long getFileSize(String filePath) {
        // Returns -1 for a null or empty path, a missing file, or a directory; an existing empty
        // file returns 0.
        if (TextUtils.isEmpty(filePath)) {
            return -1;
        }
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            return file.length();
        }
        return -1;
    }

    public static void silentlyCloseCloseable(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    public static boolean string2File(String content, String filePath, boolean ableAppend) {
        if (content == null) {
            return false;
        }

        BufferedWriter writer = null;
        Reader reader = null;
        FileWriter fileStream = null;

        // Taken before the try so the unlock in finally always matches an acquired lock; null
        // content returns earlier without locking.
        final ReentrantReadWriteLock lock = lockForWrite(filePath);

        try {
            File file = new File(filePath);

            //父目录不存在,先创建父目录
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            // When ableAppend is true, writing goes to the end of the existing content; when
            // false, the file is truncated first.
            fileStream = new FileWriter(file, ableAppend);

            reader = new BufferedReader(new StringReader(content));
            writer = new BufferedWriter(fileStream);
            // Copies in 4096-char chunks: 10000 chars go as 4096, 4096 and 1808, and then read
            // returns -1.
            char[] buffer = new char[4096];
            int charRead;
            while ((charRead = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, charRead);
            }
            writer.flush();
            return true;
        } catch (IOException e) {
            // Any IOException from creating or writing the file reports false; a partly written
            // file is left in place.
            return false;
        } finally {
            silentlyCloseCloseable(reader);
            silentlyCloseCloseable(writer);
            silentlyCloseCloseable(fileStream);

            // Resources are closed before the lock is released, so the next writer on this path
            // starts only after this writer's buffered data has been flushed and closed.
            lock.writeLock().unlock();
            tryToRemoveLock(filePath);
        }

    }

    private static ReentrantReadWriteLock lockForWrite(String path) {
        while (true) {
            final ReentrantReadWriteLock lock = createOrGetLock(path);
            lock.writeLock().lock();
            // If tryToRemoveLock dropped this entry while this thread waited, another thread may
            // already hold a newer lock for the path, so holding the old one would not exclude
            // that writer; release it and retry.
            if (sCurrentLocks.get(path) == lock) {
                return lock;
            }
            lock.writeLock().unlock();
        }
    }

    private static void tryToRemoveLock(String filePath) {
        synchronized (sCurrentLocks) {
            if (sCurrentLocks.containsKey(filePath)) {
                final ReentrantReadWriteLock lock = sCurrentLocks.get(filePath);
                // The entry is dropped only when no thread holds or is queued on the lock.
                if (!lock.hasQueuedThreads() && lock.getReadLockCount() == 0 && !lock.isWriteLocked()) {
                    sCurrentLocks.remove(filePath);
                }
            }
        }
    }
}
