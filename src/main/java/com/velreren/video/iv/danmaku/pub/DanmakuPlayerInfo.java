/*
 * Contract a player implements so danmaku code can read playback timing, video size and on-screen
 * bounds, content and account identity, and playing, visible and prepared state. It also lets that
 * code reload or stop danmaku and get, set and show spoiler settings.
 */
package com.velreren.video.iv.danmaku.pub;

import android.graphics.Rect;

import com.velreren.video.iv.danmaku.config.bean.SpoilerBean;

public interface DanmakuPlayerInfo extends PlayerBase {

    public long getDuration();

    public long getStartTime();

    public int getVideoWidth();

    public int getVideoHeight();

    public Rect getVideoBounds();

    public long getCurrentPosition();

    public String getTvId();

    public String getFingerPrint();

    public void setFingerPrint(String fingerPrint);

    public String getAuthCookie();

    public String getAgentType();

    public boolean isLogin();

    boolean isPlaying();

    void reloadDanmaku();

    boolean isVisible();

    public boolean isPrepared();

    public void setSpoilerShown(boolean isShown);

    public void stopDanmaku();

    public void setSpoilerBean(SpoilerBean bean);

    public SpoilerBean getSpoilerBean();
}
