/*
 * Keeps an in-memory set of auto-download entities, each identified by an aid. The set is loaded
 * once from the persisted "#"-joined string when the singleton is built, and written back on a
 * background job after each change. Callers toggle switches, replace reserve episodes, and query
 * comma- or pipe-separated strings built from the entities. Scheduling reads the next request and
 * retry times stored in AutoDownloadConfig and sets wake-up alarms that broadcast two distinct
 * actions. Each alarm has its own request code so the matching cancel method can find it. Lookups
 * return the stored entities themselves, while getEntityCopy hands out separate objects.
 */
package autodownload;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iqiyi.video.download.utils.DownloadUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.AutoEntity;
import org.velreren.video.module.download.exbean.DownloadEpisode;

import logging.Logger2;

/**
 * 限时下载管控类
 */

public class AutoDownloadController {

    /**
     * scheduleNext* and cancelNext* must build intents with the same action and request code (1
     * for request, 2 for retry) so that a cancel matches the alarm that was set.
     */
    private static final String AUTO_DOWNLOAD_NEXT_REQUEST = "AUTO_DOWNLOAD_NEXT_REQUEST";
    private static final String AUTO_DOWNLOAD_NEXT_RETRY = "AUTO_DOWNLOAD_NEXT_RETRY";

    /**
     * The constructor replaces this with the persisted set. Most readers iterate a HashSet copy.
     * findEntityByAid returns the stored objects, so field changes made through it are written by
     * the next saveAutoEntities.
     */
    private Set<AutoEntity> autoEntities = new HashSet<>();
    /**
     * Both calendars are set when an alarm is scheduled and are read only for the log line that
     * follows.
     */
    private Calendar nextRequestCalendar;
    private Calendar nextRetryCalendar;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in int before widening to long.
     */
    private static long DAY_MILLIS = 24 * 60 * 60 * 1000;
    private AlarmManager alarmManager;

