package com.velreren.kaizen.kzview.statfs;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import androidx.annotation.IntDef;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A simple wrapper for {@link android.os.StatFs} that caches the stats and refreshes them
 * periodically.
 */
public final class StatFsPlus {

    /**
     * Stats older than 6 minutes (360000 ms of uptime) are refreshed on the next query.
     */
    private static final long LOOPER_OFFSET_MS = TimeUnit.MINUTES.toMillis(6);

    private static StatFsPlus mInstance;

    /**
     * Measured with uptimeMillis, which does not advance during deep sleep.
     */
    private long mLastRestatTime;

    private volatile File mExternalPath;
    private volatile File mInternalPath;
    private volatile StatFs mInternalStatFs = null;
    private volatile StatFs mExternalStatFs = null;
    private volatile boolean mInitialized = false;

    private final Lock mLock = new ReentrantLock();

    private StatFsPlus() {
    }

    private StatFs createStatsFs(String path) {

        return new StatFs(path);
    }

    public static StatFsPlus get() {
        // The holder already guarantees one instance; this field only caches the reference.
        if (null == mInstance) {
            mInstance = SingletonHolder.INSTANCE;
        }
        return mInstance;
    }

    private void makeSureInitialized() {
        // Double-checked: mInitialized is volatile and set only after updateStatFs, so a thread
        // that sees true also sees the populated paths and stats.
        if (!mInitialized) {
            mLock.lock();
            try {
                if (!mInitialized) {
                    mInternalPath = Environment.getDataDirectory();
                    mExternalPath =
                            Environment.getExternalStorageDirectory();

                    updateStatFs();
                    mInitialized = true;
                }
            } finally {
                mLock.unlock();
            }
        }
    }

    private void maybeUpdateStatFs() {
        // tryLock means a thread never waits for a refresh in progress; it reads the cached stats
        // instead.
        if (mLock.tryLock()) {
            try {
                if ((SystemClock.uptimeMillis() - mLastRestatTime) > LOOPER_OFFSET_MS) {
                    updateStatFs();
                }
            } finally {
                mLock.unlock();
            }
        }
    }

    private void updateStatFs() {
        mInternalStatFs = updateStatFsInternal(mInternalStatFs, mInternalPath);
        mExternalStatFs = updateStatFsInternal(mExternalStatFs, mExternalPath);

        mLastRestatTime = SystemClock.uptimeMillis();
    }

    private StatFs updateStatFsInternal(StatFs statFs, File path) {
        // A missing path yields null, which the getters report as no data for that partition.
        if (path != null && path.exists()) {
            try {
                if (null == statFs) {
                    // The first call creates the StatFs; later calls restat the same object.
                    statFs = createStatsFs(path.getAbsolutePath());
                } else {
                    statFs.restat(path.getAbsolutePath());
                }

            } catch (IllegalArgumentException illegalArgumentException) {
                // A path that cannot be statted drops the cached stats, so the getters report no
                // data.
                statFs = null;

            } catch (Throwable throwable) {
                // Any other failure keeps the previous StatFs and its older figures.
                throwable.printStackTrace();
            }

            return statFs;
        }

        return null;
    }

    /**
     * Get the number of available bytes of user-available space on the data partition.
     *
     * @return number of available bytes
     */
    public final long getAvailableStorageSpace() {
        return getAvailableStorageSpace(Type.INTERNAL);
    }

