/*
 * Holds per-player playback state in instances kept in a static map under an int key, created on
 * first lookup and removed in onDestroy. Each instance combines the SDK's PlayerInfo with the
 * app's PlayData. The getters prefer PlayerInfo and fall back to PlayData or a default (null, "",
 * 0 or -1) when it is missing. A caller that asks for the tvid before any PlayerInfo exists can
 * register a listener. That listener is told the new id when the first non-null PlayerInfo arrives
 * with a different, non-empty tvid.
 */
package org.teldetix.video.data.repository;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.velreren.baselib.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.teldetix.video.mode.PlayData;

public class PlayerDataCenter {

    /**
     * Shared by all instances; getInstance and onDestroy both lock on PlayerDataCenter.class, so
     * lookups and removals do not interleave.
     */
    @SuppressLint("UseSparseArrays")
    private static final Map<Integer, PlayerDataCenter> EXTRA_MAP = new HashMap<>();
    private PlayerInfo mPlayerInfo;
    private PlayData data;
    /**
     * Copy-on-write, so setPlayerInfo iterates a snapshot and a listener added during notification
     * does not break the loop.
     */
    private final CopyOnWriteArrayList<IPlayerTvidChangedListener> mPlayerTvidChangedListeners = new CopyOnWriteArrayList<>();

    /**
     * Creates the instance on first lookup.
     */
    public static synchronized PlayerDataCenter getInstance(int hashCode) {
        if (EXTRA_MAP.get(hashCode) == null) {
            EXTRA_MAP.put(hashCode, new PlayerDataCenter());
        }
        return EXTRA_MAP.get(hashCode);
    }

    /**
     * Drops only mPlayerInfo; PlayData and listeners stay, and the next non-null setPlayerInfo
     * again counts as the first and notifies.
     */
    public void clear() {
        if (mPlayerInfo != null) {
            mPlayerInfo = null;
        }

    }

    public int getAdid() {
        return data != null ? data.getAdid() : 0;
    }

    public int getCurrentCupidSource() {
        return data != null ? data.getCupidSource() : 0;
    }

    public PlayerAlbumInfo getCurrentPlayVideoAObj() {
        if (mPlayerInfo != null) {
            return mPlayerInfo.getAlbumInfo();
        }
        return null;
    }

    public String getCurrentPlayVideoAlbumId() {

        // Fallback order: album info id, then PlayData album id, then "" when neither exists.
        return null != getCurrentPlayVideoAObj() ?
                getCurrentPlayVideoAObj().getId() : (data != null ? data.getAlbumId() : "");
    }

    public int getCurrentPlayVideoCid() {
        // No PlayData fallback here, unlike the album id: without album info the result is -1.
        return null != getCurrentPlayVideoAObj() ? getCurrentPlayVideoAObj().getCid() : -1;
    }

    public PlayerExtraInfo getCurrentPlayVideoExtraObj() {
        if (mPlayerInfo != null) {
            return mPlayerInfo.getExtraInfo();
        }

        return null;
    }

    public int getCurrentPlayVideoPltEpisode() {
        return data != null ? data.getPlt_episode() : 0;
    }

    public PlayerVideoInfo getCurrentPlayVideoTObj() {
        if (mPlayerInfo != null) {
            return mPlayerInfo.getVideoInfo();
        }
        return null;
    }

    public String getCurrentPlayVideoTvId() {
        return null != getCurrentPlayVideoTObj() ?
                getCurrentPlayVideoTObj() .getId() : (data != null ? data.getTvId() : "");
    }

    /**
     * The listener is added only while no PlayerInfo is set and stays until onDestroy, so
     * registering the same listener twice means it is notified twice.
     */
    public String getCurrentPlayVideoTvId(IPlayerTvidChangedListener listener) {
        if (mPlayerInfo == null) {
            mPlayerTvidChangedListeners.add(listener);
        }
        return getCurrentPlayVideoTvId();
    }

    public String getFromCategoryId() {
        String fromCategoryId = "";
        if (data != null) {
            PlayerStatistics playerStatistics = data.getPlayerStatistics();
            if (playerStatistics != null) {
                fromCategoryId = playerStatistics.getFromCategoryId();
            }
        }

        return fromCategoryId;
    }

    public String getPlayAddr() {

        PlayerExtraInfo extraInfo = getCurrentPlayVideoExtraObj();

        if (null == extraInfo) {
            return null;
        }

        return extraInfo.getPlayAddress();
    }

    public PlayData getPlayData() {
        return data;
    }

    public PlayerInfo getPlayerInfo() {
        return mPlayerInfo;
    }

    public String getPlistId() {
        PlayerAlbumInfo playerAlbumInfo = getCurrentPlayVideoAObj();
        if (null != playerAlbumInfo) {
            return playerAlbumInfo.getPlistId();
        }

        // Same fallback as the album id: album info plist id, else PlayData's, else "".
        return null != data ? data.getPlist_id() : "";
    }

    public PlayerStatistics getStatistics() {

        if (mPlayerInfo != null) {
            return mPlayerInfo.getStatistics();
        }

        return null;
    }

    public String getUrlExtend() {

        return data == null ? "" : data.getUrlExtend();
    }

    /**
     * Removes this instance's entry and clears its listeners.
     */
    public void onDestroy() {
        // values().remove(this) removes one entry whose value is this instance; clear runs only if
        // such an entry was found, while listeners are always emptied.
        synchronized (PlayerDataCenter.class) {
            if (!StringUtils.isEmptyMap(EXTRA_MAP)) {
                if (EXTRA_MAP.values().remove(this)) {
                    clear();
                }
            }
            mPlayerTvidChangedListeners.clear();
        }
    }

    public void setPlayData(PlayData data) {
        this.data = data;
    }

    public void setPlayerInfo(PlayerInfo mPlayerInfo) {
        // Only the null to non-null transition notifies. The old tvid is read before assignment,
        // so it comes from PlayData. Example: PlayData tvId "A" and new info id "B" notifies with
        // "B"; new id "A" or "" notifies nobody.
        if (this.mPlayerInfo == null && mPlayerInfo != null) {
            // Notify listeners waiting for the tvid once the first player info arrives
            String tvid = getCurrentPlayVideoTvId();
            PlayerVideoInfo videoInfo = mPlayerInfo.getVideoInfo();
            if (videoInfo != null) {
                String newTvid = videoInfo.getId();
                if (!TextUtils.isEmpty(newTvid) && !TextUtils.equals(newTvid, tvid)) {
                    for (IPlayerTvidChangedListener listener : mPlayerTvidChangedListeners) {
                        listener.onTvidChanged(newTvid);
                    }
                }
            }
        }

        // Assigned after notifying, so a listener that reads the tvid inside its callback still
        // gets the PlayData value.
        this.mPlayerInfo = mPlayerInfo;
    }

    public interface IPlayerTvidChangedListener {
        void onTvidChanged(String tvId);
    }

}