    @SuppressLint("WrongConstant")
    private AutoDownloadController() {
        autoEntities = loadAutoEntities();
        alarmManager = (AlarmManager) QyContext.getAppContext()
                .getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Gates both schedulers: if no entity is switched on with an aid, it logs and returns false,
     * so nothing is set or cancelled.
     */
    private boolean hasEnabledSwitch() {
        String enabledAids = getEnabledAidsForSwitch();
        if (TextUtils.isEmpty(enabledAids)) {
            DebugLog.log(AutoDownloadController.class.getSimpleName(),
                    "local not have switch on so dont't set alarm!");
            AutoDownloadController2.logDebug("local not have switch on so dont't set alarm!");
            return false;
        }
        return true;
    }

    /**
     * A request time is valid only if it has not yet passed. A retry time is valid if it is less
     * than a day old, and a future time gives a negative difference and also passes. Example: with
     * now at day 2 10:00, a retry at day 1 09:00 differs by 25 h, which is at least DAY_MILLIS, so
     * it is invalid; a retry at day 2 09:00 differs by 1 h and is valid.
     */
    private boolean isTimeValid(long timeMillionSeconds, boolean isRetryTime) {
        boolean timeValid = false;
        if (!isRetryTime) {
            timeValid = System.currentTimeMillis() <= timeMillionSeconds;
        } else {
            long currentTime = System.currentTimeMillis();
            timeValid = (currentTime - timeMillionSeconds) < DAY_MILLIS;
        }
        return timeValid;
    }


    /**
     * Scans a copy of the set but returns the stored entity itself, so the caller's edits change
     * persisted state. An empty aid logs and returns null. If two entities share an aid, whichever
     * the HashSet yields first wins.
     */
    public AutoEntity findEntityByAid(String aid) {
        AutoEntity result = null;
        if (TextUtils.isEmpty(aid)) {
            DebugLog.log(AutoDownloadController.class.getSimpleName(), "findEntityByKey use a empty aid!");
        } else {
            HashSet<AutoEntity> entities = new HashSet<>(autoEntities);
            Iterator<AutoEntity> iterator = entities.iterator();
            while (iterator.hasNext()) {
                AutoEntity entity = iterator.next();
                if (entity != null && entity.aid.equals(aid)) {
                    result = entity;
                    break;
                }
            }
        }

        return result;
    }


    /**
     * 单例对象
     */
    private static AutoDownloadController instance;

    public synchronized static AutoDownloadController getInstance() {
        if (instance == null) {
            instance = new AutoDownloadController();
        }
        return instance;
    }

    /**
     * Splits on "#", the separator saveAutoEntities writes, and drops pieces for which
     * AutoEntity.parse returns null. Example: "A#B" gives two entities if both parse, and "" gives
     * an empty set.
     */
    private Set<AutoEntity> loadAutoEntities() {
        Set<AutoEntity> autoEntities = new HashSet<>();
        String autoEntityListStr = AutoDownloadConfig.getInstance().getAutoEntityJson();
        Logger2.e("ADD_DOWNLOAD", AutoDownloadController.class.getSimpleName(),
                "loadAlbumListFromSP>>albumList:", autoEntityListStr);
        if (!TextUtils.isEmpty(autoEntityListStr)) {
            String[] jsons = autoEntityListStr.split("#");

            for (int i = 0; i < jsons.length; i++) {
                AutoEntity autoEntity = AutoEntity.parse(jsons[i]);
                if (autoEntity != null) {
                    autoEntities.add(autoEntity);
                }
            }

        }
        return autoEntities;
    }


    /**
     * Copies the membership before posting, so the job serializes that snapshot, though entity
     * fields changed before it runs are still seen. Serialized entities are joined with "#" and
     * the trailing one is cut, so they must not contain "#" or loading would split them apart. An
     * empty set yields "", which deletes the stored key.
     */
    private void saveAutoEntities(Set<AutoEntity> appointAlbumSet) {
        final Set<AutoEntity> albumSet = new HashSet<>(appointAlbumSet);
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setName(AutoDownloadController.class.getSimpleName());
                StringBuilder albumInfoSb = new StringBuilder();
                Iterator<AutoEntity> iterator = albumSet.iterator();
                while (iterator.hasNext()) {
                    AutoEntity albumEntity = iterator.next();
                    albumInfoSb.append(albumEntity.serialize()).append("#");
                }
                if (albumInfoSb.length() > 0) {
                    albumInfoSb.deleteCharAt(albumInfoSb.length() - 1);
                }

                Logger2.e("ADD_DOWNLOAD", AutoDownloadController.class.getSimpleName(),
                        "updateAlbumListToSP:", albumInfoSb.toString());
                AutoDownloadConfig.getInstance().setAutoEntityJson(albumInfoSb.toString());
                AutoDownloadController2.logDebug("updateAlbumListToSP:" + albumInfoSb.toString());
            }
        }, "updateAlbumListToSP");

    }

    /**
     * 根据aid更新switch状态
     */
    public void updateSwitchStatus(AutoEntity autoEntity) {
        if (autoEntity == null) {
            DebugLog.log(AutoDownloadController.class.getSimpleName(),
                    "updateSwitchStatus>>entity is empty");
            return;
        }
        // Mutates the stored entity that was found. switchOn and types are always overwritten,
        // even with null types; varName and pushId are overwritten only when non-empty, so a blank
        // update keeps the old values. With no match, the unchanged set is still saved.
        AutoEntity entity = findEntityByAid(autoEntity.aid);
        if (entity != null) {
            //更新开关
            entity.switchOn = autoEntity.switchOn;
            //更新类型
            entity.types = autoEntity.types;
            if (!TextUtils.isEmpty(autoEntity.varName)) {
                entity.varName = autoEntity.varName;
            }
            if (!TextUtils.isEmpty(autoEntity.pushId)) {
                entity.pushId = autoEntity.pushId;
            }
        }
        saveAutoEntities(autoEntities);

    }


    /**
     * 增加一个限时下载一个album
     */
    public void addSwitch(AutoEntity appointAlbum) {
        if (appointAlbum == null || TextUtils.isEmpty(appointAlbum.aid)) {
            DebugLog.log(AutoDownloadController.class.getSimpleName(),
                    "addSwitch this entity is not valide!");
        }

        // HashSet.add returns false when an equal entity (by AutoEntity's equals) is present; the
        // existing one is kept and nothing is saved.
        if (autoEntities.add(appointAlbum)) {
            saveAutoEntities(autoEntities);
        }
    }


    /**
     * Rebuilds the PendingIntent of scheduleNextRequest, with the same action, request code 1 and
     * flags, so that AlarmManager matches and drops that alarm. cancelNextRetryAlarm does the same
     * with request code 2.
     */
    public void cancelNextRequestAlarm() {
        Intent intent = new Intent(AUTO_DOWNLOAD_NEXT_REQUEST);
        PendingIntent pendingIntent = PendingIntent
                .getBroadcast(QyContext.getAppContext().getApplicationContext(), 1, intent,
                        DownloadUtils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
        alarmManager.cancel(pendingIntent);
    }

    public void cancelNextRetryAlarm() {
        Intent intent = new Intent(AUTO_DOWNLOAD_NEXT_RETRY);
        PendingIntent pendingIntent = PendingIntent
                .getBroadcast(QyContext.getAppContext().getApplicationContext(), 2, intent,
                        DownloadUtils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
        alarmManager.cancel(pendingIntent);
    }

    public interface AutoDownloadListener {

        void onDownloadEvent(String tvId, String downloadAid, Map assistInfo, String eventName,
                             int code, String describe, int downloadSpeed, int percent, int errorType);
    }

    /**
     * For each aid it writes "|aid", then ":" and the positive rates of its reserve episodes
     * joined by ","; the leading "|" is dropped at the end. Example: for "a,b", where a's episodes
     * have rates 3, 0 and 5 and b has no entity, the result is "a:3,5|b". Rate order follows
     * HashSet iteration, and the argument must be non-null.
     */
    public String getDownloadRateString(String enabledAidsFromSever) {
        StringBuilder sb = new StringBuilder();
        String[] splits = enabledAidsFromSever.split(",");
        for (String aid : splits) {

            sb.append("|").append(aid);
            AutoEntity entity = getEntityCopy(aid);
            if (entity != null) {
                int index = 0;
                Iterator<DownloadEpisode> iterator = entity.reserveEpisodes.iterator();
                while (iterator.hasNext()) {
                    DownloadEpisode episode = iterator.next();
                    if (episode.rate > 0) {
                        sb.append(index == 0 ? ":" : ",").append(String.valueOf(episode.rate));
                        index++;
                    }
                }
            }
        }
        if (sb.length() > 0) {
            return sb.substring(1);
        } else {
            return "";
        }
    }

    /**
     * Writes "|" for every aid, followed by "aid:name" from the first episode with a non-empty
     * reserveName, so an aid without one leaves an empty slot. Example: for "a,b", where only a
     * has name x, the builder holds "|a:x|" and the method returns "a:x|".
     */
    public String getReserveNameString(String enabledAidsFromSever) {
        StringBuilder sb = new StringBuilder();
        String[] splits = enabledAidsFromSever.split(",");
        for (String aid : splits) {
            sb.append("|");
            AutoEntity entity = getEntityCopy(aid);
            if (entity != null) {
                Iterator<DownloadEpisode> iterator = entity.reserveEpisodes.iterator();
                while (iterator.hasNext()) {
                    DownloadEpisode episode = iterator.next();
                    if (TextUtils.isEmpty(episode.reserveName)) continue;
                    //不为空，拼接这是以aid 为key
                    sb.append(aid).append(":").append(episode.reserveName);
                    break;
                }
            }

        }
        if (sb.length() > 0) {
            return sb.substring(1);
        } else {
            return "";
        }
    }

    /**
     * 不带类型的aid
     * 以逗号分隔
     */
    public String getEnabledAidsWithoutTypes() {
        StringBuilder albumIdSb = new StringBuilder();
        HashSet<AutoEntity> entities = new HashSet<>(autoEntities);
        Iterator<AutoEntity> iterator = entities.iterator();
        while (iterator.hasNext()) {
            AutoEntity albumEntity = iterator.next();
            // Keeps only entities that are switched on, have an aid, and have null or empty types.
            // The trailing comma is cut, and "" means none qualified.
            if (albumEntity != null && albumEntity.switchOn && !TextUtils.isEmpty(albumEntity.aid)) {
                // 过滤掉带类型的aids
                if (albumEntity.types == null || albumEntity.types.size() == 0) {
                    albumIdSb.append(albumEntity.aid).append(",");
                }
            }
        }
        if (albumIdSb.length() > 0) {
            return albumIdSb.substring(0, albumIdSb.length() - 1);
        }
        return "";
    }


    /**
     * 以逗号分隔
     */
    public String getEnabledAidsCsv() {
        // Switched-on entities with a non-empty aid, joined by commas in HashSet order with no
        // trailing comma; getEnabledAidsForSwitch builds the same string.
        StringBuilder albumIdSb = new StringBuilder();
        Set<AutoEntity> autoEntitiesCopy = new HashSet<AutoEntity>(autoEntities);
        Iterator<AutoEntity> iterator = autoEntitiesCopy.iterator();
        while (iterator.hasNext()) {
            AutoEntity albumEntity = iterator.next();
            if (albumEntity == null || !albumEntity.switchOn || TextUtils.isEmpty(albumEntity.aid)) {
                continue;
            }
            albumIdSb.append(albumEntity.aid).append(",");
        }

        if (albumIdSb.length() > 0) {
            return albumIdSb.substring(0, albumIdSb.length() - 1);
        }
        return "";
    }

    /**
     * hasEnabledSwitch tests this value for emptiness, and scheduleNextRequest passes it to
     * requestLatestEpisodes when it retries.
     */
    public String getEnabledAidsForSwitch() {
        StringBuilder albumIdSb = new StringBuilder();
        Set<AutoEntity> autoEntitiesCopy = new HashSet<AutoEntity>(autoEntities);
        Iterator<AutoEntity> iterator = autoEntitiesCopy.iterator();
        while (iterator.hasNext()) {
            AutoEntity albumEntity = iterator.next();
            if (albumEntity == null || !albumEntity.switchOn || TextUtils.isEmpty(albumEntity.aid)) {
                continue;
            }
            albumIdSb.append(albumEntity.aid).append(",");

        }

        if (albumIdSb.length() > 0) {
            return albumIdSb.substring(0, albumIdSb.length() - 1);
        }
        return "";
    }

    /**
     * Returns the stored entities, not copies, limited to those with an aid and at least one
     * reserve episode.
     */
    public List<AutoEntity> getAutoEntityList() {
        List<AutoEntity> resultList = new ArrayList<>();
        Set<AutoEntity> autoEntitiesCopy = autoEntities;
        Iterator<AutoEntity> iterator = autoEntitiesCopy.iterator();
        while (iterator.hasNext()) {
            AutoEntity albumEntity = iterator.next();
            if (albumEntity != null
                    && !TextUtils.isEmpty(albumEntity.aid)
                    && !albumEntity.reserveEpisodes.isEmpty()) {
                resultList.add(albumEntity);
            }
        }
        return resultList;
    }


    /**
     * Unlike getReserveNameString, this collects every non-empty reserveName for each aid, not
     * just the first. Aids without an entity add no slot.
     */
    public String getReserveNames(String enabledAids) {
        StringBuilder albumIdSb = new StringBuilder();
        String[] aids = enabledAids.split(",");
        for (String aid : aids) {
            AutoEntity entity = getEntityCopy(aid);
            if (entity != null) {
                Iterator<DownloadEpisode> iterator = entity.reserveEpisodes.iterator();
                while (iterator.hasNext()) {
                    DownloadEpisode reserve = iterator.next();
                    if (!TextUtils.isEmpty(reserve.reserveName)) {
                        albumIdSb.append(reserve.reserveName).append(",");
                    }
                }

            }
        }
        if (albumIdSb.length() > 0) {
            return albumIdSb.substring(0, albumIdSb.length() - 1);
        }
        return "";
    }

    /**
     * The latest episode of each given aid (comma separated), comma-joined in the same order; an
     * aid without an entity or a latest episode gives an empty slot.
     */
    public String getVarietyLastIds(String albumIds) {
        // Example: for "a,b,c", where only b has latestDate d, the result is ",d,". A comma
        // precedes every aid but the first, so there is one slot per input aid.
        StringBuilder sb = new StringBuilder();
        String[] aids = albumIds.split(",");
        for (int i = 0; i < aids.length; i++) {
            if (i > 0) {
                sb.append(",");
            }
            AutoEntity entity = getEntityCopy(aids[i]);
            if (entity != null && entity.latestDate != null) {
                sb.append(entity.latestDate);
            }
        }
        return sb.toString();
    }

    /**
     * 根据aid获取一个entity的副本
     */
    public AutoEntity getEntityCopy(String aid) {
        // Built with AutoEntity's copy constructor; null when no entity has the aid.
        AutoEntity copy = null;
        AutoEntity entity = findEntityByAid(aid);
        if (entity != null) {
            copy = new AutoEntity(entity);
        }
        return copy;
    }

    /**
     * Same scan as findEntityByAid but matching on variName; an empty name logs and returns null.
     * setSwitchEnabled uses it as a fallback.
     */
    public AutoEntity findEntityByVariName(String varname) {
        AutoEntity result = null;
        if (TextUtils.isEmpty(varname)) {
            DebugLog.log(AutoDownloadController.class.getSimpleName(), "findEntityByKey use a empty mVariName!");
            return result;
        }
        HashSet<AutoEntity> entities = new HashSet<>(autoEntities);
        Iterator<AutoEntity> iterator = entities.iterator();
        while (iterator.hasNext()) {
            AutoEntity entity = iterator.next();
            if (entity != null && entity.variName.equals(varname)) {
                result = entity;
                break;
            }
        }
        return result;
    }

    /**
     * Null for an unknown aid, an empty set when types is null, and otherwise a new HashSet, so
     * editing the result leaves the entity's set unchanged.
     */
    public Set<String> getEntityTypes(String aid) {
        Set<String> result = null;
        AutoEntity entity = findEntityByAid(aid);
        if (entity != null) {
            result = entity.types == null ? new HashSet<String>() : new HashSet<String>(entity.types);
        }
        return result;
    }

    public boolean isStateOn(int state) {
        return state == 1;
    }

    /**
     * False for an unknown aid or when every reserveName is empty.
     */
    public boolean hasReserveName(String aid) {
        boolean result = false;
        AutoEntity entity = getEntityCopy(aid);
        if (entity == null) {
            return false;
        }
        Iterator<DownloadEpisode> iterator = entity.reserveEpisodes.iterator();
        while (iterator.hasNext()) {
            DownloadEpisode reserve = iterator.next();
            if (!TextUtils.isEmpty(reserve.reserveName)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Looks up by aid, then by varname if it is non-empty. A match gets its switch set and the set
     * saved. Otherwise a non-empty targetAid becomes a new entity passed to addSwitch, which saves
     * only if the set grows; an empty targetAid with no match does nothing.
     */
    public void setSwitchEnabled(String targetAid, boolean enabled, String varname) {
        AutoEntity entity = findEntityByAid(targetAid);
        if (entity == null && !TextUtils.isEmpty(varname)) {
            entity = findEntityByVariName(varname);
        }
        if (entity != null) {
            entity.switchOn = enabled;
            saveAutoEntities(autoEntities);
        } else {
            if (!TextUtils.isEmpty(targetAid)) {
                AutoEntity newEntity = new AutoEntity(targetAid, varname);
                newEntity.switchOn = enabled;
                addSwitch(newEntity);
            }
        }
    }

    /**
     * Matching uses AutoEntity's equals and hashCode, and the set is saved only if something was
     * removed.
     */
    public void removeSwitch(AutoEntity autoEntity) {
        if (autoEntity == null || TextUtils.isEmpty(autoEntity.aid)) {
            DebugLog.log(AutoDownloadController.class.getSimpleName(),
                    "removeSwitch this entity is not valide!");
        }
        if (autoEntities.remove(autoEntity)) {
            saveAutoEntities(autoEntities);
        } else {
            DebugLog.log(AutoDownloadController.class.getSimpleName(),
                    "addSwitch>>no remove!");
        }
    }

    /**
     * Does nothing unless some switch is on. A request time that has not passed replaces any
     * earlier request alarm with an RTC_WAKEUP alarm at that time. A passed or unset time sets no
     * alarm; with retryWhenTimeInvalid, it asks AutoDownloadController2 for the latest episodes of
     * all switched-on aids, passing false.
     */
    public void scheduleNextRequest(boolean retryWhenTimeInvalid) {

        if (hasEnabledSwitch()) {
            long nextRequestTime = AutoDownloadConfig.getInstance().getNextRequestTime();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            DebugLog.log(AutoDownloadController.class.getSimpleName(),
                    "server give next request time:", sdf.format(new Date(nextRequestTime)));
            AutoDownloadController2.logDebug("server give next request time:" + sdf.format(new Date(nextRequestTime)));
            if (isTimeValid(nextRequestTime, false)) {
                cancelNextRequestAlarm();
                nextRequestCalendar = Calendar.getInstance();
                nextRequestCalendar.setTimeInMillis(nextRequestTime);

                DebugLog.log(AutoDownloadController.class.getSimpleName(),
                        "set next request time:->",
                        sdf.format(nextRequestCalendar.getTime()));
                AutoDownloadController2.logDebug("set next request time:->" + sdf.format(nextRequestCalendar.getTime()));
                Intent intent = new Intent(AUTO_DOWNLOAD_NEXT_REQUEST);
                PendingIntent pendingIntent = PendingIntent
                        .getBroadcast(QyContext.getAppContext().getApplicationContext(), 1, intent,
                                DownloadUtils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
                alarmManager.set(AlarmManager.RTC_WAKEUP, nextRequestTime, pendingIntent);
            } else {
                if (retryWhenTimeInvalid) {
                    DebugLog.log(AutoDownloadController.class.getSimpleName(),
                            "setNextRequestAlarm->invalide time and retry!");
                    AutoDownloadController2.logDebug("setNextRequestAlarm->invalide time and retry!");
                    String aids = getEnabledAidsForSwitch();
                    if (!TextUtils.isEmpty(aids)) {
                        AutoDownloadController2.requestLatestEpisodes(aids, false);
                    }
                } else {
                    DebugLog.log(AutoDownloadController.class.getSimpleName(),
                            "setNextRequestAlarm->invalide time! and no retry!");
                    AutoDownloadController2.logDebug("setNextRequestAlarm->invalide time! and no retry!");


                }

            }
        }

    }

    /**
     * Mirrors scheduleNextRequest for the retry alarm, with request code 2, but accepts any time
     * less than a day old, including one already passed, which AlarmManager fires at once. An
     * invalid time only logs.
     */
    public void scheduleNextRetry() {
        if (hasEnabledSwitch()) {
            long nextRetryTime = AutoDownloadConfig.getInstance().getNextRetryTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            DebugLog.log(AutoDownloadController.class.getSimpleName(),
                    "server give next retry time:", sdf.format(new Date(nextRetryTime)));
            AutoDownloadController2.logDebug("server give next retry time:" + sdf.format(new Date(nextRetryTime)));
            if (isTimeValid(nextRetryTime, true)) {
                cancelNextRetryAlarm();
                nextRetryCalendar = Calendar.getInstance();
                nextRetryCalendar.setTimeInMillis(nextRetryTime);

                DebugLog.log(AutoDownloadController.class.getSimpleName(),
                        "set next retry time:",
                        sdf.format(nextRetryCalendar.getTime()));
                AutoDownloadController2.logDebug("set next retry time:->" + sdf.format(nextRetryCalendar.getTime()));
                Intent intent = new Intent(AUTO_DOWNLOAD_NEXT_RETRY);
                PendingIntent pendingIntent = PendingIntent
                        .getBroadcast(QyContext.getAppContext().getApplicationContext(), 2, intent,
                                DownloadUtils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
                alarmManager.set(AlarmManager.RTC_WAKEUP, nextRetryTime, pendingIntent);
            } else {
                DebugLog.log(AutoDownloadController.class.getSimpleName(),
                        "server give next retry invalide");
                AutoDownloadController2.logDebug("server give next retry invalide");

            }
        }

    }

    /**
     * Returns at once for an empty aid or a null set. An empty set removes an existing entity; for
     * an unknown aid it falls through and adds an entity with no episodes and its switch off. A
     * known entity gets a new HashSet, so later changes to reserveSet do not reach it.
     */
    public void updateReserveDownload(String aid, Set<DownloadEpisode> reserveSet) {
        DebugLog.d(AutoDownloadController.class.getSimpleName(), "updateReserveDownload ", String.valueOf(aid), " ", String.valueOf(reserveSet));
        if (TextUtils.isEmpty(aid) || reserveSet == null) return;
        AutoEntity current = null;
        AutoEntity entity = findEntityByAid(aid);
        if (reserveSet.isEmpty() && entity != null) {
            removeSwitch(entity);
            return;
        }
        if (entity == null) {
            current = new AutoEntity(aid);
            current.reserveEpisodes.addAll(reserveSet);
            autoEntities.add(current);
        } else {
            current = entity;
            entity.reserveEpisodes = new HashSet<>(reserveSet);
        }
        // Both flags follow whether any episode is stored, so a non-empty update switches the
        // entity on even if it was off. Example: 2 episodes give hasReserve = switchOn = true.
        current.hasReserve = current.switchOn = !current.reserveEpisodes.isEmpty();
        AutoDownloadController2.requestLatestEpisodes(aid, true);
        saveAutoEntities(autoEntities);
    }

}
