package org.teldetix.video.mode;

import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import player.data2.VideoMeta;

/**
 * What to play: ids, address, start options and statistics of one play request.
 */
public class PlayData implements Serializable {
    private String albumId;
    private String tvId;
    private int ctype;
    private int cid;
    private String title;
    private String videoName;
    private String playAddr;
    private int playAddressType;
    private int playTime;
    private int bitRate;
    private int hdrType;
    private int frameRate;
    private int br;
    private int audioLang;
    private int audioType;
    private int audioChannelType;
    private int tkCloudAudioLang;
    private int subtitleLang;
    private int cloudCinema;
    private String cloudCinemaPreviewId;
    private int playType;
    private int playScene;
    private int playSource;
    private int rcCheckPolicy;
    private int dlCheckPolicy;
    private int checkRcFirst;
    private int ugType;
    private int assignTvidOrVid;
    private int fastMode;
    private String fastQipuId;
    private String fastCtt;
    private int vipVideo;
    private int uvt;
    private int adId;
    private int plt_episode;
    private int saveRcTime;
    private int panoramaType;
    /** The card's video type (plain, 3D or panorama video). */
    private int videoType;
    private String tag;
    private String plist_id;
    private String preTvid;
    private String k_from;
    private String sourceId;
    private String su;
    private String appLang;
    private String h5Url;
    private String pid;
    private String urlExtend;
    private String originalSchema;
    private String extend_info;
    private String extendParam;
    private String vrsParam;
    private String videoOrder;
    private String loadImage;
    private String subLoadImage;
    private int tryLockInitTimeOut;
    private String sigt;
    private String tm;
    private String belongCardName;
    private boolean interactVideo;
    private boolean notInterceptDoPlay;
    private boolean saveRc;
    private boolean uploadVV;
    private HashMap<Integer,String> cmdBeforePrepareMovie;
    private Map<String,Object> extraMap;
    private VideoMeta cupidPlayData;
    private PlayerStatistics playerStatistics;

