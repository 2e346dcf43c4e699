package adswitch;

import org.json.JSONObject;

/**
 * The ad switches handed to the ad SDK: the no-ad strategy of the current play, the SDK's status
 * and library paths, and the switch state the host sends ({"new_user_type": n, ...}).
 */
public class AdSwitchHelper {
    private static volatile boolean adStrategy;
    private static volatile String adStrategyOrder = "";
    private static volatile int cupidSdkStatus;
    private static volatile String[] cupidPaths = new String[0];
    private static volatile String switchState;

    /** Clears the strategy of the previous play before a new one is set. */
    public static void prepare() {
        adStrategy = false;
        adStrategyOrder = "";
    }

    public static void setAdStrategy(boolean strategy, String order) {
        adStrategy = strategy;
        adStrategyOrder = order != null ? order : "";
    }

    public static void setCupidSdkStatus(int status) {
        cupidSdkStatus = status;
    }

    public static void setCupidPaths(String folder, String libF, String libC) {
        cupidPaths = new String[]{folder, libF, libC};
    }

    public static void updateSwitchState(String state) {
        switchState = state;
    }

    private static int newUserType() {
        if (switchState == null || switchState.isEmpty()) {
            return 0;
        }
        try {
            return new JSONObject(switchState).optInt("new_user_type", 0);
        } catch (Exception e) {
            return 0;
        }
    }

    /** New users from an innovation campaign (type 2). */
    public static boolean isInnovationNewUser() {
        return newUserType() == 2;
    }

    /** New users from a volume campaign (type 4). */
    public static boolean isVolumeNewUser() {
        return newUserType() == 4;
    }

    public static boolean isNewUserTypeFive() {
        return newUserType() == 5;
    }
}
