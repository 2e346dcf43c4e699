package upstairs;

/** What a host hands the player module to build a player page; this player builds none and reads nothing from it. */
public class DsPlayerPageInfo {
}
