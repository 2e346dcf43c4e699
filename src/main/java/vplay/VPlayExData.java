package vplay;

/** The album id, tv id and uvt read off a raw vplay response, kept for the play data of that video. */
public class VPlayExData {
    public final String albumId;
    public final String tvId;
    public final int uvt;

    public VPlayExData(String albumId, String tvId, int uvt) {
        this.albumId = albumId;
        this.tvId = tvId;
        this.uvt = uvt;
    }
}
