/*
 * Holds a mutable static tag string and a counter starting at zero.
 */
package player.module;

public class TestConfig {
    public static String testTag = "hm_test";
    public static int testCount = 0;
}
