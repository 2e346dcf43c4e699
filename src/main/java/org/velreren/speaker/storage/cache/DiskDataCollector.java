/*
 * Collects app disk usage on a background HandlerThread and reports it. start() posts
 * collectingData(), which lists the storage volumes and scans the internal and external package
 * directories into two DiskDataBean trees, each using its own module-chain rule. While scanning,
 * both passes feed one shared big-file list and its totals. The JSON results go to
 * StorageInfoUtils, and the collection time is saved. Thresholds come from shared preferences read
 * in the constructor.
 */
package org.velreren.speaker.storage.cache;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.velreren.baselib.utils.JsonUtil;
import com.velreren.baselib.utils.StringUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.speaker.storage.StorageInfoUtils;
import org.velreren.speaker.storage.base.StorageItem;
import org.velreren.speaker.storage.util.SPUtil;

public class DiskDataCollector
{

    private HandlerThread mHandlerThread;
    private Context mContext;
    private JSONObject jsonResult;
    private LinkedList<File> mBigFileList = new LinkedList<>();
    private long mBigFileSizeTotal = 0;
    private long mMaximumFileSize = 0;
    /**
     * Big-file threshold in megabytes, read from preferences. 0 turns big-file tracking off.
     */
    private int mRestrictSize = 0;
    private DiskDataBean rootBean;
    private DiskDataBean rootBeanSD;
    private DiskFileRule fileRule;
    private SDFileRule fileRuleSD;
    private static final String TAG = "DiskDataCollector";
    /**
     * Lower-cased suffix matches against these entries keep a file out of the big-file list.
     */
    private List<String> mExcludeFileSuffixList = new ArrayList<>();
    private JSONObject jsonResultSD;

    public DiskDataCollector(Context context) {
        mContext = context.getApplicationContext();
        mRestrictSize = SharedPreferencesFactory.get(ContextUtils.getOriginalContext(mContext), "st_bf_size", 0);
        String suffix = SharedPreferencesFactory.get(ContextUtils.getOriginalContext(mContext), "st_ex_file_suffix", "");
        if (!StringUtils.isEmpty(suffix)) {
            // Splits the preference on ";". For example, "tmp;log" gives two suffixes.
            mExcludeFileSuffixList = Arrays.asList(suffix.split(";"));
        }
        DebugLog.log(TAG, "restrictSize: " + mRestrictSize);
        DebugLog.log(TAG, "restrictFileSuffix: " + mExcludeFileSuffixList.toString());
    }

