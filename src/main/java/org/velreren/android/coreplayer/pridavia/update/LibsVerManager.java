/*
 * Keeps two sets of native player libraries, the "current" kernel in use and an "updatable" kernel
 * announced by a server, and stores each as a "@@"-joined string in a kernel-info repository
 * chosen by whether the player is an SDK player. The constructor may first wipe everything after a
 * version change, then rebuilds both vectors from storage. Each zip on disk is verified into a
 * LibraryObjectHolder kept in one map keyed by the item's unique key, so both vectors resolve to
 * the same holders. checkAndUpdateLibs asks the server for a config when none is pending,
 * replaceUpdatableKernelConfig records it, and downloadDLUpdate fetches zips whose callbacks flip
 * holders to valid. tryToSwitchLib promotes the updatable vector to current once every library in
 * it is valid, and returns the kernel to use.
 */
package org.velreren.android.coreplayer.pridavia.update;

import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.ApkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.util.NetworkUtils;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.android.coreplayer.pridavia.DLController;
import org.velreren.android.coreplayer.pridavia.PlayerCoreConfigFromServer;
import org.velreren.android.coreplayer.pridavia.update.DLDownloadManager.IPlayCoreDownloadCallback;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class LibsVerManager {
    public static final String PRIDAVIA_FILE_TASK = "pridavia_file_task";
    /**
     * Used both as a storage key and as the key in mKernelConfigs; saveKernelConfig accepts only
     * this name and UPDATABLE_KERNEL_CONFIG.
     */
    public static final String CURRENT_KERNEL_CONFIG = "current_kernel_config";
    private static final String CURRENT_READY_KERNELID = "current_ready_kernel_id";
    private static final String CURRENT_READY_KERNEL_TIMESTAMP = "current_ready_kernel_timestamp";
    /**
     * The keys on this line and the next hold the client version code and the SDK version that
     * checkCompatibility compares, stored as decimal strings.
     */
    private static final String PREVIOUS_CLIENT_VERSION = "previous_client_version";
    private static final String PREVIOUS_SDK_VERSION = "previous_sdk_version";
    private static final String UPDATABLE_KERNELID = "updatable_kernel_id";
    public static final String UPDATABLE_KERNEL_CONFIG = "updatable_kernel_config";
    private static final String UPDATABLE_KERNEL_TIMESTAMP = "updatable_kernel_timestamp";
    private final DLDownloadManager mDLDownloadWrapper;
    private final boolean mIsPlugin;
    /**
     * Holds the vectors under CURRENT_KERNEL_CONFIG and UPDATABLE_KERNEL_CONFIG. Their libraries
     * are read through the vector's uniqueKeys, which are resolved against mMergedLibHolders.
     */
    private final Map<String, LibraryVector> mKernelConfigs = new ConcurrentHashMap(3);
    /**
     * Holders of both kernels, merged by unique key. A library shared by the current and the
     * updatable kernel has a single holder, so a validity change made through one vector is seen
     * by the other.
     */
    private final Map<String, LibraryObjectHolder> mMergedLibHolders = new ConcurrentHashMap(16);
    final DefaultLibsVerifier libsVerifier = new DefaultLibsVerifier();
    /**
     * Field initializers run before the constructor body, so the repository is already chosen when
     * checkCompatibility and init read from it.
     */
    private final IKernelInfoRepository mKernelInfoRepository = isSdkPlayer() ? new SDKKernelInfoRepository() : new QYKernelInfoRepositor();

    /**
     * Plugin instances skip the compatibility wipe, and verifyLibraryItem then accepts any fully
     * sized zip without running the verifier.
     */
    public LibsVerManager(@NonNull Context context, boolean isPlugin) {
        this.mIsPlugin = isPlugin;
        this.mDLDownloadWrapper = DLDownloadManager.getInstance();
        if (!this.mIsPlugin) {
            checkCompatibility(context);
        }
        init(context);
    }

    private void init(Context context) {
        // Clearing is required: getKernelConfig answers from a cached vector when one exists, so
        // without this the stored configuration would never be reread.
        this.mKernelConfigs.clear();
        this.mMergedLibHolders.clear();
        List<LibraryItem> currentLibs = getKernelConfig(context, CURRENT_KERNEL_CONFIG);
        LibraryVector currentKernelVector = new LibraryVector();
        // getKernelConfig returns null when nothing is stored, and an empty list when any stored
        // entry fails to parse. In both cases the current vector stays empty.
        if (!StringUtils.isEmpty(currentLibs)) {
            for (LibraryItem item : currentLibs) {
                String key = item.generateUniqueKey();
                LibraryObjectHolder holder = verifyLibraryItem(context, item, false);
                if (holder == null) {
                    // one unusable library invalidates the whole current kernel
                    currentKernelVector.clear();
                    break;
                }
                // If a later item fails and the vector is cleared, the holders already put here
                // stay in mMergedLibHolders.
                this.mMergedLibHolders.put(key, holder);
                currentKernelVector.addLib(holder);
            }
        }
        currentKernelVector.kernelId = getCurrentReadyKernelId(context);
        currentKernelVector.timeStamp = getCurrentReadyKernelTimestamp(context);
        // When the rebuilt vector is rejected, the stored config, id and timestamp are overwritten
        // with an empty vector, an empty id and 0, so later reads agree with the empty in-memory
        // state.
        if (currentKernelVector.isValidate()) {
            this.mKernelConfigs.put(CURRENT_KERNEL_CONFIG, currentKernelVector);
        } else {
            LibraryVector currentKernelVector2 = new LibraryVector();
            this.mKernelConfigs.put(CURRENT_KERNEL_CONFIG, currentKernelVector2);
            saveKernelConfig(context, CURRENT_KERNEL_CONFIG, currentKernelVector2, false);
            setCurrentReadyKernelId(context, "");
            setCurrentReadyKernelTimestamp(context, 0L);
        }
        List<LibraryItem> updatableLibs = getKernelConfig(context, UPDATABLE_KERNEL_CONFIG);
        LibraryVector updatableVector = new LibraryVector();
        updatableVector.kernelId = getUpdatableKernelid(context);
        updatableVector.timeStamp = getUpdatableKernelTimestamp(context);
        if (!StringUtils.isEmpty(updatableLibs)) {
            for (LibraryItem item2 : updatableLibs) {
                String key2 = item2.generateUniqueKey();
                // Reuses a holder already built for the current kernel, so a shared library is
                // verified once and has one holder object.
                LibraryObjectHolder updatableHolder = this.mMergedLibHolders.get(key2);
                // A library not yet in the map is verified here. It enters the map only when
                // verification returns a holder.
                if (updatableHolder == null && (updatableHolder = verifyLibraryItem(context, item2, false)) != null) {
                    this.mMergedLibHolders.put(key2, updatableHolder);
                }
                updatableVector.addLib(updatableHolder);
            }
        }
        this.mKernelConfigs.put(UPDATABLE_KERNEL_CONFIG, updatableVector);
    }

    private boolean isSdkPlayer() {
        return PlayerStrategy.getInstance().isSdkPlayer();
    }

    /**
     * Compares the stored client version code with the installed one, and the stored SDK version
     * with the constant 184. A missing or unparseable stored value reads as -1, so the first run
     * also wipes. Example: stored client 120, installed 121 leads to reset paths, delete
     * libraries, then store 121 and 184, so the wipe runs once per change.
     */
    private void checkCompatibility(@NonNull Context context) {
        int previousClientVersion = getPreviousClientVersion(context, PREVIOUS_CLIENT_VERSION);
        int previousSDKVersion = getPreviousClientVersion(context, PREVIOUS_SDK_VERSION);
        int clientVersion = ApkUtil.getVersionCode(context);
        if (184 != previousSDKVersion || previousClientVersion != clientVersion) {
            resetPathForDownload(context);
            deleteAllLibs(context);
            setPreviousClientVersion(context, clientVersion, PREVIOUS_CLIENT_VERSION);
            setPreviousClientVersion(context, 184, PREVIOUS_SDK_VERSION);
        }
    }

    /**
     * Both configs are written with the sync flag true, then ids and timestamps are blanked. The
     * base library directory is deleted last, and only when its path is non-empty.
     */
    private void deleteAllLibs(@NonNull Context context) {
        saveKernelConfig(context, CURRENT_KERNEL_CONFIG, new LibraryVector(), true);
        saveKernelConfig(context, UPDATABLE_KERNEL_CONFIG, new LibraryVector(), true);
        setUpdatableKernelId(context, "");
        setUpdatableKernelTimestamp(context, 0L);
        setCurrentReadyKernelId(context, "");
        setCurrentReadyKernelTimestamp(context, 0L);
        resetKernelAndHcdnVersion(context);
        String sdcardbase = LibraryPersistenceOperator.getLibsBaseDir(context);
        if (!TextUtils.isEmpty(sdcardbase)) {
            File qiyiDir = new File(sdcardbase);
            DebugLog.i("LibsVerManager", "deleteDirectory start");
            Tools.deleteDirectory(qiyiDir);
            DebugLog.i("LibsVerManager", "deleteDirectory end");
        }
    }

    /**
     * For each item of the current kernel whose zipId appears in zipIds, adds the full library
     * paths inside that zip's directory. Returns null when the current kernel resolves to no
     * items, and an empty list when nothing matches. A zipId listed twice adds its paths twice.
     */
    public List<String> getPartialLibPath(Context context, String[] zipIds) {
        LibraryVector libsVector = getCurrentLibsVector();
        List<LibraryItem> relatedItems = getLibraryItemFromVector(libsVector);
        if (relatedItems == null || relatedItems.size() == 0) {
            return null;
        }
        List<String> paths = new ArrayList<>();
        for (LibraryItem item : relatedItems) {
            for (String zipId : zipIds) {
                if (item.zipId.equals(zipId)) {
                    String zipFile = LibraryPersistenceOperator.getZipFileSavePath(context, item);
                    // The directory is derived from the zip's save path, and the library paths are
                    // built inside it from the zipId.
                    String zipDir = Tools.zipPath2ZipDir(zipFile);
                    String[] path = LibraryPersistenceOperator.getLibsArrayFullPathByZipId(zipId, zipDir);
                    if (path != null) {
                        List<String> libs = Arrays.asList(path);
                        paths.addAll(libs);
                    }
                }
            }
        }
        return paths;
    }

    /**
     * Blanks four stored library paths in the "song_download" preferences. Only the last call
     * passes true for the final argument.
     */
    private void resetPathForDownload(Context context) {
        SharedPreferencesFactory.set(context, "PATH_LIBHCDNCLIENTNET", "", "song_download", false);
        SharedPreferencesFactory.set(context, "PATH_LIBCURL", "", "song_download", false);
        SharedPreferencesFactory.set(context, "PATH_LIBHCDNDOWNLOADER", "", "song_download", false);
        SharedPreferencesFactory.set(context, "PATH_CUPID", "", "song_download", true);
    }

    private List<LibraryItem> getKernelConfig(@NonNull Context context, String kernelName) {
        if (context == null || TextUtils.isEmpty(kernelName)) {
            return new ArrayList(2);
        }
        LibraryVector kernelVector = this.mKernelConfigs.get(kernelName);
        if (kernelVector != null) {
            return getLibraryItemFromVector(kernelVector);
        }
        String configStr = this.mKernelInfoRepository.get(context, kernelName, "");
        if (StringUtils.isEmpty(configStr)) {
            return null;
        }
        String[] configArrayStr = configStr.split("@@");
        if (StringUtils.isEmptyArray(configArrayStr)) {
            return null;
        }
        List<LibraryItem> resultList = new ArrayList<>();
        for (String itemStr : configArrayStr) {
            LibraryItem item = Tools.str2libObject(itemStr);
            if (item != null) {
                resultList.add(item);
            } else {
                return new ArrayList<>(2);
            }
        }
        return resultList;
    }

    private String getCurrentReadyKernelId(@NonNull Context context) {
        return this.mKernelInfoRepository.get(context, CURRENT_READY_KERNELID, "");
    }

    private String getUpdatableKernelid(@NonNull Context context) {
        return this.mKernelInfoRepository.get(context, UPDATABLE_KERNELID, "");
    }

    /**
     * Timestamps are stored as strings. A missing or unparseable value falls back to the 0 passed
     * to StringUtils.toLong, and the same holds for the current-ready timestamp below.
     */
    private long getUpdatableKernelTimestamp(@NonNull Context context) {
        String loopTimestamp = this.mKernelInfoRepository.get(context, UPDATABLE_KERNEL_TIMESTAMP, "");
        return StringUtils.toLong(loopTimestamp, 0);
    }

    private long getCurrentReadyKernelTimestamp(@NonNull Context context) {
        String loopTimestamp = this.mKernelInfoRepository.get(context, CURRENT_READY_KERNEL_TIMESTAMP, "");
        return StringUtils.toLong(loopTimestamp, 0);
    }

    private void saveUpdatableKernelConfig(@NonNull Context context) {
        saveKernelConfig(context, UPDATABLE_KERNEL_CONFIG, this.mKernelConfigs.get(UPDATABLE_KERNEL_CONFIG), false);
    }

    /**
     * Names other than the two kernel configs are ignored. The vector is also cached in
     * mKernelConfigs before it is written.
     */
    void saveKernelConfig(@NonNull Context context, @NonNull String kernelName, @NonNull LibraryVector kernelVector, boolean sysnc) {
        if (!TextUtils.equals(kernelName, CURRENT_KERNEL_CONFIG) && !TextUtils.equals(kernelName, UPDATABLE_KERNEL_CONFIG)) {
            return;
        }
        this.mKernelConfigs.put(kernelName, kernelVector);
        StringBuilder value = new StringBuilder();
        // Only keys that resolve to a holder with an item are written, so libraries missing from
        // mMergedLibHolders drop out of the stored config. An item that serializes to null is
        // written as an empty string.
        for (LibraryObjectHolder holder : getLibraryHolderFromVector(kernelVector)) {
            value.append(StringUtils.toStr(Tools.libObject2String(holder.mLib), ""));
            value.append("@@");
        }
        String data = value.length() > 0 ? value.deleteCharAt(value.length() - 1).toString() : "";
        this.mKernelInfoRepository.put(context, kernelName, data, sysnc);
    }

    /**
     * With isValidate true and the vector already valid, nothing changes. Otherwise validity is
     * recomputed: the vector is valid only if every non-empty key maps to a holder whose
     * mIsValidate is set. Example: keys {A, B} with only A valid gives false, and after B's part
     * download the vector becomes true.
     */
    private void updateUpdatableLibraryVectorStatus(boolean isValidate) {
        LibraryVector updatableLibraryVector = this.mKernelConfigs.get(UPDATABLE_KERNEL_CONFIG);
        if (updatableLibraryVector == null) {
            return;
        }
        if (isValidate && updatableLibraryVector.isValidate()) {
            return;
        }
        if (!isValidate) {
            updatableLibraryVector.updateValidate(false);
        }
        boolean allValid = true;
        for (String key : updatableLibraryVector.uniqueKeys) {
            if (!TextUtils.isEmpty(key)) {
                LibraryObjectHolder holder = this.mMergedLibHolders.get(key);
                if (holder == null || !holder.mIsValidate) {
                    allValid = false;
                    break;
                }
            }
        }
        updatableLibraryVector.updateValidate(allValid);
    }

    /**
     * This getter and getUpdableLibsVector return the shared vector held in the map, so changes
     * made through the returned object affect this manager.
     */
    public synchronized LibraryVector getCurrentLibsVector() {
        return this.mKernelConfigs.get(CURRENT_KERNEL_CONFIG);
    }

    public synchronized LibraryVector getUpdableLibsVector() {
        return this.mKernelConfigs.get(UPDATABLE_KERNEL_CONFIG);
    }

    /**
     * Skips empty keys, keys without a holder and holders without an item. Returns a new list,
     * which is empty when the vector is null or has no keys.
     */
    public List<LibraryObjectHolder> getLibraryHolderFromVector(LibraryVector vector) {
        LibraryObjectHolder holder;
        if (vector == null || StringUtils.isEmpty(vector.uniqueKeys)) {
            return new ArrayList(2);
        }
        List<LibraryObjectHolder> holders = new ArrayList<>(8);
        for (String key : vector.uniqueKeys) {
            if (!TextUtils.isEmpty(key) && (holder = this.mMergedLibHolders.get(key)) != null && holder.mLib != null) {
                holders.add(holder);
            }
        }
        return holders;
    }

    /**
     * Same resolution as getLibraryHolderFromVector, but returns the items themselves.
     */
    public List<LibraryItem> getLibraryItemFromVector(LibraryVector vector) {
        LibraryObjectHolder holder;
        if (vector == null || StringUtils.isEmpty(vector.uniqueKeys)) {
            return new ArrayList(2);
        }
        List<LibraryItem> items = new ArrayList<>(8);
        for (String key : vector.uniqueKeys) {
            if (!TextUtils.isEmpty(key) && (holder = this.mMergedLibHolders.get(key)) != null && holder.mLib != null) {
                items.add(holder.mLib);
            }
        }
        return items;
    }

    /**
     * Keys of preUpdatableVector that are absent from currentKernelVector lose their holders.
     * Their files are deleted only when newUpdatableList is non-empty and does not contain the
     * item. Example: previous {A, B}, current {B}, new list [C] drops A's holder and schedules A's
     * files for deletion.
     */
    private void removeObseleteLibs(@NonNull Context context, @NonNull LibraryVector preUpdatableVector, @Nullable LibraryVector currentKernelVector, @Nullable List<LibraryItem> newUpdatableList) {
        List<String> obseleteKeys = new ArrayList<>();
        if (preUpdatableVector != null && !StringUtils.isEmpty(preUpdatableVector.uniqueKeys)) {
            // With no current keys, every previous key is obsolete.
            if (currentKernelVector == null || StringUtils.isEmpty(currentKernelVector.uniqueKeys)) {
                obseleteKeys.addAll(preUpdatableVector.uniqueKeys);
            } else {
                for (String preKey : preUpdatableVector.uniqueKeys) {
                    if (!currentKernelVector.uniqueKeys.contains(preKey)) {
                        obseleteKeys.add(preKey);
                    }
                }
            }
            List<LibraryItem> obseleteLibs = new ArrayList<>();
            for (String obseleteKey : obseleteKeys) {
                LibraryObjectHolder holder = this.mMergedLibHolders.remove(obseleteKey);
                if (holder != null && holder.mLib != null && !StringUtils.isEmpty(newUpdatableList) && !newUpdatableList.contains(holder.mLib)) {
                    obseleteLibs.add(holder.mLib);
                }
            }
            if (obseleteLibs.size() == 0) {
                return;
            }
            String basePath = LibraryPersistenceOperator.getLibsBaseDir(context);
            List<String> libPrefixNames = new ArrayList<>(8);
            for (LibraryItem item : obseleteLibs) {
                String prefix = LibraryPersistenceOperator.buildLibNamePrefix(item);
                libPrefixNames.add(prefix);
            }
            // Deletion runs as a background job that matches file names under the base directory
            // by each library's prefix.
            JobManagerUtils.addJob(new DeleteObsoleteLibsTask(basePath, libPrefixNames));
        }
    }

    /**
     * Returns null for an item that is null or fails isValidate, or when it has no save path.
     * Otherwise the holder counts as downloaded when the zip exists and is at least fileSize
     * bytes, so a larger file also passes. Its validity then comes from the verifier (deep check
     * when isDeeply) or is true for plugins.
     */
    private LibraryObjectHolder verifyLibraryItem(@NonNull Context context, @NonNull LibraryItem libItem, boolean isDeeply) {
        LibraryObjectHolder holder = null;
        if (libItem != null && (libItem == null || libItem.isValidate())) {
            String zipPath = LibraryPersistenceOperator.getZipFileSavePath(context, libItem);
            if (TextUtils.isEmpty(zipPath)) {
                return null;
            }
            holder = new LibraryObjectHolder();
            holder.mLib = libItem;
            holder.mZipPath = zipPath;
            File zipFile = new File(zipPath);
            if (zipFile.exists() && zipFile.length() >= libItem.fileSize) {
                holder.mHasFinishDownload = true;
                if (this.mIsPlugin) {
                    holder.mIsValidate = true;
                } else {
                    holder.mIsValidate = this.libsVerifier.verify(zipPath, libItem, isDeeply);
                }
            } else {
                holder.mIsValidate = false;
                holder.mHasFinishDownload = false;
            }
        }
        return holder;
    }

    /**
     * Configs older than either kernel's stored timestamp are ignored, while equal timestamps
     * proceed. Example: updatable timestamp 100 with a new timestamp of 90 returns at once, and
     * 100 continues.
     */
    public synchronized void replaceUpdatableKernelConfig(@NonNull Context context, @NonNull String kernelId, @NonNull List<LibraryItem> newUpdatableList, boolean shouldDownLoad, @Nullable IPlayCoreDownloadCallback playCoreDownloadListener, boolean downLoadWithoutWifi, long timeStamp) {
        if (StringUtils.isEmptyList(newUpdatableList) || TextUtils.isEmpty(kernelId)) {
            return;
        }
        LibraryVector preUpdatableVector = this.mKernelConfigs.get(UPDATABLE_KERNEL_CONFIG);
        if (timeStamp < preUpdatableVector.timeStamp) {
            DebugLog.d("LibsVerManager", " do not replaceUpdatableKernelConfig timeStamp = ", Long.valueOf(timeStamp), " preUpdatableVector.timeStamp = ", Long.valueOf(preUpdatableVector.timeStamp));
            return;
        }
        LibraryVector currentKernelVector = this.mKernelConfigs.get(CURRENT_KERNEL_CONFIG);
        if (timeStamp < currentKernelVector.timeStamp) {
            DebugLog.d("LibsVerManager", " do not replaceUpdatableKernelConfig timeStamp = ", Long.valueOf(timeStamp), " currentKernelVector.timeStamp = ", Long.valueOf(currentKernelVector.timeStamp));
            return;
        }
        // When every item already has a holder, only download URLs are refreshed. A download
        // starts unless one is running, in which case the listener is attached to the running
        // download.
        if (isSameConfig(context, kernelId, newUpdatableList)) {
            updateLibItemDownloadUrl(newUpdatableList);
            if (shouldDownLoad) {
                if (this.mDLDownloadWrapper.isDownloading()) {
                    if (playCoreDownloadListener != null) {
                        this.mDLDownloadWrapper.addPlayerCoreDownloadCallback(playCoreDownloadListener);
                    }
                } else {
                    downloadDLUpdate(context, newUpdatableList, playCoreDownloadListener, downLoadWithoutWifi);
                }
            }
            return;
        }
        // New holders start unvalidated and undownloaded, with their save path set but no check of
        // the disk.
        List<LibraryObjectHolder> newUpdatableVectorInternalList = new ArrayList<>(8);
        for (LibraryItem item : newUpdatableList) {
            LibraryObjectHolder holder = new LibraryObjectHolder(item, false);
            holder.mZipPath = LibraryPersistenceOperator.getZipFileSavePath(context, holder.mLib);
            newUpdatableVectorInternalList.add(holder);
        }
        // Obsolete holders are dropped before the merge below. A library of the previous updatable
        // kernel that is also in the new list, but not in the current kernel, therefore re-enters
        // the map through the else branch as an unvalidated holder, and its files are not
        // scheduled for deletion.
        removeObseleteLibs(context, preUpdatableVector, currentKernelVector, newUpdatableList);
        LibraryVector newUpdatableVector = new LibraryVector(newUpdatableVectorInternalList);
        newUpdatableVector.kernelId = kernelId;
        newUpdatableVector.timeStamp = timeStamp;
        this.mKernelConfigs.put(UPDATABLE_KERNEL_CONFIG, newUpdatableVector);
        for (LibraryObjectHolder holder2 : newUpdatableVectorInternalList) {
            // containsValue relies on LibraryObjectHolder.equals, which compares items. An
            // existing holder for the same library keeps its validation state and only takes the
            // new download URL.
            if (this.mMergedLibHolders.containsValue(holder2)) {
                this.mMergedLibHolders.get(holder2.mLib.generateUniqueKey()).mLib.downloadUrl = holder2.mLib.downloadUrl;
            } else if (holder2 != null && !holder2.mIsValidate && holder2.mLib != null) {
                this.mMergedLibHolders.put(holder2.mLib.generateUniqueKey(), holder2);
            }
        }
        // The id, timestamp and config are persisted only after the in-memory vector and holders
        // are in place, because saveUpdatableKernelConfig serializes the vector through
        // mMergedLibHolders.
        setUpdatableKernelId(context, kernelId);
        setUpdatableKernelTimestamp(context, timeStamp);
        saveUpdatableKernelConfig(context);
        if (shouldDownLoad) {
            downloadDLUpdate(context, newUpdatableList, playCoreDownloadListener, downLoadWithoutWifi);
        }
    }

    /**
     * Builds a temporary holder only to find an equal existing one, then copies the new URL onto
     * the stored item.
     */
    private void updateLibItemDownloadUrl(List<LibraryItem> newUpdatableList) {
        for (LibraryItem item : newUpdatableList) {
            LibraryObjectHolder holder = new LibraryObjectHolder(item, false);
            if (this.mMergedLibHolders.containsValue(holder)) {
                this.mMergedLibHolders.get(holder.mLib.generateUniqueKey()).mLib.downloadUrl = item.downloadUrl;
            }
        }
    }

    /**
     * The result depends only on key membership in mMergedLibHolders. It is true when every new
     * item's unique key already has a holder, including holders that belong only to the current
     * kernel.
     */
    private boolean isSameConfig(@NonNull Context context, String newKernelId, List<LibraryItem> newUpdatableList) {
        for (LibraryItem item : newUpdatableList) {
            String key = item.generateUniqueKey();
            if (!this.mMergedLibHolders.containsKey(key)) {
                return false;
            }
        }
        return true;
    }

    /**
     * When the updatable vector is fully valid, it becomes the current kernel. The updatable
     * config, id and timestamp are reset in memory and storage, and the ready id, timestamp and
     * config are set from the promoted vector. Otherwise the existing current vector is returned
     * unchanged.
     */
    public synchronized Pair<String, LibraryVector> tryToSwitchLib(@NonNull Context context) {
        LibraryVector currentLibsVector;
        currentLibsVector = this.mKernelConfigs.get(UPDATABLE_KERNEL_CONFIG);
        if (currentLibsVector != null && currentLibsVector.isValidate()) {
            LibraryVector preCurrentVector = this.mKernelConfigs.get(CURRENT_KERNEL_CONFIG);
            // Here the old current vector plays the "previous" role, so holders used only by it
            // are dropped. The null list means no files are scheduled for deletion.
            removeObseleteLibs(context, preCurrentVector, currentLibsVector, null);
            this.mKernelConfigs.remove(UPDATABLE_KERNEL_CONFIG);
            this.mKernelConfigs.put(UPDATABLE_KERNEL_CONFIG, new LibraryVector());
            saveKernelConfig(context, UPDATABLE_KERNEL_CONFIG, new LibraryVector(), false);
            setUpdatableKernelId(context, "");
            setUpdatableKernelTimestamp(context, 0L);
            setCurrentReadyKernelId(context, currentLibsVector.kernelId);
            setCurrentReadyKernelTimestamp(context, currentLibsVector.timeStamp);
            saveKernelConfig(context, CURRENT_KERNEL_CONFIG, currentLibsVector, false);
        } else {
            currentLibsVector = this.mKernelConfigs.get(CURRENT_KERNEL_CONFIG);
        }
        return new Pair<>(currentLibsVector.kernelId, currentLibsVector);
    }

    /**
     * Per-library state shared by both vectors. Equality and hash follow mLib, which lets the
     * manager find an existing holder by item through containsValue.
     */
    public static class LibraryObjectHolder {
        public String mZipPath;
        public boolean mIsValidate = false;
        public boolean mHasFinishDownload = false;
        public LibraryItem mLib;

        public LibraryObjectHolder() {
        }

        /**
         * Both flags take the same value, so a holder built as unvalidated is also marked not
         * downloaded.
         */
        public LibraryObjectHolder(LibraryItem lib, boolean isValidate) {
            this.mLib = lib;
            this.mIsValidate = isValidate;
            this.mHasFinishDownload = isValidate;
        }

        @Override
        public boolean equals(Object object) {
            // Falls back to identity when this holder has no item or the other object is not a
            // holder.
            if (object == null || this.mLib == null || !(object instanceof LibraryObjectHolder)) {
                return super.equals(object);
            }
            LibraryObjectHolder holder = (LibraryObjectHolder) object;
            return this.mLib.equals(holder.mLib);
        }

        @Override
        public int hashCode() {
            if (this.mLib != null) {
                return this.mLib.hashCode();
            }
            return super.hashCode();
        }
    }

    /**
     * Blanks the stored combined kernel and HCDN version value during a full wipe.
     */
    private void resetKernelAndHcdnVersion(Context context) {
        this.mKernelInfoRepository.put(context, "com.velreren.video.KERNEL_AND_HCDNVERSION", "", false);
    }

    /**
     * Serves both the client and the SDK version keys. Any parse failure, including a missing
     * empty value, yields -1.
     */
    private int getPreviousClientVersion(@NonNull Context context, String keyName) {
        String preClientVersionStr = this.mKernelInfoRepository.get(context, keyName, "");
        int previousVersion = -1;
        try {
            previousVersion = Integer.parseInt(preClientVersionStr);
        } catch (Exception e) {
        }
        return previousVersion;
    }

    public void setPreviousClientVersion(@NonNull Context context, int clientVersion, String keyName) {
        this.mKernelInfoRepository.put(context, keyName, "" + clientVersion, false);
    }

    private void setCurrentReadyKernelId(@NonNull Context context, @NonNull String kernelId) {
        this.mKernelInfoRepository.put(context, CURRENT_READY_KERNELID, kernelId, false);
    }

    private void setUpdatableKernelId(@NonNull Context context, @NonNull String kernelId) {
        this.mKernelInfoRepository.put(context, UPDATABLE_KERNELID, kernelId, false);
    }

    private void setUpdatableKernelTimestamp(@NonNull Context context, long timeStamp) {
        this.mKernelInfoRepository.put(context, UPDATABLE_KERNEL_TIMESTAMP, String.valueOf(timeStamp), false);
    }

    private void setCurrentReadyKernelTimestamp(@NonNull Context context, long timeStamp) {
        this.mKernelInfoRepository.put(context, CURRENT_READY_KERNEL_TIMESTAMP, String.valueOf(timeStamp), false);
    }

    /**
     * Exactly one branch runs. Playing in another process does nothing and leaves the callback
     * uncalled. downLoadWithoutWifi on a mobile network fails the callback at once. A running
     * download gets the callback attached. Otherwise only the items still needing download are
     * fetched, and if none remain nothing happens and the callback is not called.
     */
    private synchronized void downloadDLUpdate(@NonNull Context context, @NonNull List<LibraryItem> newUpdatableList, IPlayCoreDownloadCallback callback, boolean downLoadWithoutWifi) {
        if (PlayerStrategy.getInstance().isOtherProcessPlay()) {
            DebugLog.i("LibsVerManager", "updatelib from other process, should ignore !");
        } else if (downLoadWithoutWifi && NetworkUtils.isMobileNetWork(context)) {
            if (callback != null) {
                callback.downloadCoreFailure();
            }
        } else if (this.mDLDownloadWrapper.isDownloading()) {
            DebugLog.i("LibsVerManager", "isRunningUpdateLibs true");
            if (callback != null) {
                this.mDLDownloadWrapper.addPlayerCoreDownloadCallback(callback);
            }
        } else {
            List<LibraryItem> toDown = filterNeedDownloadItems(newUpdatableList);
            if (!StringUtils.isEmpty(toDown)) {
                // Wraps the caller's callback so this manager's holder and vector state is updated
                // before the caller is notified.
                this.mDLDownloadWrapper.downloadLib(context, toDown, downLoadWithoutWifi, new IPlayCoreDownloadCallback() {
                    @Override
                    public void onDownloadProgressChange(float percent) {
                        DebugLog.i("LibsVerManager", " [operationUpdateLibs]", "onDownloadProgressChange: " + percent);
                        if (callback != null) {
                            callback.onDownloadProgressChange(percent);
                        }
                    }

                    @Override
                    public void downloadCoreSuccess() {
                        // Marks the download finished and recomputes the updatable vector's
                        // validity, so a later tryToSwitchLib can promote it. Then the caller is
                        // notified and the broadcast is sent.
                        DLController.getInstance().setDownloadFinish(true);
                        LibsVerManager.this.updateUpdatableLibraryVectorStatus(true);
                        if (callback != null) {
                            callback.downloadCoreSuccess();
                        }
                        DebugLog.i("LibsVerManager", " [operationUpdateLibs]", "save Ready Kconfig and Kid SP: done.");
                        LibsVerManager.this.sendCoreDownLoadFinishBroadcast(context);
                    }

                    @Override
                    public void downloadCoreFailure() {
                        if (callback != null) {
                            callback.downloadCoreFailure();
                        }
                    }

                    @Override
                    public void onPartCoreDownloadSuccess(LibraryItem item) {
                        // Flips the finished item's holder to valid. Each part success moves the
                        // vector closer to full validity, so the final recompute can find every
                        // key valid.
                        LibsVerManager.this.changeLibObjToValidate(item);
                        LibsVerManager.this.updateUpdatableLibraryVectorStatus(true);
                        DebugLog.i("LibsVerManager", " [operationUpdateLibs]", "onPartCoreDownloadSuccess: " + item);
                    }
                });
            }
        }
    }

    /**
     * An unknown item is ignored silently in release builds. Debug builds throw instead.
     */
    private void changeLibObjToValidate(@NonNull LibraryItem item) {
        if (item == null) {
            return;
        }
        String key = item.generateUniqueKey();
        LibraryObjectHolder holder = this.mMergedLibHolders.get(key);
        if (holder != null) {
            DebugLog.i("LibsVerManager", "changeLibObjToValidate: " + key);
            holder.mIsValidate = true;
            holder.mHasFinishDownload = true;
            updateUpdatableLibraryVectorStatus(true);
        } else if (DebugLog.isDebug()) {
            throw new NullPointerException("changeLibObjToValidate shouldn't change a NULL's status, key = " + key + " LibraryObjectHolder = null");
        }
    }

    /**
     * Keeps non-null, valid items whose holder is missing or not yet validated. Example: [A
     * validated, B unvalidated, C with no holder] gives [B, C].
     */
    private List<LibraryItem> filterNeedDownloadItems(List<LibraryItem> newUpdatableList) {
        List<LibraryItem> toDown = new ArrayList<>(8);
        if (newUpdatableList != null) {
            for (LibraryItem item : newUpdatableList) {
                if (item != null && item.isValidate()) {
                    String key = item.generateUniqueKey();
                    LibraryObjectHolder newlyObj = this.mMergedLibHolders.get(key);
                    boolean hasDown = newlyObj != null && newlyObj.mIsValidate;
                    if (!hasDown) {
                        toDown.add(item);
                    }
                }
            }
        }
        return toDown;
    }

    /**
     * Collects the items of the updatable vector whose holders are not yet validated. Keys without
     * a holder are skipped.
     */
    private synchronized List<LibraryItem> getNeedDownloadLibItem() {
        List<LibraryItem> downloadList;
        LibraryVector preUpdatableVector = this.mKernelConfigs.get(UPDATABLE_KERNEL_CONFIG);
        downloadList = new ArrayList<>(8);
        Set<String> uniqueKeys = preUpdatableVector.uniqueKeys;
        for (String str : uniqueKeys) {
            LibraryObjectHolder holder = this.mMergedLibHolders.get(str);
            if (holder != null && !holder.mIsValidate) {
                downloadList.add(holder.mLib);
            }
        }
        return downloadList;
    }

    /**
     * When a pending updatable config has keys, its outstanding items are downloaded directly.
     * Otherwise the server is asked for a config. requestCallback is called without a null check
     * on the request path, so it must be non-null there.
     */
    public void checkAndUpdateLibs(@NonNull final Context context, final IPlayerRequestCallBack requestCallback, final IPlayCoreDownloadCallback downloadCallback, final boolean down_load_without_wifi) {
        final LibraryVector updatableVector = getUpdableLibsVector();
        // The pending list is taken before the request is sent, so the download paths below use
        // the list as it was at call time.
        final List<LibraryItem> updateList = getNeedDownloadLibItem();
        if (updatableVector == null || StringUtils.isEmpty(updatableVector.uniqueKeys)) {
            PlayerRequestManager.sendRequest(context, new GetKernelInfoTask(), new IPlayerRequestCallBack<PlayerCoreConfigFromServer>() {
                @Override
                public void onSuccess(int statusCode, PlayerCoreConfigFromServer data) {
                    // A 200 response carrying both a kernel id and a library list is stored with
                    // downloading on and then reported as success. Responses that reach the final
                    // line go to requestCallback.onFail.
                    if (200 == statusCode) {
                        if (!TextUtils.isEmpty(data.mKernelIdFromServer) && !StringUtils.isEmpty(data.mLibSoListFromServer)) {
                            LibsVerManager.this.replaceUpdatableKernelConfig(context, data.mKernelIdFromServer, data.mLibSoListFromServer, true, downloadCallback, down_load_without_wifi, data.timeStamp);
                            requestCallback.onSuccess(statusCode, data);
                            return;
                        } else if (updatableVector != null && !StringUtils.isEmpty(updatableVector.uniqueKeys)) {
                            LibsVerManager.this.downloadDLUpdate(context, updateList, downloadCallback, down_load_without_wifi);
                            requestCallback.onSuccess(statusCode, data);
                            return;
                        }
                    } else if (updatableVector != null && !StringUtils.isEmpty(updatableVector.uniqueKeys)) {
                        LibsVerManager.this.downloadDLUpdate(context, updateList, downloadCallback, down_load_without_wifi);
                        requestCallback.onSuccess(statusCode, data);
                        return;
                    }
                    requestCallback.onFail(statusCode, data);
                }

                @Override
                public void onFail(int statusCode, Object data) {
                    if (updatableVector != null && !StringUtils.isEmpty(updatableVector.uniqueKeys)) {
                        LibsVerManager.this.downloadDLUpdate(context, updateList, downloadCallback, down_load_without_wifi);
                    } else {
                        requestCallback.onFail(statusCode, data);
                    }
                }
            }, new KernelInfoResponse(), new Object[0]);
        } else {
            downloadDLUpdate(context, updateList, downloadCallback, down_load_without_wifi);
        }
    }

    /**
     * Downloads the pending items of the stored updatable config without asking the server.
     */
    public void tryToDownloadDLUpdate(@NonNull Context context, IPlayCoreDownloadCallback callback, boolean download_without_wifi) {
        List<LibraryItem> updateList = getNeedDownloadLibItem();
        downloadDLUpdate(context, updateList, callback, download_without_wifi);
    }

    public void removeDownloadCallback(IPlayCoreDownloadCallback callback) {
        this.mDLDownloadWrapper.removePlayerCoreDownloadCallback(callback);
    }

    /**
     * The extra carries the updatable vector's kernel id as it stands when the download finishes,
     * not when it started.
     */
    private void sendCoreDownLoadFinishBroadcast(@NonNull Context context) {
        LibraryVector preUpdatableVector = this.mKernelConfigs.get(UPDATABLE_KERNEL_CONFIG);
        if (preUpdatableVector == null) {
            return;
        }
        Intent broadcast = new Intent();
        broadcast.putExtra("mCurrentPlayCore", preUpdatableVector.kernelId);
        broadcast.setAction("qy.player.core.dwonload.finish");
        context.sendBroadcast(broadcast);
    }
}
