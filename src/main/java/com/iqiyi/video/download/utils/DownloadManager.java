/*
 * Keeps four in-memory red-dot lists of completed downloads (video, album, MyMain, MyTab) and a
 * Bundle of task counters, all in static state shared by every method here. handleOnComplete adds
 * a finished object to whichever lists the CubeFlags state and the current card allow. Deletes,
 * removal of a single object and key-based removal take objects back out, and a
 * CallbackActionUtils flag is turned off once its list empties. loadVideoReddot restores the lists
 * from Java-serialized files, and saveAllReddot writes them back on a background job. Counter
 * changes are announced through CallbackActionUtils.notifyBundleEvent, and getTaskCounts fills the
 * Bundle lazily on first use.
 */
package com.iqiyi.video.download.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import download.message.CallbackActionUtils;
import com.velreren.baselib.utils.NumberUtils;
import app.download.cube.CubeFlags;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;
import k20.AppDirectory;

public class DownloadManager
{
    /**
     * handleOnComplete compares this card name with the card name it derives from a completed
     * object. While it is null, equals never matches, so every completed object also goes into the
     * album list.
     */
    public static String currentCard;
    /**
     * Shared counter Bundle. The keys written here are "done", "downloading", "fail" and "pause".
     * getTaskCounts hands out this same instance, so callers see later puts and clears.
     */
    private static final Bundle taskCounts;
    /**
     * Both filters are built in the static block and passed into updateTaskCount to pick which
     * objects are counted.
     */
    private static final ReddotFilter failedFilter;
    private static final ReddotFilter pausedFilter;
    /**
     * One-time guard for loadTaskCounts. clearTaskCounts also sets it, so a cleared Bundle is not
     * refilled by the next getTaskCounts.
     */
    private static boolean countsLoaded;
    /**
     * The getters return these live lists, so callers share the same instances that the add and
     * remove methods change.
     */
    private static ArrayList<DownloadObject> videoReddotList;
    private static ArrayList<DownloadObject> albumReddotList;
    private static ArrayList<DownloadObject> mymainReddotList;
    private static ArrayList<DownloadObject> myTabReddotList;
    
    /**
     * The flag is set before clearing. Otherwise the first getTaskCounts after this would load
     * counters back into the emptied Bundle.
     */
    public static void clearTaskCounts() {
        DownloadManager.countsLoaded = true;
        DownloadManager.taskCounts.clear();
        CallbackActionUtils.notifyBundleEvent();
    }
    
    /**
     * Empties the list and turns its flag off together, so the flag never reports objects the list
     * no longer holds.
     */
    public static void clearMyMainReddot() {
        DebugLog.log("ReddotHelper", "clearMyMainReddot");
        DownloadManager.mymainReddotList.clear();
        CallbackActionUtils.setMyMainReddotSp2(false);
    }
    
    public static void clearMyTabReddot() {
        DebugLog.log("ReddotHelper", "clearMyTabReddot");
        DownloadManager.myTabReddotList.clear();
        CallbackActionUtils.setMyTabReddotList2(false);
    }
    
    /**
     * Resolves the name under AppDirectory.getDirectory(context, null) and deletes the file only
     * if it exists. The delete result is only logged. A SecurityException is printed rather than
     * thrown, so saveAllReddot continues with the remaining lists.
     */
    private static void deleteReddotFile(final Context context, final String name) {
        try {
            final File file = new File(AppDirectory.getDirectory(context, null), name);
            if (file.exists()) {
                DebugLog.log("ReddotHelper", "delete result = ", file.delete(), file.getAbsolutePath());
            }
        }
        catch (SecurityException ex) {
            ExceptionPrinter.printException(ex);
        }
    }
    
    /**
     * Same pattern as clearMyMainReddot, for the video list and its updateReddotSp2 flag. The
     * album list has no matching clear method here.
     */
    public static void clearVideoReddot() {
        DebugLog.log("ReddotHelper", "clearVideoReddot");
        DownloadManager.videoReddotList.clear();
        CallbackActionUtils.updateReddotSp2(false);
    }
    
