/*
 * Keeps one playback-state object per session id in a static map, holding album and video identity
 * from PlayerInfo and PlayData plus flags, timing and indexes. getInstance creates on demand,
 * create replaces, and remove resets and then drops an entry. For album, tv and plist ids,
 * PlayerInfo is preferred and PlayData is the fallback. setPlayData and setVPlayExData both try to
 * merge the uvt value into PlayData, so whichever of them arrives second performs the merge.
 */
package player.module;

import android.util.Log;

import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.model.RecordInfo;

import java.util.HashMap;
import java.util.Map;

import vplay.VPlayExData;
import app.platform.PlayerStatsHolder;
import com.velreren.baselib.utils.StringUtils2;
import org.teldetix.video.mode.PlayData;
import org.velreren.android.corejar.debug.DebugLog;

public class SpeakerPlayerDataCenter {
    private static final Map<Integer, SpeakerPlayerDataCenter> instances = new HashMap<>();
    private PlayData playData;
    private PlayerInfo playerInfo;
    private PlayerStatsHolder playerCallback;
    private boolean initialized;
    private boolean autoPlay;
    /** True while the child clock (the kids' viewing timer) holds the player. */
    private boolean childClock;
    private int sessionId;
    /**
     * Set to -1 after construction and again after reset.
     */
    public int index;
    private long startTime;
    private int currentIndex;
    private int flag;
    public boolean vipFlag;
    private VPlayExData vPlayExData;
    /**
     * Rebuilds playData as a copy carrying vPlayExData's uvt only when both exist and their album
     * ids and tv ids match and are non-null. For example, album A and tv T on both sides copy the
     * uvt, while a different tv id leaves playData as it was.
     */
    private void updatePlayDataWithUvt(String from) {
        if (vPlayExData != null && playData != null) {
            if (vPlayExData.albumId != null && vPlayExData.albumId.equals(playData.getAlbumId())) {
                if (vPlayExData.tvId != null && vPlayExData.tvId.equals(playData.getTvId())) {
                    playData = new PlayData.Builder().copyFrom(playData).uvt(vPlayExData.uvt).build();
                    Log.i("VPlayExData", "updatePlayDataWithUvt from:" + from + " uvt: " + vPlayExData.uvt);
                }
            }
        }
    }
    /**
     * Copied from video info by setPlayerInfo; neither a null PlayerInfo nor reset clears it, so
     * it keeps the last value.
     */
    private int platinumCast;

    /**
     * Always stores a fresh object, replacing any existing one and accepting negative ids as well;
     * it leaves the object's sessionId field at -1 until setSessionId is called.
     */
    public static void create(int sessionId) {
        SpeakerPlayerDataCenter result = new SpeakerPlayerDataCenter();
        instances.put(sessionId, result);
    }

    private SpeakerPlayerDataCenter() {
        sessionId = -1;
        initialized = false;
        autoPlay = false;
        flag = 0;
        startTime = 0L;
        platinumCast = 0;
        vipFlag = false;
        index = -1;
        currentIndex = 0;
    }

    /**
     * Caches a new object only for non-negative ids. A negative id returns a fresh, unstored
     * object on every call, so state set on it is lost; for example, two getInstance(-1) calls
     * give two different objects.
     */
    public static synchronized SpeakerPlayerDataCenter getInstance(int sessionId) {
        if (instances.containsKey(sessionId)) {
            return instances.get(sessionId);
        } else {
            SpeakerPlayerDataCenter result = new SpeakerPlayerDataCenter();
            if (sessionId >= 0) {
                instances.put(sessionId, result);
            }
            return result;
        }
    }

    /**
     * Clears only identity and init state; autoPlay, flag, startTime, platinumCast, currentIndex,
     * vPlayExData and the callback keep their values.
     */
    private void reset() {
        initialized = false;
        playData = null;
        playerInfo = null;
        index = -1;
    }

    public static void remove(int sessionId) {
        // For an id not yet mapped, getInstance hands back a new object that is then reset and
        // dropped, so the map ends unchanged.
        SpeakerPlayerDataCenter dataCenter = getInstance(sessionId);
        dataCenter.reset();
        instances.remove(sessionId);
    }

