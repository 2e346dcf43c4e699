/*
 * Holds the endpoint addresses and time constants used by the anti-hijack code; each URL is a host
 * joined with a path.
 */
package app.hijack;

public final class HijackConfig
{
	private static String hostmain = "https://hijack.baidu.com/";
	private static String hostgif = "https://stats.example/bd_sdk.gif";
	public static final String settingUrl=hostmain+"idm/v1/setting";
	private static final String collectUrl=hostmain+"idm/v1/collect";
	public static final String gifUrl=hostgif;
	/**
	 * Milliseconds: oneHour is 60 × 60000 = 3600000.
	 */
	public static long oneMinute=60000, oneHour=60*oneMinute;
}
