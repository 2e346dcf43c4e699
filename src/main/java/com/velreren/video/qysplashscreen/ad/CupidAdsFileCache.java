/*
 * Keeps an in-memory list of cached ad files. The list is built from the configured directories,
 * ordered by start time with the latest first, and limited to a maximum entry count by deleting
 * files. CacheFactory builds one cache for images (an image directory, default limit 15) or one
 * for other render types (video, gif and html directories, default limit 10). Construction creates
 * missing directories, scans disk, then optionally purges expired files. addFile makes room before
 * inserting: expired files go first, then unprotected entries from the front of the list. URLs
 * still pending download, as reported by CupidAdsFilesManager, are protected from eviction.
 */
package com.velreren.video.qysplashscreen.ad;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import adutils.AdEventReporter;
import adutils.AdLogger;
import ad.utils.AdUtils;
import app.core.GradingCenter;
import com.velreren.baselib.utils.StringUtils2;

/**
 * 缓存管理类
 */

public class CupidAdsFileCache {
    /**
     * Sorted by startTime, descending; equal start times keep insertion order, because a new item
     * goes after existing equal ones.
     */
    private List<CupidAdsFileInfo> cacheItems = new ArrayList<>();
    private CacheConfig config;

    public CupidAdsFileCache(CacheConfig config){
        this.config = config;
        initialize();
    }

    /**
     * Scans for the first item with a smaller startTime and inserts before it. Example: with start
     * times [30, 20, 10], inserting 20 skips 30 and 20 and lands at index 2, giving [30, 20, 20,
     * 10].
     */
    private void insertSorted(CupidAdsFileInfo info){
        int pos;
        for (pos = 0; pos < cacheItems.size(); ++pos) {
            if(info.startTime <= cacheItems.get(pos).startTime){
                continue;
            }
            break;
        }
        cacheItems.add(pos, info);
    }

    private boolean reserveSlot(){
        return makeRoom(1);
    }

    /**
     * Returns false at once when the request is zero, negative or larger than the whole cache.
     * Otherwise, if the list would overflow, it purges expired entries, recomputes the shortfall,
     * and deletes unprotected entries from the front until the shortfall is covered. Example:
     * maxSize 10, 10 items and requiredCount 1 give a shortfall of 1; if one item has expired, the
     * purge leaves 9, the new shortfall is 0 and nothing else is removed.
     */
    private boolean makeRoom(int requiredCount){
        if(requiredCount > config.maxSize || requiredCount <= 0){
            return false;
        }
        int needClean = cacheItems.size() + requiredCount - config.maxSize;
        DebugLog.v("CupidAdsFileCache", "need release size=" + needClean);

        if(needClean > 0){
            removeExpired();
            int removeTarget = cacheItems.size() + requiredCount - config.maxSize;
            if(removeTarget > cacheItems.size()){
                removeTarget = cacheItems.size();
            }
            int endIndex = cacheItems.size();
            int removeCount = 0;
            // i advances only when an entry is kept, because after a removal the next entry shifts
            // into index i; endIndex shrinks to match the shorter list.
            for (int i = 0; removeCount < removeTarget && i < endIndex;) {
                CupidAdsFileInfo info = cacheItems.get(i);
                if(!isProtected(info)) {
                    File file = new File(info.filePath);
                    // An entry leaves the list only if its file was actually deleted, so list and
                    // disk agree. Entries whose delete fails are skipped, and the final size check
                    // can then return false.
                    if(AdUtils.deleteRecursively(file)){
                        cacheItems.remove(i);
                        AdEventReporter.reportCache("2");
                        removeCount++;
                        --endIndex;
                        DebugLog.v("CupidAdsFileCache", "remove: index=" + i + "; url=" + info.urlMd5);
                    }else{
                        i++;
                        DebugLog.v("CupidAdsFileCache", "try remove next: index=" + i);
                    }
                }else {
                    i++;
                    DebugLog.v("CupidAdsFileCache", "try remove next: index=" + i);
                }
            }
            // Notifies scene 5 whenever eviction was needed, even if no entry could be removed.
            AdsClientWrapper.getInstance().notifyBootScreenRelativeScene2(5);
        }
        if((requiredCount + cacheItems.size()) <= config.maxSize){
            return true;
        }
        return false;
    }

