package player.module;

/**
 * Non-final statics, so these ids can be reassigned at runtime.
 */
public final class ResStringIds {

    /**
     * string id
     */
    public static int stringIdA = 2131821315;
    public static int stringIdB = 2131821316;
    public static int stringIdC = 2131821657;
    public static int stringIdD = 2131822321;
    public static int stringIdE = 2131822323;
    public static int stringIdF = 2131822419;
    public static int stringIdG = 2131822420;
    public static int stringIdH = 2131822443;

}