    /**
     * Recomputes the counter stored under key s. It does nothing, leaving the old value, while
     * CubeFlags reports running or ready. Each accepted object adds its retry count if that is
     * positive, and 1 otherwise. For example, three accepted objects with errorCode "x__3", empty
     * and "y__0" give 3 + 1 + 1 = 5. A null or empty list stores 0. Listeners are notified only
     * when the new value differs from the previous one.
     */
    private static void updateTaskCount(final List<DownloadObject> list, final String s, final ReddotFilter reddotFilter) {
        if (CubeFlags.isRunning()) {
            DebugLog.log("ReddotHelper", "\u4e0b\u8f7d\u9875\u9762\uff0c\u4e0d\u8bb0\u5f55\u6682\u505c\u3001\u5931\u8d25\u4efb\u52a1\u6570");
            return;
        }
        if (CubeFlags.isReady()) {
            DebugLog.log("ReddotHelper", "\u79bb\u7ebf\u4e2d\u5fc3\u9875\u9762\uff0c\u4e0d\u8bb0\u5f55\u6682\u505c\u3001\u5931\u8d25\u4efb\u52a1\u6570");
            return;
        }
        // A missing key reads as -1, so the very first computation counts as a change even when
        // the result is 0, and listeners hear about it.
        final int int1 = DownloadManager.taskCounts.getInt(s, -1);
        int n2;
        if (list != null && !list.isEmpty()) {
            n2 = 0;
            for (final DownloadObject downloadObject : list) {
                // AI downloads, null entries and objects the filter rejects add nothing to the
                // sum.
                if (DownloadFlags.isAIDownload(downloadObject) || downloadObject == null || !reddotFilter.accept(downloadObject)) {
                    continue;
                }
                // A retry count of 0 or less falls through to the plain increment, so an accepted
                // object always adds at least 1.
                final int retryCount = getRetryCount(downloadObject);
                if (retryCount > 0) {
                    n2 += retryCount;
                    continue;
                }
                n2++;
            }
            DownloadManager.taskCounts.putInt(s, n2);
            DebugLog.log("ReddotHelper", new Object[] { "task count for ", s, " = ", n2 });
        }
        else {
            DebugLog.log("ReddotHelper", new Object[] { "task count for ", s, " = ", 0 });
            DownloadManager.taskCounts.putInt(s, 0);
            n2 = 0;
        }
        if (int1 != n2) {
            DebugLog.log("ReddotHelper", new Object[] { "task count for ", s, " changed" });
            CallbackActionUtils.notifyBundleEvent();
        }
    }
    
    public static ArrayList<DownloadObject> getAlbumReddotList() {
        return DownloadManager.albumReddotList;
    }
    
    /**
     * Loads counters from RedDotUtils only on the first call. Later calls return the same Bundle
     * as it stands.
     */
    public static Bundle getTaskCounts() {
        if (!DownloadManager.countsLoaded) {
            loadTaskCounts();
            DownloadManager.countsLoaded = true;
        }
        return DownloadManager.taskCounts;
    }
    
    public static ArrayList<DownloadObject> getMyTabReddotList() {
        return DownloadManager.myTabReddotList;
    }
    
