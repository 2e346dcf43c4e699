/*
 * Mutable holder for the parameters of a player pingback event, built on PingbackParams. Callers
 * fill fields through setters and read them back through getters one by one, with no validation or
 * defaults apart from platform. toString gathers most fields, plus the s2 to s4 values inherited
 * from the parent, into a single line for logging.
 */
package playerdata;

import app.pingback2.PingbackParamProvider;

/**
 * The class is final and every accessor is final, so subclasses cannot override any of them.
 */
public final class PlayerPb2Data extends PingbackParams {
    private String bucket;
    private String eventId;
    private String recType;
    private String recArea;
    private String recTag;
    private String recSource;
    private String ps1;
    private String ps2;
    private String ps3;
    private String ps4;
    private String sourceType;
    private String recGroup;
    /**
     * Set once per instance from PingbackParamProvider.playSourceClick when the object is created.
     */
    private String platform = PingbackParamProvider.playSourceClick;
    private String position;
    private String upId;

    public final void setBucket(String value) {
        bucket = value;
    }

    public final void setEventId(String str) {
        eventId = str;
    }

    public final void setPs1(String str) {
        ps1 = str;
    }

    public final void setRecType(String str) {
        recType = str;
    }

    public final void setPs3(String str) {
        ps3 = str;
    }

    public final void setPs4(String str) {
        ps4 = str;
    }

    public final void setRecArea(String str) {
        recArea = str;
    }

    public final void setRecGroup(String str) {
        recGroup = str;
    }

    public final void setRecSource(String str) {
        recSource = str;
    }

    public final void setRecTag(String str) {
        recTag = str;
    }

    public final void setSourceType(String str) {
        sourceType = str;
    }

    public final String getBucket() {
        return bucket;
    }

    public final String getEventId() {
        return eventId;
    }

    public final String getPs1() {
        return ps1;
    }

    public final String getRecType() {
        return recType;
    }

    public final String getPs3() {
        return ps3;
    }

    public final String getPs4() {
        return ps4;
    }

    public final String getRecArea() {
        return recArea;
    }

    public final String getRecGroup() {
        return recGroup;
    }

    public final String getRecSource() {
        return recSource;
    }

    public final String getRecTag() {
        return recTag;
    }

    public final String getSourceType() {
        return sourceType;
    }

    /**
     * Uses short labels such as e, bkt and r_area. recType, recTag, recGroup, ps1 and platform are
     * omitted, and s2 to s4 come from the parent's getters rather than fields here.
     */
    @Override
    public String toString() {
        return "PlayerPB2Data(e=" + eventId + ", bkt=" + bucket + ", stype=" + sourceType + ", r_area=" + recArea + ", r_source=" + recSource + ", position=" + position + ", upid=" + upId + ", s2=" + getS2() + ", s3=" + getS3() + ", s4=" + getS4() + ", ps2=" + ps2 + ", ps3=" + ps3 + ", ps4=" + ps4 + ")";
    }

    /**
     * Only read back through toString, since this class has no position getter.
     */
    public final void setPosition(String str) {
        position = str;
    }

    /**
     * Like position, ps2 has no getter and appears only in toString.
     */
    public final void setPs2(String str) {
        ps2 = str;
    }
}
