package org.velreren.video.qyskin.base.impl.theme;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.velreren.video.qyskin.QYSkin;
import org.velreren.video.qyskin.utils.DataUtils;
import org.velreren.video.qyskin.utils.GsonUtils;

/**
 * Stores the theme skins: the current skin id and the list of downloaded skins (as json), in the
 * skin preferences.
 */
public final class ThemeSkinDataUtils {

    private static final String KEY_CURRENT_SKIN_ID = "SP_KEY_CURRENT_THEME_SKIN_ID";
    private static final String KEY_DOWNLOADED_SKINS = "SP_KEY_DOWNLOADED_THEME_SKINS";

    private ThemeSkinDataUtils() {
    }

    public static String getCurrentSkinId() {
        return DataUtils.getDataFromSP(KEY_CURRENT_SKIN_ID, "");
    }

    public static void saveCurrentSkinId(String skinId) {
        DataUtils.saveDataToSP(KEY_CURRENT_SKIN_ID, skinId == null ? "" : skinId);
    }

    /** The downloaded skins; empty when none were saved. */
    public static List<QYSkin> getDownloadedSkinList() {
        String json = DataUtils.getDataFromSP(KEY_DOWNLOADED_SKINS, "");
        List<QYSkin> list = TextUtils.isEmpty(json) ? null
                : GsonUtils.<List<QYSkin>>fromJson(json, new TypeToken<List<QYSkin>>() {
                }.getType());
        return list != null ? list : new ArrayList<QYSkin>();
    }

    /** Adds skin to the downloaded list, replacing a saved skin of the same id. */
    public static synchronized void saveSkinInfo(QYSkin skin) {
        if (skin == null || TextUtils.isEmpty(skin.getSkinId())) {
            return;
        }
        List<QYSkin> list = getDownloadedSkinList();
        removeById(list, skin.getSkinId());
        list.add(skin);
        DataUtils.saveDataToSP(KEY_DOWNLOADED_SKINS, GsonUtils.toJson(list));
    }

    /** Writes the changed fields of a skin already in the downloaded list. */
    public static synchronized void resetDownloadedSkinList(QYSkin skin) {
        if (skin == null || TextUtils.isEmpty(skin.getSkinId())) {
            return;
        }
        List<QYSkin> list = getDownloadedSkinList();
        if (removeById(list, skin.getSkinId())) {
            list.add(skin);
            DataUtils.saveDataToSP(KEY_DOWNLOADED_SKINS, GsonUtils.toJson(list));
        }
    }

    private static boolean removeById(List<QYSkin> list, String skinId) {
        boolean removed = false;
        for (int i = list.size() - 1; i >= 0; i--) {
            QYSkin saved = list.get(i);
            if (saved != null && skinId.equals(saved.getSkinId())) {
                list.remove(i);
                removed = true;
            }
        }
        return removed;
    }
}
