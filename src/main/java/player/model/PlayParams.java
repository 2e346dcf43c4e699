/*
 * Holds the settings for one play request and can only be created through the nested
 * PlayParamsBuilder, because the constructor is private. A caller creates a builder with a
 * cupidVvid, chains setters, and calls build(), which copies every builder field into a new
 * PlayParams. The result offers getters but no setters, so its values stay fixed after build. The
 * only state the builder and the result still share is the extraHeaders map reference.
 */
package player.model;

import java.util.HashMap;

public class PlayParams {

    private String address;
    /**
     * The constructor assigns every field from the builder, so these initializers are always
     * replaced and the defaults that take effect are the builder's.
     */
    private long startTime = -1;
    private String tvId;
    private String albumId;
    private String kFrom;
    private int type;
    private String extendInfo;
    public String getAddress() {
        return address;
    }

    private int cupidVvid;

    private boolean isVideoOffline, isNeedQsvAuth;
    private int playMode;
    private int audioType;
    private int bitStream;
    private String sigt;
    private String vrsParam;
    private String extraParams;
    private int sampleRate;
    private int frameRate;
    private int startOffset = -1;
    private boolean isAutoSkipTitle, isAutoSkipTail;
    private int priority;
    private int bufferSeconds = 25;
    private int maxResolution = 100;

    private boolean loopPlay = false;//默认禁用自动循环播放
    /**
     * Same map instance the builder held, not a copy, so edits made to that map after build are
     * visible here.
     */
    private HashMap<Integer, String> extraHeaders;
    private int fastMode = 0;

