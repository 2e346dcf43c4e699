/*
 * Singleton exposing two boolean flags. The fields are static, so the getters and setters on
 * INSTANCE read and write shared class state. flagOne starts false and flagTwo starts true.
 */
package app.vip;

/**
 * 功能开关单例.
 */
public final class FeatureSwitch {

    public static final FeatureSwitch INSTANCE = new FeatureSwitch();
    private static boolean flagOne = false;
    private static boolean flagTwo = true;

    private FeatureSwitch() {
    }

    public final boolean getFlagOne() {
        return flagOne;
    }

    public final void setFlagOne(boolean flagOne) {
        this.flagOne = flagOne;
    }

    public final boolean getFlagTwo() {
        return flagTwo;
    }

    public final void setFlagTwo(boolean flagTwo) {
        this.flagTwo = flagTwo;
    }
}
