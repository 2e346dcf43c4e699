package player2;

/*
 Resource id constants.
 */
public final class StyleIds {
    /**
     * Public and not final, so it can be reassigned at runtime.
     */
    public static int styleId1 = 2131887401;
}
