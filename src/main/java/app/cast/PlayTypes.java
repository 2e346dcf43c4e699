/*
 * Holds the two play-mode tag strings as public static fields.
 */
package app.cast;

public class PlayTypes {
    public static String fenbeNo="half_ply";
    public static String fullPly="full_ply";
}