    public void setPlayerInfo(PlayerInfo playerInfo) {
        this.playerInfo = playerInfo;
        if (DebugLog.isDebug()) {
            if (playerInfo == null) {
                DebugLog.e("SpeakerPlayerDataCenter", "setPlayerInfo, playerInfo = null");
            } else {
                DebugLog.e("SpeakerPlayerDataCenter", new StringBuilder().append("setPlayerInfo, aid = ").append(playerInfo.getAlbumInfo() != null ? playerInfo.getAlbumInfo().getId() : null).append(", tvid = ").append(playerInfo.getVideoInfo() != null ? playerInfo.getVideoInfo().getId() : null).append(" endTime: ").append(playerInfo.getVideoInfo().getEndTime()).toString());
            }
        }

        // Each new PlayerInfo, null included, restarts currentIndex at 0.
        setCurrentIndex(0);
        if (playerInfo != null && playerInfo.getVideoInfo() != null) {
            platinumCast = playerInfo.getVideoInfo().getPlatinumCast();
        }
    }

    public void setPlayerCallback(PlayerStatsHolder playerCallback) {
        this.playerCallback = playerCallback;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setVPlayExData(VPlayExData vPlayExData) {
        this.vPlayExData = vPlayExData;
        updatePlayDataWithUvt("setVPlayExData");
    }

    /**
     * Returns 0 when no PlayData is set.
     */
    public int getCtype() {
        return this.playData != null ? this.playData.getCtype() : 0;
    }

    public PlayerAlbumInfo getAlbumInfo() {
        return this.playerInfo != null ? this.playerInfo.getAlbumInfo() : null;
    }

    /**
     * Prefers the album's play pid when non-empty, else its id; without album info it uses
     * PlayData's album id, and with neither it returns an empty string.
     */
    public String getAlbumId() {
        if (getAlbumInfo() != null) {
            return StringUtils2.isEmpty(getAlbumInfo().getPlayPid()) ? getAlbumInfo().getId() : getAlbumInfo().getPlayPid();
        }
        if (playData != null) {
            return this.playData.getAlbumId();
        }
        return "";
    }

    public PlayerVideoInfo getVideoInfo() {
        return this.playerInfo != null ? this.playerInfo.getVideoInfo() : null;
    }

    /**
     * Video info's id wins over PlayData's tv id; with neither present, an empty string is
     * returned.
     */
    public String getTvId() {
        if (getVideoInfo() != null) {
            return getVideoInfo().getId();
        }
        if (playData != null) {
            return this.playData.getTvId();
        }
        return "";
    }

    public int getSessionId() {
        return sessionId;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getPlatinumCast2() {
        return platinumCast;
    }

    public PlayData getPlayData() {
        return playData;
    }

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    public PlayerStatsHolder getPlayerCallback() {
        return playerCallback;
    }

    /**
     * Same precedence: album info's plist id, then PlayData's, then an empty string.
     */
    public String getPlistId() {
        PlayerAlbumInfo localPlayerAlbumInfo = getAlbumInfo();
        return localPlayerAlbumInfo != null ? localPlayerAlbumInfo.getPlistId() : this.playData != null ? playData.getPlist_id() : "";
    }

    public int getCurrentIndex() {
        return this.currentIndex;
    }

    public RecordInfo getRecordInfo2() {
        if (playerInfo == null) {
            return null;
        }
        return playerInfo.getVideoInfo().getRecordInfo();
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public boolean isChildClock() {
        return childClock;
    }

    /**
     * True only when the album info's ctype equals 3. It reads album info, not PlayData as
     * getCtype does, so the two can disagree.
     */
    public boolean isLiveVideo() {
        PlayerAlbumInfo localPlayerAlbumInfo = getAlbumInfo();
        if (localPlayerAlbumInfo != null) {
            DebugLog.i("SpeakerPlayerDataCenter", new StringBuilder().append("isLiveVideo").append(localPlayerAlbumInfo.getCtype() == 3).toString());
            return localPlayerAlbumInfo.getCtype() == 3;
        }
        DebugLog.i("SpeakerPlayerDataCenter", "isLiveVideo null false");
        return false;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isPlayerInfoNull() {
        return playerInfo == null;
    }


    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setPlayData(PlayData playData) {
        // Assigning first lets the uvt merge see the new PlayData; currentIndex then restarts at
        // 0.
        this.playData = playData;
        this.updatePlayDataWithUvt("setPlayData");
        if (DebugLog.isDebug()) {
            if (playData == null) {
                DebugLog.e("SpeakerPlayerDataCenter", "setPlayData, playData = null");
            } else {
                DebugLog.e("SpeakerPlayerDataCenter", "setPlayData, aid = " + playData.getAlbumId() + ", tvid = " + playData.getTvId());
            }
        }
        setCurrentIndex(0);
    }
}
