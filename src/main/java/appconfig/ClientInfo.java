package appconfig;

/**
 * The kinds of client the player runs in, each with its code. Codes shared with the player
 * strategy's client types keep the same numbers.
 */
public enum ClientInfo {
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
    CLIENT_A71_LANDEREL(11),
    PLUGIN_MOVIE_PARTY(12),
    GAMELIVE(13),
    ANIME(14),
    PAOPAO(15),
    PLUGIN_GAME_CENTER(16),
    MOVIE_TICKET_APP(17),
    PLUGIN_QYKNOWLEDGE(18),
    CLIENT_QYKNOWLEDGE(19),
    CLIENT_PPS(20),
    CLIENT_GPLAY(21),
    CLIENT_COMICS(22),
    CLIENT_MALL(23),
    CLIENT_NERVI(24),
    CLIENT_GAMELIVE(25),
    CLIENT_EDUCATION(26),
    CLIENT_CHARACTER(27),
    CLIENT_CAR(28),
    PLUGIN_AVATAR(29),
    PLUGIN_SPORTS(30),
    PLUGIN_WATCH_ROOM(31);

    private final int value;

    ClientInfo(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The client's code. */
    public int getClientType() {
        return value;
    }

    /** The client of this code; BASELINE for a code that none has. */
    public static ClientInfo getClientType(int value) {
        for (ClientInfo info : values()) {
            if (info.value == value) {
                return info;
            }
        }
        return BASELINE;
    }
}