    /**
     * 创建缓存目录(如image,video,gif,html目录).
     */
    private void initialize() {
        // With no configured directories the list stays empty; returning here also keeps
        // syncFromDisk from iterating a null array.
        if (config.dirs == null) {
            return;

        }

        for (File dir : config.dirs) {
            if (!dir.exists()) {
                boolean mkdirs = dir.mkdirs();
                if (!mkdirs) {
                    DebugLog.e("CupidAdsFileCache", "creates the directory error!");
                }
            }
        }

        syncFromDisk();
        // Expired files are purged at startup only when the storage config flag clean-ads-files is
        // on; it defaults to off.
        if (GradingCenter.getConfig("storage").valueBool("clean-ads-files", false)) {
            removeExpired();
        }
    }


    /**
     * 判断该文件是否已经存在缓存列表中
     *
     * @return true 存在, false 不存在
     */
    private boolean containsFile(File file) {
        if (file == null) {
            return false;
        }
        for (CupidAdsFileInfo aCacheData : cacheItems) {
            if (aCacheData.filePath.equals(file.getAbsolutePath())) {
                DebugLog.v("CupidAdsFileCache", "file is existed, file name = ", file.getName());
                return true;
            }
        }
        return false;
    }

    /**
     * expireTime is in seconds, since it is compared with milliseconds divided by 1000. A value of
     * 0 or less means no expiry, the default Long.MAX_VALUE never expires, and entries with an
     * empty path are never treated as expired.
     */
    private boolean isExpired(CupidAdsFileInfo info){
        long expire = info.expireTime;
        if(expire > 0 && expire < System.currentTimeMillis() / 1000){
            return !StringUtils2.isEmpty(info.filePath);
        }
        return false;
    }

    /**
     * A name with no underscore that contains both de and ds matches this older pattern and is
     * deleted during the scan instead of being listed.
     */
    private boolean isLegacyFile(File file){
        return !file.getName().contains("_") && file.getName().contains("de") && file.getName().contains("ds");
    }

    /**
     * 判断文件是否在保护列表中，这些文件不能被清除
     * @return true:是 false：否
     */
    private boolean isProtected(CupidAdsFileInfo info){
        // Each pending URL is reduced to its file name, which protects an entry if it equals the
        // entry's urlMd5 or appears anywhere in its path.
        List<String> de = CupidAdsFilesManager.getInstance().getPendingUrls();
        if(de == null){
            return false;
        }
        for (String ds : de) {
            String urlMd5 = AdUtils.getFileName(ds);
            if(urlMd5.equals(info.urlMd5) || info.filePath.contains(urlMd5)){
                DebugLog.v("CupidAdsFileCache", "isProtectedFile:url=" + urlMd5);
                return true;
            }
        }
        return false;
    }

    /**
     * Rejects empty names, and names whose last segment after splitting on _s contains a dot.
     * Example: abc_e100_s200.mp4 gives the last segment 200.mp4, so it is skipped.
     */
    private boolean isInvalidName(String name){
        if(TextUtils.isEmpty(name)){
            return true;
        }

        if(name.contains("_s")){
            String[] strings = name.split("_s");
            if (strings[strings.length - 1].contains(".")){
                return true;
            }
        }

        return false;
    }

    /**
     * 读取本地文件(分类),创建缓存文件列表
     */
    private void syncFromDisk() {
        // The list is rebuilt from scratch on every scan. Zip archives are only unpacked here and
        // never become entries themselves.
        cacheItems.clear();

        for (File file : config.dirs) {
            DebugLog.i("CupidAdsFileCache", "syncAndSort file path: " + file.getAbsolutePath());
            File[] files = file.listFiles();
            if(files == null){ continue;}
            for (File f: files) {
                if (f.getName().endsWith(".zip")){
                    AdUtils.unzipAdArchive(f.getAbsolutePath());
                }else if(isInvalidName(f.getName())){
                    continue;
                }else if(isLegacyFile(f)){
                    AdUtils.deleteRecursively(f);
                }else {
                    CupidAdsFileInfo info = new CupidAdsFileInfo(f);
                    insertSorted(info);
                    DebugLog.v("CupidAdsFileCache" , "add local file:" + info.urlMd5);
                }
            }
        }
    }


    /**
     * 往缓存列表中添加文件
     */
    public void addFile(File file) {
        // Duplicates by absolute path are ignored; otherwise eviction runs before the new entry is
        // inserted in start-time order.
        synchronized (this) {
            if (containsFile(file)) {
                return;
            }
            reserveSlot();
            CupidAdsFileInfo info = new CupidAdsFileInfo(file);
            insertSorted(info);
            DebugLog.v("CupidAdsFileCache", "add new file:", file.getName());
        }
    }