    @SuppressWarnings("unchecked")
    private static List<DownloadObject> getReddotListFromFile(final Context context, final String name) {
        DebugLog.log("ReddotHelper", "getReddotListFromFile");
        final ArrayList<DownloadObject> list = new ArrayList<DownloadObject>();
        FileInputStream fileInputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            DebugLog.log("ReddotHelper", "getReddotListFromFile>>>start");
            final File file = new File(AppDirectory.getDirectory(context, null), name);
            if (!file.exists()) {
                return list;
            }
            fileInputStream = new FileInputStream(file);
            objectInputStream = new ObjectInputStream(fileInputStream);
            final List<DownloadObject> storedList = (List<DownloadObject>)objectInputStream.readObject();
            DebugLog.log("ReddotHelper", "getReddotListFromFile>>success");
            return storedList;
        }
        catch (ClassNotFoundException | IOException ex) {
            DebugLog.log("ReddotHelper", "getReddotListFromFile>>exception = ", ex.getMessage());
            return list;
        }
        finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                }
                catch (IOException ex2) {
                    ExceptionPrinter.printException(ex2);
                }
            }
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                }
                catch (IOException ex3) {
                    ExceptionPrinter.printException(ex3);
                }
            }
        }
    }
    
    public static ArrayList<DownloadObject> getVideoReddotList() {
        return DownloadManager.videoReddotList;
    }
    
    /**
     * Routes one completed, non-AI object into up to four lists. The video list gets it unless
     * CubeFlags is running. The album list gets it unless its card name equals currentCard. The
     * MyMain list and the "done" counter are updated only when CubeFlags is neither running nor
     * ready. The MyTab list also requires that CubeFlags is not cancelled.
     */
    public static void handleOnComplete(final DownloadObject downloadObject) {
        if (DownloadFlags.isAIDownload(downloadObject)) {
            return;
        }
        DebugLog.log("ReddotHelper", "handleOnComplete\u4e0b\u8f7d\u5b8c\u89c6\u9891 = ", downloadObject.getFullName());
        if (!CubeFlags.isRunning()) {
            DownloadManager.videoReddotList.add(downloadObject);
            DebugLog.log("ReddotHelper", "videoReddotList>>onComplete\u6876\u91cc\u7684\u89c6\u9891\u4e2a\u6570 = ", DownloadManager.videoReddotList.size());
            CallbackActionUtils.updateReddotSp2(true);
        }
        else {
            DebugLog.log("ReddotHelper", "\u4e0b\u8f7d\u9875\u9762\uff0c\u4e0d\u8bb0\u5f55\u89c6\u9891\u7ea2\u70b9");
        }
        DebugLog.log("ReddotHelper", "\u5f53\u524dcard = ", DownloadManager.currentCard);
        // The card name depends on the display type: clm for VARIETY_TYPE, _a_t for TV_TYPE and
        // SPECIAL_TYPE, getName() for SINGLE_EPISODE, and "" otherwise. For example, a TV_TYPE
        // object whose _a_t is "A" while currentCard is "A" is left out of the album list.
        final DownloadObject.DisplayType displayType = downloadObject.displayType;
        String cardName;
        if (displayType == DownloadObject.DisplayType.VARIETY_TYPE) {
            cardName = downloadObject.clm;
        }
        else if (displayType == DownloadObject.DisplayType.TV_TYPE) {
            cardName = downloadObject._a_t;
        }
        else if (displayType == DownloadObject.DisplayType.SPECIAL_TYPE) {
            cardName = downloadObject._a_t;
        }
        else if (displayType == DownloadObject.DisplayType.SINGLE_EPISODE) {
            cardName = downloadObject.getName();
        }
        else {
            cardName = "";
        }
        DebugLog.log("ReddotHelper", "completeCardName = ", cardName);
        // Album membership depends only on the card match and not on CubeFlags, so album entries
        // can be added while the other lists are skipped.
        if (cardName.equals(DownloadManager.currentCard)) {
            DebugLog.log("ReddotHelper", "\u6b63\u5728\u5f53\u524dcard\u9875\u9762\uff0c\u4e0d\u8bb0\u5f55\u4e13\u8f91\u7ea2\u70b9");
        }
        else {
            DebugLog.log("ReddotHelper", "\u4e0d\u5728\u5f53\u524dcard\u9875\u9762\uff0c\u8bb0\u5f55\u4e13\u8f91\u7ea2\u70b9");
            DownloadManager.albumReddotList.add(downloadObject);
            DebugLog.log("ReddotHelper", "albumReddotList>>onComplete\u6876\u91cc\u7684\u89c6\u9891\u4e2a\u6570", DownloadManager.albumReddotList.size());
        }
        if (CubeFlags.isRunning()) {
            DebugLog.log("ReddotHelper", "\u4e0b\u8f7d\u9875\u9762\uff0c\u4e0d\u8bb0\u5f55MyMain\u7ea2\u70b9");
        }
        else if (CubeFlags.isReady()) {
            DebugLog.log("ReddotHelper", "\u79bb\u7ebf\u4e2d\u5fc3\u9875\u9762\uff0c\u4e0d\u8bb0\u5f55MyMain\u7ea2\u70b9");
        }
        else {
            // A missing "done" key reads as 0, so the first completion stores 1. The notify
            // follows the put so listeners read the new value.
            DownloadManager.taskCounts.putInt("done", DownloadManager.taskCounts.getInt("done", 0) + 1);
            CallbackActionUtils.notifyBundleEvent();
            DownloadManager.mymainReddotList.add(downloadObject);
            CallbackActionUtils.setMyMainReddotSp2(true);
            DebugLog.log("ReddotHelper", "mymainReddotList>>onComplete\u6876\u91cc\u7684\u89c6\u9891\u4e2a\u6570", DownloadManager.mymainReddotList.size());
        }
        // The first two checks repeat the MyMain conditions, so MyTab is recorded only in states
        // where MyMain was also recorded.
        if (CubeFlags.isRunning()) {
            DebugLog.log("ReddotHelper", "\u79bb\u7ebf\u89c6\u9891\u9875\u9762\uff0c\u4e0d\u8bb0\u5f55MyTab\u7ea2\u70b9");
            return;
        }
        if (CubeFlags.isReady()) {
            DebugLog.log("ReddotHelper", "\u79bb\u7ebf\u4e2d\u5fc3\u9875\u9762\uff0c\u4e0d\u8bb0\u5f55MyTab\u7ea2\u70b9");
            return;
        }
        // MyTab is skipped in one more case than MyMain: while the my-page flag (CubeFlags cancelled) is set.
        if (CubeFlags.isCancelled()) {
            DebugLog.log("ReddotHelper", "\u6211\u7684\u9875\u9762\uff0c\u4e0d\u8bb0\u5f55MyTab\u7ea2\u70b9");
            return;
        }
        DownloadManager.myTabReddotList.add(downloadObject);
        CallbackActionUtils.setMyTabReddotList2(true);
        DebugLog.log("ReddotHelper", "myTabReddotList>>onComplete\u6876\u91cc\u7684\u89c6\u9891\u4e2a\u6570", DownloadManager.myTabReddotList.size());
    }
    
    /**
     * Removes each non-AI object from all four lists, using equals and the first occurrence only.
     * The list argument must not be null, because the for-each loop iterates it directly.
     */
    public static void handleOnDelete(final List<DownloadObject> list) {
        DebugLog.log("ReddotHelper", "handleOnDelete");
        for (final DownloadObject downloadObject : list) {
            if (DownloadFlags.isAIDownload(downloadObject)) {
                continue;
            }
            DebugLog.log("ReddotHelper", "\u5220\u9664\u4e0b\u8f7d\u5b8c\u7684\u89c6\u9891 = ", downloadObject.getFullName());
            DownloadManager.videoReddotList.remove(downloadObject);
            DownloadManager.albumReddotList.remove(downloadObject);
            DownloadManager.mymainReddotList.remove(downloadObject);
            DownloadManager.myTabReddotList.remove(downloadObject);
        }
        // Flags are checked once after the whole batch rather than per object. The album list has
        // no flag to update.
        if (DownloadManager.videoReddotList.isEmpty()) {
            CallbackActionUtils.updateReddotSp2(false);
        }
        if (DownloadManager.mymainReddotList.isEmpty()) {
            CallbackActionUtils.setMyMainReddotSp2(false);
        }
        if (DownloadManager.myTabReddotList.isEmpty()) {
            CallbackActionUtils.setMyTabReddotList2(false);
        }
        DebugLog.log("ReddotHelper", "videoReddotList>>onDelete\u6876\u91cc\u7684\u89c6\u9891\u4e2a\u6570 = ", DownloadManager.videoReddotList.size());
        DebugLog.log("ReddotHelper", "albumreddot>>onDelete\u6876\u91cc\u7684\u89c6\u9891\u4e2a\u6570 =", DownloadManager.albumReddotList.size());
        DebugLog.log("ReddotHelper", "mymainReddotList>>onDelete\u6876\u91cc\u7684\u89c6\u9891\u4e2a\u6570 =", DownloadManager.mymainReddotList.size());
        DebugLog.log("ReddotHelper", "myTabReddotList>>onDelete\u6876\u91cc\u7684\u89c6\u9891\u4e2a\u6570 =", DownloadManager.myTabReddotList.size());
    }
    
    /**
     * Stores n as the "downloading" counter, notifies listeners and turns the MyMain flag on
     * without adding anything to mymainReddotList. It is skipped while CubeFlags is running or
     * ready, unlike setDownloading.
     */
    public static void handleOnDownloading(final int n) {
        if (CubeFlags.isRunning()) {
            DebugLog.log("ReddotHelper", "\u4e0b\u8f7d\u9875\u9762\uff0c\u4e0d\u8bb0\u5f55MyMain\u7ea2\u70b9");
            return;
        }
        if (CubeFlags.isReady()) {
            DebugLog.log("ReddotHelper", "\u79bb\u7ebf\u4e2d\u5fc3\u9875\u9762\uff0c\u4e0d\u8bb0\u5f55MyMain\u7ea2\u70b9");
            return;
        }
        DownloadManager.taskCounts.putInt("downloading", n);
        CallbackActionUtils.notifyBundleEvent();
        CallbackActionUtils.setMyMainReddotSp2(true);
        DebugLog.log("ReddotHelper", "mymainReddotList>>onComplete\u6876\u91cc\u7684\u89c6\u9891\u4e2a\u6570", DownloadManager.mymainReddotList.size());
    }
    
    /**
     * Fills the shared Bundle in place, so callers holding it from getTaskCounts see the loaded
     * values.
     */
    private static void loadTaskCounts() {
        RedDotUtils.fillDownloadCounters(DownloadManager.taskCounts);
    }
    
    // The error code may carry a count after "__"
    private static int getRetryCount(final DownloadObject downloadObject) {
        // Only an errorCode that splits into exactly two pieces yields a count. "net__4" gives 4,
        // while "a__b__c" gives 0. "x__" also gives 0, because String.split drops trailing empty
        // pieces and leaves one part. The second piece goes through NumberUtils.parseInt with 0 as
        // its fallback.
        if (!TextUtils.isEmpty(downloadObject.errorCode)) {
            final String[] parts = downloadObject.errorCode.split("__");
            if (parts.length == 2) {
                return NumberUtils.parseInt(parts[1], 0);
            }
        }
        return 0;
    }
    
    /**
     * Appends each stored list to its in-memory list without clearing it first. Calling this twice
     * without a clear in between would hold each stored object twice. Missing or unreadable files
     * add nothing.
     */
    public static void loadVideoReddot(final Context context) {
        DebugLog.log("ReddotHelper", "\u83b7\u53d6\u89c6\u9891\u7ea2\u70b9");
        final List<DownloadObject> reddotListFromFile = getReddotListFromFile(context, "videoReddotObjectList");
        if (reddotListFromFile != null && reddotListFromFile.size() > 0) {
            DownloadManager.videoReddotList.addAll(reddotListFromFile);
            logReddotList(DownloadManager.videoReddotList);
        }
        DebugLog.log("ReddotHelper", "\u83b7\u53d6\u4e13\u8f91\u7ea2\u70b9");
        final List<DownloadObject> reddotListFromFile2 = getReddotListFromFile(context, "albumReddotObjectList");
        if (reddotListFromFile2 != null && reddotListFromFile2.size() > 0) {
            DownloadManager.albumReddotList.addAll(reddotListFromFile2);
            logReddotList(DownloadManager.albumReddotList);
        }
        DebugLog.log("ReddotHelper", "\u83b7\u53d6MyMain\u7ea2\u70b9");
        final List<DownloadObject> reddotListFromFile3 = getReddotListFromFile(context, "mymainReddotObjectList");
        if (reddotListFromFile3 != null && reddotListFromFile3.size() > 0) {
            DownloadManager.mymainReddotList.addAll(reddotListFromFile3);
            logReddotList(DownloadManager.mymainReddotList);
        }
        DebugLog.log("ReddotHelper", "\u83b7\u53d6MyTab\u7ea2\u70b9");
        final List<DownloadObject> reddotListFromFile4 = getReddotListFromFile(context, "myTabReddotObjectList");
        if (reddotListFromFile4 != null && reddotListFromFile4.size() > 0) {
            DownloadManager.myTabReddotList.addAll(reddotListFromFile4);
            logReddotList(DownloadManager.myTabReddotList);
        }
    }
    
    /**
     * Logging only: prints each object's name, or one line when the list is null or empty.
     */
    private static void logReddotList(final List<DownloadObject> list) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); ++i) {
                DebugLog.log("ReddotHelper", "object = ", list.get(i).getName());
            }
        }
        else {
            DebugLog.log("ReddotHelper", "no data");
        }
    }
    
    /**
     * Removes the first equal occurrence of one object from all four lists, with no AI-download
     * check. Flags are turned off for lists that end empty, and the album list has none.
     */
    public static void removeFromAllLists(final DownloadObject downloadObject) {
        DebugLog.log("ReddotHelper", "播放一个视频,更新视频红点 = ", downloadObject.getFullName());
        DownloadManager.videoReddotList.remove(downloadObject);
        DownloadManager.albumReddotList.remove(downloadObject);
        DownloadManager.mymainReddotList.remove(downloadObject);
        DownloadManager.myTabReddotList.remove(downloadObject);
        DebugLog.log("ReddotHelper", "videoReddotList桶里的视频个数 = ", DownloadManager.videoReddotList.size());
        DebugLog.log("ReddotHelper", "albumReddotList桶里的视频个数 = ", DownloadManager.albumReddotList.size());
        DebugLog.log("ReddotHelper", "mymainReddotList桶里的视频个数 = ", DownloadManager.mymainReddotList.size());
        DebugLog.log("ReddotHelper", "myTabReddotList桶里的视频个数 = ", DownloadManager.myTabReddotList.size());
        if (DownloadManager.videoReddotList.isEmpty()) {
            CallbackActionUtils.updateReddotSp2(false);
        }
        if (DownloadManager.mymainReddotList.isEmpty()) {
            CallbackActionUtils.setMyMainReddotSp2(false);
        }
        if (DownloadManager.myTabReddotList.isEmpty()) {
            CallbackActionUtils.setMyTabReddotList2(false);
        }
    }
    
    /**
     * Removes entries whose DOWNLOAD_KEY equals s, scanning each list by index. A list's flag is
     * re-checked only when that list was non-empty on entry. The album list has no flag call.
     */
    public static void removeReddotByKey(final String s) {
        DebugLog.log("ReddotHelper", "removeReddot");
        if (!DownloadManager.videoReddotList.isEmpty()) {
            for (int i = 0; i < DownloadManager.videoReddotList.size(); ++i) {
                if (DownloadManager.videoReddotList.get(i).DOWNLOAD_KEY.equals(s)) {
                    DebugLog.log("ReddotHelper", "videoReddotList>>remove = ", DownloadManager.videoReddotList.get(i).getFullName());
                    DownloadManager.videoReddotList.remove(i);
                }
            }
            DebugLog.log("ReddotHelper", "videoReddotList>>桶里的视频个数 = ", DownloadManager.videoReddotList.size());
            if (DownloadManager.videoReddotList.isEmpty()) {
                CallbackActionUtils.updateReddotSp2(false);
            }
        }
        if (!DownloadManager.albumReddotList.isEmpty()) {
            for (int j = 0; j < DownloadManager.albumReddotList.size(); ++j) {
                if (DownloadManager.albumReddotList.get(j).DOWNLOAD_KEY.equals(s)) {
                    DebugLog.log("ReddotHelper", "albumReddotList>>remove = ", DownloadManager.albumReddotList.get(j).getFullName());
                    DownloadManager.albumReddotList.remove(j);
                }
            }
            DebugLog.log("ReddotHelper", "albumReddotList>>桶里的视频个数 = ", DownloadManager.albumReddotList.size());
        }
        if (!DownloadManager.mymainReddotList.isEmpty()) {
            for (int k = 0; k < DownloadManager.mymainReddotList.size(); ++k) {
                if (DownloadManager.mymainReddotList.get(k).DOWNLOAD_KEY.equals(s)) {
                    DebugLog.log("ReddotHelper", "mymainReddotList>>remove = ", DownloadManager.mymainReddotList.get(k).getFullName());
                    DownloadManager.mymainReddotList.remove(k);
                }
            }
            DebugLog.log("ReddotHelper", "mymainReddotList>>桶里的视频个数 = ", DownloadManager.mymainReddotList.size());
            if (DownloadManager.mymainReddotList.isEmpty()) {
                CallbackActionUtils.setMyMainReddotSp2(false);
            }
        }
        if (!DownloadManager.myTabReddotList.isEmpty()) {
            for (int l = 0; l < DownloadManager.myTabReddotList.size(); ++l) {
                if (DownloadManager.myTabReddotList.get(l).DOWNLOAD_KEY.equals(s)) {
                    DebugLog.log("ReddotHelper", "mymainReddotList>>remove = ", DownloadManager.myTabReddotList.get(l).getFullName());
                    DownloadManager.myTabReddotList.remove(l);
                }
            }
            DebugLog.log("ReddotHelper", "myTabReddotList>>桶里的视频个数 = ", DownloadManager.myTabReddotList.size());
            if (DownloadManager.myTabReddotList.isEmpty()) {
                CallbackActionUtils.setMyTabReddotList2(false);
            }
        }
    }
    
    /**
     * Work runs on a JobManagerUtils job named "saveAlbumReddotList", so the lists are read when
     * the job runs, not when this is called. A non-empty list is written to its file. An empty
     * list has its file deleted, so the next loadVideoReddot restores nothing for it.
     */
    public static void saveAllReddot(final Context context) {
        DebugLog.log("ReddotHelper", "saveAlbumReddotList");
        JobManagerUtils.postRunnable((Runnable)new Runnable() {
            @Override
            public void run() {
                if (!DownloadManager.videoReddotList.isEmpty()) {
                    saveReddotList(context, DownloadManager.videoReddotList, "videoReddotObjectList");
                    DebugLog.log("ReddotHelper", "保存视频红点");
                }
                else {
                    DebugLog.log("ReddotHelper", "清空视频红点文件");
                    deleteReddotFile(context, "videoReddotObjectList");
                }
                if (!DownloadManager.albumReddotList.isEmpty()) {
                    saveReddotList(context, DownloadManager.albumReddotList, "albumReddotObjectList");
                    DebugLog.log("ReddotHelper", "保存专辑红点");
                }
                else {
                    DebugLog.log("ReddotHelper", "清空专辑红点文件");
                    deleteReddotFile(context, "albumReddotObjectList");
                }
                if (!DownloadManager.mymainReddotList.isEmpty()) {
                    saveReddotList(context, DownloadManager.mymainReddotList, "mymainReddotObjectList");
                    DebugLog.log("ReddotHelper", "保存MyMain红点");
                }
                else {
                    DebugLog.log("ReddotHelper", "清空MyMain红点文件");
                    deleteReddotFile(context, "mymainReddotObjectList");
                }
                if (!DownloadManager.myTabReddotList.isEmpty()) {
                    saveReddotList(context, DownloadManager.myTabReddotList, "myTabReddotObjectList");
                    DebugLog.log("ReddotHelper", "保存MyTab红点");
                }
                else {
                    DebugLog.log("ReddotHelper", "清空MyTab红点文件");
                    deleteReddotFile(context, "myTabReddotObjectList");
                }
            }
        }, "saveAlbumReddotList");
    }
    
    /**
     * Writes the whole ArrayList as one serialized object, overwriting any existing file. This
     * matches the single readObject in getReddotListFromFile. Parent directories are created when
     * the file does not exist yet. IO failures are printed and not rethrown.
     */
    private static void saveReddotList(final Context context, final ArrayList<DownloadObject> list, final String name) {
        DebugLog.log("ReddotHelper", "saveReddotList");
        if (list == null) {
            DebugLog.log("ReddotHelper", "saveReddotList is null");
            return;
        }
        FileOutputStream fileOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        try {
            DebugLog.log("ReddotHelper", "saveReddotList>>>start");
            final File file = new File(AppDirectory.getDirectory(context, null), name);
            if (!file.exists()) {
                final File parentFile = file.getParentFile();
                DebugLog.log("ReddotHelper", "create dir result = ", parentFile.mkdirs(), ">>", parentFile.getAbsolutePath());
            }
            fileOutputStream = new FileOutputStream(file);
            objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(list);
            DebugLog.log("ReddotHelper", "saveReddotList>>>success");
        }
        catch (IOException ex3) {
            DebugLog.log("ReddotHelper", "saveReddotList>>>exceptioin");
            ExceptionPrinter.printException(ex3);
        }
        finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                }
                catch (IOException ex4) {
                    ExceptionPrinter.printException(ex4);
                }
            }
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                }
                catch (IOException ex5) {
                    ExceptionPrinter.printException(ex5);
                }
            }
        }
    }
    
    /**
     * Used only by handleOnComplete to decide whether a completion also marks the album list.
     */
    public static void setCurrentCard(final String currentCard) {
        DownloadManager.currentCard = currentCard;
    }
    
    /**
     * Stores the "downloading" counter directly, with no CubeFlags check, no notification and no
     * flag change, unlike handleOnDownloading.
     */
    public static void setDownloading(final int n) {
        DownloadManager.taskCounts.putInt("downloading", n);
    }
    
    /**
     * Counts objects in FAILED status under the "fail" key, including their retry counts.
     */
    public static void updateFailedCount(final List<DownloadObject> list) {
        updateTaskCount(list, "fail", DownloadManager.failedFilter);
    }
    
    /**
     * Counts objects accepted by pausedFilter under the "pause" key, including their retry counts.
     */
    public static void updatePausedCount(final List<DownloadObject> list) {
        updateTaskCount(list, "pause", DownloadManager.pausedFilter);
    }
    
    static {
        DownloadManager.videoReddotList = new ArrayList<DownloadObject>();
        DownloadManager.albumReddotList = new ArrayList<DownloadObject>();
        DownloadManager.mymainReddotList = new ArrayList<DownloadObject>();
        DownloadManager.myTabReddotList = new ArrayList<DownloadObject>();
        taskCounts = new Bundle();
        DownloadManager.countsLoaded = false;
        // Accepts only objects whose status is FAILED.
        failedFilter = new ReddotFilter() {
            @Override
            public boolean accept(final DownloadObject downloadObject) {
                return downloadObject.status == DownloadStatus.FAILED;
            }
        };
        pausedFilter = new ReddotFilter() {
            @Override
            public boolean accept(final DownloadObject downloadObject) {
                // Accepts WAITING objects, or DEFAULT objects that carry a non-empty errorCode.
                // For example, a DEFAULT object with errorCode "e__2" is counted and adds 2
                // through getRetryCount, while a DEFAULT object with no errorCode is ignored.
                return downloadObject.status == DownloadStatus.WAITING || (downloadObject.status == DownloadStatus.DEFAULT && !TextUtils.isEmpty((CharSequence)downloadObject.errorCode));
            }
        };
    }
    
    /**
     * Predicate that updateTaskCount applies to each non-null, non-AI object to decide whether it
     * adds to a counter.
     */
    private interface ReddotFilter
    {
        boolean accept(final DownloadObject downloadObject);
    }
}
