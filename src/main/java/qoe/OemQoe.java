package qoe;

/**
 * The phone maker's network-quality (QoE) feature, which the player core is told about when it is
 * on. No maker's QoE service is present here, so the feature is off.
 */
public class OemQoe {

    public static boolean isOemQoeEnabled() {
        return false;
    }
}
