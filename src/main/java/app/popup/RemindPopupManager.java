/*
 * Keeps an in-memory list of app-open reminder popups, newest first, backed by RemindStore, and
 * picks one of them to show. Entries come from tunnel JSON through addAppInfo2, from a server
 * fetch that fetchAppInfo merges in through mergeData2, and from the database, which loadLocalInfo
 * reads once and prunes. getRemindInfo runs the fetch on the IO executor, drops apps that are no
 * longer installed, and passes the least-opened installed entry to the callback on the main
 * thread. incrementShowCount raises that entry's count. Every change to popupInfos is made while
 * holding this instance's monitor.
 */
package app.popup;

import android.os.SystemClock;
import android.text.TextUtils;

import ads.executor.AdsExecutors;

import com.norvabex.ads.AdListenerBridge;
import com.norvabex.ads.AdsClient;
import com.norvabex.ads.AttrIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import constant.AdEvent2;
import constant.AdnKey;

import ads.tunnel.AdsUtils;
import ads.tunnel.CupidLog;

import ads.storage.LocalPrefs;

public class RemindPopupManager {

    private final static String TAG = "a71_RemindPopup";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * manager.
     */
    private volatile static RemindPopupManager instance;

    /**
     * Ordered with the newest entry at index 0. addAppInfo2 trims from the tail, so the oldest
     * entries go first.
     */
    private final List<AdListenerBridge> popupInfos = new LinkedList<>();
    private final RemindStore store = new RemindStore();

    /**
     * Set by the first loadLocalInfo and never cleared, so the database is read and pruned once
     * per manager.
     */
    private boolean loaded;
    /**
     * Deadline on the SystemClock.elapsedRealtime clock, in milliseconds. Long.MAX_VALUE means no
     * server fetch will run.
     */
    private long nextFetchTime;

    private RemindPopupManager() {
        // A fetch is enabled only when the pref "puphri" is exactly "1". The value 0 makes the
        // first fetchAppInfo call request at once.
        nextFetchTime = "1".equals(LocalPrefs.getInstance().getString("puphri")) ? 0 : Long.MAX_VALUE;
    }

