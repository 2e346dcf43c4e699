/*
 * Describes one video for preloading: its cid, aid and tvid identifiers, bitstream, type, a start
 * time and source fields, and it is serializable so it can travel as a whole. The two public
 * constructors look up the play record for cid, aid and tvid through PlayerRecordHelper.getRc and
 * take its videoPlayTime as start_time. The Builder path copies every field as given and does no
 * lookup. Only fromType and fromSubType can be changed after construction.
 */
package org.teldetix.video.feedprecache;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.adapter.PlayerRecordHelper;

import java.io.Serializable;

import org.velreren.video.module.playrecord.exbean.RC;

public class PreloadVideoData implements Serializable {
    /**
     * Kept fixed so that serialized instances still deserialize after the class changes, as long
     * as the fields stay compatible.
     */
    private static final long serialVersionUID = 1;
    private final int bitstream;
    private final int cid;
    private final int type;
    private final String tvid;
    private final String aid;

    /**
     * Resume position. It is videoPlayTime from the play record, or 0 when there is no record or
     * the lookup result is discarded, or whatever value the Builder supplied.
     */
    private long start_time;
    private int fromType;
    private int fromSubType;
    private int language;

    private String extend_info;

    /**
     * language, fromType, fromSubType and extend_info stay 0 or null here; only the Builder or the
     * setters fill them.
     */
    public PreloadVideoData(int cid, String aid, @NonNull String tvid, int bitstream, int type) {
        this.tvid = tvid;
        this.bitstream = bitstream;
        this.cid = cid;
        this.aid = aid;
        this.type = type;

        // A null record leaves start_time at its default of 0.
        RC record = PlayerRecordHelper.getRc(cid, aid, tvid);
        if (record != null) {
            this.start_time = record.videoPlayTime;
        }
    }

    /**
     * The record lookup still runs inside the delegated constructor; passing false only throws its
     * result away by resetting start_time to 0.
     */
    public PreloadVideoData(int cid, String aid, @NonNull String tvid, int bitstream, int type, boolean needQueryRc) {
        this(cid, aid, tvid, bitstream, type);
        if (!needQueryRc) {
            start_time = 0;
        }
    }

    private PreloadVideoData(Builder builder) {
        this.tvid = builder.tvid;
        this.start_time = builder.start_time;
        this.bitstream = builder.bitstream;
        this.language = builder.language;
        this.type = builder.type;
        this.fromType = builder.fromType;
        this.fromSubType = builder.fromSubType;
        this.cid = builder.cid;
        this.aid = builder.aid;
        this.extend_info = builder.extend_info;
    }

    public String getAid() {
        return aid;
    }

    public int getBitstream() {
        return bitstream;
    }

    public int getCid() {
        return cid;
    }

    public String getExtend_info() {
        return extend_info;
    }

    public int getFromSubType() {
        return fromSubType;
    }

    public int getFromType() {
        return fromType;
    }

    public int getLanguage() {
        return language;
    }

    /**
     * Returns the same value as getBitstream.
     */
    public int getRate() {
        return bitstream;
    }

    public long getStart_time() {
        return start_time;
    }

    public String getTvid() {
        return tvid;
    }

    public int getType() {
        return type;
    }

    public void setFromSubType(int fromSubType) {
        this.fromSubType = fromSubType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    /**
     * Each with method overwrites one field and returns this builder for chaining. Fields that are
     * never set keep Java's defaults. build can be called more than once, and each call creates a
     * new PreloadVideoData from the current values.
     */
    public static final class Builder {
        private int bitstream;
        private String tvid;
        private long start_time;
        private int language;
        private int type;
        private int cid;
        private String extend_info;
        private int fromType;
        private int fromSubType;
        private String aid;

        public PreloadVideoData build() {
            return new PreloadVideoData(this);
        }

        public Builder withAid(String val) {
            aid = val;
            return this;
        }

        public Builder withBitstream(int val) {
            bitstream = val;
            return this;
        }

        public Builder withCid(int val) {
            cid = val;
            return this;
        }

        public Builder withExtend_info(String val) {
            extend_info = val;
            return this;
        }

        public Builder withFromSubType(int val) {
            fromSubType = val;
            return this;
        }

        public Builder withFromType(int val) {
            fromType = val;
            return this;
        }

        public Builder withLanguage(int val) {
            language = val;
            return this;
        }

        public Builder withStart_time(long val) {
            start_time = val;
            return this;
        }

        public Builder withTvid(String val) {
            tvid = val;
            return this;
        }

        public Builder withType(int val) {
            type = val;
            return this;
        }
    }
}