    /**
     * 判断该文件在缓存列表中是否存在
     *
     * @param  urlMD5 文件对应的MD5
     * @return true 存在 false 不存在
     */
    public boolean containsUrl(String urlMD5) {
        synchronized (this) {
            for (CupidAdsFileInfo aCacheData : cacheItems) {
                // Matches either an exact urlMd5 or any entry whose path contains the given text.
                if (urlMD5.equals(aCacheData.urlMd5) || aCacheData.filePath.contains(urlMD5)) {
                    DebugLog.v("CupidAdsFileCache", "contains:url=" + urlMD5);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 判断该文件是否已经下载好
     *
     * @param url
     *            文件对应的url
     * @return true 已经下载好 false 没有下载好
     */
    public boolean hasFile(String url) {
        synchronized (this) {
            if (StringUtils2.isEmpty(url)) {
                return false;
            }

            // Uses the same match as containsUrl, but first derives the name from a full URL; an
            // empty URL returns false.
            String urlMD5 = AdUtils.getFileName(url);
            for (CupidAdsFileInfo aCacheData : cacheItems) {
                if (urlMD5.equals(aCacheData.urlMd5) || aCacheData.filePath.contains(urlMD5)) {
                    DebugLog.v("CupidAdsFileCache", "file is existed, url = ", url , " ;url MD5:" + urlMD5);
                    return true;
                }
            }
            return false;
        }
    }

    public String getFilePath(String url) {
        synchronized (this) {
            String urlMD5 = AdUtils.getFileName(url);

            int mPos = -1;
            int len = cacheItems.size();
            // The first match in list order wins, which is the matching entry with the latest
            // start time; null is returned when none matches.
            for (int i = 0; i < len; ++i) {
                if (cacheItems.get(i).urlMd5.equals(urlMD5) || cacheItems.get(i).filePath.contains(urlMD5)) {
                    mPos = i;
                    break;
                }
            }

            if (mPos > -1) {
                return cacheItems.get(mPos).filePath;
            }

            DebugLog.v("CupidAdsFileCache", "file is not existed, url = ", url , " ;url MD5:" + urlMD5);
            return null;
        }
    }

    /**
     * 删除已经过期的文件
     */
    public void removeExpired(){
        Iterator<CupidAdsFileInfo> iter = cacheItems.iterator();
        while (iter.hasNext()){
            CupidAdsFileInfo aCacheData = iter.next();
            if(isExpired(aCacheData)){
                File file = new File(aCacheData.filePath);
                // Entries whose file cannot be deleted stay in the list and are tried again on the
                // next purge.
                if(AdUtils.deleteRecursively(file)){
                    iter.remove();
                    AdEventReporter.reportCache("1");
                }
            }
        }
    }

    public void removeFile(File file) {
        synchronized (this) {
            if (file == null) {
                return;
            }
            // Drops every entry with the same absolute path from the list; the file on disk is not
            // touched here.
            Iterator<CupidAdsFileInfo> iterator = cacheItems.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().filePath.equals(file.getAbsolutePath())) {
                    iterator.remove();
                    DebugLog.v("CupidAdsFileCache", "remove from mCacheData, file name = ", file.getName());
                }
            }
        }
    }

    public static class CacheConfig {
        /**
         * Compared with the number of list entries, so the limit counts files, not bytes.
         */
        private int maxSize;
        private File[] dirs;
    }

    public static class CacheFactory{
        public static CupidAdsFileCache create(String adRenderType){
            CacheConfig config = new CacheConfig();
            Context mContext = QyContext.getAppContext();
            float cacheSizeScale = SharedPreferencesFactory.get(mContext, "CUPID_AD_CACHE_SIZE_SCALE", 1.0F);
            AdLogger.log("CupidAdsFileCache", " cacheSizeScale : ", cacheSizeScale + "  renderType: " + adRenderType );
            if ("image".equals(adRenderType)){
                config.dirs = new File[]{
                        new File(CupidAdsFilesManager.adRootDir, "image")
                };
                // Limits come from shared preferences, defaulting to 15 for images and 10 for the
                // dynamic types.
                config.maxSize = SharedPreferencesFactory.get(mContext, "CUPID_AD_IMAGE_MAX_CACHE_SIZE", 15);
            }else {
                File root = CupidAdsFilesManager.adRootDir;
                config.dirs = new File[]{
                        new File(root, "video"),
                        new File(root, "gif"),
                        new File(root, "html")
                };


                config.maxSize = SharedPreferencesFactory.get(mContext, "CUPID_AD_DYNAMIC_MAX_CACHE_SIZE", 10);

            }
            return new CupidAdsFileCache(config);
        }
    }
}
