/*
 * Keeps one process-wide int flag. isEnabled returns true only when the flag was set to exactly 1,
 * and the flag starts at 0.
 */
package util.flag;

public class FlagStore {
    private static int value = 0;

    @Deprecated
    public static boolean isEnabled() {
        return value == 1;
    }

    @Deprecated
    public static void setValue(int value) {
        FlagStore.value = value;
    }


}
