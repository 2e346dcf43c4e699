/*
 * Keeps pause-time VV records in SharedPreferences as one JSON array of {"vvId", "vvInfo"} objects
 * under a single key. Each change loads the whole array into a map, edits the map, and writes the
 * entire array back. The save method and both delete methods are synchronized on the class, so two
 * concurrent edits cannot overwrite each other's changes. uploadMemoryUnsaveVVIfNeeded uploads the
 * stored records whose id is not in VVMemoryRepository through VVStatController, then removes
 * those ids from storage.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.vv;

import android.content.Context;
import androidx.annotation.WorkerThread;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class VVSPRepository {
    private static final String TAG = "VVSPRepository";

    @WorkerThread
    public static synchronized void deletePauseVV(String vvId) {
        // An empty id, or an empty store, returns early without writing anything back to
        // SharedPreferences.
        if (TextUtils.isEmpty(vvId)) {
            return ;
        }
        Map<String, String> pauseVVMap = retrieveSPSavePauseVV();
        if (pauseVVMap.isEmpty()) {
            return ;
        }
        pauseVVMap.remove(vvId);
        DebugLog.i("PLAY_SDK_VV", TAG, "; delete PauseVV=", vvId, ", success=", savePauseVV2SP(pauseVVMap));
    }

    /**
     * Removes every id in the list and then writes once, instead of doing one read and write per
     * id. Ids that are not stored are ignored.
     */
    private static synchronized void deletePauseVV(List<String> vvIds) {
        if (vvIds == null || vvIds.isEmpty()) {
            return;
        }
        Map<String, String> pauseVVMap = retrieveSPSavePauseVV();
        if (pauseVVMap.isEmpty()) {
            return ;
        }

        int size = vvIds.size();
        for (int i = 0; i < size; i++) {
            pauseVVMap.remove(vvIds.get(i));
        }
        DebugLog.i("PLAY_SDK_VV", TAG, "; delete PauseVVs, vvIds=", vvIds, ", success=",
                savePauseVV2SP(pauseVVMap));
    }

    /**
     * If put throws, the exception is only printed, and the object may be returned with one or
     * both fields missing.
     */
    private static JSONObject generatePauseVVJSONObject(String vvId, String vvInfo) {
        JSONObject json = new JSONObject();
        try {
            json.put("vvId", vvId);
            json.put("vvInfo", vvInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Always returns a new mutable HashMap and never null. A missing value, or one that fails to
     * parse, gives an empty map. Array items that are not objects are skipped. An item without a
     * "vvId" field is stored under "", because optString defaults to the empty string. If the same
     * id appears twice, the later item replaces the earlier one.
     */
    private static Map<String, String> retrieveSPSavePauseVV() {
        Map<String, String> pauseVVMap = new HashMap<>();
        String pauseVVsJson = SharedPreferencesFactory.get(PlayerGlobalStatus.playerGlobalContext,
                "qy_media_player_pause_vv", "", "qy_media_player_sp");
        if (TextUtils.isEmpty(pauseVVsJson)) {
            DebugLog.i("PLAY_SDK_VV", TAG, "; pauseVVsMap is empty in SP.");
            return pauseVVMap;
        }
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(pauseVVsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonArray == null) {
            DebugLog.i("PLAY_SDK_VV", TAG, "; parse pauseVVsJson occur exception. pauseVVsJson = ", pauseVVsJson);
            return pauseVVMap;
        }
        List<String> spSaveVVIds = new ArrayList<String>();
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            if (jsonObject != null) {
                String vvId = jsonObject.optString("vvId");
                pauseVVMap.put(vvId, jsonObject.optString("vvInfo"));
                spSaveVVIds.add(vvId);
            }
        }
        DebugLog.i("PLAY_SDK_VV", TAG, "; sp has pause VV=", spSaveVVIds);
        return pauseVVMap;
    }

    /**
     * 保存暂停时的vvData到本地
     */
    @WorkerThread
    public static synchronized boolean savePauseVV2SP(String vvId, String vvData) {
        // Both the id and the data must be non-empty. Otherwise nothing is written and false is
        // returned.
        if (TextUtils.isEmpty(vvId) || TextUtils.isEmpty(vvData)) {
            DebugLog.w("PLAY_SDK_VV", TAG, "; doesn't save pause vv to sp, because vvId or vvInfo is empty.");
            return false;
        }
        Map<String, String> pauseVVMap = retrieveSPSavePauseVV();

        if (DebugLog.isDebug()) {
            DebugLog.i("PLAY_SDK_VV", TAG, "; save PauseVV to SP, ",
                    pauseVVMap.containsKey(vvId) ? "just update vvInfo." : "add vvId and vvInfo.");
        }
        // Saving an id that is already stored replaces its vvInfo and does not add a second
        // record.
        pauseVVMap.put(vvId, vvData);
        savePauseVV2SP(pauseVVMap);
        return true;
    }

    /**
     * Rewrites the whole stored value. An empty map is written as "[]", which the reader then
     * parses back as an empty map.
     */
    private static boolean savePauseVV2SP(Map<String, String> pauseVVMap) {
        if (pauseVVMap == null) {
            return false;
        }
        JSONArray jsonArray = new JSONArray();
        Set<Map.Entry<String, String>> entries = pauseVVMap.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            jsonArray.put(generatePauseVVJSONObject(entry.getKey(), entry.getValue()));
        }
        SharedPreferencesFactory.set(PlayerGlobalStatus.playerGlobalContext, "qy_media_player_pause_vv",
                jsonArray.toString(), "qy_media_player_sp", true);
        return true;
    }

    /**
     * 上传SP中保存但内存中没有对应VVId的VVData，并从SP中删除已上传的记录
     */
    @WorkerThread
    public static void uploadMemoryUnsaveVVIfNeeded() {
        // Not marked synchronized itself. Its changes reach storage only through
        // deletePauseVV(List), which reloads the stored records before removing ids.
        Map<String, String> pauseVVMap = retrieveSPSavePauseVV();
        if (pauseVVMap.isEmpty()) {
            DebugLog.i("PLAY_SDK_VV", TAG,
                    "; doesn't need upload, because retrieve empty from sp.");
            return ;
        }
        Context context = PlayerGlobalStatus.playerGlobalContext;
        List<String> uploadVVIds = new ArrayList<String>();
        Set<Map.Entry<String, String>> entries = pauseVVMap.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            String vvId = entry.getKey();
            String vvInfo = entry.getValue();
            // Ids still present in memory are skipped and their records stay in storage.
            if (!VVMemoryRepository.containsVVId(vvId)) {
                // The id prefix chooses the upload path. For example, "v2abc" goes to
                // uploadVV2data and "abc" goes to uploadCurrentStat.
                if (vvId.startsWith("v2")) {
                    VVStatController.getInstance(context).uploadVV2data(context, vvInfo);
                } else {
                    VVStatController.getInstance(context).uploadCurrentStat(context, vvInfo);
                }
                // The id is marked as uploaded as soon as the upload call returns. The result of
                // the network request is not waited for, so the record is deleted either way.
                uploadVVIds.add(vvId);
            }
        }
        // All uploaded ids are removed in a single write after the loop. Ids skipped above are not
        // in the list and remain stored.
        deletePauseVV(uploadVVIds);
    }

}