    public static RemindPopupManager getInstance() {
        if (instance == null) {
            synchronized (RemindPopupManager.class) {
                if (instance == null) {
                    instance = new RemindPopupManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs on the caller's IO thread. The HTTP request runs on its own thread while the local
     * database load happens here, and join waits for the request before merging. If the request
     * fails, nextFetchTime is unchanged, so the next call tries again.
     */
    private void fetchAppInfo() {
        CupidLog.debugArgs(TAG, "getAppInfo(): " + nextFetchTime);
        long now = SystemClock.elapsedRealtime();
        if (now >= nextFetchTime) {
            AdRequestParams task = new AdRequestParams();
            Thread thread = new Thread(task::request, "cupid_popup_http_thread");
            thread.start();
            loadLocalInfo();
            try {
                thread.join();
                if (!task.isSuccess()) {
                    CupidLog.debugArgs(TAG, "remind_pop_http error.");
                    return;
                }
                long ttl = task.getInterval();
                // A non-positive interval from the server turns off all later fetches.
                if (ttl <= 0) {
                    nextFetchTime = Long.MAX_VALUE;
                } else {
                    // The interval is in seconds. For example, ttl 3600 sets the next fetch
                    // 3,600,000 ms from now.
                    nextFetchTime = SystemClock.elapsedRealtime() + ttl * 1000;
                }
                CupidLog.debugArgs(TAG, "getAppInfo(): " + nextFetchTime);
                // mergeData2 is called after loadLocalInfo, so the merge sees the database entries
                // as well.
                mergeData2(task.getInfoMap(), task.getUpdateTime());
            } catch (Exception e) {
                CupidLog.errorWithException(TAG, e);
            }
        } else {
            loadLocalInfo();
        }
    }

    /**
     * Turns tunnel JSON into a popup entry. It returns null when orderItemType is not 2 or when
     * the JSON fails to parse. The stripped JSON, stamped with a wall-clock createTime, is kept as
     * rawData.
     */
    private static AdListenerBridge parseTunnelInfo(String data) {
        AdListenerBridge info = null;
        try {
            JSONObject obj = new JSONObject(data);
            if (obj.optInt("orderItemType") != 2) {
                CupidLog.debugArgs(TAG, "orderItemType not 2");
                return null;
            }
            // These keys are dropped, so the stored rawData does not carry them.
            obj.remove("click");
            obj.remove("downloadStart");
            obj.remove("downloaded");
            obj.remove("installed");
            obj.remove("close");
            obj.put("createTime", System.currentTimeMillis());
            info = new AdListenerBridge();
            info.appName = obj.optString("appName");
            info.appIcon = obj.optString("appIcon");
            info.packageName = obj.optString("apkName");
            info.popupTitle = obj.optString("popupTitle");
            info.popupSubTitle = obj.optString("openPopupSubTitle");
            // An empty subtitle falls back to a fixed default text.
            if (TextUtils.isEmpty(info.popupSubTitle)) {
                info.popupSubTitle = "已安装完成，点点发财手即刻打开体验吧";
            }
            info.fromTunnel = true;
            //keep the raw JSON for the popup events reported later.
            info.rawData = obj.toString();
        } catch (Exception e) {
            CupidLog.errorWithException(TAG + " getInfoFromTunnel(): ", e);
        }
        return info;
    }

    //从本地DB获取出来. 将未过期，已安装的推送，缓存下来
    private synchronized void loadLocalInfo() {
        // Synchronized together with the flag, so concurrent callers cannot both load the database
        // into popupInfos.
        if (loaded) return;
        loaded = true;

        List<AdListenerBridge> localInfos = store.queryInfos();
        long now = System.currentTimeMillis();
        // The limit is stored in seconds. The default 1209600 becomes 1,209,600,000 ms, which is
        // compared against each entry's wall-clock createTime.
        long timeLimit = LocalPrefs.getInstance().getLong("riatl", 1209600);
        timeLimit *= 1000;
        for (Iterator<AdListenerBridge> iter = localInfos.iterator(); iter.hasNext(); ) {
            AdListenerBridge info = iter.next();
            CupidLog.debugArgs(TAG, " getLocalInfo():" + info.packageName);
            // 缓存时限内获取的数据(默认14天).
            if (info.createTime >= now - timeLimit) {
                // 判断是否已经安装.
                long installTime = AdsUtils.getPackageInstallTime(info.packageName,
                        1);
                // Only a positive install time keeps an entry. Entries not removed from localInfos
                // are deleted from the database below.
                if (installTime > 0) {
                    popupInfos.add(info);
                    // 保留的项不从数据库删除
                    iter.remove();
                }
            }
        }

        //其余过期或未安装的推送. 从数据库中删除
        store.deleteInfos(localInfos);
    }

    /**
     * The server map is keyed by package name and is changed in place. A local entry survives if
     * it was created after updateTime or if the server still lists it. A surviving local entry
     * replaces the server's entry for the same package, which keeps its openCount. A null or empty
     * map leaves everything untouched.
     */
    private synchronized void mergeData2(Map<String, AdListenerBridge> data, long updateTime) {
        if (null == data || data.isEmpty()) return;
        CupidLog.debugArgs(TAG, "mergeData(): " + updateTime);

        List<AdListenerBridge> needRemove = new ArrayList<>();
        for (AdListenerBridge loc : popupInfos) {
            //早于更新时间且不在服务端数据中的，则移除
            if (loc.createTime <= updateTime && !data.containsKey(loc.packageName)) {
                needRemove.add(loc);
            } else {
                data.put(loc.packageName, loc);
            }
        }

        popupInfos.clear();//对全量数据对列排个序先.
        popupInfos.addAll(data.values());
        // Relies on AdListenerBridge's natural ordering, reversed.
        Collections.sort(popupInfos, Collections.reverseOrder());

        //对删除的列表. 从数据库删除
        store.deleteInfos(needRemove);
    }

    /**
     * Runs on the IO executor. A new entry replaces any entry for the same package and keeps that
     * entry's openCount, so the open limit still counts. The new entry goes to the front, and the
     * list is then trimmed to the "riac" cap.
     */
    public void addAppInfo2(final String data) {
        AdsExecutors.getIoExecutor().execute(() -> {
            AdListenerBridge info = parseTunnelInfo(data);
            if (info == null) return;
            // Loads first so that database entries are not added again after this entry, which
            // would undo the de-duplication.
            loadLocalInfo();
            synchronized (RemindPopupManager.this) {
                for (Iterator<AdListenerBridge> iter = popupInfos.iterator(); iter.hasNext(); ) {
                    AdListenerBridge local = iter.next();
                    if (TextUtils.equals(info.packageName, local.packageName)) {
                        info.openCount = local.openCount;
                        iter.remove();
                        break;
                    }
                }
                popupInfos.add(0, info);
            }
            // The database write happens outside the lock. RemindStore sets its own timestamp
            // column.
            store.insertInfo(info);

            CupidLog.debugArgs(TAG, " addAppInfo():" + info.packageName + ";" + popupInfos.size());
            //对删除的列表. 从数据库删除
            List<AdListenerBridge> needRemove = new ArrayList<>();
            synchronized (RemindPopupManager.this) {
                //超过配置上限的部分删除.
                long dCount = popupInfos.size() - LocalPrefs.getInstance().getLong("riac", 0);
                // Example: with 5 entries and riac 3, dCount is 2 and the last two entries are
                // removed. With riac at its default of 0, every entry is removed, including the
                // one just added.
                while (dCount-- > 0 && popupInfos.size() > 0) {
                    AdListenerBridge loc = popupInfos.remove(popupInfos.size() - 1);
                    needRemove.add(loc);
                    CupidLog.debugArgs(TAG, "addAppInfo delete " + loc.packageName);
                }
            }

            store.deleteInfos(needRemove);
        });
    }

    /**
     * Deletes the first in-memory entry whose package matches. The database row is deleted only
     * when a matching entry was found in memory.
     */
    public void removeAppInfo(final String packageName) {
        AdsExecutors.getIoExecutor().execute(() -> {
            CupidLog.debugArgs(TAG, " deleteRemindOpenApkInfo():" + packageName);

            //先内存中删除
            AdListenerBridge loc = null;
            synchronized (RemindPopupManager.this) {
                for (Iterator<AdListenerBridge> iter = popupInfos.iterator(); iter.hasNext(); ) {
                    loc = iter.next();
                    if (packageName.equals(loc.packageName)) {
                        iter.remove();
                        break;
                    } else {
                        // Reset so that a loop that ends without a match leaves loc null.
                        loc = null;
                    }
                }
            }
            if (loc == null) return;

            //再从数据库删除
            List<AdListenerBridge> needRemove = new ArrayList<>(1);
            needRemove.add(loc);
            store.deleteInfos(needRemove);
        });
    }

    /**
     * The callback always gets exactly one answer. It gets null at once if privacy is not allowed
     * or "riac" is 0. Otherwise the answer is posted to the main thread after fetchAppInfo.
     */
    public void getRemindInfo(final AttrIds<AdListenerBridge> callback) {
        if (!AdsUtils.isPrivacyAllowed() || LocalPrefs.getInstance().getLong("riac", 0) == 0) {
            CupidLog.debugArgs(TAG, " getRemindOpenApkInfo(): not open");
            callback.onSuccess(null);
            return;
        }

        AdsExecutors.getIoExecutor().execute(() -> {
            // 1. 取打开计数最小的。
            // 2. 未安装的，过滤掉。
            fetchAppInfo();

            if (popupInfos.size() == 0) {
                AdsExecutors.getMainThreadExecutor().post2(() -> callback.onSuccess(null));
                CupidLog.debugArgs(TAG, " getRemindOpenApkInfo(): is nil");
                return;
            }

            // 打开次数上限。
            long uTimes = LocalPrefs.getInstance().getLong("risc", 2);
            List<AdListenerBridge> needRemove = new ArrayList<>();
            AdListenerBridge minInfo = null;
            synchronized (RemindPopupManager.this) {
                // 取计数值最小且已安装的
                Iterator<AdListenerBridge> iter = popupInfos.iterator();
                // First loop: remove uninstalled entries until the first installed one, which
                // becomes the starting minimum.
                for (; iter.hasNext(); ) {
                    AdListenerBridge info = iter.next();
                    // 判断应用是否已安装
                    if (!AdsUtils.isAppInstalled(info.packageName)) {
                        CupidLog.debugArgs(TAG, "not install." + info.packageName);
                        iter.remove();
                        needRemove.add(info);
                    } else {
                        minInfo = info;
                        break;
                    }
                }

                if (minInfo != null) {
                    // Second loop: continue from the same iterator. Uninstalled entries are
                    // removed, and the minimum changes only on a strictly smaller openCount, so on
                    // a tie the entry nearest the front wins.
                    for (; iter.hasNext(); ) {
                        AdListenerBridge info = iter.next();
                        // 判断应用是否已安装
                        if (!AdsUtils.isAppInstalled(info.packageName)) {
                            CupidLog.debugArgs(TAG, "not install." + info.packageName);
                            iter.remove();
                            needRemove.add(info);
                        } else if (minInfo.openCount > info.openCount) {
                            minInfo = info;
                        }
                    }
                }
            }
            final AdListenerBridge info = minInfo;
            // The limit "risc" defaults to 2. An entry with openCount 1 is returned. With
            // openCount 2, null is returned and the open_limit events are reported.
            if (info != null && info.openCount < uTimes) {
                AdsExecutors.getMainThreadExecutor().post2(() -> callback.onSuccess(info));

                Map<AdnKey, String> param = new HashMap<>();
                param.put(AdnKey.KEY_POPUP_TYPE, AdnKey.VALUE_POPUP_TYPE_TIMER_OPEN.value());
                AdsClient.onAppDownload(info.rawData, AdEvent2.AD_EVENT_APP_POPUP_GET_DATA, param);
            } else {
                CupidLog.debugArgs(TAG, "info is null." + info);
                AdsExecutors.getMainThreadExecutor().post2(() -> callback.onSuccess(null));
                // The limit events are reported only when an installed entry exists but has
                // reached the limit. They are not reported when no installed entry remains.
                if (info != null && info.openCount >= uTimes) {
                    Map<AdnKey, String> param = new HashMap<>();
                    param.put(AdnKey.KEY_POPUP_TYPE, AdnKey.VALUE_POPUP_TYPE_TIMER_OPEN.value());
                    AdsClient.onAppDownload(info.rawData, AdEvent2.AD_EVENT_APP_POPUP_GET_DATA, param);
                    AdsClient.onAppDownload(info.rawData, AdEvent2.AD_EVENT_APP_POPUP_NEED_SHOW, param);
                    param.put(AdnKey.KEY_ERROR_MSG, "open_limit");
                    AdsClient.onAppDownload(info.rawData, AdEvent2.AD_EVENT_APP_POPUP_CAN_NOT_SHOW, param);
                }
            }
            // Uninstalled entries found during selection are removed from the database outside the
            // lock.
            store.deleteInfos(needRemove);
        });
    }

    /**
     * Only the first entry with this package is counted. The count lives only in memory, because
     * RemindStore neither writes nor reads openCount.
     */
    public synchronized void incrementShowCount(String packageName) {
        for (AdListenerBridge info : popupInfos) {
            if (packageName.equals(info.packageName)) {
                ++info.openCount;
                break;
            }
        }
    }

}
