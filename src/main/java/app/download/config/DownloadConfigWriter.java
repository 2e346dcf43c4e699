/*
 * Single shared entry point for saving download config files, backed by one DownloadCfgFile.
 * writeOne rewrites a file that already exists and creates one that does not. The async variants
 * post that work as JobManagerUtils jobs, while runAsync sends any task to the shared one-thread
 * SerialExecutor. All writes go through the single cfgFile, whose writeCfgFile is synchronized, so
 * concurrent writes from any of these threads are serialized.
 */
package app.download.config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.module.download.exbean.DownloadObject;

public class DownloadConfigWriter {
    private DownloadCfgFile cfgFile;
    private boolean asyncRunning = false;

    private DownloadConfigWriter() {
        cfgFile = new DownloadCfgFile();
    }

    /**
     * The holder class is only initialised on the first getInstance call, and class initialisation
     * makes that single construction thread-safe without locking.
     */
    private static class InstanceHolder {
        private static final DownloadConfigWriter instance = new DownloadConfigWriter();
    }

    public static DownloadConfigWriter getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Tasks run one at a time in submission order; a Throwable is printed and kept from reaching
     * the executor, so later tasks still run.
     */
    public void runAsync(final Runnable runnable) {
        SerialExecutor.execute2(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Throwable t) {
                    ExceptionUtils.printStackTrace(t);
                }
            }
        });
    }

    public boolean writeAll(List<DownloadObject> downloadObjectList) {
        // Iterating a copy keeps later changes to the caller's list, possibly made on another
        // thread during writeAllAsync, from breaking the loop.
        List<DownloadObject> safe = new ArrayList<>(downloadObjectList);
        boolean result = false;
        for (DownloadObject object : safe) {
            writeOne(object);
        }
        return result;
    }

    public boolean writeOne(DownloadObject download) {
        File file = cfgFile.getCfgFile(download);
        // An existing file is rewritten in place; otherwise createCfgFile makes it and writes it.
        // A null path gives false.
        if (file != null && file.exists()) {
            return cfgFile.writeCfgFile(download);
        }
        boolean result = false;
        if (file != null) {
            result = cfgFile.createCfgFile(download);
        }
        return result;
    }

    public void writeAllAsync(final List<DownloadObject> downloadObjectList) {
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                writeAll(downloadObjectList);
            }
        }, "writeToConfigAsync");
    }

    public void writeOneAsync(final DownloadObject downloadObjectList) {
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                writeOne(downloadObjectList);
            }
        }, "writeToConfigAsync");
    }
}
