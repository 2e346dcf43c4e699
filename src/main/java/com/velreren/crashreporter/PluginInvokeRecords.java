/*
 * Keeps an ordered record of which plugin packages were used, with their versions, and maps
 * exception text to the plugin it most likely came from. A static table, built once when the class
 * loads, links each known package name to substrings that identify that package in exception text.
 * Each PluginExceptionInfo takes its keyword list from that table when it is built.
 * updatePluginPkgAndVersion moves a package to the end of the record or appends it, and
 * getPluginBootSequence copies the record into an array under the class lock. getCurrentPluginInfo
 * scans that copy from newest to oldest for the first keyword found in the exception string.
 */
package com.velreren.crashreporter;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * 记录插件调用的顺序，并按异常关键字匹配插件。
 */
public class PluginInvokeRecords {
    
    private static final String TAG = PluginInvokeRecords.class.getSimpleName();
    
    /**
     * Declared above the static block because static initializers run in text order, so the map
     * already exists when the block fills it.
     */
    private static Map<String, List<String>> sExceptionKeyWords = new HashMap<String, List<String>>(30);
    
    static {
        // Every argument after the package name, including the trailing short code, goes into that
        // package's keyword list, and each entry is later tested as a substring of the exception
        // text.
        constructKeyWords("com.velreren.video.reader", "com.velreren.video.reader","a01");
        constructKeyWords("tv.pps.appstore", "tv.pps.appstore","a02");
        constructKeyWords("com.velreren.gamecenter", "com.velreren.gamecenter","a03");
        constructKeyWords("org.velreren.android.tickets", "org.velreren.android.tickets","a04");
        constructKeyWords("com.iqiyi.ishow", "com.iqiyi.ishow","a08");
        constructKeyWords("org.velreren.videotransfer", "org.velreren.videotransfer","a09");
        // One package can have several keywords: here text containing "qimo", "kuapinggou" or
        // "a10" is attributed to com.velreren.plugin.qimo.
        constructKeyWords("com.velreren.plugin.qimo", "qimo", "kuapinggou","a10");
        constructKeyWords("com.velreren.routerplugin", "com.velreren.routerplugin","a11");
        constructKeyWords("com.iqiyi.share", "com.iqiyi.share","a12");
        constructKeyWords("com.velreren.module.voice", "com.velreren.module.voice","a13");
        constructKeyWords("tv.pps.bi.biplugin", "tv.pps.bi","a15");
        constructKeyWords("com.velreren.plugin.wallet", "com.velreren.plugin.wallet","a17");
        constructKeyWords("com.iqiyi.imall", "com.iqiyi.imall","a19");
        constructKeyWords("android.app.fw", "android.app.fw", "download.appstore", "android.apps","a20");
        constructKeyWords("com.velreren.cartoon", "com.velreren.cartoon","a21");
        constructKeyWords("com.velreren.game.live.plugin","com.velreren.game.live.plugin","a23");
        constructKeyWords("com.velreren.traffic", "com.velreren.traffic","a25");
        constructKeyWords("com.velreren.lightning", "com.velreren.lightning","a27");
        constructKeyWords("com.iqiyi.android.ar", "com.iqiyi.android.ar","a28");
        constructKeyWords("com.iqiyi.loan", "com.iqiyi.loan","a29");
        constructKeyWords("com.iqiyi.knowledge", "com.iqiyi.knowledge","a30");
        constructKeyWords("com.velreren.passport.plugin", "com.velreren.passport.plugin","a31");
    }
    
    /**
     * Does nothing when the package name is empty or no keywords are given. Empty keywords are
     * dropped, so a package whose keywords are all empty still gets an empty list. A later call
     * for the same package replaces the earlier list.
     */
    private static void constructKeyWords(String pluginName, String... exceptionKeyWrods) {
        if (!TextUtils.isEmpty(pluginName) && exceptionKeyWrods != null && exceptionKeyWrods.length > 0) {
            List<String> exceptionKeywordsList = new ArrayList<String>(3);
            for (String exceptionKeyWord : exceptionKeyWrods) {
                if (!TextUtils.isEmpty(exceptionKeyWord)) {
                    exceptionKeywordsList.add(exceptionKeyWord);
                }
            }
            sExceptionKeyWords.put(pluginName, exceptionKeywordsList);
        }
    }

    /**
     * Index 0 is the oldest entry and the last index is the most recently updated one. Every write
     * happens inside the synchronized updatePluginPkgAndVersion.
     */
    private static List<PluginExceptionInfo> sPluginExceptionInfos = new ArrayList<>();
    
    /**
     * Equality and hashing use only the package name, so two records that differ only in version
     * count as the same plugin.
     */
    static class PluginExceptionInfo {
        public String mPackageName;
        public String mPluginVersion;
        public String mPluginGrayVersion;
        public List<String> mExceptionKeyWrods;
        
