/*
 * Lazily created singleton that maps each send-policy class to its FailRateTracker. The map is
 * filled only in the constructor, in a fixed order that gives priorities 0 through 8. recordData
 * routes a sample to the matching tracker, and getPolicy hands the tracker out for comparison. The
 * gateway policy gets a GatewayFailRateTracker, and SpecialSendPolicy logs under the name
 * "GatewayFallbackSendPolicy".
 */
package sendpolicy;

import java.util.HashMap;

public class SendPolicyRegistry {

    private HashMap<Class, FailRateTracker> policies = new HashMap<>();

    private static SendPolicyRegistry instance;

    private SendPolicyRegistry() {
        // Priority follows insertion order: DefaultSendPolicy 0, GatewaySendPolicy 1, and so on up
        // to SuperPipeSendPolicy 8. In compareTo ties, lower numbers win.
        int priority = 0;
        policies.put(DefaultSendPolicy.class, new FailRateTracker(priority++, "DefaultSendPolicy"));
        policies.put(GatewaySendPolicy.class, new GatewayFailRateTracker(priority++, "GatewaySendPolicy"));
        policies.put(MultiLinkTurboSendPolicy.class, new FailRateTracker(priority++, "MultiLinkTurboSendPolicy"));
        policies.put(SpecialSendPolicy.class, new FailRateTracker(priority++, "GatewayFallbackSendPolicy"));
        policies.put(LocalCertificateSendPolicy.class, new FailRateTracker(priority++, "LocalCertificateSendPolicy"));
        policies.put(FallbackToHttpSendPolicy.class, new FailRateTracker(priority++, "FallbackToHttpSendPolicy"));
        policies.put(Http11SendPolicy.class, new FailRateTracker(priority++, "Http11SendPolicy"));
        policies.put(ChangeTimeoutSendPolicy.class, new FailRateTracker(priority++, "ChangeTimeoutSendPolicy"));
        policies.put(SuperPipeSendPolicy.class, new FailRateTracker(priority++, "SuperPipeSendPolicy"));
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from building two
     * registries.
     */
    public static SendPolicyRegistry getInstance() {
        if (null == instance) {
            synchronized (SendPolicyRegistry.class) {
                if (null == instance) {
                    instance = new SendPolicyRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null for any class not registered in the constructor.
     */
    public FailRateTracker getPolicy(Class policyClass) {
        return policies.get(policyClass);
    }

    /**
     * Samples for unregistered classes are silently dropped.
     */
    public void recordData(Class policyClass, byte data) {
        FailRateTracker tracker = policies.get(policyClass);
        if (null != tracker) {
            tracker.addData(data);
        }
    }
}
