/*
 * Answers DLAN-mode queries and reports data-center data through a static DlanListener; with no
 * listener set, the query returns false and the report is dropped.
 */
package app.player.bridge;

public class DlanHelper {

    private static DlanListener dlanListener;


    public static boolean isDlanMode(int userId) {
        if (dlanListener != null) {
            return dlanListener.isDlanModel(userId);
        }
        return false;
    }

    public static void reportDatacenterData(String typeString, int userId, String rpage, int flush) {
        if (dlanListener != null) {
            dlanListener.setDatacenterData(typeString, userId, rpage, flush);
        }
    }

    public static void setDlanListener(DlanListener dlanListener) {
        DlanHelper.dlanListener = dlanListener;
    }
}