    /**
     * Get the number of available bytes of user-available space on the internal/external data
     * partition.
     *
     * @param type Determines which partition to be used when getting the stats.
     * @return number of available bytes
     */
    public final long getAvailableStorageSpace(@Type int type) {
        makeSureInitialized();
        maybeUpdateStatFs();

        StatFs statFs = type == Type.INTERNAL ? mInternalStatFs : mExternalStatFs;

        if (statFs != null) {
            // The long getters exist only from API 18 onward.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();

            } else {
                //noinspection deprecation
                final long blockSize = (long) statFs.getBlockSize();
                //noinspection deprecation
                final long availableBlocks = (long) statFs.getAvailableBlocks();
                return blockSize * availableBlocks;
            }

        } else {
            // No stats gives 0 here, while the free and total getters give -1.
            return 0;
        }
    }

    /**
     * Get the number of available bytes on the data partition.
     *
     * @return number of free bytes
     */
    public final long getFreeStorageSpace() {
        return getFreeStorageSpace(Type.INTERNAL);
    }

    /**
     * Get the number of available bytes on the internal/external data partition.
     *
     * @param type Determines which partition to be used when getting the stats.
     * @return number of free bytes
     */
    public final long getFreeStorageSpace(@Type int type) {
        makeSureInitialized();
        maybeUpdateStatFs();

        StatFs statFs = type == Type.INTERNAL ? mInternalStatFs : mExternalStatFs;

        if (statFs != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return statFs.getBlockSizeLong() * statFs.getFreeBlocksLong();

            } else {
                //noinspection deprecation
                final long blockSize = (long) statFs.getBlockSize();
                //noinspection deprecation
                final long freeBlocks = (long) statFs.getFreeBlocks();

                return blockSize * freeBlocks;
            }

        } else {
            // -1 marks that no stats are available for this partition.
            return -1;
        }
    }

    /**
     * Get the total number of bytes supported by the data partition.
     *
     * @return total number of bytes
     */
    public final long getTotalStorageSpace() {
        return getTotalStorageSpace(Type.INTERNAL);
    }

    /**
     * Get the total number of bytes supported by the internal/external data partition.
     *
     * @param type Determines which partition to be used when getting the stats.
     * @return total number of bytes
     */
    public final long getTotalStorageSpace(@Type int type) {
        makeSureInitialized();
        maybeUpdateStatFs();

        StatFs statFs = type == Type.INTERNAL ? mInternalStatFs : mExternalStatFs;

        if (statFs != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return statFs.getBlockSizeLong() * statFs.getBlockCountLong();

            } else {
                //noinspection deprecation
                final long blockSize = (long) statFs.getBlockSize();
                long totalBlocks;

                //noinspection deprecation
                totalBlocks = (long) statFs.getBlockCount();

                return blockSize * totalBlocks;
            }

        } else {
            // -1 marks that no stats are available for this partition.
            return -1;
        }
    }

    /**
     * Given a minimum disk usage value, this returns whether or not there is enough space on the
     * internal/external partition.
     *
     * @param type Determines which partition to be used when getting the stats.
     * @return True if the "needed" amount of free space is available.
     */
    public final boolean hasFreeDiskSpace(@Type int type, long needed) {
        makeSureInitialized();

        // Strictly greater: with exactly the needed bytes this is false. With no stats the
        // available space reads 0, so any non-negative need fails.
        return getAvailableStorageSpace(type) > needed;
    }

    /**
     * Given a minimum disk usage value, this returns whether or not there is enough space on the
     * data partition.
     *
     * @return True if the "needed" amount of free space is available.
     */
    public final boolean hasFreeDiskSpace(long needed) {
        return hasFreeDiskSpace(Type.INTERNAL, needed);
    }

    public void resetStatFs() {
        // When another thread holds the lock, the reset is skipped. The lock is reentrant, so the
        // nested lock in makeSureInitialized succeeds.
        if (mLock.tryLock()) {
            try {
                makeSureInitialized();
                updateStatFs();
            } finally {
                mLock.unlock();
            }
        }
    }

    private static final class SingletonHolder {
        private static final StatFsPlus INSTANCE = new StatFsPlus();
    }

    /**
     * Any value other than INTERNAL reads the external stats.
     */
    @IntDef({Type.INTERNAL, Type.EXTERNAL})
    public @interface Type {
        int INTERNAL = 1;
        int EXTERNAL = 2;
    }
}
