/*
 * Holds two process-wide tag strings in unsynchronised static fields; each is null until its
 * setter runs, and a later set replaces it.
 */
package app.playerlog;

public class PlayerTagHolder {
   private static String primaryTag;
    private static String secondaryTag;
    public static String getPrimaryTag() {
        return primaryTag;
    }
 
    public static String getSecondaryTag() {
        return secondaryTag;
    }
    public static void setPrimaryTag(String tag) {
        primaryTag = tag;
    }
 
    public static void setSecondaryTag(String tag) {
        secondaryTag = tag;
    }
}
