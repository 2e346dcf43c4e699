package hessian;

import java.io.Serializable;

/**
 * A video being cast to a TV: its album, episode and channel, name, rate, audio track, the point
 * to start at, and where the cast came from.
 */
public class Qimo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String album_id;
    public String tv_id;
    /** Play position to start from, in ms. */
    public long playTime;

    private String videoName;
    private String pListId;
    private String channel_id;
    private String program_id;
    private String ctype;
    private String boss;
    private String localPath;
    private String m3u8Url;
    private String prv;
    private String prviewType;
    private String contentCastVipType;
    private int cid;
    private int resolution;
    private int audioTrack = -1;
    private int seekTime;
    private int fromSource;
    private int from_where;
    private long begTimeStamp;

    private Qimo(Builder builder) {
        this.album_id = builder.albumId;
        this.tv_id = builder.tvId;
        this.videoName = builder.videoName;
        this.playTime = builder.playTime;
        this.pListId = builder.pListId;
        this.cid = builder.cid;
        this.resolution = builder.resolution;
        this.audioTrack = builder.audioTrack;
    }

    public String getAlbum_id() {
        return album_id;
    }

    public String getTv_id() {
        return tv_id;
    }

    public void setAlbum_id(String albumId) {
        this.album_id = albumId;
    }

    public void setTv_id(String tvId) {
        this.tv_id = tvId;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getpListId() {
        return pListId;
    }

    public void setpListId(String pListId) {
        this.pListId = pListId;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channelId) {
        this.channel_id = channelId;
    }

    public String getProgram_id() {
        return program_id;
    }

    public void setProgram_id(String programId) {
        this.program_id = programId;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public String getBoss() {
        return boss;
    }

    public void setBoss(String boss) {
        this.boss = boss;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getM3u8Url() {
        return m3u8Url;
    }

    public void setM3u8Url(String m3u8Url) {
        this.m3u8Url = m3u8Url;
    }

    public void setPrv(String prv) {
        this.prv = prv;
    }

    public void setPrviewType(String prviewType) {
        this.prviewType = prviewType;
    }

    public String getContentCastVipType() {
        return contentCastVipType;
    }

    public void setContentCastVipType(String contentCastVipType) {
        this.contentCastVipType = contentCastVipType;
    }

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    /** -1 when no track was chosen. */
    public int getAudioTrack() {
        return audioTrack;
    }

    public void setAudioTrack(int audioTrack) {
        this.audioTrack = audioTrack;
    }

    public int getSeekTime() {
        return seekTime;
    }

    public void setSeekTime(int seekTime) {
        this.seekTime = seekTime;
    }

    public int getFromSource() {
        return fromSource;
    }

    public void setFromSource(int fromSource) {
        this.fromSource = fromSource;
    }

    public void setFrom_where(int fromWhere) {
        this.from_where = fromWhere;
    }

    public long getBegTimeStamp() {
        return begTimeStamp;
    }

    public void setBegTimeStamp(long begTimeStamp) {
        this.begTimeStamp = begTimeStamp;
    }

    public static class Builder {
        private final String albumId;
        private final String tvId;
        private String videoName;
        private long playTime;
        private String pListId;
        private int cid;
        private int resolution;
        private int audioTrack = -1;

        public Builder(String albumId, String tvId) {
            this.albumId = albumId;
            this.tvId = tvId;
        }

        public Builder videoName(String videoName) {
            this.videoName = videoName;
            return this;
        }

        public Builder playTime(long playTime) {
            this.playTime = playTime;
            return this;
        }

        public Builder pListId(String pListId) {
            this.pListId = pListId;
            return this;
        }

        public Builder cid(int cid) {
            this.cid = cid;
            return this;
        }

        public Builder resolution(int resolution) {
            this.resolution = resolution;
            return this;
        }

        public Builder audioTracker(int audioTrack) {
            this.audioTrack = audioTrack;
            return this;
        }

        public Qimo build() {
            return new Qimo(this);
        }
    }
}
