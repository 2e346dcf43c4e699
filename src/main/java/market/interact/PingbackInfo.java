/*
 * Plain holder for the pingback fields CoverData reads per cover.
 */
package market.interact;

public class PingbackInfo{
    public String event;
    public String bkt;
    public String area;
    public String ext;
}