    private PlayData(Builder builder) {
        this.albumId = builder.albumId;
        this.tvId = builder.tvId;
        this.ctype = builder.ctype;
        this.cid = builder.cid;
        this.title = builder.title;
        this.videoName = builder.videoName;
        this.playAddr = builder.playAddr;
        this.playAddressType = builder.playAddressType;
        this.playTime = builder.playTime;
        this.bitRate = builder.bitRate;
        this.hdrType = builder.hdrType;
        this.frameRate = builder.frameRate;
        this.br = builder.br;
        this.audioLang = builder.audioLang;
        this.audioType = builder.audioType;
        this.audioChannelType = builder.audioChannelType;
        this.tkCloudAudioLang = builder.tkCloudAudioLang;
        this.subtitleLang = builder.subtitleLang;
        this.cloudCinema = builder.cloudCinema;
        this.cloudCinemaPreviewId = builder.cloudCinemaPreviewId;
        this.playType = builder.playType;
        this.playScene = builder.playScene;
        this.playSource = builder.playSource;
        this.rcCheckPolicy = builder.rcCheckPolicy;
        this.dlCheckPolicy = builder.dlCheckPolicy;
        this.checkRcFirst = builder.checkRcFirst;
        this.ugType = builder.ugType;
        this.assignTvidOrVid = builder.assignTvidOrVid;
        this.fastMode = builder.fastMode;
        this.fastQipuId = builder.fastQipuId;
        this.fastCtt = builder.fastCtt;
        this.vipVideo = builder.vipVideo;
        this.uvt = builder.uvt;
        this.adId = builder.adId;
        this.plt_episode = builder.plt_episode;
        this.saveRcTime = builder.saveRcTime;
        this.panoramaType = builder.panoramaType;
        this.videoType = builder.videoType;
        this.tag = builder.tag;
        this.plist_id = builder.plist_id;
        this.preTvid = builder.preTvid;
        this.k_from = builder.k_from;
        this.sourceId = builder.sourceId;
        this.su = builder.su;
        this.appLang = builder.appLang;
        this.h5Url = builder.h5Url;
        this.pid = builder.pid;
        this.urlExtend = builder.urlExtend;
        this.originalSchema = builder.originalSchema;
        this.extend_info = builder.extend_info;
        this.extendParam = builder.extendParam;
        this.vrsParam = builder.vrsParam;
        this.videoOrder = builder.videoOrder;
        this.loadImage = builder.loadImage;
        this.subLoadImage = builder.subLoadImage;
        this.tryLockInitTimeOut = builder.tryLockInitTimeOut;
        this.sigt = builder.sigt;
        this.tm = builder.tm;
        this.belongCardName = builder.belongCardName;
        this.interactVideo = builder.interactVideo;
        this.notInterceptDoPlay = builder.notInterceptDoPlay;
        this.saveRc = builder.saveRc;
        this.uploadVV = builder.uploadVV;
        this.cmdBeforePrepareMovie = builder.cmdBeforePrepareMovie;
        this.extraMap = builder.extraMap;
        this.cupidPlayData = builder.cupidPlayData;
        this.playerStatistics = builder.playerStatistics;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getTvId() {
        return tvId;
    }

    public int getCtype() {
        return ctype;
    }

    public int getCid() {
        return cid;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getPlayAddress() {
        return playAddr;
    }

    public int getPlayAddressType() {
        return playAddressType;
    }

    public int getPlayTime() {
        return playTime;
    }

    public int getBitRate() {
        return bitRate;
    }

    public int getHdrType() {
        return hdrType;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getBr() {
        return br;
    }

    public int getAudioLang() {
        return audioLang;
    }

    public int getAudioType() {
        return audioType;
    }

    public int getAudioChannelType() {
        return audioChannelType;
    }

    public int getTkCloudAudioLang() {
        return tkCloudAudioLang;
    }

    public int getSubtitleLang() {
        return subtitleLang;
    }

    public int getCloudCinema() {
        return cloudCinema;
    }

    public String getCloudCinemaPreviewId() {
        return cloudCinemaPreviewId;
    }

    public int getPlayType() {
        return playType;
    }

    public int getPlayScene() {
        return playScene;
    }

    public int getCupidSource() {
        return playSource;
    }

    public int getRCCheckPolicy() {
        return rcCheckPolicy;
    }

    public int getDlCheckPolicy() {
        return dlCheckPolicy;
    }

    public int getCheckRcFirst() {
        return checkRcFirst;
    }

    public int getUgType() {
        return ugType;
    }

    public int getAssignTvidOrVid() {
        return assignTvidOrVid;
    }

    public int getFastMode() {
        return fastMode;
    }

    public String getFastQipuId() {
        return fastQipuId;
    }

    public String getFastCtt() {
        return fastCtt;
    }

    public int getVipVideo() {
        return vipVideo;
    }

    public int getUvt() {
        return uvt;
    }

    public int getAdid() {
        return adId;
    }

    public int getPlt_episode() {
        return plt_episode;
    }

    public int getSaveRcTime() {
        return saveRcTime;
    }

    public int getPanoramaType() {
        return panoramaType;
    }

    public int getVideoType() {
        return videoType;
    }

    public String getTag() {
        return tag;
    }

    public String getPlist_id() {
        return plist_id;
    }

    public void setPlist_id(String plist_id) {
        this.plist_id = plist_id;
    }

    public String getPreTvid() {
        return preTvid;
    }

    public String getK_from() {
        return k_from;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getSu() {
        return su;
    }

    public String getAppLang() {
        return appLang;
    }

    public String getH5Url() {
        return h5Url;
    }

    public String getPid() {
        return pid;
    }

    public String getUrlExtend() {
        return urlExtend;
    }

    public String getOriginalSchema() {
        return originalSchema;
    }

    public String getExtend_info() {
        return extend_info;
    }

    public String getExtendParam() {
        return extendParam;
    }

    public String getVrsParam() {
        return vrsParam;
    }

    public String getVideoOrder() {
        return videoOrder;
    }

    public String getLoadImage() {
        return loadImage;
    }

    public String getSigt() {
        return sigt;
    }

    public String getTm() {
        return tm;
    }

    public String getBelongCardName() {
        return belongCardName;
    }

    public void setBelongCardName(String belongCardName) {
        this.belongCardName = belongCardName;
    }

    public boolean isInteractVideo() {
        return interactVideo;
    }

    public boolean isNotInterceptDoPlay() {
        return notInterceptDoPlay;
    }

    public boolean isSaveRc() {
        return saveRc;
    }

    public boolean isUploadVV() {
        return uploadVV;
    }

    public HashMap<Integer,String> getCmdBeforePrepareMovie() {
        return cmdBeforePrepareMovie;
    }

    public Map<String,Object> getExtraMap() {
        return extraMap;
    }

    public VideoMeta getCupidPlayData() {
        return cupidPlayData;
    }

    public PlayerStatistics getPlayerStatistics() {
        return playerStatistics;
    }

    /** Same value as getPlayAddress. */
    public String getPlayAddr() {
        return playAddr;
    }

    /** s2 of the VV2 statistics map, or null. */
    public String getS2() {
        return vv2Value("s2");
    }

    public String getS3() {
        return vv2Value("s3");
    }

    public String getS4() {
        return vv2Value("s4");
    }

    public String getPS2() {
        return vv2Value("ps2");
    }

    public String getPS3() {
        return vv2Value("ps3");
    }

    public String getPS4() {
        return vv2Value("ps4");
    }

    private String vv2Value(String key) {
        if (playerStatistics == null || playerStatistics.getVV2Map() == null) {
            return null;
        }
        return playerStatistics.getVV2Map().get(key);
    }

    /**
     * Sets the audio language chosen for this play, for example after an audio track switch.
     */
    public void updateAudioLang(int audioLang) {
        this.audioLang = audioLang;
    }

    /** Statistics handed in by old callers: from types and the VV statistics string. */
    public static class QYStatistics implements Serializable {
        public int fromType;
        public int fromSubType;
        public String mVVStatistics;
    }
    public static class Builder {
        private String albumId;
        private String tvId;
        private int ctype = -1;
        private int cid;
        private String title;
        private String videoName;
        private String playAddr;
        private int playAddressType;
        private int playTime;
        private int bitRate;
        private int hdrType = -1;
        private int frameRate;
        private int br;
        private int audioLang;
        private int audioType;
        private int audioChannelType;
        private int tkCloudAudioLang;
        private int subtitleLang;
        private int cloudCinema;
        private String cloudCinemaPreviewId;
        private int playType;
        private int playScene;
        private int playSource;
        private int rcCheckPolicy;
        private int dlCheckPolicy;
        private int checkRcFirst;
        private int ugType;
        private int assignTvidOrVid = -1;
        private int fastMode;
        private String fastQipuId;
        private String fastCtt;
        private int vipVideo;
        private int uvt;
        private int adId;
        private int plt_episode;
        private int saveRcTime;
        private int panoramaType;
        private int videoType;
        private String tag;
        private String plist_id;
        private String preTvid;
        private String k_from;
        private String sourceId;
        private String su;
        private String appLang;
        private String h5Url;
        private String pid;
        private String urlExtend;
        private String originalSchema;
        private String extend_info;
        private String extendParam;
        private String vrsParam;
        private String videoOrder;
        private String loadImage;
        private String subLoadImage;
        private int tryLockInitTimeOut;
        private String sigt;
        private String tm;
        private String belongCardName;
        private boolean interactVideo;
        private boolean notInterceptDoPlay;
        private boolean saveRc = true;
        private boolean uploadVV = true;
        private HashMap<Integer,String> cmdBeforePrepareMovie;
        private Map<String,Object> extraMap;
        private VideoMeta cupidPlayData;
        private PlayerStatistics playerStatistics;

        public Builder copyFrom(PlayData other) {
            if (other == null) {
                return this;
            }
            this.albumId = other.albumId;
            this.tvId = other.tvId;
            this.ctype = other.ctype;
            this.cid = other.cid;
            this.title = other.title;
            this.videoName = other.videoName;
            this.playAddr = other.playAddr;
            this.playAddressType = other.playAddressType;
            this.playTime = other.playTime;
            this.bitRate = other.bitRate;
            this.hdrType = other.hdrType;
            this.frameRate = other.frameRate;
            this.br = other.br;
            this.audioLang = other.audioLang;
            this.audioType = other.audioType;
            this.audioChannelType = other.audioChannelType;
            this.tkCloudAudioLang = other.tkCloudAudioLang;
            this.subtitleLang = other.subtitleLang;
            this.cloudCinema = other.cloudCinema;
            this.cloudCinemaPreviewId = other.cloudCinemaPreviewId;
            this.playType = other.playType;
            this.playScene = other.playScene;
            this.playSource = other.playSource;
            this.rcCheckPolicy = other.rcCheckPolicy;
            this.dlCheckPolicy = other.dlCheckPolicy;
            this.checkRcFirst = other.checkRcFirst;
            this.ugType = other.ugType;
            this.assignTvidOrVid = other.assignTvidOrVid;
            this.fastMode = other.fastMode;
            this.fastQipuId = other.fastQipuId;
            this.fastCtt = other.fastCtt;
            this.vipVideo = other.vipVideo;
            this.uvt = other.uvt;
            this.adId = other.adId;
            this.plt_episode = other.plt_episode;
            this.saveRcTime = other.saveRcTime;
            this.panoramaType = other.panoramaType;
            this.videoType = other.videoType;
            this.tag = other.tag;
            this.plist_id = other.plist_id;
            this.preTvid = other.preTvid;
            this.k_from = other.k_from;
            this.sourceId = other.sourceId;
            this.su = other.su;
            this.appLang = other.appLang;
            this.h5Url = other.h5Url;
            this.pid = other.pid;
            this.urlExtend = other.urlExtend;
            this.originalSchema = other.originalSchema;
            this.extend_info = other.extend_info;
            this.extendParam = other.extendParam;
            this.vrsParam = other.vrsParam;
            this.videoOrder = other.videoOrder;
            this.loadImage = other.loadImage;
            this.subLoadImage = other.subLoadImage;
            this.tryLockInitTimeOut = other.tryLockInitTimeOut;
            this.sigt = other.sigt;
            this.tm = other.tm;
            this.belongCardName = other.belongCardName;
            this.interactVideo = other.interactVideo;
            this.notInterceptDoPlay = other.notInterceptDoPlay;
            this.saveRc = other.saveRc;
            this.uploadVV = other.uploadVV;
            this.cmdBeforePrepareMovie = other.cmdBeforePrepareMovie;
            this.extraMap = other.extraMap;
            this.cupidPlayData = other.cupidPlayData;
            this.playerStatistics = other.playerStatistics;
            return this;
        }

        public Builder albumId(String albumId) {
            this.albumId = albumId;
            return this;
        }

        public Builder tvId(String tvId) {
            this.tvId = tvId;
            return this;
        }

        public Builder ctype(int ctype) {
            this.ctype = ctype;
            return this;
        }

        public Builder cid(int cid) {
            this.cid = cid;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder videoName(String videoName) {
            this.videoName = videoName;
            return this;
        }

        public Builder playAddr(String playAddr) {
            this.playAddr = playAddr;
            return this;
        }

        public Builder playAddressType(int playAddressType) {
            this.playAddressType = playAddressType;
            return this;
        }

        public Builder playTime(int playTime) {
            this.playTime = playTime;
            return this;
        }

        public Builder bitRate(int bitRate) {
            this.bitRate = bitRate;
            return this;
        }

        public Builder hdrType(int hdrType) {
            this.hdrType = hdrType;
            return this;
        }

        public Builder frameRate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public Builder br(int br) {
            this.br = br;
            return this;
        }

        public Builder audioLang(int audioLang) {
            this.audioLang = audioLang;
            return this;
        }

        public Builder audioType(int audioType) {
            this.audioType = audioType;
            return this;
        }

        public Builder audioChannelType(int audioChannelType) {
            this.audioChannelType = audioChannelType;
            return this;
        }

        public Builder tkCloudAudioLang(int tkCloudAudioLang) {
            this.tkCloudAudioLang = tkCloudAudioLang;
            return this;
        }

        public Builder subtitleLang(int subtitleLang) {
            this.subtitleLang = subtitleLang;
            return this;
        }

        public Builder cloudCinema(int cloudCinema) {
            this.cloudCinema = cloudCinema;
            return this;
        }

        public Builder cloudCinemaPreviewId(String cloudCinemaPreviewId) {
            this.cloudCinemaPreviewId = cloudCinemaPreviewId;
            return this;
        }

        public Builder cldPreviewId(String cloudCinemaPreviewId) {
            this.cloudCinemaPreviewId = cloudCinemaPreviewId;
            return this;
        }

        public Builder playType(int playType) {
            this.playType = playType;
            return this;
        }

        public Builder playScene(int playScene) {
            this.playScene = playScene;
            return this;
        }

        public Builder playSource(int playSource) {
            this.playSource = playSource;
            return this;
        }

        public Builder rcCheckPolicy(int rcCheckPolicy) {
            this.rcCheckPolicy = rcCheckPolicy;
            return this;
        }

        public Builder dlCheckPolicy(int dlCheckPolicy) {
            this.dlCheckPolicy = dlCheckPolicy;
            return this;
        }

        public Builder checkRcFirst(int checkRcFirst) {
            this.checkRcFirst = checkRcFirst;
            return this;
        }

        public Builder ugType(int ugType) {
            this.ugType = ugType;
            return this;
        }

        public Builder assignTvidOrVid(int assignTvidOrVid) {
            this.assignTvidOrVid = assignTvidOrVid;
            return this;
        }

        public Builder fastMode(int fastMode) {
            this.fastMode = fastMode;
            return this;
        }

        public Builder fastQipuId(String fastQipuId) {
            this.fastQipuId = fastQipuId;
            return this;
        }

        public Builder fastCtt(String fastCtt) {
            this.fastCtt = fastCtt;
            return this;
        }

        public Builder vipVideo(int vipVideo) {
            this.vipVideo = vipVideo;
            return this;
        }

        public Builder uvt(int uvt) {
            this.uvt = uvt;
            return this;
        }

        public Builder adId(int adId) {
            this.adId = adId;
            return this;
        }

        public Builder plt_episode(int plt_episode) {
            this.plt_episode = plt_episode;
            return this;
        }

        public Builder saveRcTime(int saveRcTime) {
            this.saveRcTime = saveRcTime;
            return this;
        }

        public Builder videoType(int videoType) {
            this.videoType = videoType;
            return this;
        }

        public Builder panoramaType(int panoramaType) {
            this.panoramaType = panoramaType;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder plistId(String plist_id) {
            this.plist_id = plist_id;
            return this;
        }

        public Builder pListId(String plist_id) {
            this.plist_id = plist_id;
            return this;
        }

        public Builder preTvid(String preTvid) {
            this.preTvid = preTvid;
            return this;
        }

        public Builder preTvId(String preTvid) {
            this.preTvid = preTvid;
            return this;
        }

        public Builder k_from(String k_from) {
            this.k_from = k_from;
            return this;
        }

        public Builder sourceId(String sourceId) {
            this.sourceId = sourceId;
            return this;
        }

        public Builder su(String su) {
            this.su = su;
            return this;
        }

        public Builder appLang(String appLang) {
            this.appLang = appLang;
            return this;
        }

        public Builder h5Url(String h5Url) {
            this.h5Url = h5Url;
            return this;
        }

        public Builder pid(String pid) {
            this.pid = pid;
            return this;
        }

        public Builder urlExtend(String urlExtend) {
            this.urlExtend = urlExtend;
            return this;
        }

        public Builder originalSchema(String originalSchema) {
            this.originalSchema = originalSchema;
            return this;
        }

        public Builder extend_info(String extend_info) {
            this.extend_info = extend_info;
            return this;
        }

        public Builder extendParam(String extendParam) {
            this.extendParam = extendParam;
            return this;
        }

        public Builder vrsParam(String vrsParam) {
            this.vrsParam = vrsParam;
            return this;
        }

        public Builder videoOrder(String videoOrder) {
            this.videoOrder = videoOrder;
            return this;
        }

        public Builder loadImage(String loadImage) {
            this.loadImage = loadImage;
            return this;
        }

        public Builder subLoadImage(String subLoadImage) {
            this.subLoadImage = subLoadImage;
            return this;
        }

        /** How long, in seconds, the play may wait for the player core's init lock. */
        public Builder tryLockInitTimeOut(int seconds) {
            this.tryLockInitTimeOut = seconds;
            return this;
        }

        public Builder sigt(String sigt) {
            this.sigt = sigt;
            return this;
        }

        public Builder tm(String tm) {
            this.tm = tm;
            return this;
        }

        public Builder belongCardName(String belongCardName) {
            this.belongCardName = belongCardName;
            return this;
        }

        public Builder isInteractVideo(boolean interactVideo) {
            this.interactVideo = interactVideo;
            return this;
        }

        public Builder notInterceptDoPlay(boolean notInterceptDoPlay) {
            this.notInterceptDoPlay = notInterceptDoPlay;
            return this;
        }

        public Builder isNotInterceptDoPlay(boolean notInterceptDoPlay) {
            this.notInterceptDoPlay = notInterceptDoPlay;
            return this;
        }

        public Builder isSaveRC(boolean saveRc) {
            this.saveRc = saveRc;
            return this;
        }

        public Builder saveRc(boolean saveRc) {
            this.saveRc = saveRc;
            return this;
        }

        public Builder isUploadVV(boolean uploadVV) {
            this.uploadVV = uploadVV;
            return this;
        }

        public Builder uploadVV(boolean uploadVV) {
            this.uploadVV = uploadVV;
            return this;
        }

        public Builder cmdBeforePrepareMovie(HashMap<Integer,String> cmdBeforePrepareMovie) {
            this.cmdBeforePrepareMovie = cmdBeforePrepareMovie;
            return this;
        }

        public Builder extraMap(Map<String,Object> extraMap) {
            this.extraMap = extraMap;
            return this;
        }

        public Builder cupidPlayData(VideoMeta cupidPlayData) {
            this.cupidPlayData = cupidPlayData;
            return this;
        }

        public Builder playerStatistics(PlayerStatistics playerStatistics) {
            this.playerStatistics = playerStatistics;
            return this;
        }

        public Builder() {
        }

        public Builder(String albumId, String tvId) {
            this.albumId = albumId;
            this.tvId = tvId;
        }

        public PlayData build() {
            return new PlayData(this);
        }
    }
}
