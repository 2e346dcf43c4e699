package org.teldetix.video.mode;

import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import java.io.Serializable;
import java.util.Map;
import player.data2.VideoMeta;

/**
 * What to play: ids, address, start options and statistics of one play request.
 */
public class PlayData implements Serializable {
    private String albumId;
    private String tvId;
    private int ctype;
    private String playAddr;
    private int playAddressType;
    private String title;
    private int bitRate;
    private int hdrType;
    private int frameRate;
    private int audioLang;
    private int audioType;
    private int tkCloudAudioLang;
    private int cloudCinema;
    private int playType;
    private int playScene;
    private int playSource;
    private int rcCheckPolicy;
    private int ugType;
    private String tag;
    private String plist_id;
    private String extend_info;
    private String vrsParam;
    private boolean notInterceptDoPlay;
    private boolean saveRc;
    private boolean uploadVV;
    private Map<String,Object> extraMap;
    private VideoMeta cupidPlayData;
    private PlayerStatistics playerStatistics;

    private PlayData(Builder builder) {
        this.albumId = builder.albumId;
        this.tvId = builder.tvId;
        this.ctype = builder.ctype;
        this.playAddr = builder.playAddr;
        this.playAddressType = builder.playAddressType;
        this.title = builder.title;
        this.bitRate = builder.bitRate;
        this.hdrType = builder.hdrType;
        this.frameRate = builder.frameRate;
        this.audioLang = builder.audioLang;
        this.audioType = builder.audioType;
        this.tkCloudAudioLang = builder.tkCloudAudioLang;
        this.cloudCinema = builder.cloudCinema;
        this.playType = builder.playType;
        this.playScene = builder.playScene;
        this.playSource = builder.playSource;
        this.rcCheckPolicy = builder.rcCheckPolicy;
        this.ugType = builder.ugType;
        this.tag = builder.tag;
        this.plist_id = builder.plist_id;
        this.extend_info = builder.extend_info;
        this.vrsParam = builder.vrsParam;
        this.notInterceptDoPlay = builder.notInterceptDoPlay;
        this.saveRc = builder.saveRc;
        this.uploadVV = builder.uploadVV;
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

    public String getPlayAddress() {
        return playAddr;
    }

    public int getPlayAddressType() {
        return playAddressType;
    }

    public String getTitle() {
        return title;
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

    public int getAudioLang() {
        return audioLang;
    }

    public int getAudioType() {
        return audioType;
    }

    public int getTkCloudAudioLang() {
        return tkCloudAudioLang;
    }

    public int getCloudCinema() {
        return cloudCinema;
    }

    public int getPlayType() {
        return playType;
    }

    public int getPlayScene() {
        return playScene;
    }

    public int getPlaySource() {
        return playSource;
    }

    public int getRCCheckPolicy() {
        return rcCheckPolicy;
    }

    public int getUgType() {
        return ugType;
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

    public String getExtendInfo() {
        return extend_info;
    }

    public String getVrsParam() {
        return vrsParam;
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

    public Map<String,Object> getExtraMap() {
        return extraMap;
    }

    public VideoMeta getCupidPlayData() {
        return cupidPlayData;
    }

    public PlayerStatistics getPlayerStatistics() {
        return playerStatistics;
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
    public static class Builder {
        private String albumId;
        private String tvId;
        private int ctype = -1;
        private String playAddr;
        private int playAddressType;
        private String title;
        private int bitRate;
        private int hdrType = -1;
        private int frameRate;
        private int audioLang;
        private int audioType;
        private int tkCloudAudioLang;
        private int cloudCinema;
        private int playType;
        private int playScene;
        private int playSource;
        private int rcCheckPolicy;
        private int ugType;
        private String tag;
        private String plist_id;
        private String extend_info;
        private String vrsParam;
        private boolean notInterceptDoPlay;
        private boolean saveRc = true;
        private boolean uploadVV = true;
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
            this.playAddr = other.playAddr;
            this.playAddressType = other.playAddressType;
            this.title = other.title;
            this.bitRate = other.bitRate;
            this.hdrType = other.hdrType;
            this.frameRate = other.frameRate;
            this.audioLang = other.audioLang;
            this.audioType = other.audioType;
            this.tkCloudAudioLang = other.tkCloudAudioLang;
            this.cloudCinema = other.cloudCinema;
            this.playType = other.playType;
            this.playScene = other.playScene;
            this.playSource = other.playSource;
            this.rcCheckPolicy = other.rcCheckPolicy;
            this.ugType = other.ugType;
            this.tag = other.tag;
            this.plist_id = other.plist_id;
            this.extend_info = other.extend_info;
            this.vrsParam = other.vrsParam;
            this.notInterceptDoPlay = other.notInterceptDoPlay;
            this.saveRc = other.saveRc;
            this.uploadVV = other.uploadVV;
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

        public Builder playAddr(String playAddr) {
            this.playAddr = playAddr;
            return this;
        }

        public Builder playAddressType(int playAddressType) {
            this.playAddressType = playAddressType;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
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

        public Builder audioLang(int audioLang) {
            this.audioLang = audioLang;
            return this;
        }

        public Builder audioType(int audioType) {
            this.audioType = audioType;
            return this;
        }

        public Builder tkCloudAudioLang(int tkCloudAudioLang) {
            this.tkCloudAudioLang = tkCloudAudioLang;
            return this;
        }

        public Builder cloudCinema(int cloudCinema) {
            this.cloudCinema = cloudCinema;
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

        public Builder ugType(int ugType) {
            this.ugType = ugType;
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

        public Builder extend_info(String extend_info) {
            this.extend_info = extend_info;
            return this;
        }

        public Builder vrsParam(String vrsParam) {
            this.vrsParam = vrsParam;
            return this;
        }

        public Builder notInterceptDoPlay(boolean notInterceptDoPlay) {
            this.notInterceptDoPlay = notInterceptDoPlay;
            return this;
        }

        public Builder isSaveRC(boolean saveRc) {
            this.saveRc = saveRc;
            return this;
        }

        public Builder uploadVV(boolean uploadVV) {
            this.uploadVV = uploadVV;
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

        public PlayData build() {
            return new PlayData(this);
        }
    }
}
