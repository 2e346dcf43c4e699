package mma;

import java.util.Map;

/**
 * Whether third-party (MMA) ad monitoring is on: on unless the ad server's "mmaSwitch" says 0.
 */
public class MmaConfig {

    private final int mmaSwitch;

    public MmaConfig() {
        this(1);
    }

    public MmaConfig(int mmaSwitch) {
        this.mmaSwitch = mmaSwitch;
    }

    public MmaConfig(Map<String, Object> cupidExtras) {
        this(switchOf(cupidExtras));
    }

    private static int switchOf(Map<String, Object> extras) {
        Object value = extras != null ? extras.get("mmaSwitch") : null;
        if (value == null) {
            return 1;
        }
        try {
            return Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    public boolean isEnabled() {
        return mmaSwitch == 1;
    }
}
