/*
 * Plain holder for one cover's pingback fields, filled by CoverStrategyData.
 */
package vip.data;

public class PingbackInfo {
    /**
     * "e"
     */
    public String event;
    /**
     * "bkt"
     */
    public String bucket;
    /**
     * "r_area"
     */
    public String area;
    /**
     * "ext"
     */
    public String extra;
}
