/*
 * Keeps online card layouts for the Kaizen view library: check data and layout bytes live in
 * memory and in two size-bounded disk caches under card_cache. Server layout data arrives as
 * "name_version" keys mapped to base64 text, is decoded into OnlineLayout entries, merged into
 * memory, pre-inflated on the job queue, and saved to disk with a comma-joined name index plus a
 * "-version" entry per name. A view is looked up in the Kaizen cache, then the memory or disk
 * data, then layouts bundled as a gzip raw resource. In debug builds, .kz files in a fixed
 * directory are re-inflated whenever that directory's modification time changes.
 */
package org.velreren.basecard.v4.layout;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.kaizen.kzview.KaizenFacade;
import com.velreren.kaizen.kzview.KzContext;
import com.velreren.kaizen.kzview.exceptions.KzInflateException;
import com.velreren.kaizen.kzview.interfaces.IKaizenView;
import com.velreren.kaizen.kzview.statfs.StatFsPlus;
import com.velreren.kaizen.kzview.utils.FileUtils;
import com.velreren.kaizen.protocol.utils.Base64Utils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONObject;
import org.velreren.basecard.common.cache.AFileDiskCache;
import org.velreren.basecard.common.cache.IDiskCache;
import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CardTextUtils;
import org.velreren.basecard.v3.data.OnlineLayoutCheckData;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.basecore.jobquequ.JobManagerUtils;

public final class OnlineLayoutManager {
    /**
     * Serves both as the log tag and as the job tag for work posted to JobManagerUtils.
     */
    private static final String TAG = OnlineLayoutCheckData.class.getSimpleName();
    /**
     * suffix of the kaizen file
     */
    private static final String KZ = ".kz";
    /**
     * kz directory which store the same name of .kz layouts
     */
    private static final String KZ_DIR = "/sdcard/kz/";

    /**
     * 2 MiB is 2,097,152 bytes, and the 8 MiB and 64 MiB sizes derive from it; they bound the two
     * caches and drive the constructor's free-space test.
     */
    private static final long STORE_2_MB = 2 * 1024 * 1024L;
    private static final long STORE_8_MB = 4 * STORE_2_MB;
    private static final long STORE_64_MB = 32 * STORE_2_MB;
    /**
     * check data dir
     */
    private static final String CHECK_DATA_DIR = "check_data_dir";
    /**
     * bin data dir
     */
    private static final String BIN_DATA_DIR = "bin_data_dir";
    /**
     * key of the disk
     */
    private static final String STORE_CHECK_LAYOUT_FILE_KEY = "check_layout_data_store_file_key";
    private static final String STORE_BIN_LAYOUT_FILE_KEY = "bin_layout_data_store_file_key";
    private static final String SUFFIX_VERSION = "-version";
    private static final String CARD_DIR = "card_cache";

    private static OnlineLayoutManager mInstance = null;

    private IDiskCache mCheckDataCache;
    private IDiskCache mBinDataCache;

    private final GsonParser gson = GsonParser.getInstance();

    private OnlineLayoutCheckData mOnlineLayoutCheckData;
    /**
     * Check data recorded before a server fetch starts, kept apart from mOnlineLayoutCheckData,
     * which is filled only by setOnlineLayoutCheckEntry or a disk read.
     */
    private OnlineLayoutCheckData mTempOnlineLayoutCheckData;
    /**
     * Filled from disk on the first getOnlineLayoutData call or by the first setOnlineLayoutData
     * call.
     */
    private OnlineLayoutData mOnlineLayoutData;
    /**
     * Layouts from the bundled raw resource, loaded the first time a view is found in no other
     * source.
     */
    private OnlineLayoutData mRowOnlineLayoutData;

    private static File kzDirFile;

    /**
     * Directory modification time seen at the last debug scan; it stays 0 until a scan runs, and
     * getKaizenView uses that 0 to trigger the first scan.
     */
    private static long debugLastModifyTime;

