package com.velreren.baselib.utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Collects extra log suppliers whose text is added to feedback logs.
 */
public class LogHelper {

    private static final List<DebugLog.LogSupplier> sSuppliers = new CopyOnWriteArrayList<>();

    private LogHelper() {
    }

    public static void registerLogSupplier(DebugLog.LogSupplier supplier) {
        if (supplier != null) {
            sSuppliers.add(supplier);
        }
    }

    /** The registered suppliers' texts, one per line. */
    public static String getLogs() {
        StringBuilder sb = new StringBuilder();
        for (DebugLog.LogSupplier supplier : sSuppliers) {
            sb.append(supplier.getLog()).append('\n');
        }
        return sb.toString();
    }
}
