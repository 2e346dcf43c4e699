// Stand-in for the build-time hook weaver's "call the original" entry: nothing is woven here, so there is no original to call.
package bridge;

/**
 * Stand-in for the build-time hook weaver's calls back into a hooked method. The hook classes
 * (com.velreren.video.speaker.aop) are woven into their targets at build time; this build weaves
 * nothing, so a hook body that asks for the original has none to reach.
 */
public final class AdListenerBridge {

    private AdListenerBridge() {
    }

    /** Runs the hooked method's original body and returns its result. */
    public static Object invokeOrigin() {
        throw new IllegalStateException("hook not woven: no original method to call");
    }

    /** Runs the hooked method's original body, which returns nothing. */
    public static void invokeHook() {
        throw new IllegalStateException("hook not woven: no original method to call");
    }
}