    public void start() {
        // Each start() creates a new thread, and stop() quits only the most recent one.
        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        Handler handler = new Handler(mHandlerThread.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                collectingData();
            }
        });
    }

    public void stop() {
        if (mHandlerThread != null && mHandlerThread.getLooper() != null) {
            Looper looper = mHandlerThread.getLooper();
            if (looper == null) {
                return;
            }
            // quitSafely lets messages already due, such as a running collection, finish first.
            looper.quitSafely();
        } else {
            DebugLog.d(TAG, "handlerThread is null or looper is null");
        }
    }

    private void collectingData() {
        // Resets the per-run state, so a repeated run does not add to the previous results.
        jsonResult = new JSONObject();
        jsonResultSD = new JSONObject();
        mMaximumFileSize = 0;
        mBigFileSizeTotal = 0;
        mBigFileList.clear();
        String pkg = mContext.getPackageName();
        JsonUtil.put(jsonResult, "packageName", pkg);

        List<StorageItem> storageItems = new ArrayList<>();
        StorageCheckor.scanSDCards(mContext);
        storageItems.addAll(StorageCheckor.getAvailableStorageItems(mContext));
        JSONArray storageArray = new JSONArray();
        for (StorageItem item : storageItems) {
            JSONObject storageJson = new JSONObject();
            JsonUtil.put(storageJson, "path", item.path);
            JsonUtil.put(storageJson, "totalSize", formatTotalSize(item.getTotalSize()));
            JsonUtil.put(storageJson, "availSize", formatTotalSize(item.getAvailSize()));
            storageArray.put(storageJson);
        }
        JsonUtil.put(jsonResult, "storage", storageArray);

        rootBean = new DiskDataBean("root");
        rootBeanSD = new DiskDataBean("root");
        fileRule = new DiskFileRule(mContext);
        fileRuleSD = new SDFileRule(mContext);
        // Scanning happens only when at least one available storage item was found. Otherwise only
        // the storage list is reported.
        if (storageItems.size() > 0) {
            String path = "";
            File filesDir = mContext.getFilesDir();
            if (filesDir != null) {
                try {
                    // Cuts the path at the package name and re-appends it, so the scan starts at
                    // the package directory. Example: ".../com.velreren.video.speaker/files" becomes
                    // ".../com.velreren.video.speaker".
                    path = mContext.getFilesDir().getPath().split("com.velreren.video.speaker")[0] + "com.velreren.video.speaker";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // If the path could not be built, path stays empty.
            scanDisk(rootBean, new File(path), fileRule);
            try {
                String path2 = "";
                if (mContext.getExternalFilesDir("") != null) {
                    // Prefers the external files directory and falls back to the external cache
                    // directory. Both are cut at the package name the same way as the internal
                    // path.
                    path2 = mContext.getExternalFilesDir("").getPath().split("com.velreren.video.speaker")[0] + "com.velreren.video.speaker";
                } else if (mContext.getExternalCacheDir() != null) {
                    path2 = mContext.getExternalCacheDir().getPath().split("com.velreren.video.speaker")[0] + "com.velreren.video.speaker";
                }
                if (!StringUtils.isEmpty(path2)) {
                    scanDisk(rootBeanSD, new File(path2), fileRuleSD);
                }
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        // Null when the tree has no children or only a single "unknown" child, and the key is then
        // left out.
        JSONObject iqiyi = rootBean.getJSONObject(mContext);
        if (iqiyi != null) {
            JsonUtil.put(jsonResult, "iqiyi", iqiyi);
        }
        JSONObject iqiyi1 = rootBeanSD.getJSONObject(mContext);
        if (iqiyi1 != null) {
            JsonUtil.put(jsonResultSD, "iqiyi", iqiyi1);
        }
        DebugLog.d(TAG, "json=" + jsonResult.toString());
        DebugLog.d(TAG, "jsonSD=" + jsonResultSD.toString());
        // The big-file JSON is built here, after both scans have filled the shared list.
        StorageInfoUtils infoUtils = new StorageInfoUtils(mContext, jsonResult, jsonResultSD, generateBigFileJson());
        infoUtils.sendBackDeviceParameters();
        long currentTime = System.currentTimeMillis();
        // Recorded only after the report has been handed off.
        SPUtil.getInstance(mContext).setStorageCollectTime(currentTime);
    }

    /**
     * Converts bytes to gigabytes with at most two decimals. The bytes are first cut down to whole
     * megabytes by integer division. Example: 1,610,612,736 bytes becomes 1536 MB, then 1.5, then
     * "1.5".
     */
    private String formatTotalSize(long totalSize) {
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        return decimalFormat.format(totalSize / 1024 / 1024 / 1024.0F);
    }

    private void dowithBigFile(File file) {
        // Tracking is off when no threshold is configured.
        if (mRestrictSize == 0) return;

        String name = file.getName().toLowerCase();
        long fileSize = file.length();

        boolean isExclude = false;
        // Files under this download folder are never listed as big files.
        if (file.getParent().contains(
                "files/app/download/video")) {
            return;
        }

        for (String suffix : mExcludeFileSuffixList) {
            if (name.endsWith(suffix.toLowerCase())) {
                isExclude = true;
                break;
            }
        }
        if (isExclude) return;

        // The threshold is in megabytes. For example, 50 becomes 52,428,800 bytes.
        if (fileSize < mRestrictSize * 1024 * 1024) return;

        mBigFileList.add(file);
        mBigFileSizeTotal += fileSize;
        if (mMaximumFileSize < fileSize) {
            mMaximumFileSize = fileSize;
        }
    }

    /**
     * All sizes are in whole kilobytes. For each listed file, length and modification time are
     * read again here rather than at scan time.
     */
    private JSONObject generateBigFileJson() {
        JSONObject jsonObject = new JSONObject();
        JsonUtil.put(jsonObject, "totalsize", mBigFileSizeTotal / 1024);
        JsonUtil.put(jsonObject, "bigfilesize", mMaximumFileSize / 1024);

        JSONArray array = new JSONArray();

        for (File file : mBigFileList) {
            JSONObject object = new JSONObject();
            String path = file.getAbsolutePath();
            JsonUtil.put(object, "path", path);
            JsonUtil.put(object, "filesize", file.length() / 1024);
            String time = StringUtils.formatDate(new Date(file.lastModified()));
            JsonUtil.put(object, "time", time);
            array.put(object);
        }

        JsonUtil.put(jsonObject, "bigFileArray", array);

        return jsonObject;
    }

    /**
     * Returns the bytes that bean.addFile accepted for regular files below this node. Each file is
     * also offered to the big-file check.
     */
    private long scanDisk(DiskDataBean bean, File file, DiskFileRule fileRule) {
        if (file.isFile()) {
            String path = file.getAbsolutePath();
            List<String> chain = fileRule.getModuleChain(path);
            DebugLog.d(TAG, "filepath=" + path + ", chain=" + chain.toString());
            long len = bean.addFile(file, chain);

            dowithBigFile(file);

            return len;
        }

        File[] childs = file.listFiles();
        // Not a directory or not listable, so it counts as 0 bytes.
        if (childs == null) {
            return 0;
        }

        long size = 0;
        for (File child : childs) {
            size += scanDisk(bean, child, fileRule);
        }

        // A directory whose scan totals 0 bytes, whether it is empty or every file was rejected or
        // zero-length, is still added by its own chain so it shows up in the tree.
        if (size == 0) {
            String path = file.getAbsolutePath();
            List<String> chain = fileRule.getModuleChain(path);
            DebugLog.d(TAG, "empty dirpath=" + path + ", chain=" + chain.toString());
            bean.addFile(file, chain);
        }

        return size;
    }

    /**
     * Same walk as the DiskFileRule overload, but chains come from the external storage rule.
     */
    private long scanDisk(DiskDataBean bean, File file, SDFileRule fileRule) {
        if (file.isFile()) {
            String path = file.getAbsolutePath();
            List<String> chain = fileRule.getModuleChain(path);
            DebugLog.d(TAG, "filepath=" + path + ", chain=" + chain.toString());
            long len = bean.addFile(file, chain);

            dowithBigFile(file);

            return len;
        }

        File[] childs = file.listFiles();
        if (childs == null) {
            return 0;
        }

        long size = 0;
        for (File child : childs) {
            size += scanDisk(bean, child, fileRule);
        }

        if (size == 0) {
            String path = file.getAbsolutePath();
            List<String> chain = fileRule.getModuleChain(path);
            DebugLog.d(TAG, "empty dirpath=" + path + ", chain=" + chain.toString());
            bean.addFile(file, chain);
        }

        return size;
    }

}