    private static final String KZ_LAYOUT_ROW_NAME = "kz_layouts";

    private OnlineLayoutManager() {
        Context context = CardContext.getContext();

        try {
            // Needs 66 MiB (69,206,016 bytes) free for the 2 MiB and 64 MiB caches. With at least
            // 10 MiB free the binary cache drops to 8 MiB. Below that both caches stay null, and
            // every disk read or write in this class returns early.
            if (StatFsPlus.get().hasFreeDiskSpace(STORE_2_MB + STORE_64_MB)) {
                mCheckDataCache = AFileDiskCache.get(context, getFileDir(CHECK_DATA_DIR), STORE_2_MB);
                mBinDataCache = AFileDiskCache.get(context, getFileDir(BIN_DATA_DIR), STORE_64_MB);
            } else if (StatFsPlus.get().hasFreeDiskSpace(10 * 1024 * 1024)) {
                mCheckDataCache = AFileDiskCache.get(context, getFileDir(CHECK_DATA_DIR), STORE_2_MB);
                mBinDataCache = AFileDiskCache.get(context, getFileDir(BIN_DATA_DIR), STORE_8_MB);
            }
        } catch (Throwable e) {
            // Debug builds rethrow the failure; release builds report it together with the
            // available storage and continue with whatever caches were created.
            if (CardContext.isDebug()) {
                throw e;
            } else {
                long availSpace = StatFsPlus.get().getAvailableStorageSpace();
                String msg = "device internal avail space : " + availSpace + " bytes ";
                CardV3ExceptionHandler.onException(e, msg, "online_layout_make_disk_dir_failed", 1, 100);
            }
        }
    }

    /**
     * INSTANCE is built when this holder class is first loaded, which happens on the first get()
     * call, so the constructor's disk checks run then.
     */
    private static final class SingletonHolder {
        private static final OnlineLayoutManager INSTANCE = new OnlineLayoutManager();
    }

    public static OnlineLayoutManager get() {
        if (mInstance == null) {
            mInstance = SingletonHolder.INSTANCE;
        }
        return mInstance;
    }

