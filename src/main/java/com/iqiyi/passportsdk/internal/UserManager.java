package com.iqiyi.passportsdk.internal;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The lock of the current user's data: readers of several fields take its read lock, so that
 * they see them from one state.
 */
public class UserManager {
    private static final UserManager INSTANCE = new UserManager();

    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public ReentrantReadWriteLock.ReadLock readLock() {
        return lock.readLock();
    }

    public ReentrantReadWriteLock.WriteLock writeLock() {
        return lock.writeLock();
    }
}
