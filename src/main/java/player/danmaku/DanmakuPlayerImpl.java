/*
 * Adapts the player to the DanmakuPlayerInfo interface that the danmaku module queries. Position,
 * duration, play state, video size and file container come from PlayerModel and its QYVideoInfo,
 * login state and cookie from the passport adapter, and agent type and fingerprint from app-wide
 * modules. The ids parsed by stopDanmaku and the visible, ready, spoiler and mask values sit in
 * fields and change only through stopDanmaku or the matching setter. getVideoHeight and
 * getFileContainer return -1 while the player has no video info.
 */
package player.danmaku;

import android.graphics.Rect;
import android.text.TextUtils;

import app.browser.RouterUtils;
import app.video.DanmakuHelper;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.velreren.video.iv.danmaku.config.bean.SpoilerBean;
import com.velreren.video.iv.danmaku.pub.DanmakuPlayerInfo;

import player.core.PlaySpeedConfig;
import player.core.PlayerModel;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.context.utils.QyContextUtils;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ModuleManager;

public class DanmakuPlayerImpl implements DanmakuPlayerInfo {
    private static String logTag = "DanmakuPlayer";

    private String albumId;
    private String tvId;

    private final PlayerModel videoPlayer;
    private final IPassportAdapter passportAdapter;
    private final PlaySpeedConfig danmakuConfig;
    /**
     * Held by reference: getVideoBounds returns this same Rect, so the danmaku module sees any
     * later change its creator makes to it.
     */
    private final Rect rect;
    private boolean visible = false;
    private boolean ready = false;
    private SpoilerBean spoilerBean;
    private int channelId;
    private boolean hasMask;

    public DanmakuPlayerImpl(IPassportAdapter passportAdapter, PlayerModel player,
                             PlaySpeedConfig danmakuConfig, Rect r) {

        this.passportAdapter=passportAdapter;
        this.danmakuConfig = danmakuConfig;
        this.videoPlayer = player;
        this.rect = r;
    }

    public static DanmakuPlayerImpl create(IPassportAdapter adapter,
                                           PlayerModel videoPlayer,
                                           PlaySpeedConfig playerConfig, Rect mVideoBounds) {
        // mVideoBounds must be non-null, since its hashCode is logged before construction.
        DebugLog.i(logTag, "createPlayer ==== rect hashCode: " + mVideoBounds.hashCode());
        return new DanmakuPlayerImpl(adapter,videoPlayer, playerConfig, mVideoBounds);
    }

    /**
     * Expects getVideoId() to hold JSON like {"data":{"tvid":"1","aid":"2","cid":3}}, which sets
     * tvId "1", albumId "2" and channelId 3. All three are read into locals before any field is
     * written, so a missing key or a non-JSON id ends in the catch with the earlier ids left as
     * they were.
     */
    @Override public void stopDanmaku() {
        try {
            JSONObject object = new JSONObject(videoPlayer.getVideoId());
            object = object.getJSONObject("data");
            String tvId = object.getString("tvid");
            String albumId = object.getString("aid");
            int channelId = object.getInt("cid");
            this.tvId = tvId;
            this.albumId = albumId;
            this.channelId = channelId;
        } catch (Exception e) {
            videoPlayer.getCurrentPlayerInfo();
        }
    }

    @Override public boolean isPrepared() {
        return ready;
    }

    @Override public String getCurrentTvId() {
        return tvId;
    }

    /**
     * Writes the same flag that isPrepared reports.
     */
    @Override public void setSpoilerShown(boolean value) {
        this.ready = value;
    }

    @Override public void setSpoilerBean(SpoilerBean spoilerBean) {
        this.spoilerBean = spoilerBean;
    }

    @Override public SpoilerBean getSpoilerBean() {
        return spoilerBean;
    }

