// Stand-in for the hook weaver's call into a hooked getter (see bridge.AdListenerBridge): nothing is woven here.
package density;

import bridge.AdListenerBridge;

/** The hook weaver's call into the hooked density getter: see AdListenerBridge (no weaving here). */
public final class DensityProvider {

    private DensityProvider() {
    }

    public static Object get() {
        return AdListenerBridge.invokeOrigin();
    }
}
