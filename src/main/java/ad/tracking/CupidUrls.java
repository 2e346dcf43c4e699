/*
 * Two mutable static GIF endpoint strings, built at class load through AdsUtils.reverseString;
 * only their paths differ.
 */
package ad.tracking;

import ads.tunnel.AdsUtils;

public class CupidUrls {
    public static String scpUrl = "http://msga.cupid." + AdsUtils.reverseString("iyiqi") + ".example/scp2.gif";
    public static String mcpUrl = "http://msga.cupid." + AdsUtils.reverseString("iyiqi") + ".example/mcp2.gif";
}
