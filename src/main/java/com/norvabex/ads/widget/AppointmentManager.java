/*
 * Manages game appointments as an in-memory list sorted by ascending gamePublishTime, mirrored to
 * AppointmentDao. appoint validates and inserts new entries, and delete removes entries by package
 * name. checkDownload refreshes the list from the server at most once per interval, then acts on
 * every entry whose time has passed. nextPublishTime caches the earliest time so checks can return
 * early. Each outcome is reported as a pingback with a numeric code. The list object itself is the
 * lock for all reads and changes, and the refreshing flag stops checkDownload runs from
 * overlapping.
 */
package com.norvabex.ads.widget;

import android.os.SystemClock;
import android.text.TextUtils;

import platform.GzipUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

import ads.tunnel.AdsUtils;
import ads.tunnel.CupidLog;

import app.download7.HttpRequest;

import ad.tracking.PingbackSender;

class AppointmentManager {
    
    /**
     * Kept sorted by gamePublishTime; also the monitor for every access.
     */
    private final LinkedList<AppointmentBean> appointments;
    private final AtomicBoolean refreshing = new AtomicBoolean(false);
    
    private final AppointmentDao dao = new AppointmentDao();
    /**
     * Earliest publish time in epoch seconds, or Long.MAX_VALUE when none is known.
     */
    private long nextPublishTime = Long.MAX_VALUE;
    /**
     * elapsedRealtime in milliseconds of the last successful refresh; 0 means none yet or the last
     * one failed.
     */
    private long lastRefreshTime = 0;
    /**
     * Milliseconds, 1,800,000 by default; the server can replace it with "arft".
     */
    private int refreshInterval = 30 * 60 * 1000;
    
    private static volatile AppointmentManager sInstance;
    
    private AppointmentManager() {
        appointments = dao.loadAppointments();
        if (appointments != null && !appointments.isEmpty()) {
            nextPublishTime = appointments.getFirst().gamePublishTime;
        }
        CupidLog.debug("appoint init(): " + nextPublishTime);
    }
    
    private void persist(AppointmentBean appoint) {
        dao.saveAppointment(appoint);
        AdsUtils.onAppointmentDue();
    }
    
    /**
     * Resource ids are joined with underscores, so ids a1 and b2 give aap_list=a1_b2 (URL-encoded)
     * after the user-agent query string.
     */
    private String buildUrl() {
        StringBuilder ids = new StringBuilder();
        for (AppointmentBean a : appointments) {
            ids.append(a.apkResourceId).append("_");
        }
        // Removes the trailing separator; an empty list yields an empty aap_list value.
        if (ids.length() > 0) {
            ids.deleteCharAt(ids.length() - 1);
        }

        String url = AdsUtils.buildUserAgentString() + "&aap=1&aap_list=";
        url += AdsUtils.urlEncodeSafe(ids.toString());
        CupidLog.debug("appoint url: " + url);
        return url;
    }
    
