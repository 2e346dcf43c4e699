package vip2;

/**
 * Filters the cashier's pay types against a list of codes this client does not offer.
 */
public final class PayTypeChecker {

    private PayTypeChecker() {
    }

    /** True when payType is not one of the blocked codes. */
    public static boolean isAllowed(String payType, String[] blockedCodes) {
        if (blockedCodes != null) {
            for (String code : blockedCodes) {
                if (code.equals(payType)) {
                    return false;
                }
            }
        }
        return true;
    }
}
