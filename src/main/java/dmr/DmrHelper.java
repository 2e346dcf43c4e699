package dmr;

/**
 * Helpers for DLNA renderers (DMR) found on the network.
 */
public class DmrHelper {

    /** True when the renderer names its manufacturer: not empty and not "unknown". */
    public static boolean isKnownManufacturer(String manufacturer) {
        if (manufacturer == null) {
            return false;
        }
        String name = manufacturer.trim();
        return !name.isEmpty() && !"unknown".equalsIgnoreCase(name) && !"unknow".equalsIgnoreCase(name);
    }
}