    public int getSampleRate() {
        return sampleRate;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getAudioType() {
        return audioType;
    }

    public int getBitStream() {
        return bitStream;
    }

    /**
     * 100 unless setMaxResolution was called.
     */
    public int getMaxResolution() {
        return maxResolution;
    }

    /**
     * Returns the stored reference itself, or null if the builder never received a map.
     */
    public HashMap<Integer, String> getExtraHeaders() {
        return extraHeaders;
    }

    public int getCupidVvid() {
        return cupidVvid;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public int getFastMode() {
        return fastMode;
    }

    /**
     * 25 unless setBufferSeconds was called.
     */
    public int getBufferSeconds() {
        return bufferSeconds;
    }

    /**
     * -1 when setStartOffset was never called, which keeps "not set" distinct from an offset of 0.
     */
    public int getStartOffset() {
        return startOffset;
    }

    public String getExtraParams() {
        return extraParams;
    }

    /**
     * 1 when setPlayMode was never called, because the builder's constructor assigns it rather
     * than leaving the int default of 0.
     */
    public int getPlayMode() {
        return playMode;
    }

    public boolean isLoopPlay() {
        return loopPlay;
    }

    public String getSigt() {
        return sigt;
    }

    /**
     * -1 when setStartTime was never called.
     */
    public long getStartTime() {
        return this.startTime;
    }

    public String getTvId() {
        return this.tvId;
    }

    public int getType() {
        return type;
    }

    public String getVrsParam() {
        return vrsParam;
    }

    public boolean isAutoSkipTitle() {
        return isAutoSkipTitle;
    }

    public boolean isAutoSkipTail() {
        return isAutoSkipTail;
    }

    public boolean isNeedQsvAuth() {
        return this.isNeedQsvAuth;
    }

    public boolean isVideoOffline() {
        return this.isVideoOffline;
    }

    /**
     * Joins a subset of the fields as name=value pairs separated by tabs; kFrom, playMode,
     * extraParams, sampleRate, frameRate, startOffset, priority, bufferSeconds, maxResolution and
     * extraHeaders are not printed, and null strings appear as "null" through string
     * concatenation.
     */
    @Override
    public String toString() {
        return "albumid=" + albumId + "\ttvid=" + tvId + "\taddr=" + address +
                "\tstartime=" + startTime +
                "\textendInfo=" + extendInfo +
                "\tcupidVVid=" + cupidVvid +
                "\tisVideoOffline=" + isVideoOffline +
                "\tisNeedQSVAuth=" + isNeedQsvAuth +
                "\ttype=" + type +
                "\taudioType=" + audioType +
                "\tsigt=" + sigt +
                "\tvrsparam=" + vrsParam +
                "\tisAutoSkipTitle=" + isAutoSkipTitle +
                "\tisAutoSkipTail=" + isAutoSkipTail +
                "\tbitStream=" + bitStream +
                "\tmLoopPlay=" + loopPlay +
                "mFastMode=" + fastMode;
    }


    /**
     * Reads the builder's private fields directly, which the nested class allows. Copying each
     * value once means later setter calls on the same builder do not change this object, except
     * through the shared extraHeaders map.
     */
    private PlayParams(PlayParamsBuilder builder) {
        this.address = builder.address;
        this.tvId = builder.tvId;
        this.albumId = builder.albumId;
        this.kFrom = builder.kFrom;
        this.startTime = builder.startTime;
        this.extendInfo = builder.extendInfo;
        this.cupidVvid = builder.cupidVvid;
        this.isVideoOffline = builder.isVideoOffline;
        this.isNeedQsvAuth = builder.isNeedQsvAuth;
        this.type = builder.type;
        this.playMode = builder.playMode;
        this.audioType = builder.audioType;
        this.bitStream = builder.bitStream;
        this.sigt = builder.sigt;
        this.vrsParam = builder.vrsParam;
        this.extraParams = builder.extraParams;
        this.sampleRate = builder.sampleRate;
        this.frameRate = builder.frameRate;
        this.startOffset = builder.startOffset;
        this.isAutoSkipTitle = builder.isAutoSkipTitle;
        this.isAutoSkipTail = builder.isAutoSkipTail;
        this.priority = builder.priority;
        this.bufferSeconds = builder.bufferSeconds;
        this.maxResolution = builder.maxResolution;
        this.loopPlay = builder.loopPlay;
        this.extraHeaders = builder.extraHeaders;
        this.fastMode = builder.fastMode;
    }

    /**
     * Mutable and reusable: each build() makes a new PlayParams from the builder's current state.
     * For example, build(), then setBitStream(2), then build() again yields two objects that
     * differ only in bitStream and share one headers map.
     */
    public static class PlayParamsBuilder {

        private String address;
        private long startTime = -1;
        private String tvId;
        private String albumId;
        private String kFrom;
        private int type;
        private String extendInfo;
        private int cupidVvid;
        private boolean isVideoOffline;
        private boolean isNeedQsvAuth;
        private int playMode, audioType, bitStream;
        private String sigt;
        private String vrsParam;
        private int priority;
        private String extraParams;
        private int sampleRate, frameRate;
        /**
         * These defaults (-1, 25, 100, false and 0) are the values a built object reports when the
         * matching setter is never called.
         */
        private int startOffset = -1;
        private boolean isAutoSkipTitle, isAutoSkipTail;
        private int bufferSeconds = 25;
        private int maxResolution = 100;
        private boolean loopPlay = false;//默认禁用自动循环播放
        private HashMap<Integer, String> extraHeaders;
        private int fastMode = 0;

        /**
         * cupidVvid is the only value required up front. playMode is set to 1 here, so every build
         * from this builder reports 1 unless setPlayMode overrides it.
         */
        public PlayParamsBuilder(int cupidVVid) {
            this.cupidVvid = cupidVVid;
            this.playMode = 1;
        }

        public PlayParamsBuilder setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        public PlayParamsBuilder setFrameRate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public PlayParamsBuilder setAutoSkipTitle(boolean isAutoSkipTitle) {
            this.isAutoSkipTitle = isAutoSkipTitle;
            return this;
        }

        public PlayParamsBuilder setAutoSkipTail(boolean isAutoSkipTail) {
            this.isAutoSkipTail = isAutoSkipTail;
            return this;
        }

        public PlayParamsBuilder setMaxResolution(int resolution) {
            this.maxResolution = resolution;
            return this;
        }

        /**
         * Performs no validation: a null address, negative offsets or any other combination passes
         * through exactly as set.
         */
        public PlayParams build() {
            return new PlayParams(this);
        }

        /**
         * Stores the reference, not a copy, so the caller's later edits to the map reach every
         * PlayParams built after this call.
         */
        public PlayParamsBuilder setExtraHeaders(HashMap<Integer, String> extraHeaders) {
            this.extraHeaders = extraHeaders;
            return this;
        }

        public PlayParamsBuilder setFastMode(int mode) {
            this.fastMode = mode;
            return this;
        }

        public PlayParamsBuilder setBufferSeconds(int seconds) {
            this.bufferSeconds = seconds;
            return this;
        }

        /**
         * No range check; passing -1 restores the "not set" value.
         */
        public PlayParamsBuilder setStartOffset(int offset) {
            this.startOffset = offset;
            return this;
        }

        public PlayParamsBuilder setLoopPlay(boolean isLoop) {
            this.loopPlay = isLoop;
            return this;
        }

        public PlayParamsBuilder setAddress(String address) {
            this.address = address;
            return this;
        }

        public PlayParamsBuilder setAudioType(int audioType) {
            this.audioType = audioType;
            return this;
        }

        public PlayParamsBuilder setBitStream(int bitStream) {
            this.bitStream = bitStream;
            return this;
        }

        public PlayParamsBuilder setExtendInfo(String extendInfo) {
            this.extendInfo = extendInfo;
            return this;
        }

        public PlayParamsBuilder setVideoOffline(boolean isVideoOffline) {
            this.isVideoOffline = isVideoOffline;
            return this;
        }

        public PlayParamsBuilder setPlayMode(int playMode) {
            this.playMode = playMode;
            return this;
        }

        public PlayParamsBuilder setExtraParams(String extraParams) {
            this.extraParams = extraParams;
            return this;
        }

        public PlayParamsBuilder setNeedQsvAuth(boolean needQsvAuth) {
            this.isNeedQsvAuth = needQsvAuth;
            return this;
        }

        public PlayParamsBuilder setSigt(String sigt) {
            this.sigt = sigt;
            return this;
        }

        /**
         * Any long is accepted; -1 matches the default when never called.
         */
        public PlayParamsBuilder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public PlayParamsBuilder setTvId(String tvId) {
            this.tvId = tvId;
            return this;
        }

        public PlayParamsBuilder setType(int type) {
            this.type = type;
            return this;
        }

        public PlayParamsBuilder setVrsParam(String vrsParam) {
            this.vrsParam = vrsParam;
            return this;
        }

        public PlayParamsBuilder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public PlayParamsBuilder setAlbumId(String albumId) {
            this.albumId = albumId;
            return this;
        }

        /** The page or source (k_from) the play was started from. */
        public PlayParamsBuilder setKFrom(String kFrom) {
            this.kFrom = kFrom;
            return this;
        }
    }
}
