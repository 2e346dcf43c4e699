/*
 * Holds two mutable static ints: defaultLevel at 190 and maxLevel at 999.
 */
package player.module;

public class PlayerConstants2 {

    public static int defaultLevel = 190;
    public static int maxLevel = 999;
}
