package player.module;

/**
 * Non-final statics, so these ids cannot serve as switch case labels and may be reassigned at
 * runtime.
 */
public final class ResLayoutIds {

    /**
     * layout id
     */
    public static int layoutIdA = 2131492909;
    public static int layoutIdB = 2131492916;
    public static int layoutIdC = 2131492917;
    public static int layoutIdD = 2131492924;
    public static int layoutIdE = 2131492925;
    public static int layoutIdF = 2131492926;
    public static int layoutIdG = 2131492992;
    public static int layoutIdH = 2131493004;
    public static int layoutIdI = 2131493074;
    public static int layoutIdJ = 2131493081;
    public static int layoutIdK = 2131493082;
    public static int layoutIdL = 2131493084;
    public static int layoutIdM = 2131493085;
    public static int layoutIdN = 2131493628;
    public static int layoutIdO = 2131493629;
    public static int layoutIdP = 2131493633;
    public static int layoutIdQ = 2131493634;
    public static int layoutIdR = 2131493661;
    public static int layoutIdS = 2131493675;

}
