/*
 * Holds the bundle keys and plugin type values used when launching the download plugin. The static
 * block sets typeIndex1 to 1 and each later index to the previous plus one, so typeIndex9 is 9.
 * These fields are static and not final, so they hold these values only until something assigns
 * them. APP_PT, PARTNER and PLUGIN_FRAMEWORK_ID equal the literals that handleDownload writes.
 */
package com.iqiyi.qyplayercardview.ad;

public class PortraitCardCupidConstants
{
    public static final String APP_PT = "app_pt";
    public static final String PARTNER = "partner";
    public static final String PLUGIN_FRAMEWORK_ID = "pageId";
    protected static int typeIndex1;
    protected static int typeIndex2;
    protected static int typeIndex3;
    protected static int typeIndex4;
    protected static int typeIndex5;
    protected static int typeIndex6;
    protected static int typeIndex7;
    protected static int typeIndex8;
    protected static int typeIndex9;
    public static String PLUGIN_TYPE;
    public static String PLUGIN_FRAMEWORK_SERVERID;
    public static String PLUGIN_FRAMEWORK_GAME;
    
    static {
        PortraitCardCupidConstants.typeIndex1 = 1;
        PortraitCardCupidConstants.typeIndex2 = PortraitCardCupidConstants.typeIndex1 + 1;
        PortraitCardCupidConstants.typeIndex3 = PortraitCardCupidConstants.typeIndex2 + 1;
        PortraitCardCupidConstants.typeIndex4 = PortraitCardCupidConstants.typeIndex3 + 1;
        PortraitCardCupidConstants.typeIndex5 = PortraitCardCupidConstants.typeIndex4 + 1;
        PortraitCardCupidConstants.typeIndex6 = PortraitCardCupidConstants.typeIndex5 + 1;
        PortraitCardCupidConstants.typeIndex7 = PortraitCardCupidConstants.typeIndex6 + 1;
        PortraitCardCupidConstants.typeIndex8 = PortraitCardCupidConstants.typeIndex7 + 1;
        PortraitCardCupidConstants.typeIndex9 = PortraitCardCupidConstants.typeIndex8 + 1;
        // Keys are used exactly as written here; a reader of the bundle must use the same text,
        // "PLUGIN_TPPE".
        PortraitCardCupidConstants.PLUGIN_TYPE = "PLUGIN_TPPE";
        PortraitCardCupidConstants.PLUGIN_FRAMEWORK_SERVERID = "serverid";
        PortraitCardCupidConstants.PLUGIN_FRAMEWORK_GAME = "game";
    }
}
