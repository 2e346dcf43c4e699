/*
 * Immutable preload request, built through the nested Builder. The builder collects the type, ids,
 * statistics JSON and player hints, and build copies them into final fields. BelreNoManager,
 * PreloadCache and PreloadUtils then read those fields directly. toString renders the values for
 * debug logs and for the invalid-params exception message.
 */
package preload2;

/**
 *  预加载参数
 */
public final class PreloadParams {

    // 预加载类型
    public final int type;
    public final String feedId;
    // tvid
    public final String tvid;
    // albumid
    public final String aid;
    // 统计参数
    public final String statisticsStr;
    /**
     * Category id passed into both play-record lookups and the request in
     * PreloadUtils.buildRequest.
     */
    public final int cid;
    /**
     * Open type from the launching Bundle; 0 or 4 makes buildRequest ask retrievePageRc to check
     * the play record.
     */
    public final int openType;
    /**
     * Play time from the Bundle, handed to the page record lookup in buildRequest.
     */
    public final int playTime;
    // 额外参数预留
    public final String extra;

    @Override
    public String toString() {
        // Unset strings print as null inside the quotes; for example a missing tvid gives
        // tvid='null'.
        final StringBuilder sb = new StringBuilder("PreloadParams{");
        sb.append("type=").append(type);
        sb.append(", feedId='").append(feedId).append('\'');
        sb.append(", tvid='").append(tvid).append('\'');
        sb.append(", aid='").append(aid).append('\'');
        sb.append(", statisticsStr='").append(statisticsStr).append('\'');
        sb.append(", cid=").append(cid);
        sb.append(", openType=").append(openType);
        sb.append(", playTime=").append(playTime);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Copies each builder field, so changing the builder after build does not affect an existing
     * instance.
     */
    private PreloadParams(Builder builder) {
        this.feedId = builder.feedId;
        this.tvid = builder.tvid;
        this.type = builder.type;
        this.aid = builder.aid;
        this.statisticsStr = builder.statisticsStr;
        this.extra = builder.extra;
        this.cid = builder.cid;
        this.openType = builder.openType;
        this.playTime = builder.playTime;
    }

    /**
     * Setters return the builder for chaining. Unset ints stay 0 and unset strings stay null, so
     * build never fails, and PreloadUtils.isValidParams checks validity later.
     */
    public static final class Builder {
        private String feedId;
        private String tvid;
        private int type;
        private String aid;
        private String statisticsStr;
        private String extra;
        private int cid;
        private int openType;
        private int playTime;

        public Builder() {
        }

        public Builder setAid(String aid) {
            this.aid = aid;
            return this;
        }

        public PreloadParams build() {
            return new PreloadParams(this);
        }

        public Builder setCid(int cid) {
            this.cid = cid;
            return this;
        }

        public Builder setOpenType(int openType) {
            this.openType = openType;
            return this;
        }

        public Builder setPlayTime(int playTime) {
            this.playTime = playTime;
            return this;
        }

        public Builder setStatisticsStr(String statisticsStr) {
            this.statisticsStr = statisticsStr;
            return this;
        }

        public Builder setTvid(String tvid) {
            this.tvid = tvid;
            return this;
        }

        /**
         * Type 0 is the only type isValidParams accepts, and the only one PreloadSwitch can
         * intercept.
         */
        public Builder setType(int type) {
            this.type = type;
            return this;
        }

    }
}
