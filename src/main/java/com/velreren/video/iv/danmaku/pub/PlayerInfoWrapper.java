package com.velreren.video.iv.danmaku.pub;

import android.graphics.Rect;

import com.velreren.video.iv.danmaku.config.bean.SpoilerBean;

/**
 * A DanmakuPlayerInfo that passes every call on to the player it wraps; subclasses override the
 * calls they want to follow.
 */
public class PlayerInfoWrapper implements DanmakuPlayerInfo {
    private final DanmakuPlayerInfo player;

    private TipsCallback callback;

    public PlayerInfoWrapper(DanmakuPlayerInfo player) {
        this.player = player;
    }

    /**
     * Told of each tip shown on the player for the danmaku.
     */
    public interface TipsCallback {
        void onTipsShown(String text);
    }

    /**
     * A null callback stops the telling (the adapter clears it on release).
     */
    public void setCallback(TipsCallback callback) {
        this.callback = callback;
    }

    /**
     * The playback speed in percent (100 is normal): the player gives it through getVideoWidth.
     */
    public int getLevel() {
        return player.getVideoWidth();
    }

    /**
     * Shows a tip on the player: the player takes its tip text through setFingerPrint.
     */
    public void showTips(String text) {
        player.setFingerPrint(text);
        TipsCallback current = callback;
        if (current != null) {
            current.onTipsShown(text);
        }
    }

    @Override
    public String getAlbumId() {
        return player.getAlbumId();
    }

    @Override
    public String getCurrentTvId() {
        return player.getCurrentTvId();
    }

    @Override
    public int getChannelId() {
        return player.getChannelId();
    }

    @Override
    public int getFileContainer() {
        return player.getFileContainer();
    }

    @Override
    public void setHasMask(boolean hasMask) {
        player.setHasMask(hasMask);
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public long getStartTime() {
        return player.getStartTime();
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    @Override
    public Rect getVideoBounds() {
        return player.getVideoBounds();
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public String getTvId() {
        return player.getTvId();
    }

    @Override
    public String getFingerPrint() {
        return player.getFingerPrint();
    }

    @Override
    public void setFingerPrint(String fingerPrint) {
        player.setFingerPrint(fingerPrint);
    }

    @Override
    public String getAuthCookie() {
        return player.getAuthCookie();
    }

    @Override
    public String getAgentType() {
        return player.getAgentType();
    }

    @Override
    public boolean isLogin() {
        return player.isLogin();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void reloadDanmaku() {
        player.reloadDanmaku();
    }

    @Override
    public boolean isVisible() {
        return player.isVisible();
    }

    @Override
    public boolean isPrepared() {
        return player.isPrepared();
    }

    @Override
    public void setSpoilerShown(boolean isShown) {
        player.setSpoilerShown(isShown);
    }

    @Override
    public void stopDanmaku() {
        player.stopDanmaku();
    }

    @Override
    public void setSpoilerBean(SpoilerBean bean) {
        player.setSpoilerBean(bean);
    }

    @Override
    public SpoilerBean getSpoilerBean() {
        return player.getSpoilerBean();
    }
}