    /**
     * The width reported here is PlaySpeedConfig.getPlaySpeed(), not a value from the video info
     * that getVideoHeight reads.
     */
    @Override public int getVideoWidth() {

        return danmakuConfig.getPlaySpeed();
    }

    @Override public int getVideoHeight() {
        QYVideoInfo current = videoPlayer.getVideoInfo2();
        return current == null ? -1 : current.getHeight();
    }

    @Override public void setHasMask(boolean hasMask) {
        this.hasMask = hasMask;
    }

    @Override public String getAgentType() {
        return QyContextUtils.getAgentType(QyContext.getAppContext());
    }

    @Override public String getAuthCookie() {
        return passportAdapter.getAuthCookie();
    }

    @Override public long getCurrentPosition() {
        return videoPlayer.getCurrentPosition();
    }

    @Override public long getDuration() {
        return videoPlayer.getDuration();
    }

    @Override public String getFingerPrint() {
        // The module's answer is cast to String, so any other result type throws
        // ClassCastException here.
        FingerPrintExBean requestData = new FingerPrintExBean(101);
        return (String) ModuleManager.getInstance().getFingerPrintModule().getDataFromModule(requestData);
    }

    /**
     * Delegates to the no-validation login route with the application context; no field of this
     * class changes.
     */
    @Override public void reloadDanmaku() {
        RouterUtils.openNoValidateLogin(QyContext.getAppContext());
    }

    @Override
    public long getStartTime() {
        if (videoPlayer != null) {
            // The statistic is read with "{}" as default; a body such as {"current_pts":1500}
            // gives 1500, and a body without that key gives 0 through optLong.
            String curPlayBlock = videoPlayer.getStatisticValue(4123, "{}");
            if (!TextUtils.isEmpty(curPlayBlock)) {
                try {
                    return new JSONObject(curPlayBlock).optLong("current_pts");
                } catch (JSONException e) {
                    if (DebugLog.isDebug()) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return 0;
    }

    @Override public boolean isLogin() {
        return passportAdapter.isLogin();
    }

    @Override public boolean isPlaying() {
        return videoPlayer.isPlaying();
    }

    @Override public boolean isVisible() {
        return visible;
    }

    @Override public int getChannelId() {
        return channelId;
    }

    @Override public int getFileContainer() {
        QYVideoInfo current = videoPlayer.getVideoInfo2();
        if (current == null) {
            return -1;
        } else {
            return current.getFileContainer();
        }
    }

    @Override public Rect getVideoBounds() {
        return rect;
    }

    /**
     * Forwards the value as text to the player through DanmakuHelper; nothing is stored.
     */
    @Override public void setFingerPrint(String event_value) {
        DanmakuHelper.sendText(videoPlayer, event_value);
    }

    @Override public String getAlbumId() {
        return albumId;
    }

    @Override public String getTvId() {
        QYVideoInfo videoInfo = null;
        videoInfo =
                videoPlayer == null ? null : videoPlayer.getVideoInfo2();
        String extendInfo =
                videoInfo == null ? null : videoInfo.getExtendInfo();
        // Any non-empty extend info decides the result: {"vid":"abc"} gives "abc", while JSON
        // without "vid" or text that fails to parse gives an empty string instead of falling
        // through to the player info below.
        if (extendInfo != null && !TextUtils.isEmpty(extendInfo)) {
            String vid = "";
            try {
                JSONObject jsonObject = new JSONObject(extendInfo);
                vid = jsonObject.optString("vid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return vid;
        }
        // The system core gives no video info: the tv id is then that of the playing video's info,
        // and null only when there is none.
        PlayerInfo playing = videoPlayer == null ? null : videoPlayer.getCurrentPlayerInfo();
        return playing == null || playing.getVideoInfo() == null ? null : playing.getVideoInfo().getId();
    }

    /**
     * Not part of DanmakuPlayerInfo; until the owner calls it, isVisible reports false.
     */
    public void setVisible(boolean value) {
        this.visible = value;
    }
}
