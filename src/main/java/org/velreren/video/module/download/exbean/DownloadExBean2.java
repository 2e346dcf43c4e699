package org.velreren.video.module.download.exbean;

/**
 * The download module's settings. The servers and the local cube are not configured in this app
 * (empty); the feature bases start with no feature bit set.
 */
public class DownloadExBean2 {
    /** Host of the DASH download info requests. */
    public static String baseUrl = "";
    /** URL of the download info interface. */
    public static String infoUrl = "";
    /** File name of a cube library shipped with the app. */
    public static String cubeLibName = "";
    /** Set when the cube library comes from the app itself. */
    public static String localCubeFlag = "";
    /** Feature bits that Dolby and HDR downloads start from. */
    public static String dolbyBaseFeatures = "0";
    /** Feature bits that high frame rate downloads start from. */
    public static String frBaseFeatures = "0";

    private DownloadExBean2() {
    }
}
