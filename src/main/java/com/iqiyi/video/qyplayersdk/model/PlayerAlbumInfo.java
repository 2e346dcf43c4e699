package com.iqiyi.video.qyplayersdk.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Album part of the vplay answer: ids, titles, images, pay and water mark flags.
 */
public class PlayerAlbumInfo {
    private int _pc;
    private int albumAdExchange;
    private String albumId;
    private String audioModeAlbumImg;
    private int autoSkip;
    private int availableStatus;
    private int cId;
    private String cnYear;
    private String coAlbumId;
    private int ctype;
    private String desc;
    private String desktopImg;
    private String duration;
    private String flowBgImg;
    private boolean fullMark;
    private int gift;
    private String img;
    private boolean blk;
    private boolean exclusivePlay;
    private boolean qiyiPro;
    private boolean showWaterMark;
    private boolean solo;
    private int language;
    private String liveSubState;
    private ArrayList<String> logoHidden;
    private int pCid;
    private int pid;
    private String pidStr;
    private String playPid;
    private int playStatus;
    private int ps;
    private String qyYear;
    private String scoreFloatControl;
    private String scoreFloatFlag;
    private int danmuType;
    private String shortTitle;
    private String sourceText;
    private int tPc;
    private String tag;
    private String title;
    private int totalTvs;
    private int tvType;
    private String tvfcs;
    private String upderid;
    private String v2Img;
    private int waterMarkPosition;
    private String year;
    private String plistId;
    private String score;

    private PlayerAlbumInfo(Builder builder) {
        this._pc = builder._pc;
        this.albumAdExchange = builder.albumAdExchange;
        this.albumId = builder.albumId;
        this.audioModeAlbumImg = builder.audioModeAlbumImg;
        this.autoSkip = builder.autoSkip;
        this.availableStatus = builder.availableStatus;
        this.cId = builder.cId;
        this.cnYear = builder.cnYear;
        this.coAlbumId = builder.coAlbumId;
        this.ctype = builder.ctype;
        this.desc = builder.desc;
        this.desktopImg = builder.desktopImg;
        this.duration = builder.duration;
        this.flowBgImg = builder.flowBgImg;
        this.fullMark = builder.fullMark;
        this.gift = builder.gift;
        this.img = builder.img;
        this.blk = builder.blk;
        this.exclusivePlay = builder.exclusivePlay;
        this.qiyiPro = builder.qiyiPro;
        this.showWaterMark = builder.showWaterMark;
        this.solo = builder.solo;
        this.language = builder.language;
        this.liveSubState = builder.liveSubState;
        this.logoHidden = builder.logoHidden;
        this.pCid = builder.pCid;
        this.pid = builder.pid;
        this.pidStr = builder.pidStr;
        this.playPid = builder.playPid;
        this.playStatus = builder.playStatus;
        this.ps = builder.ps;
        this.qyYear = builder.qyYear;
        this.scoreFloatControl = builder.scoreFloatControl;
        this.scoreFloatFlag = builder.scoreFloatFlag;
        this.danmuType = builder.danmuType;
        this.shortTitle = builder.shortTitle;
        this.sourceText = builder.sourceText;
        this.tPc = builder.tPc;
        this.tag = builder.tag;
        this.title = builder.title;
        this.totalTvs = builder.totalTvs;
        this.tvType = builder.tvType;
        this.tvfcs = builder.tvfcs;
        this.upderid = builder.upderid;
        this.v2Img = builder.v2Img;
        this.waterMarkPosition = builder.waterMarkPosition;
        this.year = builder.year;
        this.plistId = builder.plistId;
        this.score = builder.score;
    }

    public int getPc() {
        return _pc;
    }

    public int getAlbumAdExchange() {
        return albumAdExchange;
    }

    public String getId() {
        return albumId;
    }

    public String getAudioModeAlbumImg() {
        return audioModeAlbumImg;
    }

    public int getAutoSkip() {
        return autoSkip;
    }

    public int getAvailableStatus() {
        return availableStatus;
    }

    public int getCid() {
        return cId;
    }

    public String getCnYear() {
        return cnYear;
    }

