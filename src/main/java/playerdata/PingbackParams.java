package playerdata;

import java.io.Serializable;

/**
 * Where a play was started from, for the play statistics: s2 is the page (rpage), s3 the block,
 * s4 the seat (rseat), and the play source is sent as op_type. Passed between activities in a
 * Bundle, so it stays Serializable.
 */
public class PingbackParams implements Serializable {
    private static final long serialVersionUID = 1L;

    private String s2;
    private String s3;
    private String s4;
    private String playSource;
    private String fromType;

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

    public String getRpage() {
        return s2;
    }

    public void setRpage(String rpage) {
        s2 = rpage;
    }

    public String getBlock() {
        return s3;
    }

    public void setBlock(String block) {
        s3 = block;
    }

    public String getRseat() {
        return s4;
    }

    public void setRseat(String rseat) {
        s4 = rseat;
    }

    public String getPlaySource() {
        return playSource;
    }

    public void setPlaySource(String playSource) {
        this.playSource = playSource;
    }

    /** The play source, as the op_type of the statistics. */
    public String getOpType() {
        return playSource;
    }

    public String getFromType() {
        return fromType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    @Override
    public String toString() {
        return "PingbackParams(s2=" + s2 + ", s3=" + s3 + ", s4=" + s4 + ", playSource=" + playSource
                + ", fromType=" + fromType + ")";
    }
}
