package player2;

/*
 Resource id constants.
 */
public final class LayoutIds {
    /**
     * Public and not final, so any code can reassign these ids.
     */
    public static int layoutId1 = 2131493359;
    public static int layoutId2 = 2131493657;
    public static int layoutId3 = 2131493658;
    public static int layoutId4 = 2131493660;
}