    public String getCoAlbumId() {
        return coAlbumId;
    }

    public int getCtype() {
        return ctype;
    }

    public String getDesc() {
        return desc;
    }

    public String getDesktopImg() {
        return desktopImg;
    }

    public String getDuration() {
        return duration;
    }

    public String getFlowBgImg() {
        return flowBgImg;
    }

    public boolean getFullMarkFlag() {
        return fullMark;
    }

    public int getGift() {
        return gift;
    }

    public String getImg() {
        return img;
    }

    public boolean isBlk() {
        return blk;
    }

    public boolean isExclusivePlay() {
        return exclusivePlay;
    }

    public boolean isQiyiPro() {
        return qiyiPro;
    }

    public boolean isShowWaterMark() {
        return showWaterMark;
    }

    public boolean isSolo() {
        return solo;
    }

    public int getLanguage() {
        return language;
    }

    public String getLiveSubState() {
        return liveSubState;
    }

    public ArrayList<String> getLogo_hidden() {
        return logoHidden;
    }

    public int getPCid() {
        return pCid;
    }

    public int getPid() {
        return pid;
    }

    public String getPidStr() {
        return pidStr;
    }

    public String getPlayPid() {
        return playPid;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public int getPs() {
        return ps;
    }

    public String getQyYear() {
        return qyYear;
    }

    public String getScoreFloatControl() {
        return scoreFloatControl;
    }

    public String getScoreFloatFlag() {
        return scoreFloatFlag;
    }

    public int getDanmuRoleType() {
        return danmuType;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public String getSourceText() {
        return sourceText;
    }

    public int getTPc() {
        return tPc;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalTvs() {
        return totalTvs;
    }

    public int getTvType() {
        return tvType;
    }

    public String getTvfcs() {
        return tvfcs;
    }

    public String getUpderid() {
        return upderid;
    }

    public String getV2Img() {
        return v2Img;
    }

    public int getWaterMarkPosition() {
        return waterMarkPosition;
    }

    public String getYear() {
        return year;
    }

    public String getPlistId() {
        return plistId;
    }

    public String getScore() {
        return score;
    }

    public static class Builder {
        private int _pc;
        private int albumAdExchange;
        private String albumId;
        private String audioModeAlbumImg;
        private int autoSkip;
        private int availableStatus = 1;
        private int cId;
        private String cnYear;
        private String coAlbumId;
        private int ctype;
        private String desc;
        private String desktopImg;
        private String duration;
        private String flowBgImg;
        private boolean fullMark = true;
        private int gift;
        private String img;
        private boolean blk;
        private boolean exclusivePlay;
        private boolean qiyiPro;
        private boolean showWaterMark;
        private boolean solo;
        private int language;
        private String liveSubState;
        private ArrayList<String> logoHidden;
        private int pCid;
        private int pid;
        private String pidStr;
        private String playPid;
        private int playStatus;
        private int ps;
        private String qyYear;
        private String scoreFloatControl;
        private String scoreFloatFlag;
        private int danmuType;
        private String shortTitle;
        private String sourceText;
        private int tPc;
        private String tag;
        private String title;
        private int totalTvs;
        private int tvType;
        private String tvfcs;
        private String upderid;
        private String v2Img;
        private int waterMarkPosition = 1;
        private String year;
        private String plistId;
        private String score;

        public Builder from(PlayerAlbumInfo other) {
            if (other == null) {
                return this;
            }
            this._pc = other._pc;
            this.albumAdExchange = other.albumAdExchange;
            this.albumId = other.albumId;
            this.audioModeAlbumImg = other.audioModeAlbumImg;
            this.autoSkip = other.autoSkip;
            this.availableStatus = other.availableStatus;
            this.cId = other.cId;
            this.cnYear = other.cnYear;
            this.coAlbumId = other.coAlbumId;
            this.ctype = other.ctype;
            this.desc = other.desc;
            this.desktopImg = other.desktopImg;
            this.duration = other.duration;
            this.flowBgImg = other.flowBgImg;
            this.fullMark = other.fullMark;
            this.gift = other.gift;
            this.img = other.img;
            this.blk = other.blk;
            this.exclusivePlay = other.exclusivePlay;
            this.qiyiPro = other.qiyiPro;
            this.showWaterMark = other.showWaterMark;
            this.solo = other.solo;
            this.language = other.language;
            this.liveSubState = other.liveSubState;
            this.logoHidden = other.logoHidden;
            this.pCid = other.pCid;
            this.pid = other.pid;
            this.pidStr = other.pidStr;
            this.playPid = other.playPid;
            this.playStatus = other.playStatus;
            this.ps = other.ps;
            this.qyYear = other.qyYear;
            this.scoreFloatControl = other.scoreFloatControl;
            this.scoreFloatFlag = other.scoreFloatFlag;
            this.danmuType = other.danmuType;
            this.shortTitle = other.shortTitle;
            this.sourceText = other.sourceText;
            this.tPc = other.tPc;
            this.tag = other.tag;
            this.title = other.title;
            this.totalTvs = other.totalTvs;
            this.tvType = other.tvType;
            this.tvfcs = other.tvfcs;
            this.upderid = other.upderid;
            this.v2Img = other.v2Img;
            this.waterMarkPosition = other.waterMarkPosition;
            this.year = other.year;
            this.plistId = other.plistId;
            this.score = other.score;
            return this;
        }

        public Builder copyFrom(PlayerAlbumInfo other) {
            if (other == null) {
                return this;
            }
            this._pc = other._pc;
            this.albumAdExchange = other.albumAdExchange;
            this.albumId = other.albumId;
            this.audioModeAlbumImg = other.audioModeAlbumImg;
            this.autoSkip = other.autoSkip;
            this.availableStatus = other.availableStatus;
            this.cId = other.cId;
            this.cnYear = other.cnYear;
            this.coAlbumId = other.coAlbumId;
            this.ctype = other.ctype;
            this.desc = other.desc;
            this.desktopImg = other.desktopImg;
            this.duration = other.duration;
            this.flowBgImg = other.flowBgImg;
            this.fullMark = other.fullMark;
            this.gift = other.gift;
            this.img = other.img;
            this.blk = other.blk;
            this.exclusivePlay = other.exclusivePlay;
            this.qiyiPro = other.qiyiPro;
            this.showWaterMark = other.showWaterMark;
            this.solo = other.solo;
            this.language = other.language;
            this.liveSubState = other.liveSubState;
            this.logoHidden = other.logoHidden;
            this.pCid = other.pCid;
            this.pid = other.pid;
            this.pidStr = other.pidStr;
            this.playPid = other.playPid;
            this.playStatus = other.playStatus;
            this.ps = other.ps;
            this.qyYear = other.qyYear;
            this.scoreFloatControl = other.scoreFloatControl;
            this.scoreFloatFlag = other.scoreFloatFlag;
            this.danmuType = other.danmuType;
            this.shortTitle = other.shortTitle;
            this.sourceText = other.sourceText;
            this.tPc = other.tPc;
            this.tag = other.tag;
            this.title = other.title;
            this.totalTvs = other.totalTvs;
            this.tvType = other.tvType;
            this.tvfcs = other.tvfcs;
            this.upderid = other.upderid;
            this.v2Img = other.v2Img;
            this.waterMarkPosition = other.waterMarkPosition;
            this.year = other.year;
            this.plistId = other.plistId;
            this.score = other.score;
            return this;
        }

        public Builder _pc(int _pc) {
            this._pc = _pc;
            return this;
        }

        public Builder albumAdExchange(int albumAdExchange) {
            this.albumAdExchange = albumAdExchange;
            return this;
        }

        public Builder albumId(String albumId) {
            this.albumId = albumId;
            return this;
        }

        public Builder audioModeAlbumImg(String audioModeAlbumImg) {
            this.audioModeAlbumImg = audioModeAlbumImg;
            return this;
        }

        public Builder autoSkip(int autoSkip) {
            this.autoSkip = autoSkip;
            return this;
        }

        public Builder availableStatus(int availableStatus) {
            this.availableStatus = availableStatus;
            return this;
        }

        public Builder cId(int cId) {
            this.cId = cId;
            return this;
        }

        public Builder cnYear(String cnYear) {
            this.cnYear = cnYear;
            return this;
        }

        public Builder coAlbumId(String coAlbumId) {
            this.coAlbumId = coAlbumId;
            return this;
        }

        public Builder ctype(int ctype) {
            this.ctype = ctype;
            return this;
        }

        public Builder desc(String desc) {
            this.desc = desc;
            return this;
        }

        public Builder desktopImg(String desktopImg) {
            this.desktopImg = desktopImg;
            return this;
        }

        public Builder duration(String duration) {
            this.duration = duration;
            return this;
        }

        public Builder flowBgImg(String flowBgImg) {
            this.flowBgImg = flowBgImg;
            return this;
        }

        public Builder fullMark(boolean fullMark) {
            this.fullMark = fullMark;
            return this;
        }

        public Builder gift(int gift) {
            this.gift = gift;
            return this;
        }

        public Builder img(String img) {
            this.img = img;
            return this;
        }

        public Builder isBlk(boolean blk) {
            this.blk = blk;
            return this;
        }

        public Builder isExclusivePlay(boolean exclusivePlay) {
            this.exclusivePlay = exclusivePlay;
            return this;
        }

        public Builder isQiyiPro(boolean qiyiPro) {
            this.qiyiPro = qiyiPro;
            return this;
        }

        public Builder isShowWaterMark(boolean showWaterMark) {
            this.showWaterMark = showWaterMark;
            return this;
        }

        public Builder isSolo(boolean solo) {
            this.solo = solo;
            return this;
        }

        public Builder language(int language) {
            this.language = language;
            return this;
        }

        public Builder liveSubState(String liveSubState) {
            this.liveSubState = liveSubState;
            return this;
        }

        public Builder logoHiddenList(ArrayList<String> logoHidden) {
            this.logoHidden = logoHidden;
            return this;
        }

        public Builder pCid(int pCid) {
            this.pCid = pCid;
            return this;
        }

        public Builder pid(int pid) {
            this.pid = pid;
            return this;
        }

        public Builder pidStr(String pidStr) {
            this.pidStr = pidStr;
            return this;
        }

        public Builder playPid(String playPid) {
            this.playPid = playPid;
            return this;
        }

        public Builder playStatus(int playStatus) {
            this.playStatus = playStatus;
            return this;
        }

        public Builder ps(int ps) {
            this.ps = ps;
            return this;
        }

        public Builder qyYear(String qyYear) {
            this.qyYear = qyYear;
            return this;
        }

        public Builder scoreFloatControl(String scoreFloatControl) {
            this.scoreFloatControl = scoreFloatControl;
            return this;
        }

        public Builder scoreFloatFlag(String scoreFloatFlag) {
            this.scoreFloatFlag = scoreFloatFlag;
            return this;
        }

        public Builder setDanmuType(int danmuType) {
            this.danmuType = danmuType;
            return this;
        }

        public Builder shortTitle(String shortTitle) {
            this.shortTitle = shortTitle;
            return this;
        }

        public Builder sourceText(String sourceText) {
            this.sourceText = sourceText;
            return this;
        }

        public Builder tPc(int tPc) {
            this.tPc = tPc;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder totalTvs(int totalTvs) {
            this.totalTvs = totalTvs;
            return this;
        }

        public Builder tvType(int tvType) {
            this.tvType = tvType;
            return this;
        }

        public Builder tvfcs(String tvfcs) {
            this.tvfcs = tvfcs;
            return this;
        }

        public Builder upderid(String upderid) {
            this.upderid = upderid;
            return this;
        }

        public Builder v2Img(String v2Img) {
            this.v2Img = v2Img;
            return this;
        }

        public Builder waterMarkPosition(int waterMarkPosition) {
            this.waterMarkPosition = waterMarkPosition;
            return this;
        }

        public Builder year(String year) {
            this.year = year;
            return this;
        }

        public Builder plistId(String plistId) {
            this.plistId = plistId;
            return this;
        }

        public Builder score(String score) {
            this.score = score;
            return this;
        }

        public PlayerAlbumInfo build() {
            return new PlayerAlbumInfo(this);
        }
    }
}
