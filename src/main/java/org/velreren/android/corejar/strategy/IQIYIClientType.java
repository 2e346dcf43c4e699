/*
 * Converts integer client codes into IQIYIClientType constants and into short client-name strings,
 * and gives each constant its own code back through getValue. The two static lookups are separate
 * switches with different coverage. getClientType maps most codes in the 0 to 19 range to the
 * constant declared with that number. getClientName knows only a handful of codes. Any code either
 * switch lacks falls back to BASELINE or to the string "0", so neither method ever returns null.
 */
package org.velreren.android.corejar.strategy;

public enum IQIYIClientType {
    BASELINE(0), 
    PLUGIN_QIXIU(1), 
    PLUGIN_PAOPAO(2), 
    PLUGIN_SHANGCHENG(3), 
    CLIENT_QIXIU(4), 
    PLUGIN_DIANYINGPIAO(5), 
    CLIENT_TOUTIAO(6), 
    PLUGIN_DONGMAN(7), 
    CLIENT_DONGHUAWU(8), 
    PLUGIN_GAMELIVE(9), 
    MI_PLUGIN(10), 
    CLIENT_A71_LANDEREL(11), 
    PLUGIN_MOVIE_PARTY(12), 
    GAMELIVE(13), 
    ANIME(14), 
    PAOPAO(15), 
    PLUGIN_GAME_CENTER(16), 
    MOVIE_TICKET_APP(17), 
    PLUGIN_QYKNOWLEDGE(18), 
    CLIENT_QYKNOWLEDGE(19);

    /**
     * The code the constant was declared with; it is read back by getValue.
     */
    private int value;

    IQIYIClientType(int value) {
        this.value = value;
    }

    /**
     * Only the codes 1 to 6, 8, 9 and 12 have a name of their own. Code 0 and every other code,
     * for example 7 or 20, return "0", the same value the default branch gives.
     */
    public static String getClientName(int value) {
        switch (value) {
            case 0:
                return "0";
            case 1:
                return "biz_qishow";
            case 2:
                return "biz_paopao";
            case 3:
                return "biz_shangcheng";
            case 4:
                return "client_qishow";
            case 5:
                return "biz_movie";
            case 6:
                return "biz_news";
            case 8:
                return "cartoon";
            case 9:
                return "biz_gamelive";
            case 12:
                return "biz_moivehall";
            default:
                return "0";
        }
    }

    /**
     * The result is read by number, not by ordinal. For example, 4 gives CLIENT_QIXIU, while 20 or
     * -1 reach the default branch and give BASELINE. PlayerStrategy.setIQIYIClientType passes its
     * raw argument through this method, so an unknown code silently becomes BASELINE.
     */
    public static IQIYIClientType getClientType(int value) {
        switch (value) {
            case 0:
                return BASELINE;
            case 1:
                return PLUGIN_QIXIU;
            case 2:
                return PLUGIN_PAOPAO;
            case 3:
                return PLUGIN_SHANGCHENG;
            case 4:
                return CLIENT_QIXIU;
            case 5:
                return PLUGIN_DIANYINGPIAO;
            case 6:
                return CLIENT_TOUTIAO;
            case 7:
                return PLUGIN_DONGMAN;
            case 8:
                return CLIENT_DONGHUAWU;
            case 9:
                return PLUGIN_GAMELIVE;
            case 11:
                return CLIENT_A71_LANDEREL;
            case 12:
                return PLUGIN_MOVIE_PARTY;
            case 13:
                return GAMELIVE;
            case 14:
                return ANIME;
            case 15:
                return PAOPAO;
            case 16:
                return PLUGIN_GAME_CENTER;
            case 17:
                return MOVIE_TICKET_APP;
            case 18:
                return PLUGIN_QYKNOWLEDGE;
            case 19:
                return CLIENT_QYKNOWLEDGE;
            default:
                return BASELINE;
        }
    }

    public int getValue() {
        return this.value;
    }
}
