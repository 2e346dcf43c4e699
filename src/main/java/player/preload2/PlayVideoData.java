package player.preload2;

/**
 * One video handed to the player core's preload list: what to load (ids, content type, rate,
 * start position, audio) and where the request came from, for the preload statistics.
 */
public class PlayVideoData {

    private int cid;
    private String albumId;
    private String tvId;
    private int bitRate = -1;
    private int frameRate;
    private int ctype = -1;
    private int type;
    private int playerType = 1;
    private int streamType = -1;
    private int fromType;
    private int fromSubType;
    private String from;
    private String s2;
    private String s3;
    private int uvt;
    private long startTime;
    private String su;
    private String appLang;
    private String extraVrsParams;
    private String extendInfo;
    private int audioLang;
    private int audioType;
    private int audioChannelType;
    private boolean pushBack;
    private boolean supportPreDecode;
    private boolean skipIfCached;
    private boolean cacheVideo;
    private long preloadTime;
    private long playTime;

    public int getCid() {
        return cid;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getTvId() {
        return tvId;
    }

    public int getBitRate() {
        return bitRate;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getCtype() {
        return ctype;
    }

    public int getType() {
        return type;
    }

    public int getPlayerType() {
        return playerType;
    }

    /** -1 when unknown; the preload manager then derives it from the tv id. */
    public int getStreamType() {
        return streamType;
    }

    public int getFromType() {
        return fromType;
    }

    public int getFromSubType() {
        return fromSubType;
    }

    public String getFrom() {
        return from;
    }

    public String getS2() {
        return s2;
    }

    public String getS3() {
        return s3;
    }

    public int getUvt() {
        return uvt;
    }

    /** The position to start from, in milliseconds. */
    public long getStartTime() {
        return startTime;
    }

    /** The play session this preload belongs to. */
    public String getSu() {
        return su;
    }

    public String getAppLang() {
        return appLang;
    }

    public String getExtraVrsParams() {
        return extraVrsParams;
    }

    public String getExtendInfo() {
        return extendInfo;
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

    /** Pushed at the back of the core's list (pre-decoded videos) rather than the front. */
    public boolean isPushBack() {
        return pushBack;
    }

    public boolean isSupportPreDecode() {
        return supportPreDecode;
    }

    public boolean isSkipIfCached() {
        return skipIfCached;
    }

    public boolean isCacheVideo() {
        return cacheVideo;
    }

    public long getPreloadTime() {
        return preloadTime;
    }

    public void setPreloadTime(long preloadTime) {
        this.preloadTime = preloadTime;
    }

    /** When the preloaded video was played, in milliseconds since the epoch. */
    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    @Override
    public String toString() {
        return "PlayVideoData{albumId=" + albumId + ", tvId=" + tvId + ", ctype=" + ctype + ", bitRate=" + bitRate
                + ", startTime=" + startTime + ", fromType=" + fromType + ", fromSubType=" + fromSubType
                + ", preDecode=" + supportPreDecode + "}";
    }

    /** Builds the preload request of one video. */
    public static class PreloadRequestBuilder {
        private final PlayVideoData data = new PlayVideoData();

        public PreloadRequestBuilder cid(int cid) {
            data.cid = cid;
            return this;
        }

        public PreloadRequestBuilder albumId(String albumId) {
            data.albumId = albumId;
            return this;
        }

        public PreloadRequestBuilder tvId(String tvId) {
            data.tvId = tvId;
            return this;
        }

        public PreloadRequestBuilder codeRate(int codeRate) {
            data.bitRate = codeRate;
            return this;
        }

        public PreloadRequestBuilder ctype(int ctype) {
            data.ctype = ctype;
            return this;
        }

        public PreloadRequestBuilder fromType(int fromType) {
            data.fromType = fromType;
            return this;
        }

        public PreloadRequestBuilder fromSubType(int fromSubType) {
            data.fromSubType = fromSubType;
            return this;
        }

        /** The position to start from, in milliseconds. */
        public PreloadRequestBuilder playTime(long playTime) {
            data.startTime = playTime;
            return this;
        }

        public PreloadRequestBuilder session(String session) {
            data.su = session;
            return this;
        }

        public PreloadRequestBuilder audioLang(int audioLang) {
            data.audioLang = audioLang;
            return this;
        }

        public PlayVideoData build() {
            return data;
        }
    }
}
