/*
 * Declares the settings callback that a concrete implementation supplies to the player. String
 * values such as ids, platform, device, user, cookie and statistics fields are exposed as
 * ValueGetter objects, so a caller holds the getter and calls get() when it needs the value. The
 * theme, score and enabled flag are returned directly.
 */
package app.theme2;

import app.ui.theme.BaseTheme;

/**
 * 设置信息回调接口，有具体实现类实现.
 */
public abstract class PlayerSettings {

    public PlayerSettings() {
    }

    /**
     * Each of these returns a getter rather than a value, so the implementation decides at each
     * get() call what string to hand back.
     */
    public abstract ValueGetter<String> getTitle();

    public abstract ValueGetter<String> getAlbumId();

    public abstract ValueGetter<String> getTvId();

    public abstract ValueGetter<String> getPlatform();

    public abstract ValueGetter<String> getAppVersion();

    public abstract ValueGetter<String> getDeviceId();

    public abstract ValueGetter<String> getUserId();

    public abstract ValueGetter<String> getVipType();

    public abstract ValueGetter<String> getCookie();

    public abstract ValueGetter<String> getLoginState();

    public abstract ValueGetter<String> getSourceId();

    public abstract ValueGetter<String> getPlaylistId();

    public abstract ValueGetter<String> getFromType();

    public abstract ValueGetter<String> getFromSubType();

    public abstract ValueGetter<String> getPageName();

    public abstract ValueGetter<String> getBlockName();

    public abstract ValueGetter<String> getChannelId();

    public abstract ValueGetter<String> getSeatName();

    public abstract ValueGetter<String> getStatParams();

    public abstract ValueGetter<String> getExtraInfo();

    public abstract ValueGetter<String> getLogInfo();

    public abstract BaseTheme getTypeInfo();

    /**
     * The boxed Float lets an implementation return null when it has no score.
     */
    public abstract Float getScore();

    public abstract boolean isEnabled();

}
