/*
 * Holds one static, mutable enabled switch that is false until set.
 */
package app.player;

public class PlayerFlags {
    public static boolean enabled;
}