    static AppointmentManager getInstance() {
        if (sInstance == null) {
            synchronized (AppointmentManager.class) {
                if (sInstance == null) {
                    sInstance = new AppointmentManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Keeps ascending order: a time at or before the head goes first and becomes nextPublishTime,
     * a time at or after the tail goes last, and otherwise the entry is placed before the first
     * strictly later one. For times 10, 20, 30, inserting 25 stops at 30, steps back and adds 25
     * before it.
     */
    private void insertSorted(AppointmentBean appointment) {
        if (appointments.isEmpty() || appointment.gamePublishTime <= nextPublishTime) {
            appointments.addFirst(appointment);
            nextPublishTime = appointment.gamePublishTime;
        } else if (appointment.gamePublishTime >= appointments.getLast().gamePublishTime) {
            appointments.addLast(appointment);
        } else {
            ListIterator<AppointmentBean> iterator = appointments.listIterator();
            while (iterator.hasNext()) {
                AppointmentBean a = iterator.next();
                if (a.gamePublishTime > appointment.gamePublishTime) {
                    iterator.previous();
                    iterator.add(appointment);
                    break;
                }
            }
        }
    }

    /**
     * Uses the server's map, keyed by resource id, as the source of truth. Matching local entries
     * take the remote fields. Local entries missing from the map are removed, pinged with code 1
     * and deleted from the database. Remote entries with no local match are ignored. The changed
     * fields are not written back to the database here.
     */
    private void mergeRemote(Map<String, AppointmentBean> remoteMap) {
        
        Iterator<AppointmentBean> iterator = appointments.iterator();
        List<AppointmentBean> staleAppointments = new ArrayList<>();
        // Reset so that it becomes the minimum of the kept remote times, or stays Long.MAX_VALUE
        // if every entry is removed.
        nextPublishTime = Long.MAX_VALUE;
        while (iterator.hasNext()) {
            AppointmentBean appointment = iterator.next();
            AppointmentBean remote = remoteMap.get(appointment.apkResourceId);
            if (remote != null) {
                appointment.apkName = remote.apkName;
                appointment.gamePublishTime = remote.gamePublishTime;
                appointment.source = remote.source;
                appointment.appName = remote.appName;

                nextPublishTime = Math.min(remote.gamePublishTime, nextPublishTime);
            } else {
                staleAppointments.add(appointment);
                iterator.remove();
                sendPingback(1, appointment.tunnel);
            }
        }
        // Re-sorted because the remote times may change the order.
        Collections.sort(appointments, (a, b) -> Long.compare(a.gamePublishTime, b.gamePublishTime));
        if (!staleAppointments.isEmpty()) {
            dao.deleteAppointments(staleAppointments);
        }
    }

    /**
     * A missing publish time becomes 0, which appoint then rejects with code -3; malformed JSON
     * returns null.
     */
    private AppointmentBean parseAppointment(String data) {
        try {
            JSONObject json = new JSONObject(data);
            AppointmentBean appointment = new AppointmentBean();
            final String keyPublishTime = "gamePublishTime";
            final String keyTunnel = "tunnel";
            final String keyId = "apkResourceId";
            appointment.apkResourceId =  json.optString(keyId);
            appointment.tunnel = GzipUtils.decode(json.optString(keyTunnel));
            appointment.gamePublishTime = json.optLong(keyPublishTime, 0);
            return appointment;
        } catch (Exception e) {
            CupidLog.errorWithException("appoint save error", e);
            return null;
        }
    }

    private void parseResponse(String body) {
        try {
            JSONObject json = new JSONObject(body);
            String code = json.optString("code");
            boolean suc = TextUtils.equals("200", code);
            
            // A non-200 code zeroes lastRefreshTime, even though the listener just set it, so
            // processDue treats the refresh as failed.
            if (!suc) {
                lastRefreshTime = 0;
                return;
            }
            
            refreshInterval = json.optInt("arft", refreshInterval);

            Map<String, AppointmentBean> appointments = new HashMap<>();

            final String keyId = "apkResourceId";
            final String keySource = "source";
            final String keyLabel = "label";
            final String keyPkg = "packageName";
            final String keyPublishTime = "gamePublishTime";
            // A missing data array gives an empty map, and mergeRemote then removes every local
            // appointment.
            JSONArray jsonArray = json.optJSONArray("data");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject gameJson = jsonArray.optJSONObject(i);
                    AppointmentBean appointment = new AppointmentBean();
                    appointment.apkResourceId = gameJson.optString(keyId);
                    appointment.source = gameJson.optString(keySource);
                    appointment.gamePublishTime = gameJson.optLong(keyPublishTime);
                    appointment.apkName = gameJson.optString(keyPkg);
                    appointment.appName = gameJson.optString(keyLabel);
                    appointments.put(appointment.apkResourceId, appointment);
                }
            }
            
            mergeRemote(appointments);
        } catch (Exception e) {
            CupidLog.errorWithException("update appoint.", e);
        }
    }

    private void refresh() {
        // Throttles requests: with the last success at 1,000,000 ms and a 1,800,000 ms interval, a
        // call at 2,000,000 ms sees a gap of 1,000,000 and returns.
        if (SystemClock.elapsedRealtime() - lastRefreshTime < refreshInterval) {
            CupidLog.debug(" appoint no refreshData ");
            return;
        }

        String url = buildUrl();

        // Two timeouts of 10,000 and 20,000 ms are passed. processDue reads lastRefreshTime right
        // after refresh returns, so it sees this listener's result only if the listener has
        // already run.
        HttpRequest.newBuilder()
                .withUrl(url)
                .withMethod("GET")
                .withTimeouts(new int[] {10 * 1000, 20 * 1000})
                .withListener(response -> {
                    // Status 0 is the only result treated as success.
                    if (response.status == 0) {
                        CupidLog.debug("appoint refresh: " + response);
                        lastRefreshTime = SystemClock.elapsedRealtime();
                        parseResponse(response.data);
                    } else {
                        CupidLog.debug("appoint refresh request error: " + response.status);
                        lastRefreshTime = 0;
                    }
                })
                .build()
                .performRequest();
    }
    
    /**
     * Runs entirely under the list lock. It skips the refresh when not forced, a refresh has
     * already succeeded and the earliest time is still in the future. After the refresh it stops
     * if nothing is due or the refresh failed. Otherwise it handles each due entry that has not
     * been reported.
     */
    private void processDue(boolean forceRefresh) {
        synchronized (appointments) {
            if (appointments.isEmpty()) {
                CupidLog.debug("appoint isEmpty.");
                return;
            }

            // Epoch seconds, the same unit as gamePublishTime.
            long now = System.currentTimeMillis() / 1000;
            if (!forceRefresh && lastRefreshTime > 0 && nextPublishTime > now) {
                CupidLog.debug(" appoint no can: " + nextPublishTime);
                return;
            }

            refresh();

            now = System.currentTimeMillis() / 1000;
            if (nextPublishTime > now || lastRefreshTime <= 0) {
                CupidLog.debug("appoint not or request error: " + nextPublishTime);
                return;
            }

            Iterator<AppointmentBean> iterator = appointments.iterator();
            List<AppointmentBean> toDeleteList = new ArrayList<>();
            while (iterator.hasNext()) {
                AppointmentBean appointment = iterator.next();
                // The whole list is scanned; entries still in the future or already reported are
                // passed over.
                if (appointment.gamePublishTime >= now || appointment.reported) {
                    continue;
                }
                
                // An installed app is reported with code 2 and removed from both memory and the
                // database.
                if (AdsUtils.isAppInstalled(appointment.apkName)) {
                    sendPingback(2, appointment.tunnel);
                    toDeleteList.add(appointment);
                    iterator.remove();
                } else if (TextUtils.isEmpty(appointment.source)) {
                    // Code -5 for a missing source is sent at most once per in-memory bean; the
                    // flag is not persisted, so it resets on reload.
                    if (!appointment.pingSent) {
                        appointment.pingSent = true;
                        sendPingback(-5, appointment.tunnel);
                    }
                } else if (AdsUtils.getNetworkType() == 1) {
                    // For network type 1, persist saves the entry and triggers the due handling,
                    // and reported stops this from repeating.
                    persist(appointment);
                    appointment.reported = true;
                } else {
                    // On any other network type, code -6 is sent once per in-memory bean.
                    if (!appointment.pingSent) {
                        appointment.pingSent = true;
                        sendPingback(-6, appointment.tunnel);
                    }
                }
            }
            if (!toDeleteList.isEmpty()) {
                dao.deleteAppointments(toDeleteList);
            }
        }
    }

    /**
     * Puts the code under key c. If the tunnel JSON holds a non-empty "pingback" template, its
     * placeholders are filled and the template is sent directly; otherwise a generic "appointment"
     * event is added.
     */
    private void sendPingback(int code, String data) {
        CupidLog.debug("appoint sendPingBack:" + code + "; " + data);
        Map<String, Object> extra = new HashMap<>();
        extra.put("c", code);
        
        if (TextUtils.isEmpty(data)) {
            PingbackSender.getInstance().addEvent("appointment", extra);
            return;
        }
        
        // Tunnel data that is not valid JSON leaves this null and falls through to the generic
        // event.
        String pingback = null;
        try {
            JSONObject obj = new JSONObject(data);
            pingback = obj.optString("pingback");
        } catch (Exception ignored) {
        }
        
        if (TextUtils.isEmpty(pingback)) {
            PingbackSender.getInstance().addEvent("appointment", extra);
        } else {
            pingback = pingback.replace("__CUPID_PB_CUSTOM_INFO__", AdsUtils.joinMap(extra, ";", ":", true));
            pingback = pingback.replace("__CUPID_PB_SUBTYPE__", "auu");
            pingback = pingback.replace("__CUPID_PB_CODE__", "2009");
            pingback = pingback.replace("__CUPID_PB_TS__", String.valueOf(System.currentTimeMillis()));
            pingback = pingback.replace("__CUPID_PB_MSG__", "");
            PingbackSender.sendPingback(pingback);
        }
    }

    /**
     * Checks run in a fixed order, and each failure pings a code and stores nothing: unparseable
     * gives -4, empty tunnel -2, empty resource id -1, and publish time at or below 0 gives -3. A
     * duplicate resource id returns silently. Success sends code 0 after the entry is inserted and
     * saved.
     */
    void appoint(String data) {
        CupidLog.debug("appointment:" + data);

        AppointmentBean appointment = parseAppointment(data);
        if (appointment == null) {
            sendPingback(-4, null);
            return;
        }
        
        if (TextUtils.isEmpty(appointment.tunnel)) {
            sendPingback(-2, null);
            return;
        }
        
        if (TextUtils.isEmpty(appointment.apkResourceId)) {
            sendPingback(-1, appointment.tunnel);
            return;
        }
        
        if (appointment.gamePublishTime <= 0) {
            sendPingback(-3, appointment.tunnel);
            return;
        }

        // The duplicate check and the insert share one lock, so two concurrent calls with the same
        // id cannot both insert.
        synchronized (appointments) {
            for (AppointmentBean old : appointments) {
                if (TextUtils.equals(old.apkResourceId, appointment.apkResourceId)) {
                    CupidLog.debug("appoint has repeat");
                    return;
                }
            }
            
            insertSorted(appointment);
            dao.saveAppointment(appointment);
        }

        sendPingback(0, appointment.tunnel);
    }

    void checkDownload(boolean forced) {
        // Only one run at a time; a concurrent caller returns at once instead of waiting.
        if (!refreshing.compareAndSet(false, true)) {
            CupidLog.debug("appoint running.");
            return;
        }
        processDue(forced);
        refreshing.set(false);
    }

    /**
     * Removes every entry with this package name, then takes nextPublishTime from the new head; if
     * the list empties, the old value stays.
     */
    void delete(String apkName) {
        List<AppointmentBean> toDelete = new ArrayList<>(1);
        synchronized (appointments) {
            if (appointments.isEmpty() || TextUtils.isEmpty(apkName)) {
                return;
            }
            CupidLog.debug("appoint delete: " + apkName);
            Iterator<AppointmentBean> iterator = appointments.iterator();
            while (iterator.hasNext()) {
                AppointmentBean a = iterator.next();
                if (TextUtils.equals(a.apkName, apkName)) {
                    toDelete.add(a);
                    iterator.remove();
                }
            }
            if (!appointments.isEmpty()) {
                nextPublishTime = appointments.getFirst().gamePublishTime;
            }
        }

        // Runs outside the lock; the DAO returns early for an empty list.
        dao.deleteAppointments(toDelete);
    }
}
