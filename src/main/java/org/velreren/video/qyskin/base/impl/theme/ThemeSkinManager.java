/*
 * Keeps an in-memory map of downloaded theme skins by id and registers the current one with
 * QYSkinManager. init rebuilds the map from ThemeSkinDataUtils, runs once per instance, and runs
 * only when the package check allows themes; lookups before that find nothing. saveSkinInfo and
 * resetThemeSkin write changes both to memory and to storage.
 */
package org.velreren.video.qyskin.base.impl.theme;

import androidx.annotation.Nullable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.video.qyskin.QYSkin;
import org.velreren.video.qyskin.QYSkinManager;
import org.velreren.video.qyskin.base.ISkinManager;

public class ThemeSkinManager implements ISkinManager {

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile ThemeSkinManager sInstance;

    private boolean mInited = false;
    /**
     * Keys are non-empty skin ids, because entries with a null skin or an empty id are never
     * added.
     */
    private Map<String, QYSkin> mSkinInfoMap;

    private ThemeSkinManager() {
        mSkinInfoMap = new HashMap<>(8);
    }

    public static ThemeSkinManager getInstance() {
        if (sInstance == null) {
            synchronized (ThemeSkinManager.class) {
                if (sInstance == null) {
                    sInstance = new ThemeSkinManager();
                }
            }
        }
        return sInstance;
    }

    public String getCurrentSkinId() {
        return ThemeSkinDataUtils.getCurrentSkinId();
    }

    @Nullable
    public QYSkin getCurrentSkinInfo() {
        return getSkinInfo(getCurrentSkinId());
    }

    @Nullable
    public QYSkin getSkinInfo(String skinId) {
        // Empty or null ids return null at once, which also covers the case where no current id is
        // stored.
        if (TextUtils.isEmpty(skinId)) {
            return null;
        }
        return mSkinInfoMap.get(skinId);
    }

    @Override
    public synchronized void init() {
        if (!isEnable() || mInited) {
            return;
        }

        mSkinInfoMap.clear();

        List<QYSkin> downloadedSkinList = ThemeSkinDataUtils.getDownloadedSkinList();
        if (downloadedSkinList != null) {
            for (QYSkin skin : downloadedSkinList) {
                if (skin == null || TextUtils.isEmpty(skin.getSkinId())) {
                    continue;
                }
                mSkinInfoMap.put(skin.getSkinId(), skin);
            }
        }

        // Only the stored current skin is wrapped and registered; the other downloaded skins stay
        // as map entries only.
        QYSkin currentSkin = getSkinInfo(getCurrentSkinId());
        if (currentSkin != null) {
            QYSkinManager.getInstance().addSkin(new ThemeSkin(currentSkin));
        }

        // Set after registration, so later calls return immediately even though the stored list
        // may since have changed.
        mInited = true;
    }

    @Override
    public boolean isEnable() {
        return !ApkInfoUtil.isPpsPackage(QyContext.sAppContext);
    }

    public void resetThemeSkin(String crc, String downloadUrl, String skinPath) {
        QYSkin skin = getCurrentSkinInfo();
        if (skin != null) {
            // Updates the cached object in place, so a ThemeSkin built from it during init sees
            // the new values, and then persists the list.
            skin.setSkinCrc(crc);
            skin.setDownloadUrl(downloadUrl);
            skin.setSkinPath(skinPath);
            ThemeSkinDataUtils.resetDownloadedSkinList(skin);
        }
    }

    public void saveSkinInfo(QYSkin skin) {
        if (skin == null || TextUtils.isEmpty(skin.getSkinId())) {
            return;
        }
        mSkinInfoMap.put(skin.getSkinId(), skin);
        ThemeSkinDataUtils.saveSkinInfo(skin);
    }

}
