/*
 * Records in the player's shared preferences which user and album pairs have been unlocked, under
 * a key the caller chooses. The record is a JSON array of objects, each holding a uid_aid string
 * and an is_shown flag. unlockAlbum reads the whole array into a map, adds the current pair and
 * writes the whole array back, so entries with the same key collapse into one.
 */
package app.diamond;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.util.SharedPrefUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import account.VipStatus;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;

public class UnlockedContentUtil {
    /**
     * Returns false without writing for a null map; otherwise it rewrites the entire stored value
     * for spkey and returns true.
     */
    private static boolean saveUnlockedMap(Map<String, Boolean> map, String spkey) {
        if (map == null) return false;
        JSONArray jsonArray = new JSONArray();


        Iterator it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Boolean> entry = (Map.Entry) it.next();
            jsonArray.put(buildUnlockEntry(entry.getKey(), entry.getValue()));
        }

        // Writes through the player global context into the qy_media_player_sp file, the same file
        // loadUnlockedMap reads.
        SharedPrefUtil.putStringWithSync(PlayerGlobalStatus.playerGlobalContext, spkey, jsonArray.toString(), "qy_media_player_sp", true);
        return true;
    }

    private static JSONObject buildUnlockEntry(String uid_aid, Boolean isShown) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid_aid", uid_aid);
            jsonObject.put("is_shown", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;


    }

    /**
     * Returns an empty map when nothing is stored or the text does not parse as a JSON array; the
     * parse failure is logged rather than thrown.
     */
    private static Map<String, Boolean> loadUnlockedMap(String spkey) {
        JSONArray jsonArray = null;
        Map<String, Boolean> map = new HashMap<String, Boolean>();
        String unlockedJson = SharedPrefUtil.getStringFromSp(QyContext.getAppContext(), spkey, "", "qy_media_player_sp");
        if (TextUtils.isEmpty(unlockedJson)) {
            return map;
        }
        try {
            jsonArray = new JSONArray(unlockedJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonArray == null) {
            DebugLog.i("PlayerUnlockedContentUtil", "; parse unlockedJson occur exception. unlockedJson = ", unlockedJson);
            return map;
        }

        for (int i = 0, size = jsonArray.length(); i < size; i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            // Array items that aren't objects are skipped; missing fields fall back to the
            // optString and optBoolean defaults.
            if (jsonObject == null) continue;

            String key = jsonObject.optString("uid_aid");
            boolean value = jsonObject.optBoolean("is_shown");
            // A later item with the same key overwrites an earlier one.
            map.put(key, Boolean.valueOf(value));
        }

        return map;
    }

    public static void unlockAlbum(PlayerInfo playerInfo, String spkey) {
        // Example: user id u1 and album id a9 give the key u1_a9.
        final String unlock_key = VipStatus.getUserId() + "_" +
                PlayerInfoUtils.getAlbumId(playerInfo);

        Map<String, Boolean> map = loadUnlockedMap(spkey);

        map.put(unlock_key, true);
        // Saves the whole map back; the boolean result of the save is ignored.
        saveUnlockedMap(map, spkey);

    }


}
