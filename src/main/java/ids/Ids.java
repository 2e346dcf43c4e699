/*
 * Holds four public, mutable int values that other code can read or reassign.
 */
package ids;

public final class Ids {

    public static int idFirst = 2131296326;
    public static int idSecond = 2131297516;
    public static int idThird = 2131297517;
    public static int idFourth = 2131299112;

}