        public PluginExceptionInfo(String pkgName, String pkgVersion, String grayPkgVersion) {
            this.mPackageName = pkgName;
            this.mPluginVersion = pkgVersion;
            this.mPluginGrayVersion = grayPkgVersion;
            if (!TextUtils.isEmpty(mPackageName)) {
                // This is the list held in the static table, not a copy. It stays null for a
                // package the table does not know, and such a record is then never matched by
                // keyword.
                mExceptionKeyWrods = sExceptionKeyWords.get(mPackageName);
            }
        }
        
        @Override
        public boolean equals(Object o) {
            // For two objects of this class, names are compared with TextUtils.equals, which
            // treats two nulls as equal. Any other argument falls back to identity.
            if (o != null && getClass() == o.getClass()) {
                PluginExceptionInfo nodeInfo = (PluginExceptionInfo) o;
                return TextUtils.equals(mPackageName, nodeInfo.mPackageName);
            } else {
                return super.equals(o);
            }
        }
        
        @Override
        public int hashCode() {
            if (!TextUtils.isEmpty(mPackageName)) {
                return mPackageName.hashCode();
            } else {
                return super.hashCode();
            }
        }

        @Override
        public String toString() {
            return "PackageName: " + mPackageName + " PluginVersion: " + mPluginVersion + " PluginGrayVersion: " + mPluginGrayVersion + " ExceptionKeyWrods:" + mExceptionKeyWrods;
        }
    }
    
    /**
     * 获得最近调用且关键字与异常匹配的插件, 可以为null。没有匹配时若 shouldFallback 为 true，则返回最后启动的插件
     */
    public static PluginExceptionInfo getCurrentPluginInfo(String exceptionString, boolean shouldFallback) {
        // Works on an array copy, so the scan needs no lock and is not affected by updates made
        // while it runs.
        PluginExceptionInfo[] pluginBootSequence = PluginInvokeRecords.getPluginBootSequence();
        if (pluginBootSequence != null && pluginBootSequence.length > 0) {
            int pluginSize = pluginBootSequence.length;
            if (!TextUtils.isEmpty(exceptionString)) {
                // Walks from the newest entry to the oldest. For a record [A, B, C], i = 0 picks
                // C, then B, then A.
                for (int i = 0; i < pluginSize; i++) {
                    PluginExceptionInfo pluginExceptionInfo = pluginBootSequence[pluginSize - 1 - i];
                    
                    List<String> exceptionKeyWords = pluginExceptionInfo.mExceptionKeyWrods;
                    if (exceptionKeyWords != null) {
                        for (String exceptionKW : exceptionKeyWords) {
                            // The first keyword found ends the search, so when an older and a
                            // newer plugin both match, the newer one is returned.
                            if (exceptionString.contains(exceptionKW)) {
                                return pluginExceptionInfo;
                            }
                        }
                    }
                }
            }
            
            // Also reached when the exception string is empty. In that case the newest record is
            // returned without any matching, while an empty record always gives null.
            if (shouldFallback) {
                return pluginBootSequence[pluginSize - 1];
            }
        }
        return null;
    }
    
    /**
     * 记录启动插件的顺序。0 为第一个启动的插件
     */
    public synchronized static PluginExceptionInfo[] getPluginBootSequence() {
        // Returns null rather than an empty array when nothing is recorded. The returned array is
        // a new copy that callers may keep or change without affecting the record.
        int size = sPluginExceptionInfos.size();
        if (size > 0) {
            PluginExceptionInfo[] pkgNameStrings = new PluginExceptionInfo[size];
            sPluginExceptionInfos.toArray(pkgNameStrings);
            if (DebugLog.isDebug()) {
                for (PluginExceptionInfo pkgnamestr : pkgNameStrings) {
                    DebugLog.d(TAG, "all record: ", pkgnamestr);
                }
            }
            return pkgNameStrings;
        }
        return null;
    }
    
    /**
     * Removing an existing entry with the same package name and then appending keeps one entry per
     * package and moves it to the end with the new versions. For example, [A, B] becomes [B, A]
     * after A is updated. contains and remove on this ArrayList rely on equals alone.
     */
    public synchronized static void updatePluginPkgAndVersion(String pkgName, final String pkgVersion, final String grayPkgVersion) {
        DebugLog.d(TAG, "updatePluginPkgAndVersion pkgName: ", pkgName, " pkgVersion: ", pkgVersion);
        PluginExceptionInfo pkgInfoToInset = new PluginExceptionInfo(pkgName, pkgVersion,grayPkgVersion);
        if (sPluginExceptionInfos.contains(pkgInfoToInset)) {
            sPluginExceptionInfos.remove(pkgInfoToInset);
            DebugLog.d(TAG, "remove record: ", pkgInfoToInset);
        }
        
        sPluginExceptionInfos.add(pkgInfoToInset);
        DebugLog.d(TAG, "put record: ", pkgInfoToInset);
    }

}
