/*
 * Mutable holder of extra options for one player: entry flags (push, out from app, landscape, two
 * location flags), loading images, play time, statistics, a Qimo object, video type and a share H5
 * url. It holds no logic. Defaults are "" for fc and the share url, -1 for wallID, false for the
 * booleans, 0 for the numbers and null for the rest. VideoPlayerExtraInfoRepository creates one
 * per instance, and callers fill it through the setters.
 */
package org.teldetix.video.data.repository;

import hessian.Qimo;

import org.teldetix.video.mode.PlayerStatistics;

public class VideoPlayerExtraInfo {

    /**
     * Public as well as having a getter and setter, so direct writes bypass setAtoken.
     */
    public String atoken;
    /**
     * Starts as "" rather than null, though setFc can still store null.
     */
    private String fc = "";
    private boolean fromPush;
    private boolean is3DSource;
    /**
     * Read by VideoPlayerExtraInfoRepository.isOutCallerLandscapePlayMode.
     */
    private boolean isLandscapeMode = false;
    private boolean isLocatePaoPao;
    private boolean isLocatePaoPaoTab;
    private String loadingImage;
    private boolean outFromApp;
    private long playTime;
    /**
     * This is org.teldetix.video.mode.PlayerStatistics, a different type from the one
     * PlayerDataCenter returns.
     */
    private PlayerStatistics mPlayerStatistics;
    /**
     * Stays -1 until setWallID is called.
     */
    private int wallID = -1;
    private String sub_load_img;
    private Qimo mQimo;

    private int video_type;
    /**
     * Starts as "", so getShareExtraH5Url returns null only after a null is set.
     */
    private String mShareExtraH5Url = "";

    public String getAtoken() {
        return atoken;
    }

    public String getFc() {
        return fc;
    }

    public String getLoadingImage() {
        return loadingImage;
    }

    public long getPlayTime() {
        return playTime;
    }

    public PlayerStatistics getPlayerStatistics() {
        return mPlayerStatistics;
    }

    public Qimo getQimo() {
        return mQimo;
    }

    public String getShareExtraH5Url() {
        return mShareExtraH5Url;
    }

    public String getSub_load_img() {
        return sub_load_img;
    }

    public int getVideo_type() {
        return video_type;
    }

    public int getWallID() {
        return wallID;
    }

    public boolean is3DSource() {
        return is3DSource;
    }

    public boolean isFromPush() {
        return fromPush;
    }

    public boolean isLandscapeMode() {
        return isLandscapeMode;
    }

    public boolean isLocatePaoPao() {
        return isLocatePaoPao;
    }

    public boolean isLocatePaoPaoTab() {
        return isLocatePaoPaoTab;
    }

    public boolean isOutFromApp() {
        return outFromApp;
    }

    public void setAtoken(String atoken) {
        this.atoken = atoken;
    }

    public void setFc(String fc) {
        this.fc = fc;
    }

    public void setFromPush(boolean fromPush) {
        this.fromPush = fromPush;
    }

    public void setIs3DSource(boolean is3DSource) {
        this.is3DSource = is3DSource;
    }

    /**
     * Writes the isLandscapeMode field, which the repository checks for landscape play.
     */
    public void setLandscapeMode(boolean landscapeMode) {
        isLandscapeMode = landscapeMode;
    }

    public void setLoadingImage(String loadingImage) {
        this.loadingImage = loadingImage;
    }

    public void setLocatePaoPao(boolean locatePaoPao) {
        isLocatePaoPao = locatePaoPao;
    }

    public void setLocatePaoPaoTab(boolean locatePaoPaoTab) {
        isLocatePaoPaoTab = locatePaoPaoTab;
    }

    public void setOutFromApp(boolean outFromApp) {
        this.outFromApp = outFromApp;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public void setPlayerStatistics(PlayerStatistics playerStatistics) {
        mPlayerStatistics = playerStatistics;
    }

    public void setQimo(Qimo qimo) {
        mQimo = qimo;
    }

    /**
     * Accepts null, replacing the "" default.
     */
    public void setShareExtraH5Url(String url) {
        mShareExtraH5Url = url;
    }

    public void setSub_load_img(String sub_load_img) {
        this.sub_load_img = sub_load_img;
    }

    public void setVideo_type(int video_type) {
        this.video_type = video_type;
    }

    public void setWallID(int wallID) {
        this.wallID = wallID;
    }
}
