package player.vv;

/**
 * Where the playing video came from, for the vv statistics: s2 the page, s3 the block, s4 the
 * seat. The vv report sends the same values as ps2, ps3 and ps4.
 */
public class PlayVVSource {

    private String s2;
    private String s3;
    private String s4;

    public String getS2() {
        return s2;
    }

    public void setS2(String s2) {
        this.s2 = s2;
    }

    public String getS3() {
        return s3;
    }

    public void setS3(String s3) {
        this.s3 = s3;
    }

    public String getS4() {
        return s4;
    }

    public void setS4(String s4) {
        this.s4 = s4;
    }

    public String getPs2() {
        return s2;
    }

    public String getPs3() {
        return s3;
    }

    public String getPs4() {
        return s4;
    }
}