    /**
     * Serializes the check data to JSON under one fixed key on the job queue; does nothing when
     * there is no check-data cache.
     */
    private void asyncSaveOnlineLayoutCheckEntryToFile(final OnlineLayoutCheckData checkData) {
        if (mCheckDataCache == null) {
            return;
        }
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                mCheckDataCache.put(STORE_CHECK_LAYOUT_FILE_KEY, gson.toJson(checkData));
            }
        }, TAG);
    }

    /**
     * using kaizen, we can maintenance xml view in debug mode
     * we can use {@link File#lastModified()} to trigger the
     * maintenance of xml view lease load
     */
    public static void debugLayoutCheck() {
        // Runs only in debug. The directory is rescanned only when its lastModified value differs
        // from the one saved after the previous scan.
        if (CardContext.isDebug()) {
            final KaizenFacade facade = KaizenFacade.from();
            if (kzDirFile == null) {
                kzDirFile = new File(KZ_DIR);
            }
            if (kzDirFile.exists()) {
                if (kzDirFile.lastModified() != debugLastModifyTime) {
                    // The filter is used only for its side effect: each .kz file is read and
                    // force-inflated into the Kaizen cache under its name without the suffix, so
                    // "card_a.kz" becomes "card_a". It returns false, so list() yields an empty
                    // array that is ignored.
                    kzDirFile.list(new FilenameFilter() {
                        @Override
                        public boolean accept(final File dir, String name) {
                            if (name.endsWith(KZ)) {
                                try {
                                    String kzName = name.substring(0, name.lastIndexOf(KZ));
                                    byte[] bytesData = FileUtils.fileToBytes(new File(kzDirFile, name));
                                    facade.forceInflateKzViewAndCache(kzName, bytesData);
                                } catch (KzInflateException e) {
                                    CardLog.e(TAG, e);
                                }
                            }
                            return false;
                        }
                    });
                    debugLastModifyTime = kzDirFile.lastModified();
                }
            }
        }
    }

    public final IKaizenView getKaizenView(final String kzName) {
        if (CardContext.isDebug()) {
            // Only the first lookup in a debug build triggers the directory scan; later changes
            // need an explicit debugLayoutCheck call.
            if (debugLastModifyTime == 0) {
                debugLayoutCheck();
            }
        }
        if (kzName == null) {
            return null;
        }
        KaizenFacade facade = KaizenFacade.from();
        IKaizenView kaizenView1 = facade.getKaizenViewByCache(kzName);
        if (kaizenView1 != null) {
            return kaizenView1;
        }

        OnlineLayoutData onlineLayoutData = getOnlineLayoutData();
        IKaizenView kaizenView = getKaizenView(kzName, facade, onlineLayoutData);
        if (kaizenView != null) {
            return kaizenView;
        }

        // The raw resource is parsed once and kept; if that load yields null, it is attempted
        // again on the next miss.
        if (mRowOnlineLayoutData == null) {
            mRowOnlineLayoutData = getOnlineLayoutDataFromRaw();
        }
        onlineLayoutData = mRowOnlineLayoutData;
        return getKaizenView(kzName, facade, onlineLayoutData);
    }

    /**
     * Returns null at each missing link: no data, no layouts, no entry for kzName, or no bytes.
     * Inflation errors are logged, reported and also turned into null, so the caller falls through
     * to its next source.
     */
    private IKaizenView getKaizenView(String kzName, KaizenFacade facade, OnlineLayoutData data) {
        if (data == null) {
            return null;
        }
        Map<String, OnlineLayout> layouts = data.onlineLayouts;
        if (layouts == null || layouts.isEmpty()) {
            return null;
        }
        OnlineLayout onlineLayout = layouts.get(kzName);
        if (onlineLayout == null) {
            return null;
        }
        byte[] layoutData = onlineLayout.bytesData;
        if (layoutData == null) {
            return null;
        }
        try {
            return facade.inflateBytesToKaizenView(kzName, layoutData);
        } catch (Exception e) {
            CardLog.e(TAG, e);
            String msg = "kzName [" + kzName + "] getKaizenView failed";
            CardV3ExceptionHandler.onException(e, "online_layout_inflate_failed", msg);
        }

        return null;
    }

    /**
     * Kept after the first disk read that finds data; while the disk holds nothing the field stays
     * null and each call reads the disk again.
     */
    public final OnlineLayoutCheckData getOnlineLayoutCheckEntry() {
        if (mOnlineLayoutCheckData == null) {
            mOnlineLayoutCheckData = getOnlineLayoutCheckEntryFromFile();
        }
        return mOnlineLayoutCheckData;
    }

    /**
     * 从磁盘缓存读取布局检查数据
     *
     * @return 检查数据，无缓存时为 null
     */
    public final OnlineLayoutCheckData getOnlineLayoutCheckEntryFromFile() {
        if (mCheckDataCache == null) {
            return null;
        }
        String json = mCheckDataCache.getAsString(STORE_CHECK_LAYOUT_FILE_KEY);
        OnlineLayoutCheckData layoutCheckData = null;
        if (!StringUtils.isEmptyStr(json)) {
            layoutCheckData = gson.parse(json, OnlineLayoutCheckData.class);
        } else {
            // An empty or missing value causes the key to be removed, and null is returned.
            mCheckDataCache.remove(STORE_CHECK_LAYOUT_FILE_KEY);
        }
        return layoutCheckData;
    }

    public final OnlineLayoutData getOnlineLayoutData() {
        if (mOnlineLayoutData == null) {
            mOnlineLayoutData = getOnlineLayoutDataFromDisk();
        }
        return mOnlineLayoutData;
    }

    public final OnlineLayoutData getOnlineLayoutDataFromDisk() {
        if (mBinDataCache == null) {
            return null;
        }
        // The index holds comma-joined names such as "a,b". For each name the bytes are read under
        // "a" and the version under "a-version", and names without bytes are skipped. The result
        // is marked converted because it is built directly from OnlineLayout entries. With no
        // index, null is returned rather than an empty object.
        String key = mBinDataCache.getAsString(STORE_BIN_LAYOUT_FILE_KEY);
        OnlineLayoutData data = null;
        if (!CardTextUtils.isNullOrEmpty(key)) {
            data = new OnlineLayoutData();
            data.isConvert = true;
            String[] keys = key.contains(",") ? key.split(",") : new String[]{key};
            for (String k : keys) {
                if (!CardTextUtils.isNullOrEmpty(k)) {
                    OnlineLayout layout = new OnlineLayout();
                    layout.name = k;
                    layout.bytesData = mBinDataCache.getAsBinary(k);
                    String versionKey = getVersionDiskKeyFromName(k);
                    layout.version = mBinDataCache.getAsString(versionKey);
                    if (layout.bytesData != null) {
                        data.onlineLayouts.put(k, layout);
                    }
                }
            }
        }
        return data;
    }

    public final OnlineLayoutCheckData getTempOnlineLayoutCheckData() {
        return mTempOnlineLayoutCheckData;
    }

    public final void handleOnlineLayoutData(OnlineLayoutData onlineLayoutData) {
        if (onlineLayoutData == null) {
            return;
        }
        Map<String, String> rawData = onlineLayoutData.data;
        Map<String, OnlineLayout> layouts = onlineLayoutData.onlineLayouts;
        if (rawData == null || rawData.isEmpty() || layouts == null) {
            return;
        }

        // key 格式为 "名称_版本"，value 为 base64 编码的布局数据
        for (Map.Entry<String, String> entry : rawData.entrySet()) {
            String diskKey = entry.getKey();
            String base64Value = entry.getValue();

            // Splits at the last underscore so names may contain underscores: "card_list_12" gives
            // name "card_list" and version "12". A key with no underscore is skipped, and a later
            // key with the same name replaces the earlier entry.
            int split = diskKey.lastIndexOf('_');
            if (split < 0) {
                continue;
            }

            OnlineLayout layout = new OnlineLayout();
            layout.name = diskKey.substring(0, split);
            layout.version = diskKey.substring(split + 1);
            layout.bytesData = Base64Utils.decode(base64Value, 0);
            layouts.put(layout.name, layout);
        }

        // The raw map is cleared and the data marked converted only when the layouts map holds
        // something, so data that produced no layouts keeps its raw entries.
        if (!layouts.isEmpty()) {
            rawData.clear();
            onlineLayoutData.isConvert = true;
        }
    }

    /**
     * Updates memory at once and writes to disk asynchronously; null is ignored, so an existing
     * entry is never cleared here.
     */
    public final synchronized void setOnlineLayoutCheckEntry(OnlineLayoutCheckData data) {
        if (data == null) {
            return;
        }
        mOnlineLayoutCheckData = data;
        asyncSaveOnlineLayoutCheckEntryToFile(data);
    }

    public final void setOnlineLayoutData(OnlineLayoutData onlineLayoutData) {
        if (onlineLayoutData == null) {
            return;
        }
        final Map<String, OnlineLayout> layouts;
        // The first data becomes the in-memory data as given, and its whole layouts map is
        // pre-inflated. Later data is merged, and only its valid entries are pre-inflated.
        if (mOnlineLayoutData == null) {
            mOnlineLayoutData = onlineLayoutData;
            layouts = onlineLayoutData.onlineLayouts;
        } else {
            layouts = insertOnlineLayoutsInMemory(onlineLayoutData);
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                preHandleDataToKzViews(layouts);
            }
        };
        // Inflation runs on the job queue, so a view requested right after this call may still be
        // inflated on demand by getKaizenView.
        JobManagerUtils.postRunnable(runnable, TAG);
    }

    public final void setOnlineLayoutDataToDisk(OnlineLayoutData onlineLayoutData) {
        if (onlineLayoutData == null) {
            return;
        }
        insertOnlineLayoutsToDisk(onlineLayoutData);
    }

    public final synchronized void setTempOnlineLayoutCheckData(OnlineLayoutCheckData tempOnlineLayoutCheckData) {
        mTempOnlineLayoutCheckData = tempOnlineLayoutCheckData;
    }

    public final OnlineLayoutCheckData convert(JSONObject json) {
        OnlineLayoutCheckData checkData = null;
        if (json != null) {
            String jsonStr = json.toString();
            checkData = gson.parse(jsonStr, OnlineLayoutCheckData.class);
        }
        return checkData;
    }

    /**
     * Requires mOnlineLayoutData to be non-null, which setOnlineLayoutData ensures. Entries with
     * an empty name, null layout or null bytes are skipped; the rest overwrite same-named entries
     * in memory and are also returned in a new map.
     */
    private Map<String, OnlineLayout> insertOnlineLayoutsInMemory(OnlineLayoutData onlineLayoutData) {
        if (onlineLayoutData == null) {
            return null;
        }
        // try to convert
        if (!onlineLayoutData.isConvert) {
            handleOnlineLayoutData(onlineLayoutData);
        }
        Map<String, OnlineLayout> newOnlineLayouts = onlineLayoutData.onlineLayouts;
        Map<String, OnlineLayout> oldOnlineLayouts = mOnlineLayoutData.onlineLayouts;
        Map<String, OnlineLayout> effectiveLayouts = new HashMap<>();

        Set<Entry<String, OnlineLayout>> entries = newOnlineLayouts.entrySet();
        for (Entry<String, OnlineLayout> entry : entries) {
            String k = entry.getKey();
            OnlineLayout v = entry.getValue();
            if (CardTextUtils.isNullOrEmpty(k) || v == null || v.bytesData == null) {
                continue;
            }
            effectiveLayouts.put(k, v);
            oldOnlineLayouts.put(k, v);
        }
        return effectiveLayouts;
    }

    /**
     * For each valid layout, writes the version under "name-version" and the bytes under the name,
     * then rewrites the name index. Example: stored index "a,b" and new layouts b and c rewrite
     * the bytes for b and c and give the index "a,b,c".
     */
    private void insertOnlineLayoutsToDisk(OnlineLayoutData onlineLayoutData) {
        if (onlineLayoutData == null) {
            return;
        }
        if (mBinDataCache == null) {
            return;
        }
        // try to convert
        if (!onlineLayoutData.isConvert) {
            handleOnlineLayoutData(onlineLayoutData);
        }

        Map<String, OnlineLayout> newOnlineLayouts = onlineLayoutData.onlineLayouts;
        //已存储的文件key
        String keysValue = mBinDataCache.getAsString(STORE_BIN_LAYOUT_FILE_KEY);
        List<String> storeKeyList = new ArrayList<>();
        if (CardTextUtils.isNullOrEmpty(keysValue)) {
            Set<Entry<String, OnlineLayout>> entries = newOnlineLayouts.entrySet();
            for (Entry<String, OnlineLayout> entry : entries) {
                String k = entry.getKey();
                OnlineLayout v = entry.getValue();
                if (CardTextUtils.isNullOrEmpty(k) || v == null || v.bytesData == null) {
                    continue;
                }
                String versionKey = getVersionDiskKeyFromName(k);
                String versionValue = v.version;
                mBinDataCache.put(versionKey, versionValue);

                mBinDataCache.put(k, v.bytesData);
                storeKeyList.add(k);
            }
        } else {
            // Existing names keep their stored order, and a new name is appended only if it is
            // absent, so no name is added twice.
            List<String> oldOnlineLayoutKey = Arrays.asList(keysValue.split(","));
            storeKeyList.addAll(oldOnlineLayoutKey);
            Set<Entry<String, OnlineLayout>> entries = newOnlineLayouts.entrySet();
            for (Entry<String, OnlineLayout> entry : entries) {
                String k = entry.getKey();
                OnlineLayout v = entry.getValue();
                if (CardTextUtils.isNullOrEmpty(k) || v == null || v.bytesData == null) {
                    continue;
                }
                String versionKey = getVersionDiskKeyFromName(k);
                String versionValue = v.version;
                mBinDataCache.put(versionKey, versionValue);

                mBinDataCache.put(k, v.bytesData);
                if (!storeKeyList.contains(k)) {
                    storeKeyList.add(k);
                }
            }
        }

        // The index is written only when at least one name exists; an empty result leaves the
        // stored index untouched.
        if (!storeKeyList.isEmpty()) {
            StringBuilder storeKeyBuilder = new StringBuilder();
            for (String key : storeKeyList) {
                storeKeyBuilder.append(key);
                storeKeyBuilder.append(",");
            }
            storeKeyBuilder.deleteCharAt(storeKeyBuilder.length() - 1);//去掉最后一个符号","
            mBinDataCache.put(STORE_BIN_LAYOUT_FILE_KEY, storeKeyBuilder.toString());
        }
    }

    private String getFileDir(String dir) {
        return CARD_DIR + File.separator + dir;
    }

    /**
     * "a" maps to "a-version"; the disk writer and the disk reader both use this key, so each
     * version is stored beside its layout bytes.
     */
    private String getVersionDiskKeyFromName(String diskKey) {
        StringBuilder versionKeyBuilder = new StringBuilder(diskKey);
        versionKeyBuilder.append(SUFFIX_VERSION);
        versionKeyBuilder.trimToSize();
        return versionKeyBuilder.toString();
    }

    /**
     * 预先 inflate 布局并缓存到 Kaizen
     *
     * @param layouts 需要处理的布局
     */
    private void preHandleDataToKzViews(Map<String, OnlineLayout> layouts) {
        if (layouts == null || layouts.isEmpty()) {
            return;
        }
        Set<Entry<String, OnlineLayout>> entries = layouts.entrySet();
        // Each entry is inflated into the Kaizen cache on its own; a failure is logged and
        // reported, and the loop continues with the rest.
        for (Entry<String, OnlineLayout> entry : entries) {
            String k = entry.getKey();
            OnlineLayout v = entry.getValue();
            if (CardTextUtils.isNullOrEmpty(k) || v == null || v.bytesData == null) {
                continue;
            }
            KaizenFacade facade = KaizenFacade.from();
            try {
                facade.forceInflateKzViewAndCache(k, v.bytesData);
            } catch (Exception e) {
                CardLog.e(TAG, e);
                String msg = "preHandleDataToKzViews kzName[" + k + "] forceInflateKzViewAndCache failed";
                CardV3ExceptionHandler.onException(e, "online_layout_inflate_failed", msg);
            }
        }
    }

    private OnlineLayoutData getOnlineLayoutDataFromRaw() {
        OnlineLayoutData onlineLayoutData = null;
        try {
            // Reads the bundled gzip raw resource "kz_layouts". The bytes are decoded with the
            // platform default charset, parsed as JSON, and converted from base64 entries into
            // layouts.
            byte[] rawDataBytes = org.velreren.basecore.io.FileUtils.readGzipFromRawFile(KzContext.get().getContext(), KZ_LAYOUT_ROW_NAME);
            if (rawDataBytes != null) {
                String json = new String(rawDataBytes);
                onlineLayoutData = GsonParser.getInstance().parse(json, OnlineLayoutData.class);
                handleOnlineLayoutData(onlineLayoutData);
            }
        } catch (Exception e) {
            CardLog.e(TAG, e);
            // Debug builds rethrow wrapped in CardRuntimeException; release builds return whatever
            // was built before the failure, possibly null.
            if (CardLog.isDebug()) {
                throw new CardRuntimeException(e);
            }
        }
        return onlineLayoutData;
    }
}
