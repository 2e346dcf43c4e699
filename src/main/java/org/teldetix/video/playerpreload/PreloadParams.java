/*
 * Carries the inputs of one preload request as final public fields, set only through Builder and
 * copied over in the private constructor. Which fields matter depends on type: keys and the
 * validity check use aid and tvid for the player type and feedId and tvid for hot-play, while the
 * rest feed the player-core request.
 */
package org.teldetix.video.playerpreload;

/**
 * 使用建造者给出的预加载参数
 *
 */
public final class PreloadParams {

    public final String  feedId;

    public final String  tvid;

    /**
     * If the builder never sets it, this stays 0, which is TYPE_PLAYER.
     */
    public final int     type;

    public final String  aid;

    /**
     * When non-empty, this is parsed into a source type and subtype for the player-core request;
     * otherwise both are 0.
     */
    public final String  statisticsStr;

    /**
     * 加载哪个频道的 Feed,可能为空
     */
    public final String  fromCategoryId;

    public final int     cid;

    /**
     * Values 0 and 4 make the play-record lookup use its default policy.
     */
    public final int     openType;

    /**
     * Starting position handed to the play-record lookup, which a stored record can override.
     */
    public final int     playTime;

    private PreloadParams(Builder builder) {
        this.feedId = builder.feedId;
        this.tvid = builder.tvid;
        this.type = builder.type;
        this.aid = builder.aid;
        this.statisticsStr = builder.statisticsStr;
        this.fromCategoryId = builder.fromCategoryId;
        this.cid = builder.cid;
        this.openType = builder.openType;
        this.playTime = builder.playTime;
    }

    @Override
    public String toString() {
        // fromCategoryId is not part of this text.
        return "PreloadParams{"
                + "type=" + type
                + ", feedId='" + feedId + '\''
                + ", tvid='" + tvid + '\''
                + ", aid='" + aid + '\''
                + ", statisticsStr='" + statisticsStr + '\''
                + ", cid=" + cid
                + ", openType=" + openType
                + ", playTime=" + playTime
                + '}';
    }

    /**
     * build does no checking; BelreNoTool.isValid judges the params later, in the manager.
     */
    public static final class Builder {
        private String  feedId;

        private String  tvid;

        private int     type;

        private String  aid;

        private String  statisticsStr;

        private String  fromCategoryId;

        private int     cid;

        private int     openType;

        private int     playTime;

        public Builder aid(String aid) {
            this.aid = aid;
            return this;
        }

        /**
         * Each call copies the builder's current values, so later setter calls on the same builder
         * do not change params already built.
         */
        public PreloadParams build() {
            return new PreloadParams(this);
        }

        public Builder cid(int cid) {
            this.cid = cid;
            return this;
        }

        public Builder feedId(String feedId) {
            this.feedId = feedId;
            return this;
        }

        public Builder fromCategoryId(String fromCategoryId) {
            this.fromCategoryId = fromCategoryId;
            return this;
        }


        public Builder openType(int openType) {
            this.openType = openType;
            return this;
        }

        public Builder playTime(int playTime) {
            this.playTime = playTime;
            return this;
        }

        public Builder statisticsStr(String statisticsStr) {
            this.statisticsStr = statisticsStr;
            return this;
        }

        public Builder tvid(String tvid) {
            this.tvid = tvid;
            return this;
        }

        public Builder type(int type) {
            this.type = type;
            return this;
        }
    }
}
