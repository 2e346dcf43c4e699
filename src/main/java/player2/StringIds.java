package player2;

/*
 Resource id constants.
 */
public final class StringIds {
    /**
     * Public and not final, so these ids can be reassigned at runtime.
     */
    public static int stringId1 = 2131821604;
    public static int stringId2 = 2131821657;
    public static int stringId3 = 2131821783;
    public static int stringId4 = 2131822352;
    public static int stringId5 = 2131822391;
    public static int stringId6 = 2131822392;
    public static int stringId7 = 2131822393;
}
