package sdkctrl;

/** The version of the SDK control settings the player runs with; empty until one is set. */
public final class SdkCtrlInfo {

    public static String version = "";

    private SdkCtrlInfo() {
    }
}
