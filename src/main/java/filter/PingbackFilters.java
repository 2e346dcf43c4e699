package filter;

/**
 * Holders of a pingback instance's filtering state.
 */
public class PingbackFilters {

    /** The per-instance buffer that a pingback environment keeps. */
    public static class PingbackFilter {
    }
}
