/*
 * Lazily supplies one process-wide DownloadRecordOperator, built by reflection from a class named
 * as a string, unless a caller has injected one through setDownloadDatabase. The holder is itself
 * a lazy singleton through the nested SingletonHolder class. The first call to getDownloadDatabase
 * triggers the reflective creation.
 */
package com.iqiyi.video.download.database;

import android.content.Context;

import download3.DownloadRecordOperator;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.constant.ApplicationContext;

public class DownloadDatabaseHolder {
    private static final String TAG = "DownloadDatabaseHolder";
    /**
     * Volatile, so the unlocked null check in getDownloadDatabase sees an instance written under
     * the lock by another thread.
     */
    private volatile DownloadRecordOperator downloadDatabase;

    private DownloadDatabaseHolder() {

    }

    private static class SingletonHolder {
        private static DownloadDatabaseHolder instance = new DownloadDatabaseHolder();
    }

    public static DownloadDatabaseHolder getInstance() {
        return SingletonHolder.instance;
    }

    private synchronized void initDownloadDatabaseLocked() {
        // Checked again under the lock, so two threads that both saw null create only one
        // instance.
        if (downloadDatabase == null) {
            String msg = null;
            try {
                Class<?> clazz = Class.forName("org.velreren.android.video.download.DownloadRecordOperatorExt");
                Constructor<?> constructor = clazz.getConstructor(Context.class);
                downloadDatabase = (DownloadRecordOperator) constructor.newInstance(ApplicationContext.app);
                DebugLog.d(TAG, "init by reflect");
                return;
            } catch (ClassNotFoundException e) {
                msg = e.getMessage();
            } catch (NoSuchMethodException e) {
                msg = e.getMessage();
            } catch (IllegalAccessException e) {
                msg = e.getMessage();
            } catch (InstantiationException e) {
                msg = e.getMessage();
            } catch (InvocationTargetException e) {
                msg = e.getMessage();
            }
            // After any reflection failure the field stays null. The getter then returns null, and
            // its next call tries again.
            DebugLog.e(TAG, msg);
        }
    }

    public DownloadRecordOperator getDownloadDatabase() {
        if (downloadDatabase == null) {
            initDownloadDatabaseLocked();
        }
        return downloadDatabase;
    }

    /**
     * Sets the field without taking the lock. A non-null value set before first access means
     * reflection is never attempted.
     */
    public void setDownloadDatabase(DownloadRecordOperator downloadDatabase) {
        this.downloadDatabase = downloadDatabase;
    }
}
