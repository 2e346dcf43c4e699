package stats;

/** The rpage values of the player's statistics. */
public class PlayerPages {
    /** Full screen play. */
    public static final String PAGE_LANDSCAPE = "full_ply";
    /** Half screen play. */
    public static final String PAGE_PORTRAIT = "half_ply";

    private PlayerPages() {
    }
}
